/*
 * Turns the newest touch sample of pointer buffer 0 into selection and confirmation of
 * title-screen buttons held in three ContainerNode layers. update runs each frame: it clears
 * itemType, picks a processState method by the owner's state, then copies itemType into
 * lastItemType and hands the result to setState. Each processState method cycles through phase:
 * phase 0 lets handleTouch press, track and release buttons, phase 1 waits while a confirmed
 * button's timeline runs, and phase 2 lasts one call before input resumes. The layout methods fill
 * the layers and labels from TitleLayout tables, and the release methods empty them.
 */
package unnamed;

public class TitleInputHandler extends StatefulItem {
    /**
     * Static, so setupAt calls made here affect every TitleInputHandler.
     */
    private static Dispatcher textStyle = new Dispatcher();
    /**
     * Replaced in update() by the buffer's own sample object, so getTouchFlags reads the state of
     * the latest sample.
     */
    private TouchPoint touchInfo = new TouchPoint();
    /**
     * Six reusable buttons; the layouts add them to layers[0].
     */
    private CursorWidgetHolder[] buttons = new CursorWidgetHolder[6];
    /**
     * A press scans these in order 0, 1, 2, so where children overlap, the one in the
     * lower-numbered layer wins.
     */
    private ContainerNode[] layers = new ContainerNode[3];
    private TitleScreen owner;
    /**
     * Index of the pressed child within layers[layerIndex]; -1 together with layerIndex -1 means
     * nothing is held.
     */
    private int selectedIndex;
    private int layerIndex;
    /**
     * Type of the child touched in the current update; update sets it to -1 before handling, so it
     * stays -1 on a frame without a hit.
     */
    private int itemType;
    /**
     * 0 takes touches, 1 waits for heldButton to stop running, 2 lasts one processState call
     * before returning to 0.
     */
    private int phase;
    /**
     * Set only when a release lands on a type 0-3 button; null for other types, so phase 1 then
     * ends on the next call.
     */
    private Timeline heldButton;
    /**
     * Type of the last type 0-3 button released on; kept until resetSelection.
     */
    private int heldType;
    /**
     * itemType from the previous update; handleTouch compares against it so a type 7 button is not
     * sounded again on every frame.
     */
    private int lastItemType;

    /**
     * Starts with nothing selected and in phase 0; the buttons and layers are created once here
     * and reused by every layout.
     */
    public TitleInputHandler(TitleScreen titleScreen) {
        this.owner = titleScreen;
        this.selectedIndex = -1;
        this.layerIndex = -1;
        this.itemType = -1;
        this.phase = 0;
        this.heldButton = null;
        this.heldType = -1;
        this.lastItemType = -1;

        for (int i = 0; i < 6; i++) {
            this.buttons[i] = new CursorWidgetHolder();
            // The rotation set here is what handleTouch reads back as the item type, so button i
            // has type i.
            this.buttons[i].setRotation(i);
        }

        for (int i = 0; i < 3; i++) {
            this.layers[i] = new ContainerNode();
        }
    }

    /**
     * Value update() hands to setState when a release arrives in state 4 or in a state with no
     * handler.
     */
    static int touchConsumed() {
        return 1;
    }

    /**
     * Handles one touch sample. Bit 4 finishes a selection, bit 1 starts one when none is held,
     * and bit 2 lets the selection follow the pointer. The value of getRotation() is used as the
     * item type: 0-3 and 7 must be CursorWidgetHolder and 4-5 AnimatedButton, or the casts fail. Always
     * returns 0; its effects are the selection fields and the sound call.
     */
    private int handleTouch(TouchPoint touchInfo) {
        int result = -1;
        // A sample with bit 4 takes this branch even if bit 1 or 2 is also set.
        if ((touchInfo.state & 4) != 0) { // touch ended
            int layer = this.layerIndex;
            // Without a held press there is nothing to finish; returning here skips the sound and
            // leaves the fields as they are.
            if (layer < 0 || layer > 2) {
                return 0;
            }
            int type;

            if (this.selectedIndex != -1) {
                ContainerNode cur = this.layers[layer];
                int childCount = cur.getChildCount();

                int i = 0;
                // After this loop i is the first active child under the release point, or
                // childCount when there is none.
                while (i < childCount) {
                    SceneNode temp = cur.getChild(i);
                    if (!temp.isActive() || !temp.hitTest((int)touchInfo.posX, (int)touchInfo.posY)) {
                        i++;
                        continue;
                    }

                    this.itemType = type = temp.getRotation();
                    switch (type) {
                        case 0: 
                        case 1: 
                        case 2: 
                        case 3:
                            CursorWidgetHolder ds = (CursorWidgetHolder)temp;

                            // Target 1 marks the released button as chosen; phase 1 then holds
                            // input until its timeline stops.
                            if (ds.getTarget() != 1) {
                                ds.setTarget(1);
                                ds.start();
                            }
                            this.heldButton = ds;
                            this.phase = 1;
                            this.heldType = this.itemType;
                            break;

                        case 4:
                        case 5:
                            // Types 4 and 5 enter phase 1 without a held button, so the wait ends
                            // on the next call.
                            AnimatedButton gs = (AnimatedButton)temp;

                            if (gs.getAnimState() != 0) {
                                gs.playAnim();
                            }
                            this.heldButton = null;
                            this.phase = 1;
                            break;

                        case 7:
                            // Type 7 is sent to target 2 and leaves phase at 0.
                            CursorWidgetHolder gi = (CursorWidgetHolder)temp;

                            if (gi.getTarget() != 2) {
                                gi.setTarget(2);
                                gi.start();
                            }
                            this.heldButton = null;
                            break;

                        default: break;
                    }
                    break;
                }

                // A release on another child or on none sends the pressed child back to idle:
                // pressing child 1 and releasing on child 3 chooses child 3 and resets child 1.
                // This branch never sets result, so a release plays no sound.
                if (this.selectedIndex != i) {
                    SceneNode temp = cur.getChild(this.selectedIndex);
                    type = temp.getRotation();

                    switch (type) {
                        case 0: 
                        case 1: 
                        case 2: 
                        case 3:
                        case 7:
                            CursorWidgetHolder ds = (CursorWidgetHolder)temp;

                            if (ds.getTarget() != 2) {
                                ds.setTarget(2);
                                ds.start();
                            }
                            break;

                        case 4:
                        case 5:
                            AnimatedButton gs = (AnimatedButton)temp;

                            if (gs.getAnimState() != 0) {
                                gs.playAnim();
                            }
                            break;

                        default: break;
                    }
                }
            }

            // Cleared after every release with a valid layer, whether or not a child was hit.
            this.selectedIndex = -1;
            this.layerIndex = -1;
        } else if ((touchInfo.state & 1) != 0) {
            // A new press is taken only while nothing is held, so a second press bit during a hold
            // does nothing.
            if (this.layerIndex == -1) {
                int i = 0;
                while (i < 3) {
                    ContainerNode cur = this.layers[i];
                    int childCount = cur.getChildCount();

                    int j = 0;
                    while (j < childCount) {
                        SceneNode temp = cur.getChild(j);
                        if (!temp.isActive() || !temp.hitTest((int)touchInfo.posX, (int)touchInfo.posY)) {
                            j++;
                            continue;
                        }

                        // If a different index is still recorded, the child at that index in this
                        // layer goes back to idle and this layer's scan stops without selecting;
                        // the outer loop goes on to the next layer.
                        if (this.selectedIndex != -1 && this.selectedIndex != j) {
                            SceneNode temp2 = cur.getChild(this.selectedIndex);
                            int type = temp2.getRotation();

                            switch (type) {
                                case 0:
                                case 1: 
                                case 2: 
                                case 3:
                                case 7:
                                    CursorWidgetHolder ds = (CursorWidgetHolder)temp2;

                                    if (ds.getTarget() != 2) {
                                        ds.setTarget(2);
                                        ds.start();
                                    }
                                    break;

                                case 4:
                                case 5:
                                    AnimatedButton gs = (AnimatedButton)temp2;

                                    if (gs.getAnimState() != 0) {
                                        gs.playAnim();
                                    }
                                    break;

                                default: break;
                            }
                            break;
                        }

                        // On press, types 0-3 go to anim state 0, AnimatedButton pauses and type 7 goes
                        // to state 2. Each plays sound 100.
                        this.selectedIndex = j;
                        this.layerIndex = 0 + i;
                        this.itemType = temp.getRotation();

                        switch (this.itemType) {
                            case 0: 
                            case 1: 
                            case 2: 
                            case 3:
                                CursorWidgetHolder ds = (CursorWidgetHolder)temp;

                                if (ds.getTarget() != 0) {
                                    ds.setTarget(0);
                                    ds.start();
                                }
                                result = 100;
                                break;

                            case 4: 
                            case 5: 
                                AnimatedButton gs = (AnimatedButton)temp;

                                if (gs.getAnimState() != 1) {
                                    gs.pauseAnim();
                                }
                                result = 100;
                                break;

                            case 7: 
                                CursorWidgetHolder gi = (CursorWidgetHolder)temp;

                                if (gi.getTarget() != 2) {
                                    gi.setTarget(2);
                                    gi.start();
                                }
                                result = 100;
                                break;

                            default: break;
                        }

                        // Together with the i++ below, this ends the outer loop after the first
                        // hit.
                        i = 3;
                        break;
                    }

                    i++;
                }
            }
        } else if ((touchInfo.state & 2) != 0) {
            // Dragging only matters while a press is held.
            int layer = this.layerIndex;
            if (layer < 0 || layer > 2) {
                return 0;
            }
            // The old index is kept so that child can be reset after the scan.
            int index = this.selectedIndex;
            ContainerNode cur = this.layers[layer - 0];
            int childCount = cur.getChildCount();

            int i = 0;
            search:
            while (i < childCount) {
                SceneNode temp = cur.getChild(i);
                if (!temp.isActive() || !temp.hitTest((int)touchInfo.posX, (int)touchInfo.posY)) {
                    i++;
                    continue;
                }

                result = -1;
                // Sliding from the held child onto another resets the old child and plays sound
                // 100.
                if (this.selectedIndex != i) {
                    SceneNode temp2 = cur.getChild(this.selectedIndex);
                    int type = temp2.getRotation();

                    switch (type) {
                        case 0:
                        case 1: 
                        case 2: 
                        case 3:
                        case 7:
                            CursorWidgetHolder ds = (CursorWidgetHolder)temp2;

                            if (ds.getTarget() != 2) {
                                ds.setTarget(2);
                                ds.start();
                            }
                            result = 100;
                            break;

                        case 4:
                        case 5:
                            AnimatedButton gs = (AnimatedButton)temp2;

                            if (gs.getAnimState() != 0) {
                                gs.playAnim();
                            }
                            result = 100;
                            break;

                        default: break;
                    }
                }

                // The selection follows the pointer to the child under it.
                this.selectedIndex = i;
                this.itemType = temp.getRotation();

                switch (this.itemType) {
                    case 0:
                    case 1: 
                    case 2: 
                    case 3:
                        CursorWidgetHolder ds = (CursorWidgetHolder)temp;
                        // If the child is already pressed, break search leaves result as it was:
                        // -1 when the pointer stays on the same child, 100 when it has just slid
                        // over.
                        if (ds.getTarget() != 0) {
                            ds.setTarget(0);
                            ds.start();
                            break;
                        }
                        break search;

                    case 4:
                    case 5:
                        AnimatedButton gs = (AnimatedButton)temp;
                        if (gs.getAnimState() != 1) {
                            gs.pauseAnim();
                            break;
                        }
                        break search;

                    case 7:
                        CursorWidgetHolder gi = (CursorWidgetHolder)temp;

                        // Sound 100 plays when the target had to change or when the previous
                        // update recorded another type; staying on the child leaves lastItemType
                        // at 7 and gives no repeat.
                        if (gi.getTarget() != 2) {
                            gi.setTarget(2);
                            gi.start();
                        }
                        else if (this.lastItemType == this.itemType) {
                            break search;
                        }
                        break;

                    default: break search;
                }
                result = 100;
                break;
            }

            // When the pointer leaves every child, i equals childCount, so the held child is reset
            // but stays selected; dragging back onto it presses it again with sound 100.
            if (index != i) {
                SceneNode temp = cur.getChild(index);
                int type = temp.getRotation();

                switch (type) {
                    case 0: 
                    case 1: 
                    case 2: 
                    case 3:
                    case 7:
                        CursorWidgetHolder ds = (CursorWidgetHolder)temp;

                        if (ds.getTarget() != 2) {
                            ds.setTarget(2);
                            ds.start();
                        }
                        break;

                    case 4:
                    case 5:
                        AnimatedButton gs = (AnimatedButton)temp;

                        if (gs.getAnimState() != 0) {
                            gs.playAnim();
                        }
                        break;

                    default: break;
                }
            }
        }

        // Only 100 is ever assigned, so at most one system sound plays per call.
        if (result != -1) {
            SeManager.resumeSystemSe(result);
        }
        return 0;
    }

    /**
     * Phase 0 passes the touch to handleTouch, phase 1 moves to phase 2 once isHeldActive() gives
     * 0, and phase 2 returns to 0; after a type 4 or 5 release, phases 1 and 2 take one call each.
     */
    private int processStateA(TouchPoint pInput) {
        int result = 0;
        int phase = this.phase;

        switch (phase) {
            case 0: result = 0 | this.handleTouch(pInput); break;
            case 1:
                if (isHeldActive() == 0) {
                    this.phase = 2;
                }
                break;

            case 2: this.phase = 0; break;

            default: break;
        }
        return result;
    }

    /**
     * Same phase cycle as processStateA, used for owner state 9.
     */
    private int processStateB(TouchPoint pInput) {
        int result = 0;
        int phase = this.phase;

        switch (phase) {
            case 0: result = 0 | this.handleTouch(pInput); break;
            case 1:
                if (isHeldActive() == 0) {
                    this.phase = 2;
                }
                break;

            case 2: this.phase = 0; break;

            default: break;
        }
        return result;
    }

    /**
     * Same phase cycle as processStateA, used for owner state 11.
     */
    private int processStateC(TouchPoint pInput) {
        int result = 0;
        int phase = this.phase;

        switch (phase) {
            case 0: result = 0 | this.handleTouch(pInput); break;
            case 1:
                if (isHeldActive() == 0) {
                    this.phase = 2;
                }
                break;

            case 2: this.phase = 0; break;

            default: break;
        }
        return result;
    }

    /**
     * Same phase cycle as processStateA, used for owner state 13.
     */
    private int processStateD(TouchPoint pInput) {
        int result = 0;
        int phase = this.phase;

        switch (phase) {
            case 0: result = 0 | this.handleTouch(pInput); break;
            case 1:
                if (isHeldActive() == 0) {
                    this.phase = 2;
                }
                break;

            case 2: this.phase = 0; break;

            default: break;
        }
        return result;
    }

    /**
     * Same phase cycle as processStateA, used for owner state 15.
     */
    private int processStateE(TouchPoint pInput) {
        int result = 0;
        int phase = this.phase;

        switch (phase) {
            case 0: result = 0 | this.handleTouch(pInput); break;
            case 1:
                if (isHeldActive() == 0) {
                    this.phase = 2;
                }
                break;

            case 2: this.phase = 0; break;

            default: break;
        }
        return result;
    }

    /**
     * Adds buttons to layers[0], placed from TitleLayout.buttonBounds. Type 0 uses entries
     * from 0 for menuCount buttons, which must not exceed 6. Types 1 and 2 place three buttons
     * from entry 4, and type 3 places four. Type 4 instead puts the owner's two sprites into
     * layers[1], sized from entries 8 and 9.
     */
    public void setupLayout(int layoutType) {
        AnimatedButton[] sprites = this.owner.sprites;

        switch (layoutType) {
            case 0: {
                int i = 0;
                int j = 0;
                while (i < this.owner.menuCount) {
                    CursorWidgetHolder ds = this.buttons[i];
                    Vec4 bounds = TitleLayout.buttonBounds[j + 0].bounds;
                    this.layers[0].addChild(ds);
                    ds.setVisible(true);
                    ds.attach();
                    ds.setActive(true);
                    ds.setPosition(bounds.first, bounds.second);
                    ds.setSize((int)bounds.third, (int)bounds.fourth);
                    i++;
                    j++;
                }
                break;
            }

            case 1: {
                int i = 0;
                int j = 0;
                while (i < 3) {
                    CursorWidgetHolder ds = this.buttons[i];
                    // Types 1 and 2 take the same entries, 4 to 6, for buttons 0 to 2.
                    Vec4 bounds = TitleLayout.buttonBounds[j + 4].bounds;
                    this.layers[0].addChild(ds);
                    ds.setVisible(true);
                    ds.attach();
                    ds.setActive(true);
                    ds.setPosition(bounds.first, bounds.second);
                    ds.setSize((int)bounds.third, (int)bounds.fourth);
                    i++;
                    j++;
                }
                break;
            }

            case 2: {
                int i = 0;
                int j = 0;
                while (i < 3) {
                    CursorWidgetHolder ds = this.buttons[i];
                    Vec4 bounds = TitleLayout.buttonBounds[j + 4].bounds;
                    this.layers[0].addChild(ds);
                    ds.setVisible(true);
                    ds.attach();
                    ds.setActive(true);
                    ds.setPosition(bounds.first, bounds.second);
                    ds.setSize((int)bounds.third, (int)bounds.fourth);
                    i++;
                    j++;
                }
                break;
            }

            case 3: {
                int i = 0;
                int j = 0;
                while (i < 4) {
                    CursorWidgetHolder ds = this.buttons[i];
                    Vec4 bounds = TitleLayout.buttonBounds[j + 4].bounds;
                    this.layers[0].addChild(ds);
                    ds.setVisible(true);
                    ds.attach();
                    ds.setActive(true);
                    ds.setPosition(bounds.first, bounds.second);
                    ds.setSize((int)bounds.third, (int)bounds.fourth);
                    i++;
                    j++;
                }
                break;
            }

            case 4: {
                int i = 4;
                int j = 0;
                // i only counts the two passes; j picks sprite 0 or 1 and bounds entry 8 or 9.
                // Sprites are sized here but not placed; setupButtons sets their position.
                while (i < 6) {
                    Vec4 bounds = TitleLayout.buttonBounds[j + 8].bounds;
                    this.layers[1].addChild(sprites[j]);
                    sprites[j].setSize((int)bounds.third, (int)bounds.fourth);
                    i++;
                    j++;
                }
                break;
            }

            default: break;
        }
    }

    public void setActive(boolean active) {
        AnimatedButton[] sprites = this.owner.sprites;

        // Runs before any new text is placed, for both true and false.
        this.owner.uiLayout.removeByCode(0, 2);
        this.owner.layerA.setVisible(active);
        this.owner.layerB.setVisible(active);

        for (int i = 0; i < 2; i++) {
            sprites[i].setVisible(active);
            // The answers take touches only while they show.
            sprites[i].setActive(active);
        }

        if (active) {
            // Text 16 is placed only on activation, at the x and y of TitleLayout.sizes[2].
            textStyle.setupAt(1, 12, 2);
            this.owner.uiLayout.reset();
            this.owner.uiLayout.eraseList(1);
            this.owner.uiLayout.updateState(
                (int)TitleLayout.sizes[2].size.posX, 
                (int)TitleLayout.sizes[2].size.posY, 
                Assert.getText(16), 
                textStyle
            );
        }

        // Labels 13 and 14 sit at the x of sizes[0] and sizes[1], centred on the matching sprite:
        // a sprite at y 200 with height 30 puts its text at y 215. The windows get
        // textStyle.effect as listener only while active, null otherwise. The three texts stand
        // together in list 0 with code 2, so the setRange(0, 2) above takes them away together.
        textStyle.setupAt(193, 12, 2);
        int[] arrays = {13, 14};
        int i = 0;
        int j = 0;
        while (j < 2) {
            ListenerWidget window;
            BlockDecoder temp;

            // When inactive no label is placed, but each window still loses its listener and is
            // hidden.
            if (active) {
                Offset4 offset = sprites[j].getPosition();
                float ofy = sprites[j].getHeight();

                this.owner.uiLayout.updateState(
                    (int)TitleLayout.sizes[i + 0].size.posX, 
                    (int)(offset.y + ofy / 2), 
                    Assert.getText(arrays[j]), 
                    textStyle
                );
                window = this.owner.windows[j];
                temp = textStyle.effect;
            } else {
                window = this.owner.windows[j];
                temp = null;
            }
            window.setListener(temp);
            this.owner.windows[j].setVisible(active);
            j++;
            i++;
        }
    }

    public void updateLayers() {
        // Buttons and sprites leave the layers before each layer is released.
        this.releaseButtons();

        int i = 0;
        while (i < this.layers.length) {
            this.layers[i].release();
            i++;
        }
    }

    /**
     * Sets the width of each menu button from uiLayout.getStatusIndexed, keeping each button's
     * cursor x, y and height. Button i reads column index + offset of row rIndex in arr. For types
     * 1 to 3 the button after the loop also gets column 7, so types 1 and 2 size three buttons and
     * type 3 four, matching setupLayout.
     */
    public void layoutButtons(int type) {

        int[][] arr = {{0, 1, 19, 21, 22, 23, 24, 8}, {0, 25}, {0, 1, 25, 19}};

        Rect6 rect = new Rect6();
        int offset;
        int rIndex;
        int maxIndex;
        boolean noMovie;

        switch (type) {
            case 0:
                rIndex = 0;
                offset = 0;
                maxIndex = this.owner.menuCount;
                // With continue enabled, row 1 is used when menuCount is 2 and row 2 otherwise;
                // row 2 has four entries, so menuCount must then be at most 4.
                if (this.owner.continueEnabled) {
                    if (this.owner.menuCount == 2) {
                        rIndex = 0x1;
                    } else {
                        rIndex = 0x2;
                    }

                    noMovie = false;
                    break;
                }
                noMovie = false;
                rIndex = 0;
                break;

            case 1:
            case 2:
                rIndex = 0;

                maxIndex = 2;
                offset = 4;
                noMovie = true;
                break;

            case 3:
                rIndex = 0;

                maxIndex = 3;
                offset = 4;
                noMovie = true;
                break;

            default:
                rIndex = 0;
                maxIndex = 0;
                offset = 0;
                noMovie = false;
                break;
        }

        rect.x = (LevelState.getLevel() == 3) ? 202.0f : 190.0f;
        int i = 0;
        int j = 0;
        while (i < maxIndex) {
            CursorWidgetHolder ds = this.buttons[i];
            Rect6 pos = ds.getCursorPosition();

            int index = j;
            // In mode 2 the buttons after the first skip one column: type 3 reads columns 4, 6 and
            // 7 in the loop, against 4, 5 and 6 otherwise, and the last button reads 7 either way.
            if (this.owner.mode == 2 && offset == 4 && i != 0) index = j + 1;

            rect.y = 174 + (i * 36);
            rect.width = this.owner.uiLayout.getStatusIndexed(arr[rIndex][index + offset]);
            rect.height = 10.0f;

            ds.setBounds3((int)pos.x, (int)pos.y, (int)rect.width, (int)pos.height);

            i++;
            j++;
        }

        if (noMovie) {
            // i equals maxIndex here, so this is the button just past the loop.
            CursorWidgetHolder ds = this.buttons[i];
            Rect6 pos = ds.getCursorPosition();

            rect.y = 174 + (i * 36);
            rect.width = this.owner.uiLayout.getStatusIndexed(arr[rIndex][7]);
            rect.height = 10.0f;

            ds.setBounds3((int)pos.x, (int)pos.y, (int)rect.width, (int)pos.height);
        }
    }

    /**
     * Prepares the six buttons, the two panel layers and the two sprites; it sets listeners, areas
     * and geometry and adds nothing to any layer.
     */
    public void setupButtons() {
        AnimatedButton[] sprites = this.owner.sprites;

        for (int i = 0; i < 6; i++) {
            BlankScene ds = this.buttons[i];
 
            ds.setListener(Engine.getInstance().getRenderer());
            ds.setResourceId(0);
        }

        Vec4 pos = TitleLayout.panelBounds[0].bounds;
        this.owner.layerA.setArea((int)pos.first, (int)pos.second, (int)pos.third, (int)pos.fourth);
        this.owner.layerA.setBounds2(0x80000000, 0x80000000, 0x80000000, 0x80000000);

        pos = TitleLayout.panelBounds[1].bounds;
        this.owner.layerB.setArea((int)pos.first, (int)pos.second, (int)pos.third, (int)pos.fourth);

        for (int i = 0; i < 2; i++) {
            Vec4 bounds = TitleLayout.buttonBounds[i + 8].bounds;
            sprites[i].setPosition(bounds.first, bounds.second);
            // The second bound is the sprite's y minus the y of the matching sizes entry: a sprite
            // at y 200 with sizes y 180 gets 20.
            sprites[i].setBounds(0, (int)(bounds.second - TitleLayout.sizes[i + 0].size.posY), 0, 0);
            sprites[i].setSize((int)bounds.third, (int)bounds.fourth);
            sprites[i].setWidth(bounds.third);
            sprites[i].setIndex(i + 4);
        }
    }

    public int getTouchFlags() {
        return this.touchInfo.state;
    }

    /**
     * Handles buttons 0 to 3 and the two sprites: each button leaves layers[0] and is hidden,
     * detached, deactivated and sent to target 2, while the sprites only leave layers[1] and keep
     * their visibility and active flag.
     */
    public void releaseButtons() {
        AnimatedButton[] sprites = this.owner.sprites;

        int i = 0;
        while (i < 4) {
            CursorWidgetHolder ds = this.buttons[i];

            this.layers[0].removeChild(ds);
            ds.setVisible(false);
            ds.detach();
            ds.setActive(false);
            ds.setTarget(2);
            ds.start();
            i++;
        }

        int j = 4;
        int k = 0;
        while (j < 6) {
            this.layers[1].removeChild(sprites[k]);
            j++;
            k++;
        }
    }

    /**
     * update sets itemType to -1 before handling, so this gives the type touched in the latest
     * update, or -1.
     */
    public int getLastType() {
        return this.itemType;
    }

    public void clearLastType() {
        this.itemType = -1;
    }

    /**
     * Clears the held selection and phase without touching any button's animation, itemType or
     * lastItemType.
     */
    public void resetSelection() {
        int NONE = -1;
        this.selectedIndex = NONE;
        this.layerIndex = NONE;
        this.phase = 0;
        this.heldButton = null;
        this.heldType = NONE;
    }

    /**
     * 1 while the button chosen by a release still runs; 0 when none is held.
     */
    public int isHeldActive() {
        Timeline button = this.heldButton;
        return button != null && button.isRunning() ? 1 : 0;
    }

    /**
     * 1 only from the call that ends the wait until the next processState call, which sets phase
     * back to 0.
     */
    public int isInPhaseTwo() {
        return this.phase == 2 ? 1 : 0;
    }

    public int getHeldType() {
        return this.heldType;
    }

    public int getLastItemType() {
        return this.lastItemType;
    }

    @Override
    public void update() {
        PointerInput pInstance = PointerInput.getInstance();

        int result = 0;
        // A sample is stored only on change, so a release sample with bit 4 is seen again on each
        // later frame; after the first, layerIndex is -1 and the release branch returns at once.
        TouchPoint pTouchInfo = pInstance.getTouch(0, 0);
        this.touchInfo = pTouchInfo;
        this.itemType = -1;

        if (pTouchInfo == null) {
            DiagnosticLog.log("touch TitleInput Update pTouchInfo=null");
        } else if ((pTouchInfo.state & 4) != 0) {
            DiagnosticLog.log("touch TitleInput Update TOUCHES_ENDED");
        }

        // States 7, 9, 11 and 13 handle touches only while no engine fade runs; 15 always
        // does. These paths give 0, since handleTouch returns 0. Other states give touchConsumed()
        // on a release.
        int state = this.owner.state;
        switch (state) {
            case 7:
                if (Engine.getInstance().isOverlayFadeIdle()) result = result | this.processStateA(pTouchInfo);
                break;

            case 9:
                if (Engine.getInstance().isOverlayFadeIdle()) result = result | this.processStateB(pTouchInfo);
                break;

            case 4: // TITLE_PROCESS_WAIT
                DiagnosticLog.log("touch TitleInput Update TITLE_PROCESS_WAIT");
                if ((pTouchInfo.state & 4) != 0) result = touchConsumed();
                break;

            case 11:
                if (Engine.getInstance().isOverlayFadeIdle()) result = result | this.processStateC(pTouchInfo);
                break;

            case 13:
                if (Engine.getInstance().isOverlayFadeIdle()) result = result | this.processStateD(pTouchInfo);
                break;

            case 15:
                result = result | this.processStateE(pTouchInfo);
                break;

            default:
                if ((pTouchInfo.state & 4) != 0) result = touchConsumed();
                break;
        }

        // Copied after handling, so handleTouch always compares against the previous update's
        // value.
        this.lastItemType = this.itemType;
        this.setState(result);
    }
}

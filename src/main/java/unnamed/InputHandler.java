/*
 * Routes one touch per update to four groups of touchable scene nodes and tracks which child in
 * which group is selected. update fetches touch 0, clears lastAction and runs handleState, which
 * dispatches only in phase 0, then copies lastAction into lastResult. dispatchTouch checks the
 * touch state bits in the order 4, 1, 2: bit 1 selects a hit child, bit 2 moves the selection
 * within its group, and bit 4 applies the action and clears the selection. Each node's rotation
 * value is its action code, assigned in attachViews. setMode and selectItems fill the groups;
 * detachViews and deselectAll empty them.
 */
package unnamed;

public class InputHandler extends StatefulItem
{
    /**
     * Four cursor slots. The constructor gives each a rotation equal to its index, and attachViews
     * gives each the renderer listener and frame 21.
     */
    private CursorWidgetHolder[] slots = new CursorWidgetHolder[4];
    /**
     * After setMode: group 0 holds the overlay, group 1 the first two sprite rows, group 2 the
     * fade overlay, and group 3 the current section's text items.
     */
    private ContainerNode[] groups;
    private BattleLayout host;
    /**
     * activeIndex and activeGroup are -1 when nothing is selected. A bit-1 hit sets both, and a
     * bit-4 touch clears both.
     */
    private int activeIndex;
    private int activeGroup;
    /**
     * The action code of the child touched during the current update, or -1.
     */
    private int lastAction;
    /**
     * 0 dispatches touches; 1 waits until isBusy returns 0, then moves to 2; 2 returns to 0 on the
     * next update.
     */
    private int phase;
    /**
     * isBusy reports 1 only while this is non-null and running; a bit-4 hit clears it.
     */
    private Timeline current;
    private int pendingIndex;
    /**
     * Previous update's action, compared against in the bit-2 path.
     */
    private int lastResult;
    private TouchPoint point;

    public InputHandler(BattleLayout host)
    {
        for (int i = 0; i < this.slots.length; i++)
        {
            this.slots[i] = new CursorWidgetHolder();
        }

        this.groups = new ContainerNode[4];

        for (int i = 0; i < this.groups.length; i++)
        {
            this.groups[i] = new ContainerNode();
        }

        this.host = host;
        this.activeIndex = -1;
        this.activeGroup = -1;
        this.lastAction = -1;
        this.phase = 0;
        this.current = null;
        this.pendingIndex = -1;
        this.lastResult = -1;
        int slotIdx = 0;

        for (int slotCount = 4; slotIdx < slotCount; ++slotIdx)
        {
            this.slots[slotIdx].setRotation(slotIdx);
        }

        this.point = new TouchPoint();
    }

    /**
     * Only the first matching bit among 4, 1 and 2 is handled. A result other than -1 plays system
     * sound 100. The return value is 0 on every path.
     */
    private int dispatchTouch(TouchPoint touch)
    {
        int soundId;

        if ((touch.state & 4) != 0)
        {
            // A bit-4 touch acts only when a group is selected; otherwise it just yields -1.
            if (this.activeGroup >= 0 && this.activeGroup <= 3)
            {
                int grpIdx = this.activeGroup - 0;

                // Finds the first active child under the touch, applies its action code, and
                // clears current. If nothing is hit, idx ends equal to count.
                if (this.activeIndex != -1)
                {
                    ContainerNode group = this.groups[grpIdx];
                    int count = group.getChildCount();
                    int idx = 0;

                    while (idx < count)
                    {
                        SceneNode child = group.getChild(idx);

                        if (!child.isActive() || !child.hitTest((int) touch.posX, (int) touch.posY))
                        {
                            ++idx;
                            continue;
                        }

                        // The action comes from getRotation(). 0 hides the overlay, 3 ends the slider drag, 1
                        // and 2 do nothing, and any other value requires the child to be a
                        // CursorWidgetHolder.
                        this.lastAction = child.getRotation();

                        switch (this.lastAction)
                        {
                            case 0:
                                this.host.overlay.setVisible(false);
                                break;
                            case 1:
                            case 2:
                                break;
                            case 3:
                                this.host.fadeOverlay.handleTouch(0, 0, 4);
                                break;
                            default:
                                CursorWidgetHolder slot = (CursorWidgetHolder) child;

                                if (slot.getTarget() != 2)
                                {
                                    slot.setTarget(2);
                                    slot.start();
                                }
                        }

                        this.current = null;
                        break;
                    }

                    // If the selected child is not the one touched, including when nothing was
                    // hit, the selected child's action is applied as well. For example, with child
                    // 1 selected and the touch over child 2, both children's actions run.
                    int activeIdx = this.activeIndex;

                    if (activeIdx != idx)
                    {
                        SceneNode deactiveChild = group.getChild(activeIdx);

                        switch (deactiveChild.getRotation())
                        {
                            case 0:
                                this.host.overlay.setVisible(false);
                                break;
                            case 1:
                            case 2:
                                break;
                            case 3:
                                this.host.fadeOverlay.handleTouch(0, 0, 4);
                                break;
                            default:
                                CursorWidgetHolder slot = (CursorWidgetHolder) deactiveChild;

                                if (slot.getTarget() != 2)
                                {
                                    slot.setTarget(2);
                                    slot.start();
                                }
                        }
                    }
                }

                this.activeIndex = -1;
                this.activeGroup = -1;
            }

            // Bit-4 touches never play a sound.
            soundId = -1;
        }
        else if ((touch.state & 1) != 0)
        {
            soundId = 100;

            // A new selection starts only when no group is active; otherwise the touch is silent.
            if (this.activeGroup == -1)
            {
                soundId = -1;

                // Groups are scanned from 0 to 3, and each group stops at its first active hit
                // child.
                for (int i = 0; i < 4; i++)
                {
                    ContainerNode group = this.groups[i];
                    int count = group.getChildCount();

                    for (int idx = 0; idx < count; ++idx)
                    {
                        SceneNode child = group.getChild(idx);

                        if (!child.isActive() || !child.hitTest((int) touch.posX, (int) touch.posY))
                        {
                            continue;
                        }

                        int selectedIdx = this.activeIndex;

                        // If a different index is still recorded, that child is reset and nothing
                        // new is selected.
                        if (selectedIdx != -1 && selectedIdx != idx)
                        {
                            SceneNode selectedChild = group.getChild(selectedIdx);

                            switch (selectedChild.getRotation())
                            {
                                case 0:
                                    this.host.overlay.setVisible(false);
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                    break;
                                default:
                                    CursorWidgetHolder slot = (CursorWidgetHolder) selectedChild;

                                    if (slot.getTarget() != 2)
                                    {
                                        slot.setTarget(2);
                                        slot.start();
                                    }
                            }
                        }
                        else
                        {
                            // For a code 0 child, the overlay is shown. Codes 1 to 3 change
                            // nothing visible. Any other code starts the slot toward target 2.
                            this.activeIndex = idx;
                            this.activeGroup = i - 0;
                            this.lastAction = child.getRotation();

                            switch (this.lastAction)
                            {
                                case 0:
                                    this.host.overlay.setVisible(true);
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                    break;
                                default:
                                    CursorWidgetHolder slot = (CursorWidgetHolder) child;

                                    if (slot.getTarget() != 2)
                                    {
                                        slot.setTarget(2);
                                        slot.start();
                                    }

                                    // Only children with codes outside 0 to 3 play sound 100 here;
                                    // the others leave soundId at -1 from the scan start.
                                    soundId = 100;
                                    break;
                            }

                            // Setting i to 4 ends the group loop once a selection has been made.
                            i = 4;
                        }

                        break;
                    }
                }
            }
            else
            {
                soundId = -1;
            }
        }
        else if ((touch.state & 2) != 0)
        {
            soundId = 100;
            int acitveGrp = this.activeGroup;

            // A bit-2 touch is searched only inside the selected group.
            if (acitveGrp >= 0 && acitveGrp <= 3)
            {
                int selectedIndex = this.activeIndex;
                ContainerNode activeGroup = this.groups[acitveGrp - 0];
                int count = activeGroup.getChildCount();
                int idx = 0;

                scan:
                while (true)
                {
                    // With no hit, the touch is silent and idx equals count. The code after the
                    // loop then resets the selected child.
                    if (idx >= count)
                    {
                        soundId = -1;
                        break;
                    }

                    SceneNode child = activeGroup.getChild(idx);

                    if (child.isActive())
                    {
                        if (child.hitTest((int) touch.posX, (int) touch.posY))
                        {
                            int selectedIdx = this.activeIndex;
                            int hitSound;

                            // Moving onto a different child resets the old one. hitSound becomes
                            // 100 only when the old child had a code outside 0 to 3.
                            if (selectedIdx != idx)
                            {
                                SceneNode deactiveChild = activeGroup.getChild(selectedIdx);

                                switch (deactiveChild.getRotation())
                                {
                                    case 0:
                                        this.host.overlay.setVisible(false);
                                        hitSound = -1;
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        hitSound = -1;
                                        break;
                                    default:
                                        CursorWidgetHolder slot = (CursorWidgetHolder) deactiveChild;

                                        if (slot.getTarget() != 2)
                                        {
                                            slot.setTarget(2);
                                            slot.start();
                                        }

                                        hitSound = 100;
                                        break;
                                }
                            }
                            else
                            {
                                hitSound = -1;
                            }

                            // The selection moves to idx within the same group; activeGroup is
                            // unchanged.
                            this.activeIndex = idx;
                            this.lastAction = child.getRotation();

                            switch (this.lastAction)
                            {
                                case 0:
                                    this.host.overlay.setVisible(true);
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                    break;
                                default:
                                    CursorWidgetHolder slot = (CursorWidgetHolder) child;

                                    if (slot.getTarget() != 2)
                                    {
                                        slot.setTarget(2);
                                        slot.start();
                                        // Leaving through break scan skips the assignment from
                                        // hitSound, so soundId stays 100 from the start of this
                                        // branch.
                                        break scan;
                                    }

                                    // A slot already at target 2 still plays 100 when the previous
                                    // update's action differs from this one. Otherwise the loop
                                    // ends with soundId set to hitSound.
                                    if (this.lastResult != this.lastAction)
                                    {
                                        break scan;
                                    }

                                    break;
                            }

                            soundId = hitSound;
                            break;
                        }

                        // A missed child with code 3 still records 3 as lastAction, even though no
                        // hit was found on it.
                        if (child.getRotation() == 3)
                        {
                            this.lastAction = child.getRotation();
                        }
                    }

                    ++idx;
                }

                // Runs whenever the scan stopped at a different index or at count. The originally
                // selected child gets its reset action.
                if (selectedIndex != idx)
                {
                    SceneNode baseChild = activeGroup.getChild(selectedIndex);

                    switch (baseChild.getRotation())
                    {
                        case 0:
                            this.host.overlay.setVisible(false);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            break;
                        default:
                            CursorWidgetHolder slot = (CursorWidgetHolder) baseChild;

                            if (slot.getTarget() != 2)
                            {
                                slot.setTarget(2);
                                slot.start();
                            }
                    }
                }
            }
            else
            {
                soundId = -1;
            }
        }
        else
        {
            soundId = -1;
        }

        if (soundId != -1)
        {
            SeManager.resumeSystemSe(soundId);
        }

        return 0;
    }

    /**
     * Outside phase 0, touches are ignored; the phase only advances.
     */
    private int handleState(TouchPoint touch)
    {
        int currentPhase = this.phase;
        int result = 0;

        switch (currentPhase)
        {
            case 0:
                result = 0 | this.dispatchTouch(touch);
                break;
            case 1:
                // isBusy returns 0 when current is null or no longer running.
                if (this.isBusy() == 0)
                {
                    this.phase = 2;
                }

                break;
            case 2:
                this.phase = 0;
                break;
        }

        return result;
    }

    /**
     * Removes the views from the groups first, then releases every group.
     */
    public void reset()
    {
        this.detachViews();
        int i = 0;

        for (int count = this.groups.length; i < count; ++i)
        {
            this.groups[i].release();
        }
    }

    /**
     * Only modes 0 and 1 fill the groups; any other mode leaves them unchanged.
     */
    public void setMode(int mode)
    {
        switch (mode)
        {
            case 0:
            case 1:
                // Group 0 is the back button (the overlay, action 0); the background takes no touch.
                this.groups[0].addChild(this.host.overlay);
                int i1 = 1;
                int i2 = 0;

                // i1 runs from 1 to 2 while i2 runs from 0 to 1, so spriteRows[0] and
                // spriteRows[1] join group 1.
                for (int len = 3; i1 < len; ++i2)
                {
                    this.groups[1].addChild(this.host.spriteRows[i2]);
                    ++i1;
                }

                this.groups[2].addChild(this.host.fadeOverlay);
                // Fills group 3 with the current section's items.
                this.selectItems();
                break;
        }
    }

    /**
     * spriteRows 0 and 1 get indices 1 and 2 because idx is incremented before setRotation. The
     * overlay gets 0, fadeOverlay 3, and sprite j gets j + 5.
     */
    public void attachViews()
    {
        // Every slot gets the engine renderer as listener and frame 21.
        for (int i = 0; i < 4; i++)
        {
            CursorWidgetHolder slot = this.slots[i];
            slot.setListener(Engine.getInstance().getRenderer());
            slot.setFrame(21);
        }

        int idx = 0;

        while (idx < 2)
        {
            AnimationBase spr = this.host.spriteRows[idx];
            ++idx;
            spr.setRotation(idx);
        }

        this.host.overlay.setRotation(0);
        this.host.fadeOverlay.setRotation(3);
        int j = 0;

        while (j < this.host.sprites.size())
        {
            this.host.sprites.get(j).setRotation(j + 5);
            ++j;
        }
    }

    public TouchPoint getPoint()
    {
        return this.point;
    }

    public int getPointFlags()
    {
        return this.point.state;
    }

    /**
     * Removes the same nodes setMode added. deselectAll then empties group 3 and stops every
     * sprite.
     */
    public void detachViews()
    {
        this.groups[0].removeChild(this.host.overlay);
        int i1 = 0;
        int i2 = 1;

        for (int rowCount = 3; i2 < rowCount; ++i1)
        {
            this.groups[1].removeChild(this.host.spriteRows[i1]);
            ++i2;
        }

        this.groups[2].removeChild(this.host.fadeOverlay);
        this.deselectAll();
    }

    /**
     * Sprites are stored group after group in layout order. itemIdx runs across all groups, so
     * sprites must hold at least the sum of bannerCount. Only the current section's items join group
     * 3.
     */
    public void selectItems()
    {
        // The layout is chosen by the host's layout index. The fade overlay's selected value is
        // compared against each group index.
        GroupSet layout = AppCatalog.sectionGroups[this.host.getLayoutIndex()];
        int curSection = this.host.fadeOverlay.getSelected();
        int itemIdx = 0;

        for (int i = 0; i < layout.count; ++i)
        {
            LinkSet info = layout.groups[i];
            int j = 0;

            for (int count = info.bannerCount; j < count; ++j)
            {
                TextItem item = this.host.sprites.get(itemIdx++);

                if (curSection == i)
                {
                    item.setActive(true);
                    item.start();
                    item.setVisible(true);
                    this.groups[3].addChild(item);
                }
                else
                {
                    item.setActive(false);
                }
            }
        }
    }

    /**
     * Covers every sprite, not just those of the current section, so it undoes selectItems
     * whatever section was active.
     */
    public void deselectAll()
    {
        int i = 0;

        for (int count = this.host.sprites.size(); i < count; ++i)
        {
            TextItem item = this.host.sprites.get(i);
            item.setActive(false);
            item.stop();
            item.setVisible(false);
            this.groups[3].removeChild(item);
        }
    }

    /**
     * Same walk as selectItems over tiles, counted by labelCount. tiles must hold at least the sum
     * of labelCount.
     */
    public void updateTags()
    {
        GroupSet layout = AppCatalog.sectionGroups[this.host.getLayoutIndex()];
        int curSection = this.host.fadeOverlay.getSelected();
        int itemIdx = 0;

        for (int i = 0; i < layout.count; ++i)
        {
            LinkSet info = layout.groups[i];
            int j = 0;

            for (int count = info.labelCount; j < count; ++j)
            {
                ListenerWidget tag = this.host.tiles.get(itemIdx++);

                if (curSection == i)
                {
                    tag.setActive(true);
                }
                else
                {
                    tag.setActive(false);
                }
            }
        }
    }

    /**
     * Deactivates every tile regardless of section.
     */
    public void clearTags()
    {
        for (int i = 0; i < this.host.tiles.size(); i++)
        {
            ListenerWidget item = this.host.tiles.get(i);
            item.setActive(false);
        }
    }

    public int getLastAction()
    {
        return this.lastAction;
    }

    public void resetLastAction()
    {
        this.lastAction = -1;
    }

    public int isBusy()
    {
        return this.current != null && this.current.isRunning() ? 1 : 0;
    }

    /**
     * Returns 1 only in phase 2.
     */
    public int isPending()
    {
        return this.phase == 2 ? 1 : 0;
    }

    public int getPendingIndex()
    {
        return this.pendingIndex;
    }

    /**
     * lastAction is cleared every update, so it only holds this update's action. lastResult keeps
     * it for the bit-2 comparison on the next update. point is replaced with touch 0 from
     * PointerInput every update.
     */
    @Override
    public void update()
    {
        this.point = PointerInput.getInstance().getTouch(0, 0);
        this.lastAction = -1;
        int result = this.handleState(this.point) | 0;
        this.lastResult = this.lastAction;
        this.setState(result);
    }
}

/*
 * Manages one slot of the Triple Triad album or deck grid. The slot has a MiniCard child and up to
 * five overlay sprites: a label and three digits cut from number.png, plus an info image that
 * exists only in ALBUM mode. DECK mode adds a cardback animation, and slots whose f_myNumber is a
 * multiple of four add a series animation with two text and logo labels. onAttach creates the
 * sprites, drawStatic loads their textures, configure assigns a card and index and decides
 * visibility, and render or focusOn place everything each frame. Parts are shown only while
 * f_albumIndex lies in [0, f_limit), and onUpdate keeps retrying the face-up flip until it
 * succeeds.
 */
package unnamed;

import unnamed.CardData.CardRecord;
import unnamed.CardHomeScene.CardHomeButton;
import unnamed.TriadCard.CardOwner;
import unnamed.TriadCard.FlipState;
import unnamed.TriadCard.Rarity;
import unnamed.Sprite.Anchor;

/**
 * Triple Triad album card group view.
 */
public class AlbumView extends Task
{

    /**
     * Only records settings; sprites are created later in onAttach, so configure, drawing and
     * positioning need onAttach to have run. f_myNumber is fixed here as albumIndex + 8 and does
     * not follow later index changes. Its value modulo 4 decides whether this slot owns the series
     * animation and labels: albumIndex 4 gives 12, a multiple of four, while albumIndex 5 gives
     * 13, which is not.
     */
    public AlbumView(int albumIndex, CardHomeButton type)
    {
        this.setTag("AlbumView");

        this.viewMode = type;

        f_albumIndex = albumIndex;
        f_limit = 0;
        f_selected = -1;

        f_level = 0;

        f_scope = Rarity.NONE;

        f_myNumber = f_albumIndex + 8;

        f_awake = false;

        f_onmap = false;

        f_isCardBackShow = false;
        f_useInfo = true;

        f_isReady = true;

        f_top = new Vec3(0.0f,0.0f,0.0f);
        // A z of 100 marks f_top as not yet recorded; render and focusOn store the first position
        // they see and then leave it alone.
        f_top.z = 100.0f;
        f_strings = false;
        // f_buff[i] tells whether overlay i exists; it is filled in onAttach and checked before
        // every use of f_tex[i].
        f_buff = new boolean[AlbumView.f_itemLen];

        f_transY = 0.0f;

        f_num = 0;

        // Every overlay starts at a zero offset until setOffsets supplies real ones.
        for (int i=0; i<f_itemLen;i++)
        {
            f_dark[i] = new Vec3(0.0f,0.0f,0.0f);
        }

    }

    /**
     * Recomputes the free-copy count for the selected card and redraws the digits, but only when
     * the face is shown and the slot is not in map mode. A selection of -1, the constructor's
     * value, skips everything. drawInactive then hides the slot if its index has left the range.
     */
    public void refreshSelection()
    {
        if (f_selected != -1)
        {
            f_level = _correspondNum(f_selected);
            if (f_isCardBackShow && !f_onmap)
            {
                updateCounters();
            }

            this.drawInactive();
        }
    }

    /**
     * Binds the card's sounds only for an in-range, face-up slot outside map mode; flushScene
     * unbinds them.
     */
    public void confirmSelection()
    {
        if (f_albumIndex > -1 && f_albumIndex < f_limit && !f_onmap)
        {
            if (f_isCardBackShow)
            {
                f_root.bindSounds();
            }
        }
    }

    public void flushScene()
    {
        f_root.unbindSounds();
    }

    /**
     * Clears f_useInfo when the selected card has a nonzero purchase date, or when either of the
     * two following ids shares its sortIndex and has one. It then hides the ALBUM-only info
     * overlay f_tex[4]. It never sets f_useInfo back to true and does nothing when f_selected has
     * no record. Example: if card 40 is unpurchased and card 41 in the same group is purchased,
     * the info overlay is hidden.
     */
    public void updateFocus()
    {
        CardRecord cardbase1 = TripleTriadScene.cardDatabase.findCard(f_selected);

        if(cardbase1!=null)
        {
            if(TripleTriadScene.saveData.purchaseDates.get(f_selected)!=0)
            {
                f_useInfo=false;
            }
            else
            {
                for(int c=1;c<3;c++)
                {
                    CardRecord cardbase1_c= TripleTriadScene.cardDatabase.findCard(f_selected+c);
                    if(cardbase1_c!=null &&  cardbase1.sortIndex == cardbase1_c.sortIndex)
                    {
                        if(TripleTriadScene.saveData.purchaseDates.get(cardbase1_c.id)!=0)
                        {
                            f_useInfo=false;
                        }
                    }
                }
            }
            if(!f_useInfo && f_buff[4])
            {
                f_tex[4].hide();
            }

        }
    }

    public boolean isSceneActive()
    {
        // On a tap's release the card's button has already decided before the grid reads it, so
        // that frame counts as touched too.
        return f_root.isDefaultTouched() || (f_root.collisionGroup != null && f_root.collisionGroup.isDecided());
    }

    public int getIndex()
    {
        return f_albumIndex;
    }

    /**
     * drawActive and drawInactive test complementary conditions on f_albumIndex, so exactly one of
     * them acts after the index changes.
     */
    public void setIndex(int albumIndex)
    {
        f_albumIndex = albumIndex;
        drawActive();
        drawInactive();
    }

    /**
     * focusOn adds this offset to y; updateFrame resets it to zero.
     */
    public void setScrollY(float scrollY)
    {
        this.f_transY = scrollY;
    }

    /**
     * The MiniCard sits 3 units below albumZ; the series animation follows it only in map mode.
     */
    public void setPosition(float albumX, float albumY, float albumZ)
    {
        float pa = albumZ - 3.0f;
        f_root.setPosition(albumX,albumY,pa);
        if(f_onmap && f_myNumber%4==0)
        {
            f_card[0].setPosition(albumX, albumY, pa);
        }
    }

    /**
     * Animates each part toward the given point with the same zLevel and easing, so all parts move
     * together. Overlay i lands at the point plus f_dark[i] and 3 units lower in z, and the DECK
     * cardback lands 1 unit lower. In map mode the two labels go to the screen positions of the
     * animation's text and logo hooks, shifted by albumX and albumY and lowered by 1.
     */
    public void render(float albumX, float albumY, float albumZ, int zLevel, MathUtil.Easing easing)
    {
        if(f_top.z == 100.0f)
        {
            f_top.x = albumX;
            f_top.y = albumY;
            f_top.z = albumZ;
        }

        f_root.moveTo(albumX, albumY, albumZ, zLevel, easing, 0);

        for (int i=0; i<f_itemLen; i++)
        {
            if(f_buff[i])
            {
                f_tex [i].draw(albumX + f_dark[i].x, albumY + f_dark[i].y, f_dark[i].z + albumZ - 3.0f , zLevel, easing);
            }
        }

        if(viewMode==CardHomeButton.DECK)
        {
            f_cardBack981_15.draw(albumX, albumY, albumZ + -1.0f , zLevel , easing);
        }

        if(f_onmap)
        {
            if(f_myNumber%4==0)
            {
                f_card[0].draw(albumX, albumY, albumZ , zLevel , easing);
                Vec3 light = f_card[0].getScreenPosition("hook_text_series");
                light.z += -1.0f;
                f_NONE[1].draw(light.x + albumX, light.y + albumY, light.z , zLevel , easing);
                Vec3 dark = f_card[0].getScreenPosition("hook_logo_series");
                dark.z += -1.0f;
                f_NONE[2].draw(dark.x + albumX, dark.y + albumY, dark.z , zLevel , easing);
            }
        }

        // The card_none placeholder is drawn only while the card shows its back in ALBUM mode.
        if (!f_isCardBackShow && viewMode==CardHomeButton.ALBUM)
        {
            f_NONE[0].draw(albumX, albumY, albumZ , zLevel , easing);
        }
    }

    /**
     * Shifts the index by a signed step. Example: index 10 with step -12 gives -2, which
     * drawInactive then hides.
     */
    public void scrollBy(int albumIndex)
    {
        f_albumIndex += albumIndex;
        drawActive();
        drawInactive();
    }

    public boolean hitTest(Vec2 pos)
    {
        return f_root.collidesWith( pos);
    }

    public boolean hitTestPoint(Vec2 pos)
    {
        return f_root.contains( pos .x, pos .y);
    }

    public Vec3 getFocusPosition()
    {
        return f_root.getPosition();
    }

    /**
     * Places every part at once instead of animating. It writes into the caller's vector: z is
     * forced to -6 and the scroll offset f_transY is added to y. The first call keeps that same
     * object as f_top. The series animation sits 2 units above pos.z, and its labels take the hook
     * positions exactly as returned.
     */
    public void focusOn(Vec3 pos)
    {
        pos.z = -6.0F;
        pos.y = this.f_transY + pos.y;
        if(f_top.z == 100.0f)
        {
            f_top = pos;
        }

        f_root.setPositionFrom(pos);
        if(!f_isCardBackShow && viewMode==CardHomeButton.ALBUM)
        {
            f_NONE[0].setPosition(pos);
        }
        for (int i=0; i<f_itemLen; i++)
        {
            if(f_buff[i])
            {
                f_tex [i].setPosition( pos.x + f_dark[i].x,  pos.y   + f_dark[i].y,  pos.z + f_dark[i].z - 3.0f);
            }
        }

        if(viewMode==CardHomeButton.DECK)
        {
            f_cardBack981_15.setPosition(pos.x, pos.y, pos.z + -1.0f);
        }

        // Runs only on multiple-of-four slots, since only they create f_card[0] and the two series
        // labels.
        if(f_myNumber%4==0)
        {
            f_card[0].setPosition(pos.x, pos.y, pos.z + 2.0f);
            Vec3 light = f_card[0].getScreenPosition("hook_text_series");
            light.z += -1.0f;
            f_NONE[1].setPosition(light );
            Vec3 dark = f_card[0].getScreenPosition("hook_logo_series");
            dark.z += -1.0f;
            f_NONE[2].setPosition(dark);
        }

    }

    /**
     * Creates the child MiniCard face-down and then the sprites. The f_myNumber%4 and viewMode
     * tests here decide which array slots are filled, and every other method repeats the same
     * tests before touching them. f_NONE[0] exists in ALBUM mode or on multiple-of-four slots,
     * f_NONE[1] and f_NONE[2] only on multiple-of-four slots, and f_cardBack981_15 only in DECK
     * mode.
     */
    @Override
    public void onAttach()
    {
        logInfo("OnAwake", new Object []{});
        f_root = (MiniCard) this.attach( new MiniCard());
        f_root.setScale(1, 1, 1);

        f_root.clearSelected();
        f_root.flipTo(FlipState.BACK);

        // Only every fourth slot carries the series animation and its labels.
        int itemLoop2 = 0;
        for (int i=0; i<1;i++)
        {

            if(itemLoop2==0)
            {
                if(f_myNumber%4==0)
                {
                    f_card[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
                }
            }
            else
            {
                f_card[i] = (AnimationAsset) AppController.graphicRenderer.addSprite( new AnimationAsset());
            }

            itemLoop2++;
        }

        for (int i=0; i<f_itemLen;i++)
        {

            f_buff[i]  = true;
        }

        // The info image at index 4 is created only in ALBUM mode; the other four overlays always
        // exist.
        if(viewMode!=CardHomeButton.ALBUM)
        {
            f_buff[4]  = false;
        }

        for (int i=0; i<f_itemLen;i++)
        {
            if(f_buff[i])
            {
                // Overlays are created hidden; configure and updateCounters show them when needed.
                // The label and digits are scaled to 0.8, while the info image keeps full size.
                f_tex[i] =  AppController.graphicRenderer. addImage( new Sprite());
                f_tex[i].hide();

                if(i!=4)
                {
                    f_tex[i].setScale(0.8f,0.8f,1);
                }
            }

        }

        if(viewMode==CardHomeButton.DECK)
        {
            f_cardBack981_15 = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            f_cardBack981_15.hide();
        }

        itemLoop2 = 0;

        for (int i=0; i<3;i++)
        {
            if(itemLoop2==0 && viewMode==CardHomeButton.ALBUM)
            {
                f_NONE[i] = (GraphicsSprite) AppController.graphicRenderer.addImage(new GraphicsSprite());
                f_NONE[i].hide();
            }
            else if(f_myNumber%4==0 )
            {
                f_NONE[i] = (GraphicsSprite) AppController.graphicRenderer.addImage(new GraphicsSprite());
                f_NONE[i].hide();
            }
            itemLoop2++;
        }
        logInfo("f_myNumber:%d", new Object[]{f_myNumber});
    }

    @Override
    public void onStart()
    {

    }

    /**
     * getLayer acts as a small state machine. Layer 0 waits until time has elapsed and the
     * resource loader is idle, layer 1 moves straight to layer 2, and layers 2 and 3 do nothing.
     * Independently, while f_isReady is false and a nonzero card is selected, the card is flipped
     * face-up again each frame until flipTo succeeds, falling back to the back face in the
     * meantime.
     */
    @Override
    public void onUpdate()
    {
        switch (this.getLayer())
        {
            case 0:
                this.updateIdle();
                break;
            case 1:
                this.updateActive();
                break;
            case 2:
                this.updatePaused();
                break;
            case 3:
                this.updateEnded();
                break;
        }
        if(!f_isReady)
        {
            if(f_selected!=0)
            {
                f_root.setId(f_selected);
                if(f_root.flipTo(FlipState.SURFACE))
                {
                    f_isReady=true;
                    f_level = _correspondNum(f_selected);
                    f_root.flipTo(FlipState.SURFACE );
                }
                else
                {
                    f_root.flipTo(FlipState.BACK);
                }
            }
        }
    }

    /**
     * Resets the scroll offset and redraws by range, then marks the face as shown. It hides the
     * digits, the info image and the series labels, including those drawActive just showed. The
     * series animation stays visible and is moved 2 units above the card.
     */
    public void updateFrame()
    {
        f_transY = 0.0f;
        f_strings = false;
        Vec3 pos = f_root.getPosition();

        this.drawInactive();
        this.drawActive();

        f_isCardBackShow = true;
        if(f_myNumber%4==0)
        {
            f_card[0].setPosition(pos.x, pos.y, pos.z + 2.0f);
        }

        if(f_myNumber%4==0)
        {
            for (int i=0; i<3;i++)
            {
                f_NONE[i].hide();
            }
        }
        for (int i=0; i<f_itemLen;i++)
        {
            if(f_buff[i])
            {
                f_tex[i].hide();
            }
        }
    }

    /**
     * The vectors are stored by reference, so later changes by the caller move the overlays. The
     * last one has its z lowered by 0.1 in place before it is stored.
     */
    public void setOffsets(Vec3 adjustIn, Vec3 padIn, Vec3 dateIn, Vec3 reallifeIn,  Vec3 myonTimeIn)
    {
        myonTimeIn.z = myonTimeIn.z + -0.1f;
        f_dark[0] = adjustIn;
        f_dark[1] = padIn;
        f_dark[2] = dateIn;
        f_dark[3] = reallifeIn;
        f_dark[4] = myonTimeIn;
    }

    /**
     * f_limit is the exclusive upper bound of valid indices; a limit of 0 leaves every index out
     * of range.
     */
    public void setLimit(int maxTotal)
    {
        this.f_limit = maxTotal;
    }

    public void setLockState(Rarity scope)
    {
        this.f_scope = scope;
    }

    /**
     * Assigns the card and state for this slot and rebuilds visibility from scratch: everything is
     * hidden first, then only in-range slots show parts. aloneMode 0 moves the index forward by
     * 36, aloneMode 1 moves it back by 36, and any other value leaves it unchanged. In map mode
     * only multiple-of-four slots show the series animation and labels. Otherwise the card is
     * flipped face-up for the BLUE owner when onShow is set, or left face-down with the
     * placeholder, and url becomes the album count.
     */
    public void configure(boolean isMine, boolean isOnMap, boolean onShow, int myView, int aloneMode, int score, int url)
    {
        f_onmap = isOnMap;
        f_useInfo = isMine;
        f_isCardBackShow = onShow;
        f_stringsLabel = score;
        f_selected = myView;
        if(aloneMode==0)
        {
            f_albumIndex +=12*3;
        }
        else if(aloneMode==1)
        {
            f_albumIndex +=-12*3;
        }

        if(f_onmap)
        {
            for (int itemLoop=0;itemLoop<1;itemLoop++)
            {
                if(itemLoop==0)
                {
                    if(f_myNumber%4==0)
                    {
                        f_card[itemLoop].hide();
                    }

                }
                else
                {
                    f_card[itemLoop].hide();
                }
            }
            for (int itemLoop=0; itemLoop<5;itemLoop++)
            {
                if(f_buff[itemLoop])
                {
                    f_tex[itemLoop].hide();
                }
            }
            if(f_myNumber%4==0)
            {
                for (int itemLoop=0; itemLoop<3;itemLoop++)
                {
                    f_NONE[itemLoop].hide();
                }
            }

            if(viewMode==CardHomeButton.ALBUM)
            {
                f_NONE[0].hide();
            }

            if(viewMode==CardHomeButton.DECK)
            {
                f_cardBack981_15.hide();
            }

            f_root.clearSelected();
            if (f_myNumber%4==0 && f_albumIndex>-1 && f_albumIndex<f_limit)
            {
                for (int i=0; i<1; i++)
                {
                    f_card[i].show();
                }
                showLabels(f_stringsLabel);
            }
        }
        else
        {
            for (int itemLoop=0; itemLoop<5;itemLoop++)
            {
                if(f_buff[itemLoop])
                {
                    f_tex[itemLoop].hide();
                }
            }
            for (int itemLoop=0;itemLoop<1;itemLoop++)
            {
                if(itemLoop==0)
                {
                    if(f_myNumber%4==0)
                    {
                        f_card[itemLoop].hide();
                    }

                }
                else
                {
                    f_card[itemLoop].hide();
                }
            }
            if(viewMode==CardHomeButton.ALBUM)
            {
                f_NONE[0].hide();
            }
            if(f_myNumber%4==0)
            {
                for (int itemLoop=0; itemLoop<3;itemLoop++)
                {
                    f_NONE[itemLoop].hide();
                }
            }

            if(viewMode==CardHomeButton.DECK)
            {
                f_cardBack981_15.hide();
            }

            f_root.clearSelected();

            if(f_albumIndex>-1 && f_albumIndex<f_limit)
            {
                f_num = url;
                if(f_isCardBackShow)
                {

                    f_root.setSelected();
                    f_level = _correspondNum(f_selected);
                    // f_isReady is cleared first; it is set back only when applyFlipState
                    // succeeds, otherwise onUpdate keeps retrying the flip.
                    f_isReady = false;

                    if(f_useInfo && f_buff[4])
                    {
                        f_tex[4].show();
                    }

                    f_root.flipToOwner(FlipState.SURFACE,CardOwner.BLUE);
                    f_root.setId(f_selected);
                    if(!f_root.applyFlipState())
                    {
                        f_root.flipTo(FlipState.BACK);
                    }
                    else
                    {
                        f_root.flipToOwner(FlipState.SURFACE,CardOwner.BLUE);
                        f_isReady = true;
                    }
                }
                else
                {
                    f_root.flipTo(FlipState.BACK);
                    if(viewMode == CardHomeButton.ALBUM )
                    {
                        f_NONE[0].show();
                    }
                    f_isReady = true;
                }
                updateCounters();
            }
        }
        if(viewMode == CardHomeButton.DECK)
        {
            int min=f_level;
        }

    }
    /**
     * ALBUM mode draws f_num as three zero-padded digits, with hundreds in f_tex[1], tens in
     * f_tex[2] and units in f_tex[3], while f_tex[0] shows the 36-pixel-wide glyph at x 360. Other
     * modes draw f_level as two padded digits and show the glyph at x 330 in f_tex[1]. Example:
     * f_num 123 selects x 30, 60 and 90; f_num 7 selects 0, 0 and 210.
     */
    public void updateCounters()
    {
        // Digits are cut from number.png, 30 pixels per digit.
        if (viewMode == CardHomeButton.ALBUM)
        {
            if(f_buff[0])
            {
                f_tex[0].show();
                f_tex[0].loadTexture("TripleTriad/Animations/common/common/number.png", 360, 30, 36, 30, Anchor.CENTER);
            }
            int n= f_num;
            // After the units and tens are peeled off, whatever remains in n becomes the hundreds
            // glyph; values from 100 to 999 leave a single digit there.
            if(f_num >99)
            {
                int unit = n%10;
                n = n/10;
                if(f_buff[3])
                {
                    f_tex[3].show();
                    f_tex[3].loadTexture("TripleTriad/Animations/common/common/number.png",   30*unit, 30, 30, 30, Anchor.CENTER);
                }
                unit = n%10;
                n = n/10;
                if(f_buff[2])
                {
                    f_tex[2].show();
                    f_tex[2].loadTexture("TripleTriad/Animations/common/common/number.png", 30*unit, 30, 30, 30 , Anchor.CENTER);
                }
                if(f_buff[1])
                {
                    f_tex[1].show();
                    f_tex[1].loadTexture("TripleTriad/Animations/common/common/number.png", 30*n, 30, 30, 30 , Anchor.CENTER);
                }
            }
            else if(f_num >9 )
            {
                int unit = n%10;
                n = n/10;
                if(f_buff[3])
                {
                    f_tex[3].show();
                    f_tex[3].loadTexture("TripleTriad/Animations/common/common/number.png",   30*unit, 30, 30, 30, Anchor.CENTER);
                }
                if(f_buff[2])
                {
                    f_tex[2].show();
                    f_tex[2].loadTexture("TripleTriad/Animations/common/common/number.png", 30*n, 30, 30, 30 , Anchor.CENTER);
                }
                if(f_buff[1])
                {
                    f_tex[1].show();
                    f_tex[1].loadTexture("TripleTriad/Animations/common/common/number.png", 30*0, 30, 30, 30 , Anchor.CENTER);
                }
            }
            else
            {
                if(f_buff[3])
                {
                    f_tex[3].show();
                    f_tex[3].loadTexture("TripleTriad/Animations/common/common/number.png", 30*n, 30, 30, 30 ,Anchor.CENTER);
                }
                if(f_buff[2])
                {
                    f_tex[2].show();
                    f_tex[2].loadTexture("TripleTriad/Animations/common/common/number.png", 30*0, 30, 30, 30 , Anchor.CENTER);
                }
                if(f_buff[1])
                {
                    f_tex[1].show();
                    f_tex[1].loadTexture("TripleTriad/Animations/common/common/number.png", 30*0, 30, 30, 30 , Anchor.CENTER);
                }
            }
        }
        else
        {
            int n = f_level;
            if(f_buff[0])
            {
                f_tex[0].hide();
            }
            if(f_buff[1])
            {
                f_tex[1].show();
                f_tex[1].loadTexture("TripleTriad/Animations/common/common/number.png", 330, 30, 30, 30 , Anchor.CENTER);
            }
            // Capped at 99 because only two digit slots are used here. Example: f_level 150 is
            // drawn as 9 and 9, and f_level 7 as 0 and 7.
            if(n>99)
            {
                n = 99;
            }
            if(f_level>9)
            {
                int unit = n%10;
                n = n/10;
                if(f_buff[3])
                {
                    f_tex[3].show();
                    f_tex[3].loadTexture("TripleTriad/Animations/common/common/number.png", 30*unit, 30, 30, 30 , Anchor.CENTER);
                }
                if(f_buff[2])
                {
                    f_tex[2].show();
                    f_tex[2].loadTexture("TripleTriad/Animations/common/common/number.png", 30*n, 30, 30, 30 , Anchor.CENTER);
                }
            }
            else
            {
                if(f_buff[3])
                {
                    f_tex[3].show();
                    f_tex[3].loadTexture("TripleTriad/Animations/common/common/number.png", 30*n , 30, 30, 30 , Anchor.CENTER);
                }
                if(f_buff[2])
                {
                    f_tex[2].show();
                    f_tex[2].loadTexture("TripleTriad/Animations/common/common/number.png", 30*0 , 30, 30, 30 , Anchor.CENTER);
                }

            }

            // The cardback overlay appears when no copies are free. While tutorial flag 3 is set
            // and flag 7 is not, a FREE scope also shows it.
            if(viewMode == CardHomeButton.DECK)
            {
                if(TripleTriadScene.tutorialHelper.hasFlag(3)==true && TripleTriadScene.tutorialHelper.hasFlag(7)==false )
                {
                    if(f_level==0 || f_scope==Rarity.FREE)
                    {
                        f_cardBack981_15.show();
                    }
                    else
                    {
                        f_cardBack981_15.hide();
                    }
                }
                else if(f_level==0)
                {
                    f_cardBack981_15.show();
                }
                else
                {
                    f_cardBack981_15.hide();
                }
            }
        }
    }

    // Shows this slot's card and parts while the slot lies inside the album's range.
    public void drawActive()
    {
        if(f_albumIndex>-1 && f_albumIndex<f_limit)
        {
            f_root.setSelected();
            for (int itemLoop=0;itemLoop<1;itemLoop++)
            {
                if(itemLoop==0)
                {
                    if(f_myNumber%4==0)
                    {
                        f_card[itemLoop].show();
                    }
                }
                else
                {
                    f_card[itemLoop].show();
                }
            }
            // Overlays stay hidden even for visible slots; the digits come back only through
            // updateCounters.
            for (int itemLoop=0; itemLoop<5;itemLoop++)
            {
                if(f_buff[itemLoop])
                {
                    f_tex[itemLoop].hide();
                }
            }
            if(viewMode==CardHomeButton.ALBUM)
            {
                f_NONE[0].show();
            }
            if(f_myNumber%4==0)
            {
                for (int itemLoop=0; itemLoop<3;itemLoop++)
                {
                    f_NONE[itemLoop].show();
                }
            }
        }
    }

    // Hides this slot's card and parts while the slot lies outside the album's range.
    public void drawInactive()
    {
        if(f_albumIndex<0 || f_albumIndex>f_limit-1)
        {
            for (int itemLoop=0; itemLoop<5;itemLoop++)
            {
                if(f_buff[itemLoop])
                {
                    f_tex[itemLoop].hide();
                }
            }
            f_root.clearSelected();
            if(viewMode==CardHomeButton.DECK)
            {
                f_cardBack981_15.hide();
            }
            for (int itemLoop=0;itemLoop<1;itemLoop++)
            {
                if(itemLoop==0)
                {
                    if(f_myNumber%4==0)
                    {
                        f_card[itemLoop].hide();
                    }
                }
                else
                {
                    f_card[itemLoop].hide();
                }
            }
            if(viewMode==CardHomeButton.ALBUM)
            {
                f_NONE[0].hide();
            }
            if(f_myNumber%4==0)
            {
                for (int itemLoop=0; itemLoop<3;itemLoop++)
                {
                    f_NONE[itemLoop].hide();
                }
            }
        }
    }

    /**
     * Loads textures into the sprites created by onAttach, so it must run after onAttach. The
     * cardback's scale is taken from the MiniCard's current position components times its default
     * scale. The series animation is left hidden until drawActive or configure shows it.
     */
    public void drawStatic()
    {
        if(viewMode==CardHomeButton.ALBUM )
        {
            if(f_buff[4])
            {
                f_tex[4].loadTexture("TripleTriad/Animations/<LANGUAGE>/common/ui_00.png", 1939, 714, 90, 44, Anchor.CENTER);
            }
            f_NONE[0].loadTexture("common/Deck/card_none.png", 0, 0, 105, 130, Anchor.CENTER);
        }
        if(viewMode==CardHomeButton.DECK )
        {
            f_cardBack981_15.loadTextureAuto(AlbumDeckScene.ssaPaths[29]);
            f_cardBack981_15.setScale(f_root.getCurrentPosition().x*f_root.getDefaultScale(),f_root.getCurrentPosition().y*f_root.getDefaultScale(),f_root.getCurrentPosition().z);
            f_cardBack981_15.setOffset(0.0f,0.0f,-1.0f);
        }
        if(f_myNumber%4==0)
        {
            f_card[0].loadTextureAuto(AlbumDeckScene.ssaPaths[6]);
        }
        int itemLoop = 0;
        for (int j=0; j<1;j++)
        {
            if(itemLoop==0)
            {
                if(f_myNumber%4==0)
                {
                    f_card[j].hide();
                }
            }
            else
            {
                f_card[j].hide();
            }

            itemLoop ++ ;
        }

    }

    @Override
    public void onDestroy()
    {
    }

    /**
     * Fills the two series labels with images named by the selected card's sourceText and
     * infoText, each placed under the <LANGUAGE>/ folder. It needs a multiple-of-four slot, where
     * f_NONE[1] and f_NONE[2] exist, and a card record for f_selected.
     */
    public void showLabels(int next)
    {
        f_stringsLabel = next;
        for(int i=1;i<3;i++)
        {
            f_NONE[i].show();
        }
        CardRecord cardbase2 = TripleTriadScene.cardDatabase.findCard(f_selected);
        String  dacardname = "<LANGUAGE>/" + cardbase2.sourceText.getValue();
        f_NONE[2].loadTextureAuto(dacardname );
        String  cardname1 = "<LANGUAGE>/" + cardbase2.infoText.getValue();
        f_NONE[1].loadTexture(cardname1,0,0, 328, 42, Anchor.CENTER);
    }

    /**
     * Returns the copies of a card that are still free. In DECK mode this is the owned count minus
     * its occurrences in the five slots of the current deck, clamped at zero: 3 owned with 2 in
     * the deck gives 1. CREATE mode returns the owned count, and any other mode returns 0. The
     * deck comes from getMode of the third ancestor, which must be a TripleTriadMenuScene or the
     * cast throws.
     */
    public int _correspondNum(int myNumber)
    {
        int maxNum=0;
        if(viewMode==CardHomeButton.DECK)
        {
            int arrayNum = ((TripleTriadMenuScene)getParent().getParent().getParent()).getMode();
            maxNum = TripleTriadScene.saveData.cardCounts.get(myNumber);
            int arrayMaxNum=0;
            for (int i=0;i<5;i++)
            {
                if(TripleTriadScene.saveData.deckCards[arrayNum][i] == myNumber)
                {
                    arrayMaxNum++;
                }
            }
            maxNum = maxNum - arrayMaxNum;
            if(maxNum < 0)
            {
                maxNum = 0;
            }
        }
        else if(viewMode==CardHomeButton.CREATE)
        {
            maxNum = TripleTriadScene.saveData.cardCounts.get(myNumber);
        }
        return maxNum;
    }

    /**
     * True in map mode, where the series animation and its hook labels are used.
     */
    public boolean isHookShown()
    {
        return f_onmap;
    }

    public boolean isSurfaceShown()
    {
        return f_isCardBackShow;
    }

    public int getSelected()
    {
        return f_selected;
    }

    @Override
    public void onViewRotationBegin()
    {

    }

    @Override
    public void onViewRotationEnd()
    {

    }

    /**
     * Leaves layer 0 only after some time has elapsed and the resource loader reports it is not
     * busy.
     */
    private void updateIdle()
    {
        if(getElapsed()!=0)
        {
            if(!AppController.resourceLoader.isBusy())
            {
                this.setLayerNow(1);
            }
        }
    }

    private void updateActive()
    {
        this.setLayerNow(2);
    }

    private void updatePaused()
    {
    }

    private void updateEnded()
    {
    }





    private static final int f_itemLen = 5;
    private boolean[] f_buff;
    /**
     * The card graphic itself; its position is the slot's reference point for hit tests and
     * getFocusPosition.
     */
    private MiniCard           f_root                  = null;
    private AnimationAsset[] f_card           = new AnimationAsset[1];
    private AnimationAsset   f_cardBack981_15        = null;
    private GraphicsSprite[] f_NONE   = new GraphicsSprite[3];
    private Sprite[]      f_tex                = new Sprite[f_itemLen];
    private int            f_myNumber                   =0;
    private int            f_albumIndex                 =0;
    /**
     * -1 means no card is selected; onUpdate also skips its retry flip while this is 0.
     */
    private int            f_selected                     = 0;
    private Rarity f_scope                   = Rarity.NONE;
    /**
     * Count shown in ALBUM mode, set from configure's url argument.
     */
    private int            f_num                               = 0;
    /**
     * Free copies from _correspondNum, shown as digits outside ALBUM mode.
     */
    private int            f_level                            = 0;
    private int            f_stringsLabel              = 0;
    private int            f_currentIndex                     =0;
    private int            f_limit                     = 0;
    private boolean        f_onmap                   = false;
    /**
     * False while a face-up flip is still pending and must be retried in onUpdate.
     */
    private boolean        f_isReady                      = false;
    private boolean        f_useInfo                  = false;
    private boolean        f_isCardBackShow        = false;
    private boolean        f_strings                        = false;
    private boolean        f_awake                        = false;
    /**
     * Per-overlay offsets added to the slot position when placing f_tex[i].
     */
    private Vec3             f_dark[]          = new Vec3[AlbumView.f_itemLen];
    private Vec3             f_top                   = null;
    private float           f_transY;
    private CardHomeScene.CardHomeButton viewMode;

}

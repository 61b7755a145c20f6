/*
 * Drives one link-menu screen: it builds the widgets, lays them out from AppCatalog, turns input
 * into scrolling, selection and sounds, and tears everything down. The constructor creates empty
 * widgets and pushes the InputHandler onto ButtonStateTracker. update() loads textures, fonts,
 * banner sprites and label tiles, and reset() positions them and sets which scroll buttons are
 * active. onKeyPress() handles one input step, draw() releases what update() built, and onStart()
 * pops the handler. LinkScene calls update then reset, then onKeyPress repeatedly, then draw;
 * reset and onKeyPress need update to have filled spriteRows and sprites first.
 */
package unnamed;

import java.util.ArrayList;

public class BattleLayout extends AbstractPhase
{
	/**
	 * Shared by every BattleLayout instance. Each text update writes into it, and the next widget
	 * placed reads its position back from dispatcher.effect, so those two steps must stay
	 * adjacent.
	 */
	private static Dispatcher dispatcher = new Dispatcher();
	
	protected TextureLayer background;
	protected BackButton overlay;
	protected TouchSlider fadeOverlay;
	/**
	 * Two scroll buttons: slot 0 is disabled at the first index and slot 1 at the last. They are
	 * null before update() and after draw().
	 */
	protected AnimationBase[] spriteRows;
	/**
	 * Two text renderers: slot 0 is loaded at the current LevelState level and slot 1 with the
	 * level forced to 2 (see loadLinkFile).
	 */
	protected TextRenderer[] tileRows;
	
	// View
	protected ListenerWidget cursorSprite;
	
	/**
	 * One TextItem per banner, in group-then-banner order; buildSprites() replaces the empty list
	 * the constructor makes.
	 */
	protected ArrayList<TextItem> sprites;
	protected SpriteGroup spriteBatch;
	
	public BattleLayout(){
		background = new TextureLayer();
		overlay = new BackButton();
		spriteBatch = new SpriteGroup();
		spriteRows = new AnimationBase[2];
		fadeOverlay = new TouchSlider();
		tileRows = new TextRenderer[2];
		int i;

		for( i=0; i < tileRows.length; i++ )
		{
			tileRows[i] = new TextRenderer();
		}

		cursorSprite = new ListenerWidget();
		sprites = new ArrayList<TextItem>();
		tiles = new ArrayList<ListenerWidget>();
		layoutHelper = new InputHandler( this );
		

		for( i=0; i < spriteRows.length; i++ )
		{
			// The scroll buttons stay null until update() creates them; draw() and the placement
			// loop in reset() skip null slots.
			spriteRows[i] = null;
		}
		// Pushed here and popped in onStart(), so the push and the pop pair up across the layout's
		// life.
		ButtonStateTracker.push( layoutHelper );
	}
	
	@Override public void onStart()
	{
		// Undoes the push made by the constructor.
		ButtonStateTracker.pop();

		layoutHelper.reset();
		background.notifyReleasedAt();
		background.notifyReleased();
		background.release();
	}
	
	@Override public void update()
	{
		RenderQueue system = Engine.getInstance().getRenderer();
		int i;

		background.initWindow( 21 );
		background.setListener( system );
		background.setFrame( 21 );
		background.setActive( false );
		background.notifyPressedAt();

		overlay.load(3, 1);
		overlay.setListener( system );
		overlay.setFrame( 21 );
		overlay.setActive( false );
		overlay.notifyPressedAt();
		
		// TouchSlider
		fadeOverlay.setup(3, 1);
		fadeOverlay.setListener( system );
		fadeOverlay.setFrame( 21 );
		fadeOverlay.setActive( false );
		fadeOverlay.notifyPressedAt();

		// Both scroll buttons are taken from this one batch; createAnimation(i) gives the entry
		// for slot i.
		spriteBatch.resize( Engine.getInstance().loadTextureByName(UiAssets.buttonImages[1].fileName), 3, 1 );

		for( i=0; i < 2; i++ )
		{
			// Button
			spriteRows[i] = spriteBatch.createAnimation(i + 0);
			spriteRows[i].setListener( system );
			spriteRows[i].setFrame( 21 );
			spriteRows[i].setActive( false );
			spriteRows[i].notifyPressed();
			spriteRows[i].notifyPressedAt();
			spriteRows[i].setZOrder( 0 );
			spriteRows[i].setVisible( true );
			spriteRows[i].start();
		}
		
		// x and y are one-element arrays that getOrigin fills as out-parameters.
		Vec2F startPoint = getStartPoint();
		int[] x = new int[1];
		int[] y = new int[1];
		int startLevel = getStartLevel();

		// The third argument is 0 here; buildTiles() calls setupAt again with 1 before it places
		// the labels.
		dispatcher.setupAt( 65, 21, 0 );
		// The fonts must be loaded before the updateState calls below use the renderers.
		loadLinkFile();

		tileRows[0].isLoaded();
		tileRows[0].selectPage(0);
		tileRows[1].isLoaded();
		tileRows[1].selectPage(0);

		{
			int level = LevelState.getLevel();

			// Levels 0 and 1 draw through tileRows[0]; any other level draws through tileRows[1],
			// the renderer loaded at level 2.
			if( level == 0 || level == 1 )
			{
				tileRows[0].updateState( (int)startPoint.posX, (int)startPoint.posY, Assert.getText( startLevel ), dispatcher );
			}
			else
			{
				tileRows[1].updateState( (int)startPoint.posX, (int)startPoint.posY, Assert.getText( startLevel ), dispatcher );
			}

			// The cursor takes the origin the dispatcher recorded while drawing the start text.
			cursorSprite.setListener( dispatcher.effect );
			dispatcher.effect.getOrigin(x,y);
			cursorSprite.setPosition(x[0], y[0]);
		}
		
		buildSprites();
		buildTiles();
		layoutHelper.attachViews();
		layoutHelper.setMode( 0 );
	}
	
	@Override public void draw()
	{
		int i;

		layoutHelper.detachViews();
		clearSprites();
		clearTiles();

		for( i=0; i < spriteRows.length; i++ )
		{
			if( spriteRows[i] != null )
			{
				spriteRows[i].notifyReleasedAt();
				spriteRows[i].notifyReleased();
				spriteRows[i].prepare();
				// Nulling the slot lets reset() and a later draw() skip it, so a second draw()
				// does not release the button again.
				spriteRows[i] = null;
			}
		}
		
		fadeOverlay.notifyReleasedAt();
		fadeOverlay.dispose();
		
		overlay.notifyReleasedAt();
		overlay.notifyReleased();
		spriteBatch.reset();
		overlay.prepare();

		tileRows[0].close();
		tileRows[1].close();
 	}

    /**
     * Turns one input step into a new list index and at most one sound. lastAction 1 and 2 step up
     * or down, 3 hands the touch to the slider, and 0 or values of 5 and up can set an action. Any
     * other value falls back to the handler's pending index. A nonzero action then takes priority
     * over scrolling.
     */
    @Override public void onKeyPress() {

        // These are sound ids passed to SeManager.resumeSystemSe; casePageTop and casePageEnd only
        // serve as nonzero values for buttons.
        final int casePause = 111;
		final int caseGoArrow = 102;
        final int casePageTop = 64;
        final int casePageEnd = 128;
        final int caseLinkSelectEffect = 100;
		final int caseLinkNotSelectEffect = 101;
        
        // variables
        int action = ButtonStateTracker.triggered;
        int buttons = ButtonStateTracker.pressed;
        int currentIndex = fadeOverlay.getSelected();   // the current selection point
        int[] coordinates = new int[1];
        int[] coordinates2 = new int[1];

        // get the touch information
        TouchPoint touch = layoutHelper.getPoint();
        int flags = layoutHelper.getPointFlags();

        // get the last action reported by the layout helper
        int lastAction = layoutHelper.getLastAction();

        fadeOverlay.getRange(coordinates, coordinates2);

        // last selectable index
        coordinates2[0]--;
        if (coordinates2[0] < 0) {
            coordinates2[0] = 0;
        }

        int new_y;
		boolean isUrlSelect = false;

        // given the last button pressed. do an action
        switch (lastAction) {
            case 0:
                new_y = currentIndex;
                if ((flags & 4) != 0) {
					action = 2;
                }

                break;

            case 1:
				// This steps only when a bit of 0x1001 is set: index 3 becomes 2, while 1 and 0
				// both become 0. buttons is set nonzero either way, so the button states below are
				// refreshed.
				new_y = ((flags & 0x1001) != 0) ? (currentIndex > 1 ? currentIndex - 1 : 0) : currentIndex;	// Scroll up
                buttons = casePageTop;
                break;

			case 2:
				if ((flags & 0x1001) != 0) {
					// Scroll down, but not past the last index
					int next = currentIndex + 1;
					// Clamped at the last index: with a last index of 3, index 2 becomes 3 and
					// index 3 stays 3.
					new_y = next > coordinates2[0] ? coordinates2[0] : next;
					buttons = casePageEnd;
				} else {
					new_y = currentIndex;
				}
                break;

            case 3:
                new_y = currentIndex;
                if (fadeOverlay.handleTouch((int)touch.posX, (int)touch.posY, touch.state) > 0) {

                    // take the selection from the slider
                    int selected = fadeOverlay.getSelected();

                    if (selected != currentIndex) {
                        new_y = selected;
                        // The slider has already moved itself, so this flag skips scrollToIndex
                        // and the select sound below.
                        isUrlSelect = true;
                        buttons = casePageEnd;
                    }
                }
                break;
			default:
            new_y = currentIndex;
            // Values of 5 and up mark banner hits; lastAction minus 5 indexes sprites.
            if (lastAction >= 5) {

                if ((flags & 4) != 0) {
					action = 1;
                }

            } else {
                // This branch covers 4 and negative values. lastAction is reused for the pending
                // index: pending 0 gives action 2, and any other index except -1 gives action 1.
                lastAction = layoutHelper.getPendingIndex();

                if ((lastAction != -1) && (layoutHelper.isPending() != 0)) {
                    if (lastAction == 0) {
						action = 2;
                    } else {
						action = 1;
                    }
                }

            }
            break;
        }

        // Cleared after reading, so the same action is not handled again on the next step.
        layoutHelper.resetLastAction();
        
        int sound;
		// A nonzero action takes priority; the scroll button states and the index only change when
		// action is 0.
		if (action != 0) {
			switch(action){
				case 1:
					sound = caseGoArrow;
					if (lastAction >= 5) {
						// Index of the selected link entry
						lastAction -= 5;

						// For example, lastAction 7 reads sprites.get(2). A nonzero text value
						// plays the not-select sound at once and finishes the layout, and setting
						// sound to -1 stops a second sound below.
						if ( sprites.get(lastAction).getTextValue() != 0 ){

							sound = caseLinkNotSelectEffect;
							SeManager.resumeSystemSe(sound);
							sound = -1;
							
							pause();
							finish();
						}
					}
					break;

				case 2:
					pause();
					sound = casePause;
					break;

				default:
					sound = -1;
					break;
			}
		} else if (buttons != 0) {

			// reached the bottom, disable events
			if (new_y == coordinates2[0]) {
				spriteRows[1].setActive( false );
			} else if (new_y < coordinates2[0]) {
				spriteRows[1].setActive( true );
			}

			if (new_y == 0) {
				spriteRows[0].setActive( false );
			} else if (new_y > 0) {
				spriteRows[0].setActive( true );
			}

			// need an update
			if (currentIndex != new_y) {

				if (isUrlSelect == false) {
					sound = caseLinkSelectEffect;
					fadeOverlay.scrollToIndex(new_y);
				} else {
					sound = -1;
				}

				refreshTopLayers();
				refreshBottomLayers();
			} else {
				sound = -1;
			}
		} else {
			sound = -1;
		}
        // -1 means no sound.
        if (sound != -1){
			SeManager.resumeSystemSe(sound);
		}
    }

	/**
	 * Positions every widget from AppCatalog using the group set from getLayoutIndex(), then sets
	 * the scroll button states and refreshes the layers. It needs update() to have run, because it
	 * calls spriteRows[0] and [1] without a null check and needs one sprite per banner.
	 */
	@Override public void reset()
	{
		Vec2F pos;
		Vec4 viewport;
		Vec4 area;
		int i;
		GroupSet sections = AppCatalog.sectionGroups[getLayoutIndex()];
		int x;
		int j;
		LinkSet linkSet;
		int selected;
		int[] coordinates = new int[1];
		int[] coordinates2 = new int[1];

		// Link Background
		viewport = AppCatalog.viewports[0].bounds;
		background.setPosition( viewport.first, viewport.second );
		background.setBounds( (int)viewport.first, (int)viewport.second, (int)viewport.third, (int)viewport.fourth );
		background.setActive( true );
		
		// Back Button
		pos = AppCatalog.offsets[0].position;
		viewport = AppCatalog.buttons[0].bounds;
		overlay.setPosition(pos.posX, pos.posY);
		// Hit boxes are stored relative to the widget's position: a bounds x of 100 with a
		// position x of 80 gives an offset of 20.
		overlay.setBounds( (int)(viewport.first - pos.posX), (int)(viewport.second - pos.posY), (int)viewport.third, (int)viewport.fourth );
		overlay.setActive( true );
		
		// Slider
		area = AppCatalog.frames[0].bounds;
		viewport = AppCatalog.buttons[3].bounds;
		fadeOverlay.setPosition( area.first, area.second );
		fadeOverlay.setSpacing( area.fourth );
		// sections.count is the number of groups, not banners.
		fadeOverlay.setSelectionOrigin(0, sections.count);
		fadeOverlay.setHitBox( (int)(viewport.first - area.first), (int)(viewport.second - area.second), (int)viewport.third, (int)viewport.fourth );
		fadeOverlay.scrollToIndex(0);
		fadeOverlay.setActive( false );
		
		// Scroll Button
		for( i=0; i < spriteRows.length; i++ )
		{
			if( spriteRows[i] != null )
			{
				pos = AppCatalog.offsets[i + 1].position;
				viewport = AppCatalog.buttons[i + 1].bounds;
				spriteRows[i].setPosition(pos.posX, pos.posY);
				spriteRows[i].setBounds((int)(viewport.first - pos.posX), (int)(viewport.second - pos.posY), (int)viewport.third, (int)viewport.fourth );
				spriteRows[i].setActive( false );
			}
		}
		
		{
			selected = fadeOverlay.getSelected();
			fadeOverlay.getRange(coordinates, coordinates2);
			coordinates2[0]--;

			if (coordinates2[0] < 0) {
				coordinates2[0] = 0;
			}

			// Same first/last rule as onKeyPress, applied to the slider's starting index.
			if(selected == 0){
				spriteRows[0].setActive( false );		// Hide the visual button and decline pointer event
			}else{
				spriteRows[0].setActive( true );
			}

			if(selected == coordinates2[0]){
				spriteRows[1].setActive( false );
			}else{
				spriteRows[1].setActive( true );
			}

		}
		
		// Place each banner
		x = 0;
		for( i=0; i < sections.count; i++ )
		{
			linkSet = sections.groups[i];
			
			for( j=0; j < linkSet.bannerCount; j++ )
			{
				AppBanner banner = linkSet.banners[j];
				pos = banner.size;
				area = banner.bounds;
				TextItem sprite = sprites.get(x);
				sprite.setPosition( pos.posX, pos.posY );
				sprite.setBounds( (int)(area.first - pos.posX), (int)(area.second - pos.posY), (int)area.third, (int)area.fourth );
				sprite.setActive( false );

				x++;
			}
		}

		refreshTopLayers();
		refreshBottomLayers();
	}

	/**
	 * Text id for the start label drawn by update(); a hook that subclasses may override.
	 */
	public int getStartLevel()
	{
		return 0;
	}
	
	/**
	 * Where update() draws the start text.
	 */
	public Vec2F getStartPoint()
	{
		return AppCatalog.anchors[0].position;
	}
	
	/**
	 * Picks the AppCatalog.sectionGroups entry used by reset, buildSprites and buildTiles;
	 * ExtendedBattleLayout returns 1.
	 */
	public int getLayoutIndex()
	{
		return 0;
	}
	
	/**
	 * Loads the same message file into both renderers: tileRows[0] at the current level and
	 * tileRows[1] with LevelState set to 2. It then restores the saved level, so callers see it
	 * unchanged. A failed load is reported through Assert.check.
	 */
	public void loadLinkFile()
	{
		String[] fileNames = new String[1];
		
		fileNames[0] = "link.msg";

		if( DoubleBufferUtils.loadLocalizedFont( tileRows[0], "fm_link", fileNames, (short)fileNames.length ) != true )
		{
			Assert.check( false, "call[Init]\n" );
		}
		
		int level = LevelState.getLevel();

		LevelState.setLevel(2);
		
		if( DoubleBufferUtils.loadLocalizedFont( tileRows[1], "fm_link", fileNames, (short)fileNames.length ) != true )
		{
			Assert.check( false, "call[Init]\n" );
		}
		
		LevelState.setLevel( level );
	}
	
	/**
	 * Two passes over the groups: the first counts banners and the second fills them. For example,
	 * groups with 3 and 2 banners give five sprites, with the second group's first banner at index
	 * 3. Banners without imageName get no texture loaded, and the text comes from urls[1] at level
	 * 2, else urls[0].
	 */
	public void buildSprites()
	{
		RenderQueue system = Engine.getInstance().getRenderer();
		GroupSet sections;
		int count;
		int x;
		int j;
		int k;
		LinkSet linkSet;

		// get all the sections
		sections = AppCatalog.sectionGroups[ getLayoutIndex() ];
		count = 0;

		// Count all the banners
		for( k=0; k < sections.count; k++ )
		{
			linkSet = sections.groups[k];
			count += linkSet.bannerCount;
		}
		
		sprites = new ArrayList<TextItem>(count);
		
		for( k=0; k < count; k++ ){
			sprites.add( new TextItem() );
		}

		x = 0;
		
		//We fill the new array
		for( k=0; k < sections.count; k++ )
		{
			linkSet = sections.groups[k];

			for( j=0; j < linkSet.bannerCount; j++ ){
				AppBanner banner = linkSet.banners[j];
				TextItem sprite = sprites.get(x);
				
				// Load the image only when the banner has one
				if( banner.imageName != null ){
					sprite.releaseText();
					sprite.loadText(banner.imageName, 3, 1 );
				}

				sprite.setListener( system );
				sprite.setFrame( 21 );
				sprite.setActive( false );
				int urlIndex = ( LevelState.getLevel() == 2 ) ? 1 : 0;
				if( banner.urls[urlIndex] != null ){
					sprite.setText(banner.urls[urlIndex]);
				}

				x++;
			}
		}
	}
	
	/**
	 * Releases every sprite and then empties the list; buildSprites later replaces the list
	 * object.
	 */
	public void clearSprites()
	{
		for (int i=0; i<sprites.size(); i++){
			sprites.get(i).notifyReleasedAt();
			sprites.get(i).notifyReleased();
			sprites.get(i).releaseText();
		}
			
		sprites.clear();
	}
	
	/**
	 * Creates one ListenerWidget per label across the groups and places each at the origin the
	 * dispatcher records while drawing that label. Active labels draw through tileRows[1] and
	 * inactive ones through tileRows[0].
	 */
	public void buildTiles()
	{
		GroupSet sections = AppCatalog.sectionGroups[ getLayoutIndex() ];
		int x;
		int k;
		int j;
		LinkSet linkSet;
		int count;
		int[] coordinates = new int[1];
		int[] coordinates2 = new int[1];
		
		dispatcher.setupAt( 65, 21, 1 );
		
		// count number of links
		{
			count = 0;

			for( k=0; k < sections.count; k++ )
			{
				linkSet = sections.groups[k];
				count += linkSet.labelCount;
			}
		}

		{
			tiles = new ArrayList<ListenerWidget>(count);

			for( k=0; k < count; k++ ){
				tiles.add( new ListenerWidget() );
			}
		}

		tileRows[0].isLoaded();
		tileRows[0].selectPage(0);
		tileRows[1].isLoaded();
		tileRows[1].selectPage(0);
		
		x = 0;

		for( k=0; k < sections.count; k++ )
		{
			linkSet = sections.groups[k];
			
			for( j=0; j < linkSet.labelCount; j++ )
			{
				MenuLabel label = linkSet.labels[j];
				ListenerWidget sprite = tiles.get(x);
				Vec2F position = label.position;
				int symbol = label.id;
				int flags = (label.active != false) != false ? 1 : 0;

				tileRows[flags].updateState( (int)position.posX, (int)position.posY, Assert.getText(symbol), dispatcher );
				sprite.setListener( dispatcher.effect );
				dispatcher.effect.getOrigin(coordinates,coordinates2);
				sprite.setPosition(coordinates[0], coordinates2[0]);

                x += 1;

			}
		}
	}
	
	/**
	 * Only empties the list; unlike clearSprites, it releases nothing per widget.
	 */
	public void clearTiles()
	{
		tiles.clear();
	}
	
	/**
	 * Called together with refreshBottomLayers after an index change and at the end of reset().
	 */
	public void refreshTopLayers()
	{
		layoutHelper.deselectAll();
		layoutHelper.selectItems();
	}
	
	public void refreshBottomLayers()
	{
		layoutHelper.clearTags();
		layoutHelper.updateTags();
	}

    /**
     * Declared here but set in the constructor; buildTiles() replaces the list.
     */
    protected ArrayList<ListenerWidget> tiles;
	protected InputHandler layoutHelper;
}

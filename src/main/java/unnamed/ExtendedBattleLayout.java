/*
 * Variant of BattleLayout for group set 1 that adds a top background and a second cursor, and
 * moves widgets to other AppCatalog entries. update() prepares the top background before the base
 * build. It then moves the base cursor to anchor 2's Y and draws text 1 at anchor 1 through its
 * own dispatcher. reset() lets the base lay everything out and then moves widgets, and draw()
 * releases the top background after the base teardown.
 */
package unnamed;

public class ExtendedBattleLayout extends BattleLayout {
	/**
	 * Kept apart from the base class's dispatcher, so the base text updates do not overwrite the
	 * origin this cursor reads.
	 */
	private static Dispatcher linkData = new Dispatcher();
	
	// Top background and its link cursor
	private TextureLayer overlayGroup;
	private ListenerWidget cursor;
	
	public ExtendedBattleLayout(){
		super();
		overlayGroup = new TextureLayer();
		cursor = new ListenerWidget();
	}
	@Override
	public void update() {
		Vec2F anchor = AppCatalog.anchors[2].position;
		int[] coordinates = new int[1];
		int[] coordinates2 = new int[1];
		
		linkData.setupAt( 65, 21, 0 );
		
		overlayGroup.initWindow(21);
		overlayGroup.setListener( Engine.getInstance().getRenderer() );
		overlayGroup.setFrame( 21 );
		overlayGroup.setActive( false );
		overlayGroup.notifyPressedAt();
		
		super.update();
		
		Offset4 moved = cursorSprite.getPosition();
		
		// Move the cursor to the anchor's Y
		cursorSprite.setPosition(moved.x, anchor.posY);
		
		tileRows[0].isLoaded();
		tileRows[0].selectPage(0);
		tileRows[1].isLoaded();
		tileRows[1].selectPage(0);
		
		Vec2F path = AppCatalog.anchors[1].position;
		int level = LevelState.getLevel();
		
		// Level 2 draws through tileRows[1] and every other level through tileRows[0]; this
		// differs from the base, which sends levels 0 and 1 to tileRows[0].
		if( level == 2 )
		{
			tileRows[1].updateState( (int)path.posX, (int)path.posY, Assert.getText(1), linkData );
		}
		else
		{
			tileRows[0].updateState( (int)path.posX, (int)path.posY, Assert.getText(1), linkData );
		}
		
		cursor.setListener( linkData.effect );
		linkData.effect.getOrigin(coordinates, coordinates2);
		cursor.setPosition(coordinates[0], coordinates2[0]);
	}
	
	@Override
	public void draw() {
		super.draw();
			this.overlayGroup.notifyReleasedAt();
			this.overlayGroup.notifyReleased();
			
			this.overlayGroup.release();
	}
	
	@Override
	public void reset() {
		GroupSet group;
		int selected;
		Vec4 area;
		Vec4 viewport;
		TextureLayer MainBtnBackground = this.background;
		TouchSlider slider = this.fadeOverlay;
		AnimationBase[] SubBtnBackground = this.spriteRows;

		group = AppCatalog.sectionGroups[ getLayoutIndex() ];
		
		// The base reset runs first, reading sectionGroups[1] through the overridden
		// getLayoutIndex, setting the scroll button states and refreshing the layers. The code
		// below only moves widgets, so those states are kept.
		super.reset();
		
		// Top Background
		area = AppCatalog.viewports[2].bounds;
		overlayGroup.setPosition(area.first, area.second);
		overlayGroup.setBounds((int) area.first, (int) area.second, (int) area.third, (int) area.fourth);
		overlayGroup.setActive(true);
		
		// Link Background
		area = AppCatalog.viewports[1].bounds;
		MainBtnBackground.setPosition( area.first, area.second );
		MainBtnBackground.setBounds((int) area.first, (int) area.second, (int) area.third, (int) area.fourth);

		// Scroll Background
		area = AppCatalog.frames[1].bounds;
		viewport = AppCatalog.buttons[6].bounds;
		slider.setPosition( area.first, area.second );
		slider.setSpacing( area.fourth );
		slider.setSelectionOrigin(0, group.count);
		slider.setHitBox( (int)(viewport.first - area.first), (int)(viewport.second - area.second), (int)viewport.third, (int)viewport.fourth );
		slider.scrollToIndex(0);

		for( selected=0; selected < 2; selected++ )
		{
			if( SubBtnBackground[selected] != null )
			{
				// The scroll buttons use offsets 3 and 4 and buttons 4 and 5, instead of the base
				// class's 1 and 2.
				Vec2F pos = AppCatalog.offsets[selected+3].position;
				viewport = AppCatalog.buttons[selected+4].bounds;
				SubBtnBackground[selected].setPosition(pos.posX, pos.posY);
				SubBtnBackground[selected].setBounds((int)(viewport.first - pos.posX), (int)(viewport.second - pos.posY), (int)viewport.third, (int)viewport.fourth );
			}
		}
	}
	
	@Override
	public int getLayoutIndex() {
		return 1;
	}

}

/*
 * Drives a save-slot menu as a per-frame state machine: update() frees parked textures, polls
 * effectPlayer for an input event in modes 1 to 3, runs the process method chosen by state, then
 * applies any pending redraw and returns progress, which stays 0 until a finishing state sets it.
 * Reading and writing the file pair an engine utility screen (opened with openScreenA to D and fed
 * a ByteBufferSink) with the SaveManager, and the waiting states poll them each frame until they
 * are done. The file lives in saveData as a header plus three SaveState slots addressed by
 * pageBase plus the in-page cursor, and that pair is packed into the game's counters.codeJ as
 * page<<4|cursor. loadConfig must run before initSaveSlot, since loadConfig clears saveData and
 * the first state, startSave, serialises it. The static config stash is shared by every instance
 * while a write is in flight.
 */
package unnamed;

public class SaveSlotScreen implements Updatable,SaveSlotListener,Disposable {
	/**
	 * Holds the game's counters.codeJ from before processSaveConfirm overwrote it with the
	 * selected page and cursor, so a failed write can put it back; zeroed when the write finishes.
	 */
	private static byte savedConfigByte;
	/**
	 * True while savedConfigByte holds a stashed value; being static it is shared across
	 * instances, and it makes the stash happen once per write even though processSaveConfirm runs
	 * every frame.
	 */
	private static boolean configSaved;
	/**
	 * Text settings that drawRecordList reconfigures with setupFull before drawing each entry
	 * name.
	 */
	private static Dispatcher sharedUtil=new Dispatcher();
	/**
	 * Block value rounded by alignToBlock in initSaveSlot; passed to every SaveManager.start and
	 * ByteBufferSink.onReadBytes call.
	 */
	protected int alignedCoord;
	/**
	 * The unrounded block value from initSaveSlot, passed to the sinks alongside alignedCoord.
	 */
	protected int selectIndex;
	protected int redrawFlag;
	/**
	 * Screen flavour, 0 to 3, read by many branches: mode 1 loads an existing slot directly and
	 * refuses to write into an empty one, mode 2 stamps the saved inventory with 260, and modes 1
	 * to 3 create and poll effectPlayer.
	 */
	protected short mode;
	/**
	 * One-shot redraw request consumed by flushPending, which zeroes it: 1 redraws the whole menu,
	 * 2 the two-button layout, 16 and 64 partial redraws, 32 nothing.
	 */
	protected short pendingAction;
	/**
	 * Outcome reported through getResultCode: 1 after acting on a slot, 2 when the committed
	 * slot's inventory mode is 260, 0 on quit.
	 */
	protected int resultCode;
	protected CommandEventHandler itemList;
	protected SpriteSet imageSet;
	/**
	 * Replaced by the array from loadConfig, so the codes written to element 0 (100, 101, 102,
	 * 111) reach whoever holds that array.
	 */
	protected int resultCodes[]=new int[1];
	/**
	 * Three font page ids copied in by loadConfig; drawItemIcon uses index 2, while menus and
	 * dialogs switch between 0 and 1.
	 */
	protected short fontIds[]=new short[3];
	protected RegionSprite vertexBuffer=new RegionSprite();
	private TintedQuad menuRenderer=new TintedQuad();
	private NormalWindow overlayRenderer=new NormalWindow();
	private ButtonPool spriteManager=new ButtonPool();
	/**
	 * Two dialog buttons made from the button sheet, kept hidden until showDialog's two-button
	 * form shows them.
	 */
	private AnimatedButton[] animators=new AnimatedButton[2];
	protected DrawList widgetGroup=null;
	protected Animator drawer=null;
	protected TaskList dataSource=null;
	/**
	 * Page number, from the high nibble of codeJ; the absolute slot is pageBase plus subIndex[0].
	 */
	protected short pageBase=0;
	protected short state=0;
	/**
	 * Fallback state taken by the waiting states when the engine has no utility screen, and by
	 * processMenuInput when there is no menu sequence.
	 */
	protected short nextState=0;
	protected boolean ready=false;
	protected short[] layoutIds=new short[7];
	/**
	 * Element 0 is the cursor within the page, 0 to 2, set from items 42 to 44.
	 */
	protected short[] subIndex=new short[2];
	/**
	 * Returned by update: 0 while the screen runs; state 17 lifts it to 1 if still 0, and a quit
	 * from handleInput sets 1 or 2.
	 */
	protected int progress=0;
	protected SaveFile saveData=null;
	protected TextRenderer[] fontSets=null;
	protected SpriteSlot[] buttonIcons=null;
	/**
	 * Which prompt is shown: processPrompt maps it to a text id and dialog form, and state 16
	 * interprets button presses by it.
	 */
	protected int stage=0;
	/**
	 * 272 after a faded stage change, 1 otherwise, as setStage sets it.
	 */
	protected int transitionTarget=0;
	/**
	 * Kind reported by the last finished menu sequence; the closing stages 22 to 25 treat 1 as
	 * leaving the screen.
	 */
	protected int cursor=0;
	protected int extraCount=0;
	protected Renderer3 cachedTexture=null;
	protected short auxShort=0;
	protected short returnState=0;
	/**
	 * Frame count for the fades in processDelay and processDelayToQuit; 0 means the fade has not
	 * been started yet.
	 */
	protected short frameCounter=0;
	/**
	 * When true, the write in processInitSave copies the current game into the selected slot; when
	 * false it only rewrites the file with recomputed checksums. It also picks result stages in
	 * enterResultState, handleTaskResult and processSaveConfirm.
	 */
	protected boolean loadingFromSave=false;
	protected SequenceEffectPlayer tileMap=null;
	/**
	 * When set, processMenuInput swaps stage 3 for 11 or stage 6 for 20 once the sequence ends,
	 * then clears it.
	 */
	protected boolean awaitingInput=false;
	/**
	 * Four slots of replaced portrait textures; drawRecordList parks them here and update and
	 * dispose release them.
	 */
	protected Renderer3[] textures=new Renderer3[4];
	private WidgetList effectPlayer;
	/**
	 * Current input event, refreshed each update from effectPlayer in modes 1 to 3; null means
	 * there is nothing to handle.
	 */
	private Widget keyEvent;
	/**
	 * Two-step confirm for item 45: the first release only marks the cursor's row and sets this,
	 * the second acts on the slot.
	 */
	private int repeatFlag;

	/**
	 * Builds the two dialog buttons from the first entry of UiAssets.buttonImages; everything tied
	 * to a configuration waits for loadConfig.
	 */
	public SaveSlotScreen() {
		int idx=0;
		while(idx<4) {
			this.textures[idx]=null;
			idx++;
		}

		this.effectPlayer=null;
		this.keyEvent=null;
		// The button sheet must be loaded before createSprite is called below.
		this.spriteManager.load(Engine.getInstance().loadCommonBitmap(UiAssets.buttonImages[0].fileName,null,null),1,0);
		short i=0;

		while(i<2) {
			this.animators[i]=this.spriteManager.createSprite();
			this.animators[i].setVisible(false);
			i++;
		}

		// Both buttons sit on y 180, 156 px apart; showDialog places its two labels relative to
		// these spots.
		this.animators[0].setPosition(130.0f,180.0f);
		this.animators[0].setRate(64);
		this.animators[1].setPosition(286.0f,180.0f);
		this.animators[1].setRate(64);
		this.repeatFlag=0;
	}

	/**
	 * Needs saveData from initSaveSlot and the references from loadConfig, since drawMenu reads
	 * slot 0 through getSlot.
	 */
	public void onEnter() {
		this.drawMenu(0);
	}

	/**
	 * Draws the three slot rows of the current page in window 1: a frame, the 1-based slot number
	 * pageBase+i+1 and, when the slot has data, its button icon.
	 */
	protected void drawSaveSlots() {
		TextRenderer[] fonts=this.fontSets;
		int i=0;
		fonts[0].makeCurrent();
		this.fontSets[0].selectPage(fontIds[0]);
		this.drawer.setCurrentWindow(1);

		// Rows sit 68 px apart at y 82, 150 and 218; the icons go 12 px above each row, at 70, 138
		// and 206.
		int y=82;
		for (; i<3; i++)
		 {
			int x=pageBase+i+1;
			this.drawer.drawQuadMode(46,50,y,-1,(short)0,2);
			this.drawer.drawNumber(x,102,y,-1,(short)2,(short)8,true);
			SaveState save=getSlot((short)(pageBase+i));
			if(this.buttonIcons[i]!=null) {
				// The icon shows only when entry 127 of the slot's weights is non-zero below bit
				// 15; for example 0x8000 masks to 0 and the icon is disposed.
				if((save.header.weightSet.weights[127]&0x7FFF)!=0) {
					this.buttonIcons[i].activate();
					this.buttonIcons[i].setBounds(64,i*68+70,32,16);
				} else {
					this.buttonIcons[i].dispose();
				}
			}
			y += 68;
			y=(short)y;
		}
	}

	/**
	 * Runs the current save utility to completion, pumping and presenting a frame per step, then
	 * keeps its result detail and drops it. With no utility it returns at once, leaving progress
	 * and the scene untouched.
	 */
	protected void completeTask() {
		ByteDataSource task=Engine.getInstance().getCurrentScreen();
		if(task==null) {
			return;
		}
		// Loops while the utility reports a non-zero status; update() is what moves it on.
		while(task.getStatus()!=0) {
			{
				GameLoop.pause();
				GameLoop.waitWhilePaused();
			}
			task.update();
		}
		this.progress=0;
		Engine.getInstance().applyLoaderResult(task.getDetail());
		this.resetScene();
	}

	/**
	 * Picks the closing prompt for the mode: 0 gives 22, 1 gives 23, 2 gives 25, 3 gives 24, shown
	 * through state 10 with a fade; an unknown mode ends the screen at state 17 without touching
	 * stage.
	 */
	protected void setStageFromCode() {
		int newStage;
		switch(this.mode) {
			case 0:
				newStage=22;
				break;
			case 1:
				newStage=23;
				break;
			case 2:
				newStage=25;
				break;
			case 3:
				newStage=24;
				break;
			default:
				this.state=17;
				return;
		}
		this.stage=newStage;
		this.state=10;
		this.transitionTarget=272;
		this.redrawFlag=1;
		this.resultCode=0;
	}

	/**
	 * Yields 1 in every case; the paused flag is read but does not alter the result.
	 */
	protected int checkSystemReady() {
		if(Engine.getInstance().paused) {
		}
		return 1;
	}

	/**
	 * Takes down both windows: the full-screen menu from initWindow and the dialog from
	 * showDialog.
	 */
	public void reset() {
		this.releaseMenu();
		this.overlayRenderer.detach();
	}

	/**
	 * Registers a full 480 by 320 window built from window.png with four corner values of
	 * Integer.MIN_VALUE; releaseMenu detaches it, and processPrompt calls that before showDialog
	 * registers it again.
	 */
	public void initWindow() {
		WindowData data=new WindowData();
		int cornerRadii[]=new int[]{
			Integer.MIN_VALUE,Integer.MIN_VALUE,
			Integer.MIN_VALUE,Integer.MIN_VALUE
		};
		ShortRect windowSurface=new ShortRect(0,0,480,320);
		WindowData.setWindowDataFrom(data,Engine.getInstance().loadTextureByName("window.png"),22,0,windowSurface,cornerRadii,2);
		this.menuRenderer.init(data,1,1);
		this.menuRenderer.register();
	}

	public void releaseMenu() {
		this.menuRenderer.detach();
	}

	/**
	 * Turns the save manager's result into a prompt stage: -3 gives stage 14 and -2 stage 9, and 0
	 * with verified data gives 8, or 13 in mode 1; each of these returns false so the caller shows
	 * a prompt. Unverified data or any other result returns true and leaves the handling to the
	 * caller.
	 */
	public boolean checkAbortPrompt() {
		int saveResult=Engine.getInstance().getSaveManager().getResult();
		switch(saveResult) {
			case -3:
				this.stage=14;
				break;
			case -2:
				this.stage=9;
				break;
			case 0:
				// The check runs through a fresh SaveDataHolder over the file just read.
				if(new SaveDataHolder(this.saveData).verifyData()) {
					switch(this.mode) {
						case 0:
						case 2:
						case 3:
							this.stage=8;
							break;
						case 1:
							this.stage=13;
							break;
					}
					return false;
				} else {
					return true;
				}
			default:return true;
		}
		return false;
	}

	// Offsets by 0x8000 and truncates to a multiple of 1024.
	protected int alignToBlock(int value) {
		// For example 5000 gives (37768/1024)*1024 = 36*1024 = 36864. Integer division truncates
		// toward zero, so sums below zero round up, e.g. -40000 gives -7*1024 = -7168.
		return((value+32768)/1024)*1024;
	}

	/**
	 * The sum must stay below 3 because getSlot and initSlot check for slots 0 to 2; e.g. page 0
	 * with cursor 2 gives slot 2.
	 */
	protected short getCurrentSlot() {
		return (short)(this.pageBase+this.subIndex[0]);
	}

	/**
	 * Shows a dialog window over the menu. The first argument picks the form: 0 is a one-line box
	 * at (100,124), 280 by 42, showing text slotIndex with the prompt icon; anything else is a 280
	 * by 120 box at (100,100) with the two animated buttons and labels 57 and 58. The second
	 * argument is the text id drawn inside.
	 */
	public void showDialog(int newStage,int slotIndex) {
		this.initWindow();
		ShortRect windowRect=new ShortRect();
		WindowData data=new WindowData();
		if(newStage==0) {
			windowRect=new ShortRect(100,124,280,42);
		} else {
			windowRect=new ShortRect(100,100,280,120);
		}
		WindowData.setWindowDataFrom(data,Engine.getInstance().loadTextureByName("window.png"),22,0,windowRect,GameState4.getGame().saveData.header.counts,1);
		this.overlayRenderer.init(data,1,1);
		this.overlayRenderer.register();
		if(newStage==0) {
			this.fontSets[0].selectPage(this.fontIds[1]);
			this.drawer.setCurrentWindow(4);
			// At level 3 the one-line text starts 60 px further left, at x 120 instead of 180.
			if(3==LevelState.getLevel()) {
				this.drawer.drawQuad(slotIndex,120,140);
			} else {
				this.drawer.drawQuad(slotIndex,180,140);
			}
			this.widgetGroup.getCommand(this.layoutIds[3]+1).markVisible();
		} else {
			RenderQueue particles=Engine.getInstance().getRenderer();
			int i=0;
			while((short)i<2) {
				this.animators[i].setFrame(22);
				this.animators[i].attach(particles);
				this.animators[i].start();
				this.animators[i].setVisible(true);
				i++;
			}
			this.fontSets[0].selectPage(this.fontIds[1]);
			this.drawer.setCurrentWindow(3);
			this.drawer.drawQuad(slotIndex,120,120);
			// Labels go 32 px right of each button (x 162 and 318) at y 180 plus half the button
			// width.
			int arrowWidth=(int)(this.animators[0].getBounds().width/2.0f);
			this.fontSets[0].selectPage(this.fontIds[0]);
			Animator painter=this.drawer;
			int arrowX=arrowWidth+180;
			painter.drawQuadMode(57,162,arrowX,-1,(short)0,38);
			this.drawer.drawQuadMode(58,318,arrowX,-1,(short)0,38);
		}
	}

	/**
	 * Starts an empty SaveFile for the given block; e.g. block 5000 stores selectIndex 5000 and
	 * alignedCoord 36864. It must follow loadConfig, which clears saveData.
	 */
	public void initSaveSlot(int block,int registry,short slot) {
		if(this.saveData!=null) {
			this.saveData=null;
		}
		this.alignedCoord=this.alignToBlock(block);
		this.saveData=new SaveFile();
		this.selectIndex=block;
	}

	/**
	 * Switches to a new prompt stage but leaves state alone, so callers set state 10 themselves to
	 * show it.
	 */
	protected void setStage(int newStage,boolean isFade) {
		if(isFade) {
			this.transitionTarget=272;
		} else {
			this.transitionTarget=1;
		}
		this.stage=newStage;
		this.redrawFlag=1;
	}

	/**
	 * Draws the four entries of a record side by side, 82 px apart from x: name text, a portrait
	 * and a job icon placed through widget commands, then three labelled numbers. For x 148 and y
	 * 60, as drawMenuSlots passes, portraits land at x 178, 260, 342 and 424 and y 98, with the
	 * icon layer 1 px right and below.
	 */
	protected void drawRecordList(StateBundle data,short x,short y) {
		this.fontSets[0].makeCurrent();
		this.fontSets[0].selectPage(this.fontIds[0]);
		this.drawer.setCurrentWindow(2);
		this.fontSets[1].reset();
		SaveSlotScreen.sharedUtil.setupFull(32,this.drawer.getWindowType((short)1),0,-1,0,7);
		int curX=x;
		for(int i=0;i<4;i++) {
			EncoderState entry=data.states[i];
			this.fontSets[1].makeCurrent();
			this.fontSets[1].selectPage(0);
			// Each name uses fontSets[1] and is drawn before switching back to fontSets[0] for the
			// rest of the entry.
			this.fontSets[1].updateState(curX,y,Assert.getText(entry.counts),SaveSlotScreen.sharedUtil);
			this.fontSets[0].makeCurrent();
			if(this.imageSet.sprites[i]!=null) {
				this.imageSet.sprites[i].fadeTo(1.0f);
			}
			// The sprite being replaced goes to addBuffer with the textures array before its
			// slot is overwritten. update() and dispose() release that same array with
			// releaseBuffers.
			DoubleBufferUtils.addBuffer(this.textures,4,this.imageSet.sprites[i]);
			// entry.mode indexes both jobSprites and jobIconSprites, so it must be valid for
			// both.
			this.imageSet.sprites[i]=new Renderer3(this.imageSet.jobSprites[entry.mode],3,1,3,5121);
			this.imageSet.sprites[i].onRefresh(1);
			DrawState portraitState=this.widgetGroup.getCommand(this.layoutIds[0]+i);
			int clampX=x+30+(i*82);
			portraitState.setSourceX(Assert.screenX(clampX));
			portraitState=this.widgetGroup.getCommand(this.layoutIds[0]+i);
			int clampY=y+38;
			portraitState.setSourceY(Assert.screenY(clampY));
			this.widgetGroup.getCommand(this.layoutIds[0]+i).markVisible();
			this.widgetGroup.getCommand(this.layoutIds[0]+i).setTexture(this.imageSet.sprites[i]);
			this.widgetGroup.getCommand(this.layoutIds[1]+i).setSourceX(Assert.screenX(clampX)+1);
			this.widgetGroup.getCommand(this.layoutIds[1]+i).setSourceY(Assert.screenY(clampY)+1);
			this.widgetGroup.getCommand(this.layoutIds[1]+i).markVisible();
			this.widgetGroup.getCommand(this.layoutIds[1]+i).setTexture(this.imageSet.jobIconSprites[entry.mode]);
			// The entry level sets the rotation of both layers: 1 gives 90, 2 and 4 give 72 with 2
			// also flipping the portrait, anything else gives 0.
			byte rank=entry.level;
			int rankFrame=0;
			switch(rank) {
				case 1:
					rankFrame=90;
					break;
				case 2:
					rankFrame=72;
					this.widgetGroup.getCommand(this.layoutIds[0]+i).setFlipped(true);
					break;
				case 4:
					rankFrame=72;
					break;
				default:
					rankFrame=0;
					break;
			}
			this.widgetGroup.getCommand(this.layoutIds[0]+i).setRotationValue(rankFrame);
			this.widgetGroup.getCommand(this.layoutIds[1]+i).setRotationValue(rankFrame);
			// Both play row 0 of the job animations (Job.aob) from their own tile layer: layoutSprites
			// laid them out as fixed tiles, with no animation layer.
			for(int k=0;k<2;k++) {
				DrawState layer=this.widgetGroup.getCommand(this.layoutIds[k]+i);
				layer.getAnimation().setLayer(layer.getTransform());
				layer.setTileFlipped(0,true);
			}
			Animator painter=this.drawer;
			// The three numbers sit on rows y+66, y+76 and y+86: kind with 2 digits at curX+46,
			// then limitX and offsetX with 3 digits at curX+56.
			int rowX=curX+4;
			int rowY=y+66;
			painter.drawQuad(10,rowX,rowY);
			this.drawer.drawNumber(entry.kind,curX+46,rowY,-1,(short)2,(short)9,true);
			painter=this.drawer;
			rowY += 10;
			painter.drawQuad(11,rowX,rowY);
			Animator slotPainter=this.drawer;
			int dataX=entry.limitX;
			rowX += 52;
			slotPainter.drawNumber(dataX,rowX,rowY,-1,(short)3,(short)9,true);
			painter=this.drawer;
			rowY += 10;
			painter.drawQuad(12,curX+4,rowY);
			this.drawer.drawNumber(entry.offsetX,rowX,rowY,-1,(short)3,(short)9,true);
			curX += 82;
			curX=(short)curX;
		}
	}

	/**
	 * Makes the chosen slot the live game: its header becomes the game's saveData and its options
	 * the inventory, lastIndex comes from the file header's level, settings are applied from the
	 * slot's flagE, and ready turns true.
	 */
	protected void commitSelection(SaveSystemBlock header,SaveState slot) {
		LevelState.setLevel(LevelState.getLevel());
		GameState4.getGame().saveData=slot.header;
		GameState4.getGame().inventory=slot.options;
		GameState4.getGame().lastIndex=header.getLevel();
		GameState4.getGame().applySettings(slot.header.header.flagE);
		this.ready=true;
	}

	/**
	 * Copies the shared objects out of config and restarts the machine at state 0 with no file;
	 * initSaveSlot must run afterwards.
	 */
	public void loadConfig(ConfigData config) {
		this.mode=config.mode;
		this.widgetGroup=config.widgetGroup;
		this.drawer=config.drawer;
		this.dataSource=config.dataSource;
		this.fontSets=config.fontSets;
		this.itemList=config.itemList;
		this.resultCodes=config.resultCodes;
		this.imageSet=config.imageSet;
		this.buttonIcons=config.buttonIcons;
		this.tileMap=config.tileMap;
		this.state=0;
		this.progress=0;
		this.saveData=null;
		// Low nibble holds the cursor within the page, high nibble the page.
		this.subIndex[0]=(short)(GameState4.getGame().counters.codeJ&15);
		this.pageBase=(short)((GameState4.getGame().counters.codeJ&240)>>4);
		this.fontSets[0].makeCurrent();
		if(this.itemList==null) {
			Assert.check(false,"CFF1_FILE::SetData() need set cCLFontCode");
		}
		Assert.copyShorts(this.layoutIds,config.layoutIds);
		Assert.copyShorts(this.fontIds,config.fontIds);
		int idx=0;
		while(idx<4) {
			this.textures[idx]=null;
			idx++;
		}

		// Modes 1 to 3 take input through effectPlayer, which update polls every frame, so it is
		// created here when absent and reloaded with layout 16. Item 1 is enabled only in mode 2
		// and item 3 only in mode 1.
		if(this.mode==1||this.mode==2||this.mode==3) {
			if(this.effectPlayer==null) {
				this.effectPlayer=new WidgetList();
			}
			RenderQueue particles=Engine.getInstance().getRenderer();
			this.effectPlayer.loadLayout(16);
			this.effectPlayer.setAnchor(particles,11);
			if(this.mode==2) {
				this.effectPlayer.setItemFlag(1,true);
			} else {
				this.effectPlayer.setItemFlag(1,false);
				if(this.mode==1) {
					this.effectPlayer.setItemFlag(3,true);
				} else {
					this.effectPlayer.setItemFlag(3,false);
				}
			}
		}
		// The prompt icon, which the one-line dialog form shows, is positioned here once, on layer
		// 24.
		this.widgetGroup.getCommand(this.layoutIds[3]+1).setSourceX(PROMPT_ICON_X);
		this.widgetGroup.getCommand(this.layoutIds[3]+1).setSourceY(PROMPT_ICON_Y);
		this.widgetGroup.getCommand(this.layoutIds[3]+1).setLayerValue(24);
	}

	/**
	 * Draws the slot's status glyph at (x+66, y+30 or 35) in window 2 from font page fontIds[2].
	 * Header mode 0 picks glyph 1 for version 2 and 77 otherwise; mode 260 picks glyph 0 tinted
	 * -16711681; any other mode indexes MapRegistry.mapChunks, so it must be a valid index there.
	 */
	protected void drawItemIcon(GameState3 record,short x,short y) {
		int glyph;
		int tint;
		
		this.fontSets[0].selectPage(this.fontIds[2]);
		this.drawer.setCurrentWindow(2);
		if(record.header.mode==0) {
			glyph=record.version==2?1:77;
			tint=-1;
		} else if(record.header.mode==260) {
			glyph=0;
			tint=-16711681;
		} else {
			tint=-1;
			// A chunk gold of 0 gives glyph 0 and 1 to 75 uses the value itself; above 75 the
			// player's rank decides: rank 0 gives 76 and rank r gives r+77, e.g. rank 3 gives 80.
			if(MapRegistry.mapChunks[record.header.mode].gold!=0) {
				if(MapRegistry.mapChunks[record.header.mode].gold<=75) {
					glyph=MapRegistry.mapChunks[record.header.mode].gold;
				} else {
					glyph=GameState4.getGame().player.rank==0?76:GameState4.getGame().player.rank-1+78;
				}
			} else {
				glyph=0;
			}
		}
		// Glyphs for which countLines reports 1 sit 5 px lower.
		short offsetY=(short)(fontSets[0].countLines(fontIds[2],glyph)==1? 35:30);
		this.drawer.drawQuadMode(glyph,x+66,y+offsetY,tint,(short)0,2);
	}

	public void setKeyEvent(Widget event) {
		this.keyEvent=event;
	}

	public void setEffectPlayer(WidgetList player) {
		this.effectPlayer=player;
	}

	/**
	 * Replaces slot i with an empty SaveState; slots 0 to 2 only.
	 */
	protected void initSlot(short i) {
		if(i >= 3) {
			Assert.check(false, "over no");
		}
		saveData.slots[i] = new SaveState();
	}

	/**
	 * Shows one tile effect per position: all eight effects are stopped first, then each of the
	 * four positions starts effect slot or slot+4, the latter when its flag bit (19, 17, 34 or 29)
	 * is set. For centerX 314 and centerY 208 the positions are x 74, 106, 138 and 170 at y 48.
	 */
	protected void drawTiles(short centerX,short centerY,byte[] flags) {
		int slotMap[]=new int[]{19,17,34,29};
		int slot=0;
		int idx=0;
		while(idx<8) {
			this.tileMap.fire(idx);
			this.tileMap.stop(idx);
			this.tileMap.setSpeed(idx,0.0f);
			idx++;
		}

		while(slot<4) {
			int visualSlot=BitUtil.getBit(flags,slotMap[slot])?slot+4:slot;
			this.tileMap.setPosition(visualSlot,(centerX+(slot*32)-240),centerY-160);
			this.tileMap.reset(visualSlot);
			this.tileMap.kill(visualSlot);
			slot++;
		}
	}

	/**
	 * Chooses the result prompt after a selection utility: mode 1 shows 16 on success and 21 on
	 * error; other modes show 21 only for an error outside a slot write, otherwise 5 when the
	 * current state is 1 and 12 when it is not. The stage is shown without a fade through state
	 * 10.
	 */
	protected void enterResultState(boolean hadError) {
		if(this.mode==1) {
			int targetStage;
			if(!hadError) {
				targetStage=16;
				this.stage=targetStage;
			} else {
				targetStage=21;
				this.stage=targetStage;
			}
		} else {
			int targetStage;
			if(this.loadingFromSave||!hadError) {
				targetStage=state==1?5:12;
				this.stage=targetStage;
			} else {
				targetStage=21;
				this.stage=targetStage;
			}
		}
		this.transitionTarget=1;
		this.redrawFlag=1;
		this.state=10;
	}

	/**
	 * Maps the finished utility's type to a prompt stage. A true return means a stage was set and
	 * state is 10; false leaves the decision to processSelectResult, which then shows stage 1 and
	 * sets state 10, replacing any state chosen here. Types not listed return false.
	 */
	protected boolean handleTaskResult(ByteDataSource task) {
		boolean handled=false;
		int taskType=task.getType();
		// Stays false, so most stage changes here skip the fade; only stages 13 and 8 fade.
		boolean transition=false;
		switch(taskType) {
			case -2146368767:
			case -2146368703:
			case -2146368575:
				this.enterResultState(false);
				handled=true;
				break;
			case -2146368766:
			case -2146368574:
				this.setStage(15,transition);
				handled=true;
				break;
			case -2146368763:
			case -2146368571:
				this.setStage(14,transition);
				handled=true;
				break;
			case -2146368762:
			case -2146368759:
			case -2146368570:
				this.setStage(13,true);
				handled=true;
				break;
			// Outside mode 1 these types empty all three slots in memory and still return false.
			case -2146368761:
			case -2146368697:
				if(this.mode==1) {
					this.setStage(17,transition);
					handled=true;
					break;
				}
				this.initAllSlots();
				break;
			case -2146368760:
			case -2146368757:
			case -2146368568:
			case -2146368565:
				this.setStage(27,transition);
				handled=true;
				break;
			case -2146368702:
				this.setStage(20,transition);
				handled=true;
				break;
			case -2146368700:
				this.setStage(19,transition);
				handled=true;
				break;
			case -2146368699:
				this.setStage(18,transition);
				handled=true;
				break;
			case -2146368696:
			case -2146368693:
				this.setStage(28,transition);
				handled=true;
				break;
			case -2146368639:
				this.enterResultState(true);
				handled=true;
				break;
			// Several types pick their stage by loadingFromSave, i.e. by whether the last write
			// copied the game into a slot.
			case -2146368638:
				if(!this.loadingFromSave) {
					this.setStage(20,transition);
					handled=true;
					break;
				}
				this.setStage(11,transition);
				handled=true;
				break;
			case -2146368637:
				this.state=12;
				handled=false;
				break;
			case -2146368636:
				if(!this.loadingFromSave) {
					this.setStage(19,transition);
					handled=true;
					break;
				}
				this.setStage(10,transition);
				handled=true;
				break;
			case -2146368635:
				if(!this.loadingFromSave) {
					this.setStage(18,transition);
					handled=true;
					break;
				}
				this.setStage(9,transition);
				handled=true;
				break;
			case -2146368634:
				this.setStage(8,true);
				handled=true;
				break;
			case -2146368632:
			case -2146368629:
				if(!this.loadingFromSave) {
					this.setStage(28,transition);
					handled=true;
					break;
				}
				this.setStage(26,transition);
				handled=true;
				break;
			// Type 2 with a non-zero count falls back to nextState; with a zero count nothing
			// changes.
			case 2:
				if(task.getCount()==0) {
					handled=false;
					break;
				}
				this.state=this.nextState;
				handled=false;
				break;
		}
		if(handled) {
			this.state=10;
		}
		return handled;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	/**
	 * Returns the slot object held in the file, so callers change the file in place.
	 */
	protected SaveState getSlot(short slotIndex) {
		if(slotIndex >= 3) {
			Assert.check(false, "CFF1_FILE::GetSelectSaveData() over no");
		}
		if(this.saveData == null) {
			Assert.check(false, "CFF1_FILE::GetSelectSaveData() pm_SaveData is null");
		}
		return this.saveData.slots[slotIndex];
	}

	/**
	 * Rebuilds the whole menu: window layout 0, the bottom labels (12 at x 90 except in mode 2, 5
	 * at x 390 except in mode 1, 6 at x 241), a title quad (7 in mode 1, else 0), three slot
	 * windows, then the slot content through drawMenuSlots.
	 */
	public void drawMenu(int slot) {
		WindowLayouts.resetAndPlay((short)0,(short)16,(short)0,GameState4.getGame().saveData.header.counts,1,this.fontSets,this.drawer);
		this.fontSets[0].selectPage(this.fontIds[1]);
		if(this.mode!=2) {
			this.drawer.drawQuadMode(12,90,294,-1,(short)0,2);
		}
		if(this.mode!=1) {
			this.drawer.drawQuadMode(5,390,294,-1,(short)0,2);
		}
		this.drawer.drawQuadMode(6,241,294,-1,(short)0,2);
		switch(this.mode) {
			case 1:
				this.fontSets[0].selectPage(this.fontIds[1]);
				this.drawer.drawQuad(7,10,14);
				break;
			case 0:
			case 2:
			case 3:
				this.fontSets[0].selectPage(this.fontIds[1]);
				this.drawer.drawQuad(0,10,14);
				break;
		}
		int i=0;
		while(i<3) {
			Animator slotPainter=this.drawer;
			int originX=240+i;
			int paletteOffset=4;
			slotPainter.createWindowSimple((short)1,(short)originX,GameState4.getGame().saveData.header.counts,paletteOffset,false,false);
			i++;
		}
		// Window 1 holds three items per row, at cursor, cursor+5 and cursor+10; all are hidden
		// and only the cursor row's three shown, e.g. cursor 1 shows 1, 6 and 11.
		this.drawer.setVisible(1,false);
		this.drawer.setItemVisible(1,this.subIndex[0]+5,true);
		this.drawer.setItemVisible(1,this.subIndex[0],true);
		this.drawer.setItemVisible(1,this.subIndex[0]+10,true);
		this.drawMenuSlots(slot);
	}

	/**
	 * Draws countB with 6 digits at (baseX+110, baseY+10) and splits countD into countD/3600 and
	 * (countD%3600)/60, 2 digits each; e.g. 7384 shows 2 and 3. Quad 63 between them shifts 2 px
	 * right at levels 2 and 3.
	 */
	protected void drawTimeRecord(StateBundle data,short baseX,short baseY) {
		this.fontSets[0].selectPage(this.fontIds[0]);
		this.drawer.setCurrentWindow(2);
		this.drawer.drawQuad(7,baseX,baseY+10);
		Animator painter=this.drawer;
		int labelX=baseX+110;
		painter.drawNumber(data.table.countB,labelX,baseY+10,-1,(short)6,(short)9,true);
		this.drawer.drawQuad(8,baseX,baseY);
		this.drawer.drawNumber(data.table.countD/3600,baseX+80,baseY,-1,(short)2,(short)8,true);
		this.drawer.drawNumber(((data.table.countD%3600)/60),labelX,baseY,-1,(short)2,(short)8,true);
		int platformOffset=LevelState.getLevel()==2||LevelState.getLevel()==3?2:0;
		this.drawer.drawQuad(63,baseX+80+platformOffset,baseY);
	}

	/**
	 * Redraws the content of one slot after clearing the text lists. A slot with data gets its
	 * record, time, palette, active cursor frames, item glyph and tile effects; an empty one hides
	 * the eight portrait and icon commands, uses the live game's palette, makes the cursor frames
	 * inactive and stops all tile effects. The slot rows are redrawn in both cases.
	 */
	protected void drawMenuSlots(int slot) {
		this.drawer.setVisible(1,false);
		this.drawer.setItemVisible(1,this.subIndex[0]+5,true);
		this.drawer.setItemVisible(1,this.subIndex[0],true);
		this.drawer.setItemVisible(1,this.subIndex[0]+10,true);
		this.fontSets[1].reset();
		this.fontSets[0].eraseList(1);
		MusicPlayer.getInstance().clearState();
		ManagerAccess.notifyUpdate(1,2,this.fontIds[0],this.fontSets[0]);
		this.drawer.setCurrentWindow(2);
		SaveState save=getSlot((short)slot);
		this.fontSets[0].makeCurrent();
		this.fontSets[0].selectPage(this.fontIds[0]);
		if(save.enabled) {
			this.drawRecordList(save.header,(short)148,(short)60);
			this.drawTimeRecord(save.header,(short)174,(short)204);
			this.drawer.applyPalette(1,this.subIndex[0],save.header.header.counts);
			FrameHolder dateBox=new FrameHolder();
			short k=0;
			while(k<2) {
				dateBox.select(k);
				dateBox.setCount(2);
				dateBox.setActive(true);
				this.drawer.applyCursor(1,this.subIndex[0],dateBox);
				k++;
			}
			this.drawItemIcon(save.options,(short)174,(short)204);
			this.drawTiles((short)314,(short)208,save.options.nonce);
		} else {
			for(int k=0;k<4;k++) {
				this.widgetGroup.getCommand(this.layoutIds[0]+k).clearVisible();
				this.widgetGroup.getCommand(this.layoutIds[1]+k).clearVisible();
			}
			// Quad 49 appears for an empty slot only outside the loading states 0 and 1.
			if(this.state!=0&&this.state!=1) {
				this.drawer.drawQuad(49,274,152);
			}
			this.drawer.applyPalette(1,this.subIndex[0],GameState4.getGame().saveData.header.counts);
			FrameHolder listCursor=new FrameHolder();
			short m=0;
			while(m<2) {
				listCursor.select(m);
				listCursor.setCount(2);
				listCursor.setActive(false);
				this.drawer.applyCursor(1,this.subIndex[0],listCursor);
				m++;
			}
			int tilesIdx=0;
			while(tilesIdx<8) {
				this.tileMap.fire(tilesIdx);
				this.tileMap.stop(tilesIdx);
				this.tileMap.setSpeed(tilesIdx,0.0f);
				tilesIdx++;
			}
		}
		this.drawSaveSlots();
	}

	public boolean isReady() {
		return this.ready;
	}

	/**
	 * Full teardown: the buttons and their sheet go first, then dispose, which pumps any running
	 * utility to its end, then both windows.
	 */
	public void release() {
		if(this.animators!=null) {
			int idx=0;
			while(idx<2) {
				if(this.animators[idx]!=null) {
					this.animators[idx].dispose();
					this.animators[idx]=null;
				}
				idx++;
			}
		}
		this.spriteManager.releaseAll();
		this.spriteManager.destroy();
		this.dispose();
		this.menuRenderer.release();
		this.overlayRenderer.release();
	}

	/**
	 * Drops what loadConfig and the drawing set up. completeTask runs before anything is freed, so
	 * a utility still running is pumped to its end before the buffers and the file are let go.
	 */
	public void dispose() {
		switch(this.mode) {
			case 1:
			case 2:
			case 3:
				if(this.effectPlayer!=null) {
					this.effectPlayer.clear();
					this.effectPlayer=null;
				}
				break;
		}
		this.completeTask();
		this.resetScene();
		if(this.buttonIcons!=null) {
			for(int i=0;i<3;i++) {
				if(this.buttonIcons[i]!=null) {
					this.buttonIcons[i].dispose();
					this.buttonIcons[i]=null;
				}
			}
			this.buttonIcons=null;
		}
		if(this.tileMap!=null) {
			this.tileMap=null;
		}
		// Frees the textures drawRecordList parked in the array.
		DoubleBufferUtils.releaseBuffers(this.textures,4);
		if(this.cachedTexture!=null) {
			this.vertexBuffer.setPlaying(false);
			this.vertexBuffer.release();
			this.cachedTexture=null;
		}
		if(this.saveData!=null) {
			this.saveData=null;
		}
	}

	protected void resetScene() {
		Engine.getInstance().clearScreen();
	}

	/**
	 * Parked textures are freed first, so a buffer replaced during one frame is released at the
	 * start of the next.
	 */
	public int update() {
		DoubleBufferUtils.releaseBuffers(this.textures,4);
		switch(this.mode) {
			case 1:
			case 2:
			case 3:
				this.keyEvent=this.effectPlayer.updateSelection();
				this.effectPlayer.tickItems();
				break;
		}
		switch(this.state) {
			case 0:
				this.startSave();
				break;
			case 1:
				this.processLoad();
				break;
			case 3:
				this.finishStep();
				break;
			// State 17 ends the screen: progress rises to 1 if nothing set another value, and the
			// state stays here.
			case 17:
				this.frameCounter = 5;
				if(this.progress == 0) {
					this.progress = 1;
				}
				break;
			case 4:
				this.processEnding();
				break;
			case 5:
				this.processSlotChoice();
				break;
			case 6:
				this.processInitSave();
				break;
			case 7:
				this.processSaveConfirm();
				break;
			case 8:
				this.processSaveStart();
				break;
			case 9:
				this.processWaitSave();
				break;
			case 10:
				this.processPrompt();
				break;
			case 15:
				this.processDelayToQuit();
				break;
			case 14:
				this.processDelay();
				break;
			case 11:
				this.processMenuInput();
				break;
			case 12:
				this.processInitSelect();
				break;
			case 13:
				this.processSelectResult();
				break;
			// State 16 waits on a dialog. An event without flag 32 acts only when flag 128 is set;
			// with flag 32 set it only records 100 and starts the matching button animation in
			// stages 3 and 6.
			case 16:
				if ( this.effectPlayer.getSelected () == 16777216 ) {
					animators[0].resetFrame ();
					animators[1].resetFrame ();
					}
				if ( this.keyEvent == null ) {
					break;
					}
				int keyFlags=this.keyEvent.getFlags();
				if ( (keyFlags&32) == 0 ) {
					if((keyFlags&128)!=0) {
						int viewIdx=this.keyEvent.getOwnerId();
						if(viewIdx==16777216) {
							break;
						}
						// Stage 3 follows picking a slot with data: item 46 writes the current
						// game into it through state 6, item 47 goes back to reloading at state 0.
						switch(this.stage) {
							case 3:
								if(viewIdx==46) {
									this.state=6;
									this.loadingFromSave=true;
									this.fontSets[0].reset();
									int i=0;
									while((short)i<2) {
										this.animators[i].setVisible(false);
										this.animators[i].rewind();
										i++;
									}

									this.drawMenu((int)this.getCurrentSlot());
									this.initWindow();
									this.resultCodes[0]=101;
									break;
								}
								if(viewIdx==47) {
									this.reset();
									this.fontSets[0].reset();
									int i=0;
									while((short)i<2) {
										this.animators[i].setVisible(false);
										this.animators[i].rewind();
										i++;
									}

									this.drawMenu((int)this.getCurrentSlot());
									this.effectPlayer.setLayout(16);
									this.state=0;
									this.resultCodes[0]=111;
									this.repeatFlag=0;
								}
								break;
							// Stages 4 and 7 follow a write; owner 0 closes the prompt and
							// reloads, except stage 4 in mode 2, which ends the screen.
							case 4:
							case 7:
								if(viewIdx==0) {
									this.reset();
									this.fontSets[0].reset();
									this.widgetGroup.getCommand(this.layoutIds[3]+1).clearVisible();
									this.effectPlayer.setLayout(16);
									this.drawMenu((int)this.getCurrentSlot());
									if(this.stage==4&&this.mode==2) {
										this.state=17;
									} else {
										this.state=0;
									}
									this.resultCodes[0]=101;
								}
								break;
							// Stage 6: item 46 resets the current slot to an empty SaveState and
							// rewrites the file without copying the game in, since loadingFromSave
							// is false.
							case 6:
								if(viewIdx==46) {
									this.initSlot(this.getCurrentSlot());
									this.drawMenuSlots(this.getCurrentSlot());
									this.state=6;
									this.loadingFromSave=false;
									this.fontSets[0].reset();
									int i=0;
									while((short)i<2) {
										this.animators[i].setVisible(false);
										this.animators[i].rewind();
										i++;
									}

									this.drawMenu((int)this.getCurrentSlot());
									this.initWindow();
									this.effectPlayer.setLayout(16);
									this.resultCodes[0]=101;
									break;
								}
								if(viewIdx==47) {
									this.reset();
									this.fontSets[0].reset();
									int i=0;
									while((short)i<2) {
										this.animators[i].setVisible(false);
										this.animators[i].rewind();
										i++;
									}

									this.drawMenu((int)this.getCurrentSlot());
									this.effectPlayer.setLayout(16);
									this.state=0;
									this.resultCodes[0]=111;
									this.repeatFlag=0;
								}
								break;
							// These stages empty all three slots in memory, start a SaveManager
							// write of the emptied file, and go to state 4 with loadingFromSave
							// set.
							case 8:
							case 9:
							case 13:
							case 14:
							case 18:
								if(viewIdx==0) {
									this.reset();
									this.fontSets[0].reset();
									this.widgetGroup.getCommand(this.layoutIds[3]+1).clearVisible();
									this.effectPlayer.setLayout(16);
									this.initAllSlots();
									SaveManager saveManager=Engine.getInstance().getSaveManager();
									saveManager.start(1,this.saveData.save(),this.alignedCoord);
									saveManager.prepareState();
									saveManager.process();
									this.drawMenu((int)this.getCurrentSlot());
									this.state=4;
									this.loadingFromSave=true;
									this.resultCodes[0]=101;
								}
								break;
						}
					}
				} else {
					int viewIdx=this.keyEvent.getOwnerId();
					if(viewIdx==16777216) {
						break;
					}
					switch(this.stage) {
						case 3:
						case 6:
							int i=viewIdx;
							switch(i) {
								case 46:
									this.resultCodes[0]=100;
									this.animators[0].start();
									break;
								case 47:
									this.resultCodes[0]=100;
									this.animators[1].start();
									break;
							}
							break;
					}
				}
				break;
		}
		// Applies any redraw requested by this frame's handler before returning.
		this.flushPending();
		return this.progress;
	}

	/**
	 * State 0: finishes any earlier utility, opens screen A and starts a read (sink operation 0,
	 * manager operation 2 with no buffer), then waits in state 1. With no screen it stays in state
	 * 0 and retries next frame.
	 */
	protected void startSave() {
		SaveSlotScreen screen=this;
		screen.completeTask();
		Engine.getInstance().openScreenA();
		ByteDataSource task=Engine.getInstance().getCurrentScreen();
		if(task==null) {
			return;
		}
		ByteBufferSink sink=new ByteBufferSink();
		sink.init(LevelState.getMode(),GameState4.getGame().isEnabled());
		sink.onReadBytes(0,screen.saveData.save(),screen.alignedCoord,screen.selectIndex);
		if(task.start(sink)!=0) {
			Assert.check(false," temp ");
		}
		SaveManager saveManager=Engine.getInstance().getSaveManager();
		saveManager.start(2,(byte[])null,screen.alignedCoord);
		saveManager.prepareState();
		screen.state=1;
		screen.nextState=0;
	}

	/**
	 * State 1: pumps the manager and parses its bytes into saveData every frame, so the pass after
	 * it goes idle holds the final data. Result 0 redraws the menu and moves to state 3; a
	 * non-zero result goes to the prompt when checkAbortPrompt picks a stage.
	 */
	protected void processLoad() {
		ByteDataSource task=Engine.getInstance().getCurrentScreen();
		if(task==null) {
			this.state=this.nextState;
			return;
		}
		SaveManager saveManager=Engine.getInstance().getSaveManager();
		saveManager.process();
		byte[] saveData=saveManager.getData();
		this.saveData.load(new StridedByteBuffer(saveData,0));
		if(!saveManager.isIdle()) {
			return;
		}
		if(task.getStatus()!=0) {
			return;
		}
		int resultCode=saveManager.getResult();
		if(resultCode!=0) {
			if(!this.checkAbortPrompt()) {
				this.state=10;
			} else {
				this.resultCode=0;
			}
		} else {
			this.pendingAction=1;
			this.state=3;
		}
		this.progress=0;
		Engine.getInstance().applyLoaderResult(task.getDetail());
		this.resetScene();
	}

	/**
	 * State 3: closes the utility and moves on to the main menu, state 4.
	 */
	protected void finishStep() {
		this.completeTask();
		this.state=4;
		this.nextState=3;
	}

	/**
	 * State 4, the main menu: handles this frame's input and draws any redraw it asked for.
	 */
	protected void processEnding() {
		this.handleInput();
		this.flushPending();
		if(this.checkSystemReady()==0) {
			int newStage;
			switch(this.mode) {
				case 0:
				case 2:
				case 3:
				default:
					newStage=5;
					this.stage=newStage;
					break;
				case 1:
					newStage=16;
					this.stage=newStage;
					break;
			}
			this.transitionTarget=1;
			this.redrawFlag=1;
			this.state=10;
		}
	}

	/**
	 * State 10: turns stage into a dialog. Stages 3 and 6 use the two-button form (texts 19 and
	 * 18); 4, 7, 8, 9, 13, 14 and 18 use the one-line form; any other stage shows nothing. In
	 * every case it then waits in state 11 with nextState 10.
	 */
	protected void processPrompt() {
		this.releaseMenu();
		int dialogStage=-1;
		switch(this.stage) {
			case 3:
				dialogStage=19;
				this.showDialog(1,dialogStage);
				this.state=11;
				this.nextState=10;
				return;
			case 4:
				dialogStage=17;
				break;
			case 6:
				dialogStage=18;
				this.showDialog(1,dialogStage);
				this.state=11;
				this.nextState=10;
				return;
			case 7:
				dialogStage=15;
				break;
			case 8:
			case 13:
				dialogStage=23;
				break;
			case 9:
				dialogStage=20;
				break;
			case 14:
				dialogStage=21;
				break;
			case 18:
				dialogStage=22;
				break;
			default:
				this.state=11;
				this.nextState=10;
				return;
		}
		this.showDialog(0,dialogStage);
		this.state=11;
		this.nextState=10;
	}

	/**
	 * State 11. With no sequence it returns to nextState. Otherwise it waits until isRunning() is
	 * false, then:
	 */
	protected void processMenuInput() {
		SaveSlotScreen saveSlotScreen=this;
		CountedSource sequence=Engine.getInstance().getMenuState();
		if(sequence!=null) {
			int sequenceState;
			if(saveSlotScreen.checkSystemReady()==0 && sequence.getState()==2) {
				sequenceState=saveSlotScreen.stage;
			}
			if(sequence.isRunning()) {
				return;
			}
			// A pending swap of stage 3 or 6 replaces the usual result handling for this frame.
			if(saveSlotScreen.awaitingInput) {
				int answer=0;
				sequenceState=saveSlotScreen.stage;
				if(sequenceState==3) {
					answer=11;
					setStage(answer,false);
				} else if(sequenceState==6) {
					answer=20;
					setStage(answer,false);
				}
				saveSlotScreen.awaitingInput=false;
				return;
			} 
			// A count of 2 reopens the same prompt.
			if(sequence.getCount()==2) {
				saveSlotScreen.state=10;
				return;
			}
			// Stages 3 and 6 then wait for a button with layout 18 and the one-line stages with
			// layout 17, each through state 16.
			int exitCode=sequence.getKind();
			saveSlotScreen.cursor=exitCode;
			sequenceState=saveSlotScreen.stage;
			switch(sequenceState) {
				case 3:
				case 6:
					saveSlotScreen.effectPlayer.setLayout(18);
					break;
				case 7:
				case 8:
				case 9:
				case 13:
				case 14:
				case 18:
					saveSlotScreen.effectPlayer.setLayout(17);
					break;
				// Stage 4 waits for a button only in modes 0 and 2; otherwise the screen ends with
				// resultCode 1.
				case 4:
					exitCode=saveSlotScreen.mode;
					if(exitCode==0||exitCode==2) {
						saveSlotScreen.effectPlayer.setLayout(17);
						break;
					}
					saveSlotScreen.resultCode=1;
					saveSlotScreen.state=17;
					return;
				// Closing prompts: cursor 1 ends the screen, anything else reloads from state 0.
				case 22:
				case 23:
				case 24:
				case 25:
					if(saveSlotScreen.cursor==1) {
						saveSlotScreen.state=17;
					} else {
						saveSlotScreen.state=0;
					}
					return;
				// Any other stage leads to the mode's closing prompt.
				default:saveSlotScreen.setStageFromCode();
				return;
			}
			saveSlotScreen.state=16;
			return;
		}
		saveSlotScreen.state=saveSlotScreen.nextState;
	}

	/**
	 * State 6: writes the file. Screen B gets sink operation 1; the slot copy and checksums happen
	 * after the sink is fed but before SaveManager.start serialises saveData, so the manager
	 * receives the updated bytes.
	 */
	protected void processInitSave() {
		if(this.saveData==null) {
			Assert.check(false,"CFF1_FILE::ProcInitSave() pm_SaveData is null");
		}
		this.completeTask();
		Engine.getInstance().openScreenB();
		ByteDataSource task=Engine.getInstance().getCurrentScreen();
		if(task==null) {
			return;
		}
		ByteBufferSink sink=new ByteBufferSink();
		sink.init(LevelState.getMode(),GameState4.getGame().isEnabled());
		sink.onReadBytes(1,this.saveData.save(),this.alignedCoord,this.selectIndex);
		if(this.loadingFromSave) {
			this.saveSlotData();
		} else {
			SaveState[] slots=this.saveData.slots;
			SaveDataHolder holder=new SaveDataHolder(this.saveData);
			// Checksums cover the header bytes (secondary) and each of the three slots (values),
			// all recomputed so an emptied slot matches its stored sum.
			Checksum accumulator=new Checksum();
			byte[] headerBytes=this.saveData.header.toBytes();
			accumulator.reset();
			accumulator.update(headerBytes,headerBytes.length);
			holder.getChecksums().secondary=accumulator.getValue();
			int idx2=0;
			while(idx2<3) {
				byte[] entrySummary=slots[idx2].toBytes();
				accumulator.reset();
				accumulator.update(entrySummary,entrySummary.length);
				holder.getChecksums().values[idx2]=accumulator.getValue();
				idx2++;
			}
		}
		SaveManager saveManager=Engine.getInstance().getSaveManager();
		saveManager.start(1,this.saveData.save(),this.alignedCoord);
		saveManager.prepareState();
		task.start(sink);
		this.state=7;
		this.nextState=6;
	}

	protected void processSaveConfirm() {
		ByteDataSource task=Engine.getInstance().getCurrentScreen();
		if(task==null) {
			this.state=this.nextState;
			return;
		}
		short settingsPadded;
		// Stashes codeJ once per write and stores page and cursor; e.g. page 0 with cursor 2 gives
		// 0x02.
		if(this.loadingFromSave && !SaveSlotScreen.configSaved) {
			SaveSlotScreen.savedConfigByte=GameState4.getGame().counters.codeJ;
			settingsPadded=(short)((this.pageBase<<4)|this.subIndex[0]);
			GameState4.getGame().counters.codeJ= (byte)settingsPadded;
			SaveSlotScreen.configSaved=true;
		}
		this.flushPending();
		SaveManager saveManager=Engine.getInstance().getSaveManager();
		saveManager.process();
		if(!saveManager.isIdle()) {
			return;
		}
		// Reached once the write has finished. fail stays true both for result 0 and for
		// unresolved errors, so both show stage 4 after a slot write or 7 after a plain rewrite.
		if(task.getStatus()==0) {
			boolean fail=true;
			if(saveManager.getResult()!=0) {
				// Settings are restored only when they were stashed for this write.
				if(SaveSlotScreen.configSaved) {
					GameState4.getGame().counters.codeJ=SaveSlotScreen.savedConfigByte ;
				}
				if(!this.checkAbortPrompt()) {
					this.state=10;
					// A non-zero count retries the write from state 6.
					if(task.getCount()!=0) {
						this.state=6;
						fail=false;
					} else if(task.getType()==-2146368637) {
						this.initSlot(this.getCurrentSlot());
						this.pendingAction=16;
						fail=false;
					}
				} else {
					// When checkAbortPrompt leaves the result to this code, the slot is emptied,
					// only the prompt area is refreshed, and state is left unchanged.
					this.initSlot(this.getCurrentSlot());
					this.pendingAction=16;
					fail=false;
				}
			}
			if(fail) {
				this.state=10;
				this.stage=this.loadingFromSave?4:7;
			}
			// Clearing the stash here means a successful write keeps the new page and cursor in
			// codeJ.
			this.progress=0;
			SaveSlotScreen.savedConfigByte = 0;
			SaveSlotScreen.configSaved=false;
			Engine.getInstance().applyLoaderResult(task.getDetail());
			this.resetScene();
		}
	}

	/**
	 * State 5: a slot with data is committed to the game, its page and cursor are stored in codeJ,
	 * and the screen ends at state 17, with resultCode 2 when its inventory mode is 260; an empty
	 * slot records 102 and goes back through state 3.
	 */
	protected void processSlotChoice() {
		SaveSystemBlock systemStatus=saveData.header;
		short saveSlot=getCurrentSlot();
		SaveState slot=getSlot(saveSlot);
		int newState;
		if(slot.enabled) {
			commitSelection(systemStatus,slot);
			int settingsPadded=(pageBase<<4)|subIndex[0];
			GameState4.getGame().counters.codeJ=(byte)settingsPadded;
			if(slot.options.header.mode==260) {
				resultCode=2;
			}
			newState=17;
		} else {
			resultCodes[0]=102;
			newState=3;
		}
		state =(short)newState;
	}

	/**
	 * State 8: starts a write through screen C with sink operation 7 and manager operation 3, then
	 * waits in state 9.
	 */
	protected void processSaveStart() {
		this.completeTask();
		Engine.getInstance().openScreenC();
		ByteDataSource task=Engine.getInstance().getCurrentScreen();
		if(task==null) {
			return;
		}
		ByteBufferSink sink=new ByteBufferSink();
		sink.init(LevelState.getMode(),GameState4.getGame().isEnabled());
		sink.onReadBytes(7,this.saveData.save(),this.alignedCoord,this.selectIndex);
		task.start(sink);
		SaveManager saveManager=Engine.getInstance().getSaveManager();
		saveManager.start(3,this.saveData.save(),this.alignedCoord);
		saveManager.prepareState();
		this.state=9;
		this.nextState=8;
	}

	/**
	 * State 9: once the manager is idle and the utility is done, moves to the fade in state 14,
	 * which returns to state 0 to reload the file.
	 */
	protected void processWaitSave() {
		ByteDataSource currentTask=Engine.getInstance().getCurrentScreen();
		if(currentTask==null) {
			this.state=this.nextState;
			return;
		}
		SaveManager activeSaveManager=Engine.getInstance().getSaveManager();
		activeSaveManager.process();
		if(!activeSaveManager.isIdle()) {
			return;
		}
		if(currentTask.getStatus()==0) {
			this.state=14;
			this.returnState=0;
			this.pendingAction=1;
			this.progress=0;
		}
	}

	/**
	 * State 12: starts screen D with sink operation 8 and waits in state 13.
	 */
	protected void processInitSelect() {
		this.completeTask();
		Engine.getInstance().openScreenD();
		ByteDataSource selectTask=Engine.getInstance().getCurrentScreen();
		if(selectTask==null) {
			return;
		}
		ByteBufferSink streamer=new ByteBufferSink();
		streamer.init(LevelState.getMode(),GameState4.getGame().isEnabled());
		streamer.onReadBytes(8,this.saveData.save(),this.alignedCoord,this.selectIndex);
		if(selectTask.start(streamer)!=0) {
			Assert.check(false,"CFF1_FILE::ProcInitSelect() failed start utility");
		}
		this.state=13;
		this.nextState=12;
	}

	/**
	 * State 13: once the utility is done, a handled type shows its own stage; otherwise stage 1,
	 * for which processPrompt shows no dialog, leads on through state 11.
	 */
	protected void processSelectResult() {
		ByteDataSource task=Engine.getInstance().getCurrentScreen();
		if(task==null) {
			this.state=this.nextState;
			return;
		}
		if(task.getStatus()!=0) {
			return;
		}
		this.progress=0;
		if(task.getType()!=0&&this.handleTaskResult(task)) {
			this.state=10;
			Engine.getInstance().applyLoaderResult(task.getDetail());
			this.resetScene();
			return;
		}
		this.transitionTarget=272;
		this.stage=1;
		this.redrawFlag=1;
		this.state=10;
		Engine.getInstance().applyLoaderResult(task.getDetail());
		this.resetScene();
	}

	/**
	 * Copies the live game into the current slot: the header is refreshed from the game, mode 2
	 * marks the game's inventory 260, which processSlotChoice and drawItemIcon test later, and the
	 * slot takes the game's own saveData and inventory objects. Checksums for the header and all
	 * three slots are then recomputed.
	 */
	protected void saveSlotData() {
		SaveFile file = this.saveData;
		if(file == null) {
			Assert.check(false, "CFF1_FILE::SetSaveData() pm_SaveData is null");
		}
		SaveSystemBlock sys = saveData.header;
		sys.initFromGame(mode == 2);
		if(mode == 2) {
			GameState4.getGame().inventory.header.mode = 260;
		}
		SaveState[] saves = saveData.slots;
		short idx = getCurrentSlot();
		saves[idx].enabled = true;
		saves[idx].header = GameState4.getGame().saveData;
		saves[idx].options = GameState4.getGame().inventory;

		SaveDataHolder holder = new SaveDataHolder(saveData);
		Checksum accumulator = new Checksum();
		byte[] sysData = sys.toBytes();
		accumulator.reset();
		accumulator.update(sysData, sysData.length);
		holder.getChecksums().secondary = accumulator.getValue();
		for(int i = 0; i < 3; i++)
		 {
			byte[] sd = saves[i].toBytes();
			accumulator.reset();
			accumulator.update(sd, sd.length);
			holder.getChecksums().values[i] = accumulator.getValue();
		}
	}

	/**
	 * Empties all three slots in memory; the file changes only when it is written.
	 */
	protected void initAllSlots() {
		for(int i=0;i<3;i++) {
			this.initSlot((short)i);
		}
	}

	/**
	 * Main-menu input for state 4. Flag 32 events record 100 and move the highlight or cursor,
	 * flag 64 events only move the highlight, and flag 128 events carry out the choice; an owner
	 * id of 16777216 is ignored in each.
	 */
	protected void handleInput() {
		DrawList drawable;
		int itemId;
		// When getSelected reports 16777216 the highlight is hidden.
		if(this.effectPlayer.getSelected()==16777216) {
			this.widgetGroup.getCommand(this.layoutIds[2]).clearVisible();
		}
		if(this.keyEvent==null) {
			return;
		}
		int keyFlags=this.keyEvent.getFlags();
		if((keyFlags&32)!=0) {
			int eventId=this.keyEvent.getOwnerId();
			if(eventId==16777216) {
				return;
			}
			this.resultCodes[0]=100;
			switch(eventId) {
				case 1:
					this.widgetGroup.getCommand(this.layoutIds[2]).setSourceX(HIGHLIGHT_X1);
					this.widgetGroup.getCommand(this.layoutIds[2]).setSourceY(HIGHLIGHT_Y);
					drawable=this.widgetGroup;
					itemId=this.layoutIds[2];
					drawable.getCommand(itemId).markVisible();
					break;
				case 2:
					this.widgetGroup.getCommand(this.layoutIds[2]).setSourceX(HIGHLIGHT_X2);
					this.widgetGroup.getCommand(this.layoutIds[2]).setSourceY(HIGHLIGHT_Y);
					drawable=this.widgetGroup;
					itemId=this.layoutIds[2];
					drawable.getCommand(itemId).markVisible();
					break;
				case 42:
				case 43:
				case 44:
					// Items 42 to 44 are the three rows; e.g. item 43 gives cursor 1, and
					// pendingAction 1 redraws the menu for it.
					this.subIndex[0]=(short)(eventId-42);
					this.pendingAction=1;
					this.repeatFlag=0;
					this.widgetGroup.getCommand(this.layoutIds[2]).clearVisible();
					return;
				// With a confirm pending, item 45 marks the cursor's row again and then reaches
				// the repeatFlag reset at the end.
				case 45:
					this.widgetGroup.getCommand(this.layoutIds[2]).clearVisible();
					if(this.repeatFlag==0) {
						return;
					}
					itemId=this.subIndex[0]+42;
					this.effectPlayer.setItemChecked(45,false);
					this.effectPlayer.setItemChecked(itemId,true);
					this.pendingAction=1;
					break;
				case 3:
					this.widgetGroup.getCommand(this.layoutIds[2]).setSourceX(HIGHLIGHT_X3);
					this.widgetGroup.getCommand(this.layoutIds[2]).setSourceY(HIGHLIGHT_Y);
					drawable=this.widgetGroup;
					itemId=this.layoutIds[2];
					drawable.getCommand(itemId).markVisible();
					break;
				default:
					return;
			}
		} else if((keyFlags&64)!=0) {
			int eventId=this.keyEvent.getOwnerId();
			if(eventId==16777216) {
				return;
			}
			switch(eventId) {
				case 1:
					this.widgetGroup.getCommand(this.layoutIds[2]).setSourceX(HIGHLIGHT_X1);
					this.widgetGroup.getCommand(this.layoutIds[2]).setSourceY(HIGHLIGHT_Y);
					drawable=this.widgetGroup;
					itemId=this.layoutIds[2];
					drawable.getCommand(itemId).markVisible();
					break;
				case 2:
					this.widgetGroup.getCommand(this.layoutIds[2]).setSourceX(HIGHLIGHT_X2);
					this.widgetGroup.getCommand(this.layoutIds[2]).setSourceY(HIGHLIGHT_Y);
					drawable=this.widgetGroup;
					itemId=this.layoutIds[2];
					drawable.getCommand(itemId).markVisible();
					break;
				case 3:
					this.widgetGroup.getCommand(this.layoutIds[2]).setSourceX(HIGHLIGHT_X3);
					this.widgetGroup.getCommand(this.layoutIds[2]).setSourceY(HIGHLIGHT_Y);
					drawable=this.widgetGroup;
					itemId=this.layoutIds[2];
					drawable.getCommand(itemId).markVisible();
					break;
				default:
					return;
			}
		}else if((keyFlags&128)!=0) {
			int eventId=this.keyEvent.getOwnerId();
			if(eventId==16777216) {
				return;
			}
			int code;
			switch(eventId) {
			
				// Items 1 and 3 end the screen with resultCode 0 and progress 2 or 1, item 3 also
				// recording 111.
				case 1:
					code=0;
					this.resultCode=code;
					this.state=17;
					this.progress=2;
					return;
				case 3:
					code=0;
					this.resultCode=code;
					this.state=17;
					this.resultCodes[0]=111;
					this.progress=1;
					return;
				// Item 2 asks through stage 6 about a slot with data; an empty slot only records
				// 102.
				case 2:
					if(this.getSlot(this.getCurrentSlot()).enabled == false)
					{
						this.resultCodes[0]=102;
						return;
					}
					this.widgetGroup.getCommand(this.layoutIds[2]).clearVisible();
					this.state=10;
					this.transitionTarget=272;
					this.stage = 6;
					this.redrawFlag=1;
					this.resultCodes[0]=101;
					return;
					
				// A release on a row acts on the current slot, which the flag-32 event for the
				// same item already moved to. A slot with data is asked about through stage 3, or
				// in mode 1 loaded at once; an empty slot is written at once in modes 0, 2 and 3
				// and refused in mode 1.
				case 42:
				case 43:
				case 44:
					this.resultCode=1;
					if(this.getSlot(this.getCurrentSlot()).enabled) {
						switch(this.mode) {
							case 0:
							case 2:
							case 3:
								this.transitionTarget=272;
								this.stage=3;
								this.redrawFlag=1;
								this.state=10;
								this.resultCodes[0]=101;
								return;
							case 1:
								this.state=5;
								this.resultCodes[0]=101;
								return;
							default:return;
						}
					}
					switch(this.mode) {
						case 0:
						case 2:
						case 3:
							this.pendingAction=32;
							this.state=6;
							this.loadingFromSave=true;
							this.resultCodes[0]=101;
							return;
						case 1:
							this.resultCodes[0]=102;
							return;
						default:return;
					}
				// Item 45 needs two releases: the first marks the cursor's row and arms
				// repeatFlag, the second acts like a row release.
				case 45:
					if(this.repeatFlag != 0) {
						this.resultCode = 1;
						if(this.getSlot(this.getCurrentSlot()).enabled) {
							switch(this.mode) {
								case 0:
								case 2:
								case 3:
									this.transitionTarget=272;
									this.stage=3;
									this.redrawFlag = 1;
									this.state = 10;
									this.resultCodes[0] = 101;
									return;
								case 1:
									this.state=5;
									this.resultCodes[0]=101;
									return;
								default:return;
							}
						}
						switch(this.mode) {
							case 0:
							case 2:
							case 3:
								this.pendingAction=32;
								this.state = 6;
								this.loadingFromSave = true;
								this.resultCodes[0] = 101;
								return;
							case 1:
								this.resultCodes[0]=102;
								return;
							default:return;
						}
						
					} else {
						itemId=this.subIndex[0]+42;
						this.effectPlayer.setItemChecked(45,false);
						this.effectPlayer.setItemChecked(itemId,true);
						this.pendingAction=1;
						this.repeatFlag=1;
						return;
					}
				default:return;
			}
		}else {
			return;
		}
		// Only the break paths of the flag-32 and flag-64 switches reach this; every flag-128 case
		// returns first.
		this.repeatFlag=0;
	}

	/**
	 * State 14: on its first frame empties all slots, redraws and starts a 30-step fade out to
	 * black; it then counts frames until the fade is idle and goes to returnState.
	 */
	protected void processDelay() {
		if(this.frameCounter == 0) {
			int i = 0;
			do {
				if(i > 3 - 1) {
					break;
				}
				this.initSlot((short)i);
				i++;
			} while(true);
			this.drawMenu((int)this.getCurrentSlot());
			Engine.getInstance().setOverlayFadeColor(0.0f, 0.0f, 0.0f);
			Engine.getInstance().startOverlayFadeOut(30);
		}
		if(this.frameCounter == 0 || Engine.getInstance().isOverlayFadeIdle() == false) {
			this.frameCounter++;
		} else {
			this.frameCounter = 0;
			this.state = this.returnState;
		}
	}

	/**
	 * State 15: starts a 30-step fade in from black on its first frame and, on a frame where the
	 * fade is idle, begins the write of processSaveStart and clears the text, music and drawer
	 * state.
	 */
	protected void processDelayToQuit() {
		SaveSlotScreen saveSlotScreen=this;
		if(saveSlotScreen.frameCounter==0) {
			Engine.getInstance().setOverlayFadeColor(0.0f,0.0f,0.0f);
			Engine.getInstance().startOverlayFadeIn(30);
			saveSlotScreen.frameCounter=(short)(saveSlotScreen.frameCounter+(short)1);
		}
		if(Engine.getInstance().isOverlayFadeIdle()) {
			saveSlotScreen.processSaveStart();
			saveSlotScreen.fontSets[0].reset();
			MusicPlayer.getInstance().clearState();
			saveSlotScreen.drawer.flush();
			saveSlotScreen.frameCounter=0;
		}
	}

	/**
	 * Carries out and clears the one-shot request in pendingAction, so each request draws once; in
	 * state 4 it runs twice a frame and the second pass finds 0.
	 */
	protected void flushPending() {
		switch(this.pendingAction) {
			case 1:
				this.drawMenu((int)this.getCurrentSlot());
				this.drawer.select((short)3);
				this.fontSets[0].eraseList(3);
				break;
			// Rebuilds the two-button dialog with text 19 and labels 57 and 58 at x 216.
			case 2:
				WindowLayouts.resetAndPlay((short)3,(short)18,(short)3,GameState4.getGame().saveData.header.counts,1,this.fontSets,this.drawer);
				this.fontSets[0].selectPage(this.fontIds[1]);
				this.drawer.setCurrentWindow(3);
				this.drawer.drawQuad(19,132,120);
				this.fontSets[0].selectPage(this.fontIds[0]);
				this.drawer.drawQuad(57,216,164);
				this.drawer.drawQuad(58,216,184);
				break;
			case 16:
				this.drawer.select((short)3);
				this.fontSets[0].eraseList(3);
				break;
			case 32:
				break;
			case 64:
				this.drawMenuSlots((int)this.getCurrentSlot());
				this.drawer.select((short)3);
				this.fontSets[0].eraseList(3);
				break;
		}
		this.pendingAction=0;
		switch(this.state) {
			default : return;
		}
	}
}

/*
 * Shows an announcement dialog over a dimmed backdrop, with a web page loaded from a local HTML
 * file picked by device language, a close button and, in START_UP mode, a check button that flips
 * a flag. onStart builds the web view container on the main thread. onUpdate walks the layer
 * stages in order: load assets and wait for that view, show the dialog, read input, then close.
 * The first layout creates the web view and clears needsLayout, which gates the rotation and
 * resume hooks. On close in START_UP mode the check flag decides whether news stays enabled, and
 * the choice is saved to settings.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.valvirio.ffportal.googleplay.game.TripleTriad.Scene.Announcement.AnnouncementView;

public class AnnouncementScene extends MenuTask {
	/**
	 * Queued by the resource loader in onLoadStep and ends with a null entry; index 0 is loaded
	 * into the dialog frame, 1 into the close button and 2 into the check button, matching
	 * buttons[0..2].
	 */
	private static final String[] ssaPaths = new String[] {
		"ssa/common/lyt_dialog_information.ssa",
		"ssa/common/common_button_close.ssa",
		"ssa/common/common_button_check2.ssa",
		null
	};
	/**
	 * Textures queued together with ssaPaths in onLoadStep; this list also ends with a null entry.
	 */
	private static final String[] pngPaths = new String[] {
		"common/common/ui_info.png",
		"<LANGUAGE>/common/ui_00.png",
		null
	};
	
	/**
	 * START_UP shows both buttons and saves the check choice on close; MENU offers only the close
	 * button and leaves settings untouched.
	 */
	public enum Mode {
		START_UP,
		MENU;
	}
	
	/**
	 * Slot 0 is the dialog frame, 1 the close button and 2 the check button; layout hangs 1 and 2
	 * on named hooks of slot 0 so they move with it.
	 */
	private AnimationAsset[] buttons 	= new AnimationAsset[2+1];
	private Sprite screen				= null;
	/**
	 * Input wrappers: index 0 drives the close button sprite, index 1 the check button sprite.
	 */
	private Button2[] buttonStates 	= new Button2[2];
	
	/**
	 * Index 0 is placed in the dialog's textbox_1 and index 1 in textbox_2; MENU mode hides index
	 * 1.
	 */
	private TextRenderer2[] textLabels		= new TextRenderer2[2];
	
	/**
	 * Written on the main thread by the onStart runnable and read from the update loop, hence
	 * volatile; it is assigned only after the view is configured, so a non-null value means the
	 * container exists.
	 */
	private volatile AnnouncementView webView = null;
	
	private int pendingState		 = -1;
	/**
	 * Base z for the scene: the backdrop sits at depth, the dialog at depth-1 and the labels at
	 * depth-2.
	 */
	private float depth				 = 0.0f;
	
	/**
	 * Current state of the check button; read on close in START_UP mode to choose the news
	 * settings.
	 */
	private boolean toggled			 = false;
	/**
	 * Edge guard for the check button: set after a toggle and cleared on the first frame the
	 * button is not decided, so a decision that stays true over several frames toggles only once.
	 */
	private boolean inputLocked		 = false;
	/**
	 * True until the first layout creates the web view; onViewRotationEnd and onResume leave the
	 * web view alone while it is set.
	 */
	private boolean needsLayout	 	 = false;
	
	private Mode mode; 
	
	/**
	 * Bound to the main looper so onStart can build the web view container on the UI thread.
	 */
	private Handler mainHandler;
	
	/**
	 * Only stores settings; sprites, buttons and labels are created later in onAttach.
	 */
	public AnnouncementScene(Mode _mode, float _depth) {
		super.setTag("Announcement");
		
		needsLayout = true;
		
		depth	 = _depth;
		mode     = _mode;
		
		mainHandler = new Handler(Looper.getMainLooper());
		
		toggled = false;
		inputLocked = false;
	}
	
	/**
	 * Creates every sprite, button and label hidden; onLoaded shows them once the assets and the
	 * web view are ready.
	 */
	@Override
	public void onAttach() {
		// Paired with enableErrorCheck, checkSessionState and enableAutoStart in onDestroy.
		TripleTriadScene.networkManager.disableErrorCheck();
		TripleTriadScene.disableAutoStart();
		
		for (int i = 0; i < 2+1; i++) {
			this.buttons[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
			this.buttons[i].hide();
		}
		
		for (int i = 0; i < 2; i++) {
			this.buttonStates[i] = (Button2) attach(new Button2());
		}
		
		for (int i = 0; i < 1+1; i++) {
			this.textLabels[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
			this.textLabels[i].hide();
		}
		
		this.screen = AppController.graphicRenderer.addImage(new Sprite());
		// Full-screen quad sized to the layout area, tinted black at 50% alpha below so it dims
		// whatever is behind the dialog.
		this.screen.loadTexture(null, 0,0, (int)super.getLayout().x, (int)super.getLayout().y, Sprite.Anchor.CENTER);
		this.screen.hide();
	
		this.screen.setColor(0, 0, 0);
		this.screen.setAlpha(0.5f);
		
		logInfo("OnAwake");
	}

	/**
	 * Any state starts closing: the switch to layer 3 makes onClosing tear the scene down on its
	 * first frame. handleInput passes 4.
	 */
	@Override
	public void open(int _state) {
		this.pendingState = _state;
		setLayerNow(3);
	}

	/**
	 * Both methods run the same steps; the side only picks which one runs, and onViewRotationEnd
	 * calls this again after a rotation.
	 */
	@Override
	public void layout(DisplayManager.Side side) {
		switch (side) {
		case LEFT:
		case RIGHT:
			layoutLeftRight(); break;
		case TOP:
		case BOTTOM:
			layoutTopBottom(); break;
		}
	}
	
	private void layoutTopBottom() {
		this.screen.loadTexture(null, 0,0, (int)super.getLayout().x, (int)super.getLayout().y, Sprite.Anchor.CENTER);
		
		// Loads the three animations and hangs the close and check sprites on the named hooks of
		// the dialog frame.
		this.buttons[0].loadTextureAuto(ssaPaths[0]);
		this.buttons[1].loadTextureAuto(ssaPaths[1]);
		this.buttons[2].loadTextureAuto(ssaPaths[2]);
		this.buttons[1].setParent(this.buttons[0], "hook_button_close");
		this.buttons[2].setParent(this.buttons[0], "hook_button_check");
		
		this.buttonStates[0].setSprite(this.buttons[1]);
		this.buttonStates[1].setSprite(this.buttons[2]);
		
		
		Vec3 offset = new Vec3();
		Vec2 viewPosition = new Vec2();
		// htmlbox is the dialog region the web view covers; its size is converted to view units by
		// dividing by density.
		Vec2 viewSize	  = this.buttons[0].getContentSize("htmlbox");
		
		if (offset.x < 0) {
			offset.x *= -1;
		}
		if (offset.y < 0) {
			offset.y *= -1;
		}
		
		Vec2 displaySize = AppController.graphicRenderer.pipeline.getScreenSize();
		
		float displayScale = AppController.graphicRenderer.pipeline.getDensity();
		
		AppController.deviceInfo.getScreenType();
		
		viewSize.x /= displayScale;
		viewSize.y /= displayScale;
		// Centres the view on screen, then shifts it up by the htmlbox screen y. Example: a
		// 1080x1920 display at density 3 with a 900x1200 htmlbox gives 300x400, x = 540 - 150 =
		// 390 and y = 960 - 200 - htmlbox y.
		viewPosition.x = (displaySize.x / 2.0f) - (viewSize.x / 2.0f);
		viewPosition.y = (displaySize.y / 2.0f) - (viewSize.y / 2.0f) - this.buttons[0].getScreenPosition("htmlbox").y;
		
		// Bounds are applied on every layout, so after a rotation the existing view is moved
		// rather than created again.
		webView.setBounds((int)viewPosition.x, (int)viewPosition.y, (int)viewSize.x, (int)viewSize.y);
		// the web view is created on the first layout only
		if (this.needsLayout) {
			this.webView.createWebView();
		
			this.needsLayout = false;
		}
		
		// Each label is fixed to the size of its named box in the dialog, so its text is laid out
		// within that box.
		float fixedWidth  = this.buttons[0].getContentSize("textbox_1").x;
		float fixedHeight = this.buttons[0].getContentSize("textbox_1").y;
		this.textLabels[0].setFixedSize(fixedWidth, fixedHeight);
		fixedWidth  = this.buttons[0].getContentSize("textbox_2").x;
		fixedHeight = this.buttons[0].getContentSize("textbox_2").y;
		this.textLabels[1].setFixedSize(fixedWidth, fixedHeight);
		
		this.textLabels[0].getSlot(TextRenderer2.Alignment.CENTER);
		this.textLabels[1].getSlot(TextRenderer2.Alignment.LEFT);
		
		this.textLabels[0].setHeight(28);
		this.textLabels[1].setHeight(24);
		
		this.textLabels[0].addStyle(IconTable.styles[IconTable.IconId.ID_02.ordinal()]);
		this.textLabels[1].addStyle(IconTable.styles[IconTable.IconId.ID_01.ordinal()]);
		
		// Text comes from the shared system sheet by key; the first key fills label 0, the second
		// label 1.
		FilePath textBase = TripleTriadScene.cardDatabase.getText(
				"TripleTriad/Sheets/system_text.bin",
				"system_0701001".toCharArray());
		
		this.textLabels[0].setTextFrom(textBase, TextRenderer2.Anchor.CENTER);
		
		textBase = TripleTriadScene.cardDatabase.getText(
				"TripleTriad/Sheets/system_text.bin",
				"system_0701002".toCharArray());
		
		this.textLabels[1].setTextFrom(textBase, TextRenderer2.Anchor.CENTER);
		
		this.screen.setPosition(0.0f, 0.0f, this.depth);
		
		// The dialog sits one unit from the backdrop and the labels two units, using the screen
		// positions of textbox_1 and textbox_2 with z replaced.
		this.buttons[0].setOffset(0, 0, this.depth-1.0f);
		Vec3 position = this.buttons[0].getScreenPosition("textbox_1");
		position.z = this.depth-2.0f;
		this.textLabels[0].setPosition(position);
		position = this.buttons[0].getScreenPosition("textbox_2");
		position.z = this.depth-2.0f;
		this.textLabels[1].setPosition(position);
		
		// MENU mode offers only closing: the check button is disabled and hidden along with the
		// second label, while START_UP enables both buttons.
		if (this.mode == Mode.MENU) {
			this.buttonStates[0].enable();
			this.buttonStates[1].disable();
			
			this.buttons[1].show();
			this.buttons[2].hide();
			
			this.textLabels[1].hide();
		} else {
			this.buttonStates[0].enable();
			this.buttonStates[1].enable();
		}
	}
	
	private void layoutLeftRight() {
		this.screen.loadTexture(null, 0,0, (int)super.getLayout().x, (int)super.getLayout().y, Sprite.Anchor.CENTER);
		
		this.buttons[0].loadTextureAuto(ssaPaths[0]);
		this.buttons[1].loadTextureAuto(ssaPaths[1]);
		this.buttons[2].loadTextureAuto(ssaPaths[2]);
		this.buttons[1].setParent(this.buttons[0], "hook_button_close");
		this.buttons[2].setParent(this.buttons[0], "hook_button_check");
		
		this.buttonStates[0].setSprite(this.buttons[1]);
		this.buttonStates[1].setSprite(this.buttons[2]);
		
		
		Vec3 offset = new Vec3();
		Vec2 viewPosition = new Vec2();
		Vec2 viewSize	  = this.buttons[0].getContentSize("htmlbox");
		
		if (offset.x < 0) {
			offset.x *= -1;
		}
		if (offset.y < 0) {
			offset.y *= -1;
		}

		Vec2 displaySize = AppController.graphicRenderer.pipeline.getScreenSize();
		
		float displayScale = AppController.graphicRenderer.pipeline.getDensity();
		
		AppController.deviceInfo.getScreenType();
		
		viewSize.x /= displayScale;
		viewSize.y /= displayScale;
		viewPosition.x = (displaySize.x / 2.0f) - (viewSize.x / 2.0f);
		viewPosition.y = (displaySize.y / 2.0f) - (viewSize.y / 2.0f) - this.buttons[0].getScreenPosition("htmlbox").y;
		
		webView.setBounds((int)viewPosition.x, (int)viewPosition.y, (int)viewSize.x, (int)viewSize.y);
		// the web view is created on the first layout only
		if (this.needsLayout) {
			this.webView.createWebView();
		
			this.needsLayout = false;
		}
		
		float fixedWidth  = this.buttons[0].getContentSize("textbox_1").x;
		float fixedHeight = this.buttons[0].getContentSize("textbox_1").y;
		this.textLabels[0].setFixedSize(fixedWidth, fixedHeight);
		fixedWidth  = this.buttons[0].getContentSize("textbox_2").x;
		fixedHeight = this.buttons[0].getContentSize("textbox_2").y;
		this.textLabels[1].setFixedSize(fixedWidth, fixedHeight);
		
		this.textLabels[0].getSlot(TextRenderer2.Alignment.CENTER);
		this.textLabels[1].getSlot(TextRenderer2.Alignment.LEFT);
		
		this.textLabels[0].setHeight(28);
		this.textLabels[1].setHeight(24);
		
		this.textLabels[0].addStyle(IconTable.styles[IconTable.IconId.ID_02.ordinal()]);
		this.textLabels[1].addStyle(IconTable.styles[IconTable.IconId.ID_01.ordinal()]);
		
		FilePath textBase = TripleTriadScene.cardDatabase.getText(
				"TripleTriad/Sheets/system_text.bin",
				"system_0701001".toCharArray());
		
		this.textLabels[0].setTextFrom(textBase, TextRenderer2.Anchor.CENTER);
		
		textBase = TripleTriadScene.cardDatabase.getText(
				"TripleTriad/Sheets/system_text.bin",
				"system_0701002".toCharArray());
		
		this.textLabels[1].setTextFrom(textBase, TextRenderer2.Anchor.CENTER);
		
		this.screen.setPosition(0.0f, 0.0f, this.depth);
		
		this.buttons[0].setOffset(0, 0, this.depth-1.0f);
		Vec3 position = this.buttons[0].getScreenPosition("textbox_1");
		position.z = this.depth-2.0f;
		this.textLabels[0].setPosition(position);
		position = this.buttons[0].getScreenPosition("textbox_2");
		position.z = this.depth-2.0f;
		this.textLabels[1].setPosition(position);
		
		if (this.mode == Mode.MENU) {
			this.buttonStates[0].enable();
			this.buttonStates[1].disable();
			
			this.buttons[1].show();
			this.buttons[2].hide();
			
			this.textLabels[1].hide();
		} else {
			this.buttonStates[0].enable();
			this.buttonStates[1].enable();
		}
	}

	/**
	 * Layers run as a sequence: 0 loading, 1 showing, 2 input, 3 closing; each stage moves to the
	 * next with setLayerNow.
	 */
	@Override	
	public void onUpdate() {
		switch (getLayer()) {
		case 0: this.onLoadStep(); 	break;
		case 1: this.onLoaded(); 	break;
		case 2: this.handleInput(); break;
		case 3: this.onClosing(); 	break;
		}
	}

	/**
	 * All work happens on the first frame of layer 3; exit is called in both modes, and onDestroy
	 * then restores network and auto-start handling.
	 */
	private void onClosing() {
		if (getElapsed() == 0) {
			for (int i = 0; i < 1+1; i++) {
				this.textLabels[i].hide();
			}
			
			for (int i = 0; i < 2+1; i++) {
				this.buttons[i].hide();
			}
			
			webView.removeWebView();
			
			if (this.mode == Mode.START_UP) {
				this.screen.hide();

				// Checked turns news off and stores the current date key; unchecked turns news
				// back on and resets the counter to 0. Settings are saved either way.
				if (this.toggled) {
					TripleTriadScene.settings.disableNews();
					TripleTriadScene.settings.setExtraCounter(TripleTriadScene.getCurrentDateKey());
				} else if (!this.toggled) {
					TripleTriadScene.settings.enableNews();
					TripleTriadScene.settings.setExtraCounter(0);	
				}
				
				TripleTriadScene.settings.save();
				
				// Input is locked again before exit, pairing with the unlock in onLoadStep.
				TripleTriadScene.setInputLocked(true);
				
				exit();
			}
			
			if (this.mode == Mode.MENU) {
				this.screen.hide();
				
				TripleTriadScene.setInputLocked(true);
				
				exit();
			}
		}		
	}

	/**
	 * Close takes priority: on a frame where it is decided, the check button is not read.
	 */
	private void handleInput() {
		if (this.buttonStates[0].isDecided()) {
			open(4);
		} else {
			// Example: the check button reports decided on frames 1 and 2; frame 1 flips toggled
			// and sets inputLocked, frame 2 is ignored, and the first frame without a decision
			// clears the lock.
			if (this.buttonStates[1].isDecided() && !this.inputLocked) {
				if (this.toggled) {
					// State, confirm state and rest state are all set to the same value so each
					// one matches toggled.
					this.buttonStates[1].setState(Button2.State.DEFAULT);
					this.buttonStates[1].setConfirmState(Button2.State.DEFAULT);
					this.buttonStates[1].setRestState(Button2.State.DEFAULT);
					this.toggled = false;
				} else {
					if (!this.toggled) {
						this.buttonStates[1].setState(Button2.State.SELECT);
						this.buttonStates[1].setConfirmState(Button2.State.SELECT);
						this.buttonStates[1].setRestState(Button2.State.SELECT);
						this.toggled = true;
					}
				}

				this.inputLocked = true;
			} else {
				this.inputLocked = false;
			}
		}
	}

	/**
	 * Runs once, on the first frame of layer 1, then moves to input handling at layer 2.
	 */
	private void onLoaded() {
		if (getElapsed() == 0) {
			for (int i = 0; i < 3; i++) {
				this.buttons[i].show();
			}
			
			for (int i = 0; i < 2; i++) {
				this.textLabels[i].show();
			}
			
			if (this.mode == Mode.MENU) {
				this.buttons[2].hide();
			
				this.textLabels[1].hide();
			}
			this.screen.show();
			
			setLayerNow(2);
		}
	}

	/**
	 * Frame 0 queues the assets; later frames wait until the loader is idle and the onStart
	 * runnable has published webView, then run the first setup and move on.
	 */
	private void onLoadStep() {
		if (getElapsed() == 0) {
			AppController.resourceLoader.queuePngs(pngPaths, "TripleTriad/Animations/");
			AppController.resourceLoader.queueSsas(ssaPaths, "TripleTriad/Animations/");
			
			logInfo("_Load()");
		} else {
			if ((!AppController.resourceLoader.isBusy()) && (this.webView != null)) {
				// Unlocks input for the scene; onClosing locks it again.
				TripleTriadScene.setInputLocked(false);
				
				this.updateTouchState();
				
				setLayerNow(1);
			}
		}
	}
	
	/**
	 * Undoes what onAttach disabled and asks the network manager to check the session.
	 */
	@Override
	public void onDestroy() {
		TripleTriadScene.networkManager.enableErrorCheck();
		TripleTriadScene.networkManager.checkSessionState();
		TripleTriadScene.enableAutoStart();
	}
	
	@Override
	public void onViewRotationEnd() {
		// Before the first layout there is no web view to show, and updateTouchState runs the
		// first layout itself.
		if (!needsLayout) {
			// The container is shown again before relaying out, since onResume hides it.
			webView.showContainer();
			
			layout(AppController.graphicRenderer.pipeline.currentSide());
		}
	}
	
	/**
	 * First full setup after loading: builds the dialog, places the web view from a 640-wide base,
	 * sets the labels and the page URL, then calls layout, which recomputes the bounds from
	 * density and creates the web view.
	 */
	void updateTouchState() {
		this.buttons[0].loadTextureAuto(ssaPaths[0]);
		this.buttons[1].loadTextureAuto(ssaPaths[1]);
		this.buttons[2].loadTextureAuto(ssaPaths[2]);
		this.buttons[1].setParent(this.buttons[0], "hook_button_close");
		this.buttons[2].setParent(this.buttons[0], "hook_button_check");
		
		this.buttonStates[0].setSprite(this.buttons[1]);
		this.buttonStates[1].setSprite(this.buttons[2]);
		
		
		Vec3 offset = new Vec3(0.0f, 0.0f, 0.0f);
		Vec2 viewSize	  = this.buttons[0].getContentSize("htmlbox");
		
		if (offset.x < 0) {
			offset.x *= -1;
		}
		if (offset.y < 0) {
			offset.y *= -1;
		}
		
		Vec2 displaySize = AppController.graphicRenderer.pipeline.getScreenSize();
		
		// scale relative to a 640 wide base layout
		float displayScale = displaySize.x / 640.0f;
		viewSize.x *= displayScale;
		viewSize.y *= displayScale;
		offset.x = (displaySize.x / 2.0f) - (viewSize.x / 2.0f);
		offset.y = (displaySize.y / 2.0f) - (viewSize.y / 2.0f);
			
		webView.setBounds((int)offset.x, (int)offset.y, (int)viewSize.x, (int)viewSize.y);
		
		float fixedWidth  = this.buttons[0].getContentSize("textbox_1").x;
		float fixedHeight = this.buttons[0].getContentSize("textbox_1").y;
		this.textLabels[0].setFixedSize(fixedWidth, fixedHeight);
		fixedWidth  = this.buttons[0].getContentSize("textbox_2").x;
		fixedHeight = this.buttons[0].getContentSize("textbox_2").y;
		this.textLabels[1].setFixedSize(fixedWidth, fixedHeight);
		
		this.textLabels[0].getSlot(TextRenderer2.Alignment.CENTER);
		this.textLabels[1].getSlot(TextRenderer2.Alignment.LEFT);
		
		this.textLabels[0].setHeight(28);
		this.textLabels[1].setHeight(24);
		
		this.textLabels[0].addStyle(IconTable.styles[IconTable.IconId.ID_02.ordinal()]);
		this.textLabels[1].addStyle(IconTable.styles[IconTable.IconId.ID_01.ordinal()]);
		
		FilePath textBase = TripleTriadScene.cardDatabase.getText(
				"TripleTriad/Sheets/system_text.bin",
				"system_0701001".toCharArray());
		
		this.textLabels[0].setTextFrom(textBase, TextRenderer2.Anchor.CENTER);
		
		textBase = TripleTriadScene.cardDatabase.getText(
				"TripleTriad/Sheets/system_text.bin",
				"system_0701002".toCharArray());
		
		this.textLabels[1].setTextFrom(textBase, TextRenderer2.Anchor.CENTER);
		
		this.screen.setPosition(0.0f, 0.0f, this.depth);
		
		this.buttons[0].setOffset(0, 0, this.depth-1.0f);
		Vec3 position = this.buttons[0].getScreenPosition("textbox_1");
		position.z = this.depth-2.0f;
		this.textLabels[0].setPosition(position);
		position = this.buttons[0].getScreenPosition("textbox_2");
		position.z = this.depth-2.0f;
		this.textLabels[1].setPosition(position);
		
		if (this.mode == Mode.MENU) {
			this.buttonStates[0].enable();
			this.buttonStates[1].disable();
			
			this.buttons[1].show();
			this.buttons[2].hide();
			
			this.textLabels[1].hide();
		} else {
			this.buttonStates[0].enable();
			this.buttonStates[1].enable();
		}
		
		
		// The page lives under the app's files directory plus the bundle path; only Japanese and
		// English append a page name to it.
		String url = AppController.getContext().getActivity().getFilesDir().getPath() + "/" + DataStore.getBundlePath();
		
		if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE) {
			url = url + "Data/Raw/TripleTriad/Web/Info/html/index_jp.html";
		} else if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.ENGLISH) {
			url = url + "Data/Raw/TripleTriad/Web/Info/html/index_en.html";
		}
		
		// The file scheme makes the view load the local file.
		webView.setUrl("file://" + url);
		
		
		// needsLayout is still true here, so this layout call is the one that creates the web
		// view.
		layout(AppController.graphicRenderer.pipeline.currentSide());
	}
	
	/**
	 * The container is hidden only once the view exists; onViewRotationEnd shows it again.
	 */
	@Override
	public void onResume() {
		if (!needsLayout) {
			webView.hideContainer();
		}
	}

	/**
	 * Android views must be built on the main thread, so the view is built there. A local is used
	 * so webView only becomes non-null when fully set up, which onLoadStep waits for.
	 */
	@Override
	public void onStart() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				webView = null;
				AnnouncementView view = new AnnouncementView();
				view.createContainer();
				view.setOpenLinksExternally(false);
				webView = view;
			}
		});
	}
}

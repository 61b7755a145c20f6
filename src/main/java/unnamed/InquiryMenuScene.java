/*
 * Shows a server-provided inquiry page in a web view with a single close button, over a HUD
 * overlay effect. setInquiry must supply the response and index before onStart, whose main-thread
 * runnable builds the view and its post data from that entry. onUpdate waits in layer 0 until the
 * view exists, then lays out, adds the overlay and moves to layer 1. Layer 1 handles the close
 * button and a paused touch input, and layer 2 closes. The first layout creates the web view, and
 * onDestroy removes the overlay and restores network error checks.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.valvirio.ffportal.googleplay.game.TripleTriad.Scene.Announcement.AnnouncementView;

public class InquiryMenuScene extends MenuTask {
	private AnimationAsset[] closeButtons   = new AnimationAsset[1];
	private Button2[] closeButtonStates	   = new Button2[1];
	/**
	 * Its serverUrls[index] entry gives the URL, key and user id sent as post data; it is read in
	 * onStart and on every layout.
	 */
	private ServerUrlMessages.ServerUrlConfigs.ServerUrlResponse inquiry;
	private int index;
	
	/**
	 * Id of the HUD overlay; 0 means none, so onDestroy only stops an overlay that was added.
	 */
	private int overlayId;
	
	private AnnouncementView webView = null;
	/**
	 * Holds the value passed to open; handleUpdate passes 4.
	 */
	private int resultCode;
	
	/**
	 * True until the first layout creates the web view.
	 */
	private boolean firstFrame;
	
	private Handler mainHandler;
	
	public InquiryMenuScene() {
		setTag("InquiryMenu");
		
		firstFrame = true;
		
		for (int i = 0; i < 1; i++) {
			this.closeButtons[i]   = null;
			this.closeButtonStates[i]  = null;
		}
		
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onAttach() {
		for (int i = 0; i < 1; i++) {
			this.closeButtons[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
			this.closeButtons[i].hide();
		}
		
		for (int i = 0; i < 1; i++) {
			this.closeButtonStates[i] = (Button2) attach(new Button2());
		}
		
		this.overlayId = 0;
		
		TripleTriadScene.disableAutoStart();
		
		logInfo("OnAwake");
		
		this.firstFrame = true;
	}

	/**
	 * Any state closes: layer 2 runs onClose on its next frame.
	 */
	@Override
	public void open(int _state) {
		this.resultCode = _state;
		setLayerNow(2);
	}
	
	public void setInquiry(ServerUrlMessages.ServerUrlConfigs.ServerUrlResponse _inquiry, int _index) {
		this.inquiry = _inquiry;
		this.index  = _index;
	}

	@Override
	public void layout(DisplayManager.Side side) {
		switch (side) {
		case LEFT:
		case RIGHT:
			layoutSide();
			break;
		case TOP:
		case BOTTOM:
			layoutBottom();
			break;
		}
	}
	
	@Override
	public void onUpdate() {
		switch (getLayer()) {
		case 0: this.updateTouchState(); break;
		case 1: this.handleUpdate(); break;
		case 2: this.onClose(); break;
		}
	}
	
	/**
	 * Input is unlocked on the first frame of layer 1 only.
	 */
	private void handleUpdate() {
		if (getElapsed() == 0) {
			TripleTriadScene.setInputLocked(false);
		}
		
		if (this.closeButtonStates[0].isDecided()) {
			open(4);
		}
		
		// A paused touch input steps the page back and leaves the scene open.
		if (AppController.inputManager.touchInput.isPaused()) {
			this.webView.webGoBack();
		}
	}

	/**
	 * Runs once; exit leads to onDestroy, which stops the overlay.
	 */
	private void onClose() {
		if (getElapsed() == 0) {
			for (int i = 0; i < 1; i++) {
				this.closeButtons[i].hide();
			}
			
			webView.removeWebView();
			
			TripleTriadScene.enableAutoStart();
			
			exit();
		}		
	}
	
	@Override
	public void onDestroy() {
		// Pairs with disableErrorCheck in updateTouchState.
		TripleTriadScene.networkManager.enableErrorCheck();
		
		// Keeps stopById from running on the 0 id set in onAttach when layer 0 never finished.
		if (this.overlayId != 0) {
			TripleTriadScene.hudLayer.stopById(this.overlayId);
			this.overlayId = 0;
		}
		
		TripleTriadScene.networkManager.checkSessionState();
	}
	
	@Override
	public void onViewRotationEnd() {
		webView.showContainer();
		
		layout(AppController.graphicRenderer.pipeline.currentSide());
		
		// layoutCloseButton calls layout itself, so bounds and post data are applied twice here.
		this.layoutCloseButton();
		
		this.webView.reserved();
	}

	/**
	 * Polled each frame in layer 0; returns until the onStart runnable has assigned webView.
	 */
	private void updateTouchState() {
		if (this.webView == null) { return; }
		
		this.layoutCloseButton();
		
		TripleTriadScene.networkManager.disableErrorCheck();
		TripleTriadScene.disableAutoStart();
		
		Vec3 customPosition = new Vec3();
		customPosition.y = 0.0f;
		customPosition.x = 0.0f;
		customPosition.z = -251.0f;
		// The id is kept so onDestroy can stop the effect.
		this.overlayId  = TripleTriadScene.hudLayer.add(new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, customPosition, 1.0f,1));
		
		for (int i = 0; i < 1; i++) {
			this.closeButtons[i].show();
		}
		
		setLayerNow(1);
	}
	
	/**
	 * Sets the TOP edge and a position, but the layout call at the end then applies the edge and
	 * position from layoutSide or layoutBottom, so those win.
	 */
	private void layoutCloseButton() {
		Vec2 visibleRect = super.getLayout();
    	
    	this.closeButtons[0].loadTextureAuto("ssa/common/common_button_close.ssa");
		this.closeButtons[0].setEdge(Sprite.Edge.TOP);
		this.closeButtons[0].setPosition(250.0f, -40.0f, -254.0f);
		
		this.closeButtonStates[0].setSprite(this.closeButtons[0]);
		
		Vec3 offset = new Vec3();
		Vec2 iframeInnerSize = new Vec2();
		
		AppController.deviceInfo.getScreenType();
		
		iframeInnerSize.x = visibleRect.x;
		iframeInnerSize.y = visibleRect.y - 180.0f;
		
		offset.x += iframeInnerSize.x / 2.0f;
		offset.y += iframeInnerSize.y / 2.0f;
		
		if (offset.x < 0) {
			offset.x *= -1;
		}
		if (offset.y < 0) {
			offset.y *= -1;
		}
		
		offset.x = (visibleRect.x / 2.0f) - offset.x;
		offset.y = (visibleRect.y / 2.0f) - offset.y;
		
		layout(AppController.graphicRenderer.pipeline.currentSide());
	}
	
	private void layoutSide() {
		Vec2 visibleRect = AppController.graphicRenderer.pipeline.getScreenSize();

		float scale = AppController.graphicRenderer.pipeline.getDensity();
		
    	Vec3 offset = new Vec3();
    	Vec2 iframeInnerSize = new Vec2();
    	
    	// Width stays the screen width while height loses 220/scale. Example: 1080x1920 at scale 3
    	// gives 1080x1846.67, an x offset of 0 and y = 960 - 923.33 = 36.67, centring the view.
    	iframeInnerSize.x = visibleRect.x * scale;
		iframeInnerSize.y = visibleRect.y * scale - 220.0f;
		
		iframeInnerSize.x /= scale;
		iframeInnerSize.y /= scale;
		
    	offset.x = (visibleRect.x / 2.0f) - (iframeInnerSize.x / 2.0f);
    	offset.y = (visibleRect.y / 2.0f) - (iframeInnerSize.y / 2.0f);
    	
    	logInfo("%f %f", visibleRect.x, scale);
    	this.closeButtons[0].setEdge(Sprite.Edge.BOTTOM);
    	this.closeButtons[0].setEdge(Sprite.Edge.RIGHT_TOP);
		this.closeButtons[0].setPosition(-40.0f, -40.0f, -254.0f);
    	
    	
	    this.webView.setBounds((int)offset.x, (int)offset.y, (int)iframeInnerSize.x, (int)iframeInnerSize.y);
	    // Post data is set on every layout, from the same entry used in onStart.
	    this.webView.setPostData(
				inquiry.serverUrls[index].url.getValue(),
				inquiry.serverUrls[index].key.getValue(),
				inquiry.serverUrls[index].ttUserId.getValue());
	    
	    // the web view is created on the first layout only
	    if (this.firstFrame) {
	    	this.webView.createWebView();

	    	this.firstFrame = false;
	    }
	}
	
	private void layoutBottom() {
		Vec2 visibleRect = AppController.graphicRenderer.pipeline.getScreenSize();

		float scale = AppController.graphicRenderer.pipeline.getDensity();
		
		
    	Vec3 offset = new Vec3();
    	Vec2 iframeInnerSize = new Vec2();
    	
    	// Same computation as layoutSide, with the two size lines in the other order.
    	iframeInnerSize.y = visibleRect.y * scale - 220.0f;
		iframeInnerSize.x = visibleRect.x * scale;
		
		iframeInnerSize.x /= scale;
		iframeInnerSize.y /= scale;
		
    	offset.x = (visibleRect.x / 2.0f) - (iframeInnerSize.x / 2.0f);
    	offset.y = (visibleRect.y / 2.0f) - (iframeInnerSize.y / 2.0f);
    	
    	logInfo("%f %f", visibleRect.x, scale);
    	this.closeButtons[0].setEdge(Sprite.Edge.BOTTOM);
    	this.closeButtons[0].setEdge(Sprite.Edge.RIGHT_TOP);
		this.closeButtons[0].setPosition(-40.0f, -40.0f, -254.0f);
    	
    	
	    this.webView.setBounds((int)offset.x, (int)offset.y, (int)iframeInnerSize.x, (int)iframeInnerSize.y);
	    this.webView.setPostData(
				inquiry.serverUrls[index].url.getValue(),
				inquiry.serverUrls[index].key.getValue(),
				inquiry.serverUrls[index].ttUserId.getValue());
	    
	    // the web view is created on the first layout only
	    if (this.firstFrame) {
	    	logInfo("create web view");
	    	this.webView.createWebView();

	    	this.firstFrame = false;
	    }
	}

	@Override
	public void onStart() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				webView = null;
				// setPostData below reads inquiry, so setInquiry must have run before this posts.
				webView = new AnnouncementView(false);
				webView.createContainer();
				webView.setOpenLinksExternally(false);

				webView.setPostData(inquiry.serverUrls[index].url.getValue(),
						inquiry.serverUrls[index].key.getValue(),
						inquiry.serverUrls[index].ttUserId.getValue());
			}
		});
	}
	
	@Override
	public void onResume() {
		// Hides the container on resume; onViewRotationEnd calls showContainer.
		webView.hideContainer();
	}
}

/*
 * Runs the title screen as a state machine: onUpdate calls one handler per layer number (0 to 41),
 * and each handler moves on with setLayerNow. In a normal startup it loads title assets, plays the
 * intro animation and opens the title. It then connects to the server, gets a user code, checks
 * the asset version and downloads newer files, loads the session and coin status, and reads server
 * time. After that it loads game assets, settles pending store purchases and waits for a tap. The
 * tap resumes or clears a saved battle and ends the scene with a scene code. Handlers share
 * pendingRequest, pendingFiles, retryCount, returnState and the dialog fields, so a state that
 * reads one must be entered only after the state that fills it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends MenuTask, which supplies getLayer, setLayerNow, getElapsed, setElapsed, attach and
 * terminate; every handler below relies on getElapsed() being 0 on the first update after a layer
 * change.
 */
public class TitleScene extends MenuTask {
	/**
	 * Set by state 6 only when the server's version is newer and its file list is non-empty. State
	 * 7 then reads url, files and version from it and sets it back to null, so state 7 must not be
	 * entered any other way.
	 */
	private DownloadMessages.Download.DownloadResponse pendingRequest;
	/**
	 * Ten animation layouts created in onAttach. Index roles follow the paths loaded into them: 0
	 * takes ssaPaths[0]/[1], 1 takes [2]/[3], 2 takes [4]/[5], 3 takes [6]/[7], 4 takes [8], and 5
	 * to 9 take [9] to [13].
	 */
	private AnimationAsset[] sceneLayouts = new AnimationAsset[10];
	/**
	 * Button 0 wraps sceneLayouts[6], 1 wraps [7], 2 wraps [8] and 3 wraps [9]. Each is attached
	 * lazily behind a null check, so revisiting states 2 or 25 never adds a second button.
	 */
	private Button2[] buttons = new Button2[4];
	/**
	 * Full-screen square sprite behind the intro animation. setupCILayout shows it, and
	 * playCiAnimation hides it before the title phase.
	 */
	private Sprite background = null;
	/**
	 * Attached on the first update of state 26; state 26 polls it until the input has started and
	 * the window has exited.
	 */
	private NameInputScene titleWindow = null;
	private TextRenderer2 versionText = null;
	private TextRenderer2 noticeText = null;
	private TextRenderer2 copyrightText = null;
	/**
	 * One yes/no dialog slot shared by states 21/22, 29/30, 31/32 and 39/40. Each "show" state
	 * attaches a new dialog at elapsed 0, and its partner state reads the choice and calls exit.
	 */
	private YesNoDialog dialog = null;
	/**
	 * Terms dialog for states 34 and 35; handlePolicyResult exits it after reading the choice.
	 */
	private TermsOfUseDialog policyDialog = null;
	private UserPolicyScene policyView = null;
	/**
	 * Null means state 38 has not attached its dialog yet; showCloseDialog uses that null check in
	 * place of getElapsed.
	 */
	private SystemDialog okDialog = null;
	/**
	 * Null until state 33 attaches the overlay, and set back to null once it exits.
	 */
	private MaintenanceScene loadingDialog = null;
	/**
	 * Layer to return to when the exit dialog (29/30) or the re-download dialog (39/40) is
	 * declined. It is 3 when it comes from the first-run title buttons and 25 when it comes from
	 * the title menu; handleExitConfirm also uses the value 3 to exit at once.
	 */
	private int returnState = -1;
	/**
	 * Intro animation counter. At 0 the intro has not started. Values 1 to 29 count updates after
	 * the animation stops. 30 starts the fade to black, and 31 waits for that fade to finish.
	 */
	private int fadeFrame = 0;
	/**
	 * Raised after each failed connect or sync and never lowered after construction. Once it is
	 * above 0, states 4 and 6 no longer call checkSessionState.
	 */
	private int retryCount = 0;
	private int spareCounter = 0;
	/**
	 * Becomes true while either menu button is touched. A release that ends such a touch then only
	 * clears the flag and does not count as a tap on the title.
	 */
	private boolean touchHeld = false;
	private TitleScene.Phase phase = TitleScene.Phase.CI;
	/**
	 * False makes state 13 send its product query on the next update; true means the query is out
	 * and state 13 is polling. handleAssetLoad clears it just before entering state 13.
	 */
	private boolean refreshed = false;
	/**
	 * Product ids from getOwnedSkus, filled in state 14. States 15, 16 and 17 always work on
	 * element 0 and remove it when done, so the list must be non-empty whenever they run.
	 */
	private List<String> pendingFiles = null;
	/**
	 * Public and static. Like the other path lists here it ends with a null element.
	 * handleAssetLoad queues these sheets twice (before and after loadAll), and handleRetryResult
	 * unloads them.
	 */
	public static final String[] sheetBinPaths = new String[]{
			"TripleTriad/Sheets/banned_word_info.bin",
			"TripleTriad/Sheets/card_info.bin",
			"TripleTriad/Sheets/card_text.bin",
			"TripleTriad/Sheets/achievement_info.bin",
			"TripleTriad/Sheets/achievement_text.bin",
			"TripleTriad/Sheets/npc_info.bin",
			"TripleTriad/Sheets/npc_text.bin",
			"TripleTriad/Sheets/npc_card_deck_info.bin",
			"TripleTriad/Sheets/npc_open_info.bin",
			"TripleTriad/Sheets/information_text.bin",
			"TripleTriad/Sheets/rule_info.bin",
			"TripleTriad/Sheets/rule_text.bin",
			"TripleTriad/Sheets/help_info.bin",
			"TripleTriad/Sheets/help_text.bin",
			"TripleTriad/Sheets/item_store_info.bin",
			"TripleTriad/Sheets/item_shop_info.bin",
			"TripleTriad/Sheets/shop_text.bin",
			"TripleTriad/Sheets/multi_rule_open_info.bin",
			"TripleTriad/Sheets/tutorial_info.bin",
			"TripleTriad/Sheets/tutorial_text.bin",
			"TripleTriad/Sheets/tutorial_card_deck_info.bin",
			"TripleTriad/Sheets/system_param.bin",
			"TripleTriad/Sheets/system_text.bin", null
	};
	/**
	 * Queued and unloaded with the animations base directory, together with cardSsaPaths, in
	 * states 19 and 40.
	 */
	private static final String[] commonPngPaths = new String[]{
			"common/card/bg.png",
			"common/card/frame.png",
			"common/play/eff_play_01.png",
			"common/common/ui_header.png",
			"<LANGUAGE>/common/ui_00.png", null
	};
	private static final String[] cardSsaPaths = new String[]{
			"ssa/card/card_l.ssa",
			"ssa/card/card_s.ssa",
			"ssa/play/eff_card_blink.ssa",
			"ssa/play/eff_card_c_gray.ssa",
			"ssa/play/eff_card_c_white.ssa",
			"ssa/play/eff_card_c_red.ssa",
			"ssa/play/eff_card_cursor1.ssa",
			"ssa/play/eff_card_cursor2.ssa",
			"ssa/common/lyt_window_common_infomation.ssa",
			"ssa/common/lyt_dialog_common_l_1.ssa",
			"ssa/common/lyt_dialog_common_l_2.ssa",
			"ssa/common/common_button_close.ssa",
			"ssa/achievement/eff_achievement.ssa", null
	};
	/**
	 * The only list queued and unloaded with the graphics base directory in place of the
	 * animations one.
	 */
	private static final String[] avatarPngPaths = new String[]{
			"common/Avatar/2998010.png",
			"common/Avatar/2999010.png", null
	};
	/**
	 * Handlers reach these by index, so order matters. Pairs 0/1, 2/3, 4/5 and 6/7 hold a
	 * horizontal (even) and a vertical (odd) variant. applyHorizontalLayout loads the even ones
	 * and applyVerticalLayout the odd ones. Indexes 8 to 13 feed sceneLayouts[4] to [9].
	 */
	private static final String[] ssaPaths = new String[]{
			"ssa/title/lyt_scene_title_footer_h.ssa",
			"ssa/title/lyt_scene_title_footer_v.ssa",
			"ssa/title/lyt_scene_title_header_h.ssa",
			"ssa/title/lyt_scene_title_header_v.ssa",
			"ssa/title/lyt_scene_title_h.ssa",
			"ssa/title/lyt_scene_title_v.ssa",
			"ssa/common/common_bg_1_h.ssa",
			"ssa/common/common_bg_1_v.ssa",
			"ssa/title/title_ci.ssa",
			"ssa/title/title_button_start.ssa",
			"ssa/title/title_button_portal.ssa",
			"ssa/title/title_button_guest.ssa",
			"ssa/title/title_button_login.ssa",
			"ssa/title/title_button_redownload.ssa", null
	};
	/**
	 * Queued by state 0 together with ssaPaths and three sound effects before the intro starts.
	 */
	private static final String[] pngPaths = new String[]{
			"<LANGUAGE>/title/ui_00_<LA>.png", "common/common/bg_base.png", "common/title/ci.png", null
	};

	/**
	 * Field initializers already give fadeFrame and retryCount 0; the layer starts at 0, which
	 * runs loadTitleAssets first.
	 */
	public TitleScene() {
		setTag("Title");
		this.fadeFrame = 0;
		this.retryCount = 0;
	}

	/**
	 * State 5. When saveData already holds a user code it is handed to networkManager and the flow
	 * goes straight to state 6 on the first update. Otherwise a new code is requested. On success
	 * the response object is passed to sendRequest, and its userCode is stored in saveData and
	 * networkManager before moving to 6. A failure goes back to connect (4).
	 */
	private void handleLogin() {
		if (this.getElapsed() == 0) {
			// An empty user code means none is stored yet, so there is nothing to request
			if (!TripleTriadScene.saveData.emptyName.matches("")) {
				TripleTriadScene.networkManager.setUserCode(TripleTriadScene.saveData.emptyName.getValue());
				this.setLayerNow(6);
				return;
			}

			TripleTriadScene.networkManager.requestUserCode();
		} else if (!TripleTriadScene.networkManager.isBusy()) {
			if (TripleTriadScene.networkManager.isSuccess()) {
				TutorialMessages.UserCodeMessages.UserCodeResponse response = new TutorialMessages.UserCodeMessages.UserCodeResponse();
				TripleTriadScene.networkManager.sendRequest(response);
				TripleTriadScene.saveData.emptyName = response.userCode;
				TripleTriadScene.networkManager.setUserCode(TripleTriadScene.saveData.emptyName.getValue());
				this.setLayerNow(6);
			} else {
				this.setLayerNow(4);
			}
		}
	}

	/**
	 * State 6. Sends the local asset version and compares it with the server's reply. Example:
	 * local 3, server 5 with files listed goes to 7 to download. Local 5, server 5 goes to 9.
	 * Local 3, server 5 with an empty list stores 5 and goes to 9 without downloading. Result code
	 * 3 goes to the overlay (33); other failures go to 4.
	 */
	private void handleSaveSync() {
		if (this.getElapsed() == 0) {
			DownloadMessages.Download.DownloadRequest request = new DownloadMessages.Download.DownloadRequest();
			request.version = TripleTriadScene.settings.getAssetVersion();
			TripleTriadScene.networkManager.sendRequest(request);
			// checkSessionState runs only on the first attempt; retries come back with retryCount already
			// raised.
			if (this.retryCount == 0) {
				TripleTriadScene.networkManager.checkSessionState();
			}
		} else if (!TripleTriadScene.networkManager.isBusy()) {
			int next;
			if (TripleTriadScene.networkManager.isSuccess()) {
				this.pendingRequest = new DownloadMessages.Download.DownloadResponse();
				TripleTriadScene.networkManager.sendRequest(this.pendingRequest);
				if (TripleTriadScene.settings.getAssetVersion() < this.pendingRequest.version && this.pendingRequest.files.length() > 0) {
					next = 7;
				} else {
					TripleTriadScene.settings.setAssetVersion(this.pendingRequest.version);
					this.pendingRequest = null;
					next = 9;
				}
			} else if (TripleTriadScene.networkManager.getResultCode() == 3) {
				TripleTriadScene.loadingWindow.dismiss();
				next = 33;
			} else {
				// Raising retryCount makes states 4 and 6 skip checkSessionState on the way back.
				++this.retryCount;
				next = 4;
			}

			this.setLayerNow(next);
		}
	}

	/**
	 * State 7. Needs pendingRequest from state 6. The download starts on the first update, and
	 * later updates only poll isBusy.
	 */
	private void handleSyncApply() {
		if (this.getElapsed() == 0) {
			TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.LARGE);
			TripleTriadScene.assetDownloader.startDownload(this.pendingRequest.url, this.pendingRequest.files);
			TripleTriadScene.assetDownloader.updateProgress();
		} else if (!TripleTriadScene.assetDownloader.isBusy()) {
			// The version is recorded and saved only after assetDownloader stops running. Leaving
			// before that keeps the old value, so state 6 offers the files again.
			TripleTriadScene.settings.setAssetVersion(this.pendingRequest.version);
			TripleTriadScene.settings.save();
			this.pendingRequest = null;
			this.setLayerNow(8);
		}
	}

	/**
	 * State 8. Holds the loading window until getElapsed() reaches exactly 15, then moves on to 9.
	 */
	private void handleWait() {
		if (this.getElapsed() == 15) {
			TripleTriadScene.loadingWindow.dismiss();
			this.setLayerNow(9);
		}
	}

	/**
	 * State 9. Shows a loading message and starts the session load. On success the response's
	 * session is loaded into saveData and the flow goes to 18 (coin status); failure returns to 4.
	 */
	private void handleSystemText() {
		if (this.getElapsed() == 0) {
			TripleTriadScene.loadingWindow.setMessage(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0101003").getValue());
			TripleTriadScene.networkManager.startLoading();
		} else if (!TripleTriadScene.networkManager.isBusy()) {
			int next = 0;
			if (TripleTriadScene.networkManager.isSuccess()) {
				TutorialMessages.SessionMessages.SessionResponse response = new TutorialMessages.SessionMessages.SessionResponse();
				TripleTriadScene.networkManager.sendRequest(response);
				TripleTriadScene.saveData.load(response.session);
				next = 18;
			} else {
				next = 4;
			}

			this.setLayerNow(next);
		}
	}

	/**
	 * State 13. The first call sends a product query for every shop entry that matches the device
	 * language and the ANDROID platform; later calls wait for canBuy. When setup is done it goes
	 * to 14. Otherwise billing is closed and the flow ends at the menu (25) if isStoredFlag() is
	 * set, or at the terms dialog (34) if not.
	 */
	private void collectPackages() {
		if (!this.refreshed) {
			this.refreshed = true;
			NodeList2 cards = TripleTriadScene.cardDatabase.getShops();
			ArrayList<String> names = new ArrayList<>();
			for (int i = 0; i < cards.size(); ++i) {
				CardData.ShopEntry entry = (CardData.ShopEntry) cards.get(i);
				if (entry.language == AppController.deviceInfo.getLanguage() && entry.platform == IconTable.Platform.ANDROID) {
					names.add(entry.label.getValue());
				}
			}
			// The count is passed as well as the array; both come from the same list, so they
			// always agree.
			TripleTriadScene.networkScene.queryProducts(names.toArray(new String[0]), names.size());
		} else if (TripleTriadScene.networkScene.canBuy()) {
			int next = 0;
			if (TripleTriadScene.networkScene.isSetupDone()) {
				next = 14;
			} else {
				TripleTriadScene.networkScene.closeBilling();
				TripleTriadScene.loadingWindow.dismiss();
				if (TripleTriadScene.settings.isStoredFlag()) {
					next = 25;
				} else {
					next = 34;
				}
			}

			this.setLayerNow(next);
		}
	}

	/**
	 * State 14. The first update asks for the inventory of the filtered shop labels. Later updates
	 * wait while that request runs. If owned products are found they go through states 15 to 17.
	 * If none are found, a stored receipt whose saved bytes match the current user code is resent
	 * in 17. Otherwise the flow ends at 25 or 34.
	 */
	private void handleOrderCheck() {
		if (this.getElapsed() != 0) {
			if (TripleTriadScene.networkScene.isInventoryRequest()) {
				return;
			}

			// Without pending results, resetting elapsed sends the inventory query again on the
			// next update.
			if (!TripleTriadScene.networkScene.hasPending()) {
				this.setElapsed(0);
				return;
			}

			this.pendingFiles = TripleTriadScene.networkScene.getOwnedSkus();
			if (this.pendingFiles.size() > 0) {
				this.setLayerNow(15);
				return;
			}

			// A stored order id other than -1 goes to state 17 only if the bytes saved with it
			// decode to the user code emptyName holds.
			if (TripleTriadScene.settings.getCachedValue() != -1L) {
				byte[] stored = TripleTriadScene.settings.getCachedDigest();
				String userCode = null;

				// If decoding throws, userCode stays null and matches receives null.
				try {
					userCode = new String(stored, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (TripleTriadScene.saveData.emptyName.matches(userCode)) {
					logInfo("%d", TripleTriadScene.settings.getCachedValue());
					this.setLayerNow(17);
					return;
				}
			}

			TripleTriadScene.loadingWindow.dismiss();
			if (TripleTriadScene.settings.isStoredFlag()) {
				this.setLayerNow(25);
				return;
			}
		} else {
			// Same language and platform filter as collectPackages and handleMatchItem; the three
			// must stay in step, or a label found here will not be matched in state 16.
			NodeList2 cards = TripleTriadScene.cardDatabase.getShops();
			ArrayList<String> names = new ArrayList<>();

			CardData.ShopEntry entry;
			for (int i = 0; i < cards.size(); ++i) {
				entry = (CardData.ShopEntry) cards.get(i);
				if (entry.language == AppController.deviceInfo.getLanguage() && entry.platform == IconTable.Platform.ANDROID) {
					names.add(entry.label.getValue());
				}
			}

			// With no matching shop entries there is nothing to query, so billing is closed and
			// the menu or terms dialog follows at once.
			if (names.size() > 0) {
				TripleTriadScene.networkScene.enableOverlay();
				TripleTriadScene.networkScene.queryInventory(names.toArray(new String[0]));
				return;
			}

			TripleTriadScene.networkScene.closeBilling();
			TripleTriadScene.loadingWindow.dismiss();
			if (TripleTriadScene.settings.isStoredFlag()) {
				this.setLayerNow(25);
				return;
			}
		}

		// Both branches reach this line when isStoredFlag() is false.
		this.setLayerNow(34);
	}

	/**
	 * State 15. Consumes pendingFiles[0] and polls canConsume. If hasPurchased is still false for
	 * that id, elapsed is reset and the consume is issued again; otherwise state 16 takes over.
	 */
	private void handleFetchItem() {
		if (this.getElapsed() == 0) {
			TripleTriadScene.networkScene.consume(this.pendingFiles.get(0));
		} else if (TripleTriadScene.networkScene.canConsume()) {
			if (!TripleTriadScene.networkScene.hasPurchased(this.pendingFiles.get(0))) {
				this.setElapsed(0);
			} else {
				this.setLayerNow(16);
			}
		}
	}

	/**
	 * State 16. Finds the filtered shop entry whose label equals pendingFiles[0] and sends a
	 * receipt request with that entry's id. When no entry matches, the id is dropped and the flow
	 * goes to 15 for the next one, or ends at 25 or 34 when the list is empty.
	 */
	private void handleMatchItem() {
		int next = 0;
		if (this.getElapsed() == 0) {
			NodeList2 cards = TripleTriadScene.cardDatabase.getShops();
			CardData.ShopEntry found = null;
			int total = cards.size();
			String targetName = this.pendingFiles.get(0);

			for (int i = 0; i < total; ++i) {
				CardData.ShopEntry entry = (CardData.ShopEntry) cards.get(i);
				if (entry.language == AppController.deviceInfo.getLanguage() && entry.platform == IconTable.Platform.ANDROID && entry.label.getValue().equals(targetName)) {
					found = entry;
					break;
				}
			}

			if (found != null) {
				PurchaseMessages.ReceiptAltMessages.ReceiptItemRequest request = new PurchaseMessages.ReceiptAltMessages.ReceiptItemRequest();
				request.itemId = found.id;
				TripleTriadScene.networkManager.sendRequest(request);
				// Returning keeps the layer at 16, so the next update, with elapsed above 0, polls
				// the reply.
				return;
			}

			this.pendingFiles.remove(0);
			if (this.pendingFiles.size() > 0) {
				next = 15;
			} else {
				TripleTriadScene.loadingWindow.dismiss();
				if (TripleTriadScene.settings.isStoredFlag()) {
					next = 25;
				} else {
					next = 34;
				}
			}
		} else {
			if (TripleTriadScene.networkManager.isBusy()) {
				return;
			}

			// A failed reply resets elapsed, which looks the entry up again and sends the same
			// request once more.
			if (!TripleTriadScene.networkManager.isSuccess()) {
				this.setElapsed(0);
				return;
			}

			// The reply's transId and the product description and name are stored. handleIdResult
			// later reads blob A back as receiptData and blob B as dataSignature, and state 14
			// treats any stored id other than -1 as a receipt still to be sent.
			PurchaseMessages.ReceiptAltMessages.ReceiptResponse response = new PurchaseMessages.ReceiptAltMessages.ReceiptResponse();
			TripleTriadScene.networkManager.sendRequest(response);
			TripleTriadScene.settings.setCachedValue(response.transId);
			TripleTriadScene.settings.setCachedBlobA(TripleTriadScene.networkScene.getProductDescription().getBytes(), 1024);
			TripleTriadScene.settings.setCachedBlobB(TripleTriadScene.networkScene.getProductName().getBytes(), 512);
			TripleTriadScene.settings.saveCachedData();
			// Stores the user code bytes next to the receipt; state 14 compares the stored bytes
			// with emptyName before resending.
			TripleTriadScene.settings.setDigest(TripleTriadScene.saveData.emptyName.getValue().getBytes());
			TripleTriadScene.settings.save();
			TripleTriadScene.settings.save();
			next = 17;
		}

		// Each path that reaches this line set next to 15, 17, 25 or 34; the found-entry and
		// polling branches return early.
		this.setLayerNow(next);
	}

	/**
	 * State 17. Sends the stored receipt: transId, blob A as receiptData and blob B as
	 * dataSignature, both trimmed. On success the stored id is reset to -1, pendingFiles[0] is
	 * removed, and the flow goes to 15 for the next id or to 18 when none remain.
	 */
	private void handleIdResult() {
		if (this.getElapsed() == 0) {
			PurchaseMessages.ReceiptMessages.ReceiptRequest request = new PurchaseMessages.ReceiptMessages.ReceiptRequest();
			String receiptBytes = new String(TripleTriadScene.settings.getCachedBlobA());
			// Removes every empty order id field. Example: {"orderId":"","a":1} becomes {"a":1}.
			receiptBytes = receiptBytes.trim().replaceAll("\"orderId\":\"\",", "");
			request.transId = TripleTriadScene.settings.getCachedValue();
			request.receiptData = receiptBytes;
			request.dataSignature = new String(TripleTriadScene.settings.getCachedBlobB());
			request.dataSignature = request.dataSignature.trim();
			TripleTriadScene.networkManager.sendRequest(request);
			TripleTriadScene.networkManager.checkSessionState();
		} else if (!TripleTriadScene.networkManager.isBusy()) {
			int next = 0;
			if (TripleTriadScene.networkManager.isSuccess()) {
				TripleTriadScene.settings.setCachedValue(-1L);
				TripleTriadScene.settings.saveCachedData();
				this.pendingFiles.remove(0);
				if (this.pendingFiles.size() > 0) {
					next = 15;
				} else {
					next = 18;
				}
			} else if (TripleTriadScene.networkManager.getResultCode() != 117 && TripleTriadScene.networkManager.getResultCode() != 33) {
				next = 4;
			} else {
				TripleTriadScene.settings.setCachedValue(-1L);
				TripleTriadScene.settings.saveCachedData();
				if (TripleTriadScene.settings.isStoredFlag()) {
					next = 25;
				} else {
					next = 34;
				}
				this.setLayerNow(next);
				return;
			}

			this.setLayerNow(next);
		}
	}

	/**
	 * State 18. Stores whether the player has coins. Two paths reach it: from 9 it goes on to 10
	 * (server time, then asset loading), and from 17, after the purchase chain, it ends the
	 * startup at 25 or 34.
	 */
	private void handleStatusCheck() {
		if (this.getElapsed() == 0) {
			TripleTriadScene.networkManager.requestCoinStatus();
		} else if (!TripleTriadScene.networkManager.isBusy()) {
			int next;
			if (TripleTriadScene.networkManager.isSuccess()) {
				TutorialMessages.CoinStatusMessages.CoinStatusResponse response = new TutorialMessages.CoinStatusMessages.CoinStatusResponse();
				TripleTriadScene.networkManager.sendRequest(response);
				TripleTriadScene.saveData.spareCount = response.hasCoins;
				// getPrevLayer tells the two callers apart. A value of 17 means assets were
				// already loaded earlier in this startup, so states 10 to 13 must not run again.
				if (this.getPrevLayer() == 17) {
					TripleTriadScene.loadingWindow.dismiss();
					next = TripleTriadScene.settings.isStoredFlag() ? 25 : 34;
				} else {
					next = 10;
				}
			} else {
				next = 4;
			}

			this.setLayerNow(next);
		}
	}

	/**
	 * State 10. Copies the server's unixTime into TripleTriadScene.elapsedSeconds and continues to
	 * 11; failure returns to 4.
	 */
	private void handleNetCheck() {
		if (this.getElapsed() == 0) {
			TripleTriadScene.networkManager.startCheck();
		} else if (!TripleTriadScene.networkManager.isBusy()) {
			int next = 0;
			if (TripleTriadScene.networkManager.isSuccess()) {
				TimeMessages.ServerTimeMessages.ServerTimeResponse response = new TimeMessages.ServerTimeMessages.ServerTimeResponse();
				TripleTriadScene.networkManager.sendRequest(response);
				TripleTriadScene.elapsedSeconds = response.unixTime;
				next = 11;
			} else {
				next = 4;
			}

			this.setLayerNow(next);
		}
	}

	/**
	 * State 11. On its first update (elapsed 0) nothing is sent and the flow passes straight to
	 * 12. Only a later update waits on networkManager and returns to 4 on failure.
	 */
	private void handleNetResult() {
		if (this.getElapsed() != 0) {
			if (TripleTriadScene.networkManager.isBusy()) {
				return;
			}

			if (!TripleTriadScene.networkManager.isSuccess()) {
				this.setLayerNow(4);
				return;
			}
		}

		this.setLayerNow(12);
	}

	/**
	 * State 12. Runs startCheck once more; success leads to asset loading (19), failure to 4.
	 */
	private void handlePing() {
		if (this.getElapsed() == 0) {
			TripleTriadScene.networkManager.startCheck();
		} else if (!TripleTriadScene.networkManager.isBusy()) {
			this.setLayerNow(TripleTriadScene.networkManager.isSuccess() ? 19 : 4);
		}
	}

	/**
	 * State 19. Queues card, common, sheet, sound and avatar assets, plus the terms dialog assets
	 * when isStoredFlag() is false, since states 34 to 36 need them. Once the loader is idle it
	 * loads the card database, starts the touch effect and BGM, shows the system text followed by
	 * the user code, and enters 13.
	 */
	private void handleAssetLoad() {
		if (this.getElapsed() == 0) {
			TripleTriadScene.loadingWindow.setMessage(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0101004".toCharArray()).getValue());
			AppController.deviceInfo.getLanguage();
			AppController.resourceLoader.queuePng("<LANGUAGE>/card/icon.png", "TripleTriad/Animations/", this.getParent());
			AppController.resourceLoader.queueSounds(TripleTriadScene.seSoundPaths, null, this.getParent());
			AppController.resourceLoader.queueSsas(cardSsaPaths, "TripleTriad/Animations/", this.getParent());
			AppController.resourceLoader.queuePngs(commonPngPaths, "TripleTriad/Animations/", this.getParent());
			AppController.resourceLoader.queueSheets(sheetBinPaths, null, this.getParent());
			AppController.resourceLoader.queuePngs(avatarPngPaths, "TripleTriad/Graphics/", this.getParent());
			// These five files are needed only by the terms dialog and policy view, which appear
			// only while the stored flag is false.
			if (!TripleTriadScene.settings.isStoredFlag()) {
				AppController.resourceLoader.queueSsa("ssa/title/lyt_dialog_title_userpolicy.ssa", "TripleTriad/Animations/");
				AppController.resourceLoader.queueSsa("ssa/title/title_button_agree.ssa", "TripleTriad/Animations/");
				AppController.resourceLoader.queueSsa("ssa/title/title_button_userpolicy.ssa", "TripleTriad/Animations/");
				AppController.resourceLoader.queueSsa("ssa/rule/lyt_dialog_rule_bg.ssa", "TripleTriad/Animations/");
				AppController.resourceLoader.queuePng("<LANGUAGE>/title/ui_01.png", "TripleTriad/Animations/");
			}
		} else if (!AppController.resourceLoader.isBusy()) {
			TripleTriadScene.cardDatabase.loadAll();
			AppController.resourceLoader.queueSheets(sheetBinPaths);
			TripleTriadScene.touchEffect.setTypeId(TouchEffect.EffectColor.WHITE);
			TripleTriadScene.touchEffect.start();
			// informationBar is static and made once; handleRetryResult disposes and clears it.
			if (TripleTriadScene.informationBar == null) {
				TripleTriadScene.informationBar = (InformationBar) this.attachTo(new InformationBar(), this.getParent());
				TripleTriadScene.informationBar.replaceText("information_001");
			}

			TripleTriadScene.playSound(TripleTriadScene.SoundId.BGM_ROBBY);
			TripleTriadScene.doNothing();
			FilePath systemText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_9801003".toCharArray());
			if (systemText.length() > 0) {
				String allocText = systemText.getValue();
				allocText = allocText + TripleTriadScene.saveData.emptyName.getValue();
				this.copyrightText.setText(allocText, TextRenderer2.Anchor.RIGHT);
				this.copyrightText.show();
				this.copyrightText.setFontSize(22);
				this.copyrightText.setFontSize(IconTable.icons[IconTable.IconId.ID_01.ordinal()]);
				this.copyrightText.getSlot(TextRenderer2.Alignment.RIGHT);
			}

			// Clearing the flag makes state 13 send a fresh product query.
			this.refreshed = false;
			this.setLayerNow(13);
		}
	}

	private void idleState() {
	}

	/**
	 * State 21. Attaches a small centred yes/no dialog; once a choice exists it closes the dialog
	 * and state 22 waits for it to finish.
	 */
	private void showFirstDialog() {
		if (this.getElapsed() == 0) {
			this.dialog = (YesNoDialog)this.attach(new YesNoDialog());
			this.dialog.setSize(CommonDialog.Size.SMALL);
			this.dialog.placeFrame(CommonDialog.Position.CENTER);
			this.dialog.setSystemText("dialog_0301003");
		}

		if (this.dialog.hasChoice()) {
			this.dialog.close();
			this.setLayerNow(22);
		}
	}

	/**
	 * State 22. "Yes" (choice 0) with a messenger state other than NONE goes to 23. Any other
	 * outcome goes straight to the menu (25).
	 */
	private void handleDialogResult() {
		if (this.dialog.isFinished()) {
			if (this.dialog.getChoice() == 0) {
				TripleTriadScene.onlineMessenger.isActive();
				if (TripleTriadScene.onlineMessenger.getState() != OnlineMessenger.ConnectState.NONE) {
					this.setLayerNow(23);
				} else {
					this.setLayerNow(25);
				}
			} else {
				this.setLayerNow(25);
			}

			this.dialog.exit();
		}

	}

	/**
	 * State 23. Shows a large loading window until the messenger reports CONNECTING, then hands
	 * over to 24.
	 */
	private void handleConnecting() {
		if (this.getElapsed() == 0) {
			TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.LARGE);
			TripleTriadScene.loadingWindow.setMessage(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0101003").getValue());
			TripleTriadScene.loadingWindow.showLabel();
		}

		if (TripleTriadScene.onlineMessenger.getState() == OnlineMessenger.ConnectState.CONNECTING) {
			TripleTriadScene.loadingWindow.dismiss();
			this.setLayerNow(24);
		}

	}

	/**
	 * State 24. Waits for the messenger state to return to NONE before showing the menu.
	 */
	private void handleDisconnected() {
		if (TripleTriadScene.onlineMessenger.getState() == OnlineMessenger.ConnectState.NONE) {
			this.setLayerNow(25);
		}

	}

	/**
	 * State 25, the title menu. The first update sets up the start graphic, the portal button (0)
	 * and the re-download button (3). After that, a decided button opens the exit dialog (29) or
	 * the re-download dialog (39) with returnState 25. A tap released anywhere else starts the
	 * game, and touch begin only highlights the start graphic.
	 */
	private void handleMenuInput() {
		if (this.getElapsed() == 0) {
			TripleTriadScene.networkScene.clearBilling();
			// Nothing loads while the title waits for a tap, so no loading window stays up.
			TripleTriadScene.loadingWindow.dismiss();
			TripleTriadScene.loadingWindow.showLabel();
			TripleTriadScene.networkManager.clearQueue();
			this.sceneLayouts[5].loadTextureAuto(ssaPaths[9]);
			this.sceneLayouts[5].show();
			this.sceneLayouts[5].showPart("default");
			this.sceneLayouts[5].hidePart("selected");
			this.sceneLayouts[6].loadTextureAuto(ssaPaths[10]);
			this.sceneLayouts[6].show();
			if (this.buttons[0] == null) {
				this.buttons[0] = (Button2)this.attach(new Button2(this.sceneLayouts[6]));
			}

			this.buttons[0].enable();
			this.sceneLayouts[9].loadTextureAuto(ssaPaths[13]);
			this.sceneLayouts[9].show();
			if (this.buttons[3] == null) {
				this.buttons[3] = (Button2)this.attach(new Button2(this.sceneLayouts[9]));
			}

			this.buttons[3].enable();
			this.touchHeld = false;
		}

		// While a button is touched only touchHeld is set. Example: pressing portal and sliding
		// off means no decision, so the release is swallowed by the touchHeld branch and does not
		// start the game.
		if (!this.buttons[0].isTouched() && !this.buttons[3].isTouched()) {
			int next;
			if (this.buttons[0].isDecided()) {
				this.touchHeld = false;
				this.returnState = 25;
				next = 29;
			} else if (this.buttons[3].isDecided()) {
				this.touchHeld = false;
				this.returnState = 25;
				next = 39;
			} else {
				if (!this.touchHeld) {
					if (AppController.inputManager.touchInput.isAnyEnded()) {
						this.sceneLayouts[5].showPart("default");
						this.sceneLayouts[5].hidePart("selected");
						AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE2));
						// A player with a name goes straight to state 27. Otherwise the name input
						// (26) comes first and the portal button is disabled.
						if (TripleTriadScene.saveData.playerName != null && TripleTriadScene.saveData.playerName.length() != 0) {
							TripleTriadScene.blackLayer.fadeInBlack();
							next = 27;
						} else {
							this.buttons[0].disable();
							next = 26;
						}

						this.setLayerNow(next);
					}

					if (AppController.inputManager.touchInput.isAnyActive() || AppController.inputManager.touchInput.isAnyBegan()) {
						if (AppController.inputManager.touchInput.isAnyBegan()) {
							AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
						}

						this.sceneLayouts[5].hidePart("default");
						this.sceneLayouts[5].showPart("selected");
					}
				} else if (AppController.inputManager.touchInput.isAnyEnded()) {
					this.touchHeld = false;
				}

				return;
			}

			this.setLayerNow(next);
		} else {
			this.touchHeld = true;
		}

	}

	/**
	 * State 26. The name input is attached once; the flow fades to black and goes to 27 only after
	 * input has started and the window has exited.
	 */
	private void handleTitleWindow() {
		if (this.getElapsed() == 0) {
			this.titleWindow = (NameInputScene)this.attach(new NameInputScene(NameInputScene.Mode.TITLE));
		}

		if (this.titleWindow.getInputStarted() && this.titleWindow.isExited()) {
			TripleTriadScene.blackLayer.fadeInBlack();
			this.setLayerNow(27);
		}

	}

	/**
	 * State 27. After the fade it terminates the scene with a code: 0 for a fresh start, 1 to
	 * resume a single-player game in PLAY or READY, and 2 for a saved result. A stored multiplayer
	 * battle takes precedence over a single one. A host battle still in READY goes to 28 to be
	 * cancelled in place of terminating.
	 */
	private void handleLoginSession() {
		if (!TripleTriadScene.blackLayer.isFading()) {
			TripleTriadScene.bluetoothMessenger.setPlayerName(TripleTriadScene.saveData.emptyName.getValue());
			TripleTriadScene.settings.load();
			int next = 2;
			int scene = 0;
			TripleTriadScene.BattleResult state;
			if (TripleTriadScene.saveData.multiBattleId != 0L) {
				// A stored multiplayer battle under a non-multiplayer mode is forced to
				// MULTI_GAMESERVICE, so the mode copied into TripleTriadScene.gameMode is always
				// one of the two multiplayer modes.
				if (TripleTriadScene.settings.getGameMode() != TripleTriadScene.GameMode.MULTI_BLUETOOTH && TripleTriadScene.settings.getGameMode() != TripleTriadScene.GameMode.MULTI_GAMESERVICE) {
					TripleTriadScene.settings.setGameMode(TripleTriadScene.GameMode.MULTI_GAMESERVICE);
				}

				TripleTriadScene.startTime = TripleTriadScene.saveData.multiBattleId;
				TripleTriadScene.playerSide = TripleTriadScene.saveData.multiRole;
				TripleTriadScene.gameMode = TripleTriadScene.settings.getGameMode();
				TripleTriadScene.settings.setBattleId(TripleTriadScene.saveData.multiBattleId);
				TripleTriadScene.settings.setMultiConnectType(TripleTriadScene.saveData.multiRole);
				if (TripleTriadScene.saveData.multiRole == TripleTriadScene.PlayerSide.HOST) {
					switch (TripleTriadScene.saveData.multiStatus) {
						case READY:
							this.setLayerNow(28);
							return;
						case PLAYING:
							if (TripleTriadScene.settings.getTradeRule() == -1) {
								TripleTriadScene.settings.setTradeRule(0);
								TripleTriadScene.settings.setGameResult(TripleTriadScene.BattleResult.INVALID);
								TripleTriadScene.resultType = TripleTriadScene.BattleResult.INVALID;
							}

							if (TripleTriadScene.settings.getGameState() == TripleTriadScene.GamePhase.RESULT) {
								// A saved win is kept only if all five rival card slots hold a
								// value other than -1 and 0. Example: slots 12, 7, 0, 3, 9 fail at
								// slot 2 and make the result INVALID.
								if (TripleTriadScene.settings.getGameResult() == TripleTriadScene.BattleResult.WIN) {
									for (int i = 0; i < 5; ++i) {
										if (TripleTriadScene.settings.getRivalCard(i) == -1 || TripleTriadScene.settings.getRivalCard(i) == 0) {
											TripleTriadScene.settings.setGameResult(TripleTriadScene.BattleResult.INVALID);
											break;
										}
									}
								}

								state = TripleTriadScene.settings.getGameResult();
							} else {
								TripleTriadScene.settings.setGameResult(TripleTriadScene.BattleResult.INVALID);
								state = TripleTriadScene.BattleResult.INVALID;
							}

							TripleTriadScene.resultType = state;
							break;
						// Any other host status drops the battle, and next = 0 makes the scene
						// code 0.
						default:
							TripleTriadScene.startTime = 0L;
							TripleTriadScene.settings.resetGame();
							TripleTriadScene.settings.save();
							next = 0;
							break;
					}
				} else {
					if (TripleTriadScene.settings.getTradeRule() == -1) {
						TripleTriadScene.settings.setTradeRule(0);
					}

					if (TripleTriadScene.settings.getGameState() == TripleTriadScene.GamePhase.RESULT) {
						if (TripleTriadScene.settings.getGameResult() == TripleTriadScene.BattleResult.WIN) {
							for (int i = 0; i < 5; ++i) {
								if (TripleTriadScene.settings.getRivalCard(i) == -1 || TripleTriadScene.settings.getRivalCard(i) == 0) {
									TripleTriadScene.settings.setGameResult(TripleTriadScene.BattleResult.INVALID);
									break;
								}
							}
						}

						state = TripleTriadScene.settings.getGameResult();
					} else {
						TripleTriadScene.settings.setGameResult(TripleTriadScene.BattleResult.INVALID);
						state = TripleTriadScene.BattleResult.INVALID;
					}

					TripleTriadScene.resultType = state;
				}

				// next is still 2 unless the default case above set it to 0.
				scene = next;
			} else if (TripleTriadScene.saveData.singleBattleId != 0L) {
				// A single battle id saved under another game mode is discarded and the scene ends
				// with code 0.
				if (TripleTriadScene.settings.getGameMode() != TripleTriadScene.GameMode.SINGLE) {
					TripleTriadScene.settings.resetGame();
					TripleTriadScene.settings.save();
					TripleTriadScene.startTime = 0L;
					TripleTriadScene.returnStage = 0;
					this.setExitCode(0);
					this.terminate(this.getExitCode());
				} else {
					TripleTriadScene.settings.setBattleId(TripleTriadScene.saveData.singleBattleId);
					TripleTriadScene.returnStage = TripleTriadScene.saveData.opponentDeckId;
					// With tradeRule -1 the saved single game is dropped in the else branch.
					if (TripleTriadScene.settings.getTradeRule() != -1) {
						if (TripleTriadScene.settings.getGameState() == TripleTriadScene.GamePhase.RESULT) {
							if (TripleTriadScene.settings.getTradeRule() == -1) {
								TripleTriadScene.settings.setTradeRule(0);
							}

							scene = 2;
						} else if (TripleTriadScene.settings.getGameState() != TripleTriadScene.GamePhase.PLAY && TripleTriadScene.settings.getGameState() != TripleTriadScene.GamePhase.READY) {
							TripleTriadScene.settings.resetGame();
							TripleTriadScene.settings.save();
							TripleTriadScene.startTime = 0L;
							TripleTriadScene.returnStage = 0;
						} else {
							TripleTriadScene.gameMode = TripleTriadScene.GameMode.SINGLE;
							// Difficulty comes from the saved NPC's iconLevel, and the saved trade
							// rule is applied to the flag bits before resuming with code 1.
							TripleTriadScene.difficulty = TripleTriadScene.cardDatabase.findNpc(TripleTriadScene.settings.getNpcId()).iconLevel;
							TripleTriadScene.resetFlagBits();
							TripleTriadScene.setFlagBitsExtra(TripleTriadScene.settings.getTradeRule());
							scene = 1;
						}
					} else {
						TripleTriadScene.settings.resetGame();
						TripleTriadScene.settings.save();
					}
				}
			} else {
				TripleTriadScene.startTime = 0L;
				TripleTriadScene.returnStage = 0;
				TripleTriadScene.settings.resetGame();
				TripleTriadScene.settings.save();
			}

			// Reached on every path except the host READY case, which returned to enter 28.
			this.terminate(scene);
		}
	}

	/**
	 * State 28. Sends a cancel for the stored multiplayer battle, then clears it whatever the
	 * result. Setting multiBattleId to 0 makes state 27 take another branch instead of coming back
	 * here.
	 */
	private void handleSessionEnd() {
		if (this.getElapsed() == 0) {
			BattleMessages.BattleCancelMessages.CancelRequest request = new BattleMessages.BattleCancelMessages.CancelRequest();
			request.battleId = TripleTriadScene.saveData.multiBattleId;
			TripleTriadScene.networkManager.sendRequest(request);
		} else if (!TripleTriadScene.networkManager.isBusy()) {
			if (TripleTriadScene.networkManager.isSuccess()) {
				BattleMessages.BattleCancelMessages.EmptyCancelResponse response = new BattleMessages.BattleCancelMessages.EmptyCancelResponse();
				TripleTriadScene.networkManager.sendRequest(response);
			} else {
				switch (TripleTriadScene.networkManager.getResultCode()) {
					default:
						break;
				}
			}

			TripleTriadScene.startTime = 0L;
			TripleTriadScene.saveData.multiBattleId = 0L;
			TripleTriadScene.settings.resetGame();
			TripleTriadScene.settings.save();
			this.setLayerNow(27);
		}

	}

	/**
	 * State 41. Waits until the item request sent by handleExitConfirm has finished before
	 * exiting; -1 is a layer no case handles.
	 */
	private void handleExit() {
		if (!TripleTriadScene.networkManager.isBusy()) {
			((TripleTriadScene)this.getParent()).handleExit(false);
			this.setLayerNow(-1);
		}

	}

	/**
	 * State 29. Disables auto start and shows the exit question in front (z -100); once answered,
	 * state 30 reads the choice.
	 */
	private void showExitDialog() {
		if (this.getElapsed() == 0) {
			TripleTriadScene.disableAutoStart();
			this.dialog = (YesNoDialog)this.attach(new YesNoDialog());
			this.dialog.setPosition(0.0F, 0.0F, -100.0F);
			this.dialog.setSize(CommonDialog.Size.SMALL);
			this.dialog.placeFrame(CommonDialog.Position.CENTER);
			this.dialog.setSystemText("dialog_9801002");
		}

		if (this.dialog.hasChoice()) {
			this.dialog.close();
			this.setLayerNow(30);
		}

	}

	/**
	 * State 30. Re-enables auto start. A "no" unblocks listener group ID_5 and returns to
	 * returnState.
	 */
	private void handleExitConfirm() {
		if (this.dialog.isFinished()) {
			TripleTriadScene.enableAutoStart();
			int next;
			if (this.dialog.getChoice() == 0) {
				// From the title buttons "yes" exits at once. From the menu an item request goes
				// out first, and state 41 exits once networkManager is idle.
				if (this.returnState == 3) {
					((TripleTriadScene)this.getParent()).handleExit(false);
					next = -1;
				} else {
					PurchaseMessages.ItemMessages.ItemRequest request = new PurchaseMessages.ItemMessages.ItemRequest();
					request.itemId = 9000000;
					TripleTriadScene.networkManager.sendRequest(request);
					next = 41;
				}
			} else {
				AppController.getListener().setBlocked(false, Task.GroupId.ID_5);
				next = this.returnState;
			}

			this.setLayerNow(next);
			this.dialog.exit();
		}

	}

	/**
	 * State 31. Shown after connect result code 18; state 32 reads its answer.
	 */
	private void showConfirmDialog() {
		if (this.getElapsed() == 0) {
			this.dialog = (YesNoDialog)this.attach(new YesNoDialog());
			this.dialog.setPosition(0.0F, 0.0F, -100.0F);
			this.dialog.setSize(CommonDialog.Size.SMALL);
			this.dialog.setSystemText("dialog_0101006");
		}

		if (this.dialog.hasChoice()) {
			this.dialog.close();
			this.setLayerNow(32);
		}

	}

	/**
	 * State 32. Dialog is set to null after exit, unlike states 22 and 30, which leave the field
	 * set until the next dialog replaces it.
	 */
	private void handleConfirmResult() {
		if (this.dialog.isFinished()) {
			// Either way the flow reconnects through state 4; declining also drops the user code
			// and clears hasUserName.
			if (this.dialog.getChoice() == 0) {
				TripleTriadScene.networkManager.setForceUpdate(true);
			} else {
				TripleTriadScene.networkManager.setUserCode((String) null);
				TripleTriadScene.saveData.hasUserName = false;
			}

			this.dialog.exit();
			this.dialog = null;
			this.setLayerNow(4);
		}

	}

	/**
	 * State 34, the terms prompt. It clears the loading window and network queue first, since it
	 * can be reached from several points of the startup chain.
	 */
	private void showPolicyDialog() {
		if (this.getElapsed() == 0) {
			TripleTriadScene.disableAutoStart();
			TripleTriadScene.loadingWindow.dismiss();
			TripleTriadScene.loadingWindow.showLabel();
			TripleTriadScene.networkManager.clearQueue();
			this.policyDialog = (TermsOfUseDialog)this.attach(new TermsOfUseDialog());
			this.policyDialog.setPosition(0.0F, 0.0F, -100.0F);
			FilePath text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0102003");
			this.policyDialog.setSystemText(text.getValue());
		}

		if (this.policyDialog.hasChoice()) {
			this.policyDialog.close();
			this.setLayerNow(35);
		}

	}

	/**
	 * State 35. Choice 1 accepts: the stored flag is set and saved, so later startups skip this
	 * dialog and go to the menu. Any other choice opens the policy view (36), which leads back to
	 * 34 and asks again.
	 */
	private void handlePolicyResult() {
		if (this.policyDialog.isFinished()) {
			int next;
			if (this.policyDialog.getChoice() != 1) {
				this.policyView = (UserPolicyScene)this.attach(new UserPolicyScene(UserPolicyScene.Mode.POLICY));
				next = 36;
			} else {
				TripleTriadScene.enableAutoStart();
				TripleTriadScene.settings.setStoredFlag(true);
				TripleTriadScene.settings.save();
				next = 25;
			}

			this.setLayerNow(next);
			this.policyDialog.exit();
		}

	}

	/**
	 * State 36. When the policy view exits the flow returns to the terms prompt.
	 */
	private void handlePolicyClosed() {
		if (this.policyView.isExited()) {
			this.setLayerNow(34);
		}

	}

	private void idleState2() {
	}

	/**
	 * State 39. Asks whether to re-download; state 40 reads the answer.
	 */
	private void showRetryDialog() {
		if (this.getElapsed() == 0) {
			this.dialog = (YesNoDialog)this.attach(new YesNoDialog());
			this.dialog.setPosition(0.0F, 0.0F, -100.0F);
			this.dialog.setSize(CommonDialog.Size.SMALL);
			this.dialog.setSystemText("dialog_0101008");
		}

		if (this.dialog.hasChoice()) {
			this.dialog.close();
			this.setLayerNow(40);
		}

	}

	/**
	 * State 40. On "yes" looping audio stops on the first update. From the fifth update on, once
	 * the dialog has finished, cached game assets, dictionaries and bundle files are removed, the
	 * menu buttons are hidden, the network restarts and the flow re-enters 6.
	 */
	private void handleRetryResult() {
		int elapsed = this.getElapsed();
		if (elapsed == 0) {
			if (this.dialog.getChoice() == 0) {
				AppController.audioManager.effectChannels.clearLoops();
				AppController.audioManager.musicChannels.clearLoops();
			}
		} else if (elapsed >= 5 && this.dialog.isFinished()) {
			if (this.dialog.getChoice() == 0) {
				TripleTriadScene.setCurrentBgm(TripleTriadScene.SoundId.NONE);
				if (TripleTriadScene.informationBar != null) {
					TripleTriadScene.informationBar.exit();
					TripleTriadScene.informationBar = null;
				}

				AppController.deviceInfo.getLanguage();
				AppController.resourceLoader.unloadPng("<LANGUAGE>/card/icon.png", "TripleTriad/Animations/", this.getParent());
				AppController.resourceLoader.unloadSsas(cardSsaPaths, "TripleTriad/Animations/", this.getParent());
				AppController.resourceLoader.unloadPngs(commonPngPaths, "TripleTriad/Animations/", this.getParent());
				AppController.resourceLoader.unloadSounds(TripleTriadScene.seSoundPaths, null, this.getParent());
				AppController.resourceLoader.unloadSheets(sheetBinPaths, null, this.getParent());
				AppController.resourceLoader.unloadPngs(avatarPngPaths, "TripleTriad/Graphics/", this.getParent());
				TripleTriadScene.assetDownloader.resetDictionary();
				// With the asset version stored as 0, state 6 downloads whenever the server
				// reports a positive version and a non-empty file list.
				AppController.dataStore.getDictionary().clear();
				// This passes 0 where states 6 and 7 pass the server's version, and state 6,
				// entered next, sends getAssetVersion() as its version.
				TripleTriadScene.settings.setAssetVersion(0);
				TripleTriadScene.settings.save();
				AppController.dataStore.removeBundleFile("1685674732");
				AppController.dataStore.removeBundleFile("3929269141");
				AppController.dataStore.removeBundleFile("TripleTriad");
				this.sceneLayouts[6].hide();
				this.sceneLayouts[5].hide();
				this.sceneLayouts[9].hide();
				this.buttons[0].disable();
				this.buttons[3].disable();
				TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.LARGE);
				TripleTriadScene.loadingWindow.hideLabel();
				TripleTriadScene.networkManager.startNetwork();
				this.setLayerNow(6);
			} else {
				AppController.getListener().setBlocked(false, Task.GroupId.ID_5);
				this.setLayerNow(this.returnState);
			}

			this.dialog.exit();
			this.dialog = null;
		}

	}

	/**
	 * State 33. Attaches a MaintenanceScene once; when it exits, auto start is restored and the
	 * app exit is requested.
	 */
	private void handleLoadingOverlay() {
		if (this.loadingDialog == null) {
			TripleTriadScene.disableAutoStart();
			this.loadingDialog = (MaintenanceScene)this.attach(new MaintenanceScene());
		} else if (this.loadingDialog.isExited()) {
			TripleTriadScene.enableAutoStart();
			this.loadingDialog = null;
			((TripleTriadScene)this.getParent()).handleExit(false);
			this.setLayerNow(-1);
		}

	}

	/**
	 * Sizes the background as a square of the larger screen side. Example: 1280x720 gives
	 * 1280x1280, which still covers the screen after rotation. It then places the intro animation
	 * 10 units in front and applies the layout for the current side.
	 */
	private void setupCILayout() {
		this.phase = TitleScene.Phase.CI;
		int w = (int)super.getLayout().x;
		int h = (int)super.getLayout().y;
		if (w > h) {
			h = w;
		}

		if (h > w) {
			w = h;
		}

		this.background.loadTexture(null, 0, 0, w, h, Sprite.Anchor.CENTER);
		this.background.show();
		this.background.setColor(255, 255, 255);
		this.background.setAlpha(1.0F);
		this.background.setPosition(0.0F, 0.0F, 10.0F);
		this.sceneLayouts[4].loadTextureAuto(ssaPaths[8]);
		this.sceneLayouts[4].setOffset(0.0F, 0.0F, -10.0F);
		this.sceneLayouts[4].show();
		this.layout(AppController.graphicRenderer.pipeline.currentSide());
	}

	/**
	 * Switching phase first makes the layout methods act, since they do nothing in the CI phase.
	 */
	private void setTitlePhase() {
		this.phase = TitleScene.Phase.TITLE;
		this.layout(AppController.graphicRenderer.pipeline.currentSide());
	}

	/**
	 * Used for the TOP and BOTTOM sides, with the odd-indexed ssaPaths. Buttons are pinned to
	 * hooks in sceneLayouts[2]: 7 and 5 share hook_button_2, and 8 and 9 share hook_button_3, each
	 * 5 units in front of its hook. Text boxes take the header and main layout boxes.
	 */
	private void applyVerticalLayout() {
		switch (this.phase) {
			case TITLE:
				this.sceneLayouts[1].loadTextureAuto(ssaPaths[3]);
				this.sceneLayouts[2].loadTextureAuto(ssaPaths[5]);
				this.sceneLayouts[0].loadTextureAuto(ssaPaths[1]);
				this.sceneLayouts[3].loadTextureAuto(ssaPaths[7]);
				Vec3 pos = new Vec3();
				pos = this.sceneLayouts[2].getScreenPosition("hook_button_2");
				this.sceneLayouts[7].setPosition(pos.x, pos.y, pos.z - 5.0F);
				pos = this.sceneLayouts[2].getScreenPosition("hook_button_3");
				this.sceneLayouts[8].setPosition(pos.x, pos.y, pos.z - 5.0F);
				pos = this.sceneLayouts[2].getScreenPosition("hook_button_2");
				this.sceneLayouts[5].setPosition(pos.x, pos.y, pos.z - 5.0F);
				pos = this.sceneLayouts[2].getScreenPosition("hook_button_3");
				this.sceneLayouts[9].setPosition(pos.x, pos.y, pos.z - 5.0F);
				this.sceneLayouts[1].setEdge(Sprite.Edge.TOP, true);
				this.sceneLayouts[1].setOffset(0.0F, 0.0F, -3.0F);
				pos = this.sceneLayouts[2].getScreenPosition("textbox");
				this.noticeText.setPosition(pos.x, pos.y, -50.0F);
				Vec2 pos2 = this.sceneLayouts[2].getContentSize("textbox");
				this.noticeText.setFixedSize(pos2.x, pos2.y);
				pos = this.sceneLayouts[1].getScreenPosition("textbox");
				this.versionText.setPosition(pos.x, pos.y, -50.0F);
				pos2 = this.sceneLayouts[1].getContentSize("textbox");
				this.versionText.setFixedSize(pos2.x, pos2.y);
				pos = this.sceneLayouts[1].getScreenPosition("textbox2");
				pos2 = this.sceneLayouts[1].getContentSize("textbox2");
				this.copyrightText.setFixedSize(pos2.x, pos2.y);
				this.copyrightText.setPosition(-10.0F, -35.0F, -50.0F);
				this.copyrightText.setEdge(Sprite.Edge.NONE);
				this.copyrightText.setEdge(Sprite.Edge.RIGHT_TOP);
				this.sceneLayouts[0].setAlign(Sprite.Edge.BOTTOM, "copyright");
				pos = this.sceneLayouts[0].getScreenPosition("copyright");
				pos.z = -2.0F;
				this.sceneLayouts[0].setPosition(pos, "copyright");
				pos = this.sceneLayouts[2].getScreenPosition("hook_bg");
				pos.z = 1.0F;
				this.sceneLayouts[3].setPosition(pos);
				this.sceneLayouts[6].setEdge(Sprite.Edge.LEFT_TOP, true);
				this.sceneLayouts[6].setPosition(0.0F, 0.0F, -10.0F);
				break;
			default:
				break;
		}
	}

	/**
	 * Same placement as applyVerticalLayout but with the even-indexed ssaPaths for the LEFT and
	 * RIGHT sides. Changes to either method need the same change in the other.
	 */
	private void applyHorizontalLayout() {
		switch (this.phase) {
			case TITLE:
				this.sceneLayouts[1].loadTextureAuto(ssaPaths[2]);
				this.sceneLayouts[2].loadTextureAuto(ssaPaths[4]);
				this.sceneLayouts[0].loadTextureAuto(ssaPaths[0]);
				this.sceneLayouts[3].loadTextureAuto(ssaPaths[6]);
				Vec3 pos = new Vec3();
				pos = this.sceneLayouts[2].getScreenPosition("hook_button_2");
				this.sceneLayouts[7].setPosition(pos.x, pos.y, pos.z - 5.0F);
				pos = this.sceneLayouts[2].getScreenPosition("hook_button_3");
				this.sceneLayouts[8].setPosition(pos.x, pos.y, pos.z - 5.0F);
				pos = this.sceneLayouts[2].getScreenPosition("hook_button_2");
				this.sceneLayouts[5].setPosition(pos.x, pos.y, pos.z - 5.0F);
				pos = this.sceneLayouts[2].getScreenPosition("hook_button_3");
				this.sceneLayouts[9].setPosition(pos.x, pos.y, pos.z - 5.0F);
				this.sceneLayouts[1].setEdge(Sprite.Edge.TOP, true);
				this.sceneLayouts[1].setOffset(0.0F, 0.0F, -3.0F);
				pos = this.sceneLayouts[2].getScreenPosition("textbox");
				this.noticeText.setPosition(pos.x, pos.y, -50.0F);
				Vec2 pos2 = this.sceneLayouts[2].getContentSize("textbox");
				this.noticeText.setFixedSize(pos2.x, pos2.y);
				pos = this.sceneLayouts[1].getScreenPosition("textbox2");
				pos2 = this.sceneLayouts[1].getContentSize("textbox2");
				this.copyrightText.setFixedSize(pos2.x, pos2.y);
				this.copyrightText.setPosition(-10.0F, -35.0F, -50.0F);
				this.copyrightText.setEdge(Sprite.Edge.NONE);
				this.copyrightText.setEdge(Sprite.Edge.RIGHT_TOP);
				pos = this.sceneLayouts[1].getScreenPosition("textbox");
				this.versionText.setPosition(pos.x, pos.y, -50.0F);
				pos2 = this.sceneLayouts[1].getContentSize("textbox");
				this.versionText.setFixedSize(pos2.x, pos2.y);
				this.sceneLayouts[0].setAlign(Sprite.Edge.BOTTOM, "copyright");
				pos = this.sceneLayouts[0].getScreenPosition("copyright");
				pos.z = -2.0F;
				this.sceneLayouts[0].setPosition(pos, "copyright");
				pos = this.sceneLayouts[2].getScreenPosition("hook_bg");
				pos.z = 1.0F;
				this.sceneLayouts[3].setPosition(pos);
				this.sceneLayouts[6].setEdge(Sprite.Edge.LEFT_TOP, true);
				this.sceneLayouts[6].setPosition(0.0F, 0.0F, -10.0F);
				break;
			default:
				break;
		}
	}

	/**
	 * Called from setupCILayout, setTitlePhase and after each rotation; other sides leave the
	 * layout unchanged.
	 */
	@Override
	public void layout(DisplayManager.Side side) {
		switch (side) {
			case TOP:
			case BOTTOM:
				this.applyVerticalLayout();
				break;
			case LEFT:
			case RIGHT:
				this.applyHorizontalLayout();
				break;
			default:
				break;
		}

	}

	/**
	 * State 0. Queues the title assets and three sound effects. When loading finishes it sets up
	 * the intro layout, fades in from black and starts the intro (1).
	 */
	private void loadTitleAssets() {
		if (this.getElapsed() == 0) {
			logInfo("_Load()");
			AppController.resourceLoader.queuePngs(pngPaths, "TripleTriad/Animations/");
			AppController.resourceLoader.queueSsas(ssaPaths, "TripleTriad/Animations/");
			AppController.resourceLoader.queueSound("TripleTriad/Sounds/SE/se_cancel.ogg", null, this.getParent());
			AppController.resourceLoader.queueSound("TripleTriad/Sounds/SE/se_decide.ogg", null, this.getParent());
			AppController.resourceLoader.queueSound("TripleTriad/Sounds/SE/se_select.ogg", null, this.getParent());
		} else if (!AppController.resourceLoader.isBusy()) {
			this.setupCILayout();
			TripleTriadScene.blackLayer.fadeOutBlack();
			this.setLayerNow(1);
		}

	}

	/**
	 * State 1. Once the fade has ended the intro animation plays once. After it stops, its layout
	 * is hidden while fadeFrame counts 1 to 30. Frame 30 starts a fade to black, and when that
	 * fade ends the title phase is applied and the flow opens the title (2).
	 */
	private void playCiAnimation() {
		if (!TripleTriadScene.blackLayer.isFading() && this.fadeFrame == 0) {
			++this.fadeFrame;
			this.sceneLayouts[4].play(AnimationSprite.PlayMode.ONCE, 0, 0, -1);
		}

		if (!this.sceneLayouts[4].isPlaying()) {
			if (this.fadeFrame >= 1 && this.fadeFrame < 30) {
				this.sceneLayouts[4].hide();
				++this.fadeFrame;
			}
		}

		if (this.fadeFrame == 30) {
			++this.fadeFrame;
			TripleTriadScene.blackLayer.fadeInBlack();
		}

		if (this.fadeFrame == 31 && !TripleTriadScene.blackLayer.isFading()) {
			this.background.hide();
			this.setTitlePhase();
			TripleTriadScene.blackLayer.fadeOutBlack();
			this.setLayerNow(2);
		}
	}

	/**
	 * State 2. With neither cached data nor a user name, the portal, guest and login buttons and
	 * the notice text are shown. After the fade the flow picks the next state in this order:
	 * broken data goes to 38, debugEnabled goes straight to the menu, a known player connects (4),
	 * and anyone else waits on the title buttons (3).
	 */
	private void openTitle() {
		if (this.getElapsed() == 0) {
			logInfo("_Open");
			if (!TripleTriadScene.saveData.hasCachedData && !TripleTriadScene.saveData.hasUserName) {
				this.sceneLayouts[6].loadTextureAuto(ssaPaths[10]);
				if (this.buttons[0] == null) {
					this.buttons[0] = (Button2)this.attach(new Button2(this.sceneLayouts[6]));
					this.buttons[0].enable();
				}

				this.sceneLayouts[7].loadTextureAuto(ssaPaths[11]);
				if (this.buttons[1] == null) {
					this.buttons[1] = (Button2)this.attach(new Button2(this.sceneLayouts[7]));
					this.buttons[1].enable();
				}

				this.sceneLayouts[8].loadTextureAuto(ssaPaths[12]);
				if (this.buttons[2] == null) {
					this.buttons[2] = (Button2)this.attach(new Button2(this.sceneLayouts[8]));
					this.buttons[2].enable();
				}

				FilePath text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0101007");
				this.noticeText.setText(text.getValue(), TextRenderer2.Anchor.CENTER);
				this.noticeText.hide();
				this.noticeText.setFontSize(24);
				this.noticeText.setFontSize(IconTable.icons[IconTable.IconId.ID_06.ordinal()]);
				this.noticeText.getSlot(TextRenderer2.Alignment.BOTTOM);
				this.noticeText.show();
			}

			this.versionText.show();
			TripleTriadScene.blackLayer.fadeOutBlack();
		}

		if (!TripleTriadScene.blackLayer.isFading()) {
			int next = 0;
			if (TripleTriadScene.settings.isDataBroken()) {
				next = 38;
			} else if (TripleTriadScene.debugEnabled) {
				next = 25;
			} else if (TripleTriadScene.saveData.hasUserName || TripleTriadScene.saveData.hasCachedData) {
				next = 4;
			} else {
				next = 3;
			}

			this.setLayerNow(next);
		}

	}

	/**
	 * State 38. Attaches an OK dialog, closes it once chosen, and requests the app exit when it
	 * has finished.
	 */
	private void showCloseDialog() {
		if (this.okDialog == null) {
			this.okDialog = (SystemDialog)this.attach(new SystemDialog());
			this.okDialog.setPosition(0.0F, 0.0F, -400.0F);
			this.okDialog.setTypeId(SystemDialog.ButtonType.OK);
			this.okDialog.setSystemText("dialog_9901016");
		} else if (this.okDialog.isFinished()) {
			((TripleTriadScene)this.getParent()).handleExit(false);
			this.setLayerNow(-1);
			this.okDialog.exit();
			this.okDialog = null;
		} else if (this.okDialog.hasChoice()) {
			this.okDialog.close();
		}

	}

	/**
	 * State 3. The portal button opens the exit dialog with returnState 3. Button 1 hides the
	 * three buttons and connects (4). Button 2 calls handleExit(true), the only call here that
	 * passes true.
	 */
	private void handleTitleButtons() {
		int next;
		if (this.buttons[0].isDecided()) {
			this.returnState = 3;
			next = 29;
		} else if (this.buttons[1].isDecided()) {
			this.sceneLayouts[6].hide();
			this.sceneLayouts[7].hide();
			this.sceneLayouts[8].hide();
			this.buttons[0].disable();
			this.buttons[1].disable();
			this.buttons[2].disable();
			this.noticeText.hide();
			next = 4;
		} else {
			if (!this.buttons[2].isDecided()) {
				return;
			}

			((TripleTriadScene)this.getParent()).handleExit(true);
			next = -1;
		}

		this.setLayerNow(next);
	}

	/**
	 * State 4. Resets the session, restarts the network and clears its queue, then waits for the
	 * config reply. The reply's signature, salt, key and device id go into networkManager, and a
	 * non-null userCode replaces the stored one before state 5 runs.
	 */
	private void handleConnect() {
		int next;
		if (this.getElapsed() == 0) {
			TripleTriadScene.networkManager.resetSession();
			TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.LARGE);
			TripleTriadScene.loadingWindow.hideLabel();
			TripleTriadScene.networkManager.clearQueue();
			TripleTriadScene.networkManager.startNetwork();
			TripleTriadScene.networkManager.enableErrorCheck();
			if (this.retryCount == 0) {
				TripleTriadScene.networkManager.checkSessionState();
			}

			TripleTriadScene.loadingWindow.setMessage(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0101001".toCharArray()).getValue());
		} else if (!TripleTriadScene.networkManager.isBusy()) {
			if (TripleTriadScene.networkManager.isSuccess()) {
				AuthMessages.ConfigMessages.ConfigResponse response = new AuthMessages.ConfigMessages.ConfigResponse();
				TripleTriadScene.networkManager.sendRequest(response);
				TripleTriadScene.networkManager.setSessionInfo(response.signature, response.salt, response.key, response.deviceId);
				if (response.userCode != null) {
					TripleTriadScene.saveData.emptyName = response.userCode;
				}

				if (Config.debugMode) {
					TripleTriadScene.debugMenu.refreshVersionLabel();
				}

				next = 5;
			} else {
				// Code 3 leads to the MaintenanceScene overlay (33), which exits when finished,
				// and code 18 leads to the confirm dialog (31). Any other failure counts a retry
				// and resets the layer, so the next update reconnects without checkSessionState.
				switch (TripleTriadScene.networkManager.getResultCode()) {
					case 3:
						TripleTriadScene.loadingWindow.dismiss();
						next = 33;
						break;
					case 18:
						TripleTriadScene.loadingWindow.dismiss();
						next = 31;
						break;
					default:
						++this.retryCount;
						this.setElapsed(0);
						return;
				}
			}

			this.setLayerNow(next);
		}

	}

	/**
	 * Must run before the first onUpdate: every handler uses the sprites and text renderers
	 * created here. The orientation list lets onViewRotationEnd pick between the two layouts.
	 */
	@Override
	public void onAttach() {
		for (int i = 0; i < 10; ++i) {
			this.sceneLayouts[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
		}

		this.background = AppController.graphicRenderer.addImage(new Sprite());
		this.versionText = AppController.graphicRenderer.addShape(new TextRenderer2());
		this.noticeText = AppController.graphicRenderer.addShape(new TextRenderer2());
		this.noticeText.hide();
		this.copyrightText = AppController.graphicRenderer.addShape(new TextRenderer2());
		this.copyrightText.hide();
		AppController.getContext().getActivity().getPackageManager();
		this.versionText.setText(TripleTriadScene.gameVersion, TextRenderer2.Anchor.RIGHT);
		this.versionText.hide();
		this.versionText.setFontSize(22);
		this.versionText.setFontSize(IconTable.icons[IconTable.IconId.ID_01.ordinal()]);
		this.versionText.getSlot(TextRenderer2.Alignment.RIGHT);
		AppController.graphicRenderer.pipeline.addOrientation(DisplayManager.Orientation.UPSIDE_DOWN);
		AppController.graphicRenderer.pipeline.addOrientation(DisplayManager.Orientation.LANDSCAPE_LEFT);
		AppController.graphicRenderer.pipeline.addOrientation(DisplayManager.Orientation.LANDSCAPE_RIGHT);
		logInfo("OnAwake");
	}

	@Override
	public void onUpdate() {
		// Handlers issue their work when getElapsed() is 0 and poll on later updates, and
		// setElapsed(0) repeats that first step. State -1 and unlisted values do nothing.
		switch (this.getLayer()) {
			// 0 to 3 run the intro and title; 4 to 19, with 13 to 18, form the startup network
			// chain; 21 to 41 are the menu, dialogs and exits.
			case 0:
				this.loadTitleAssets();
				break;
			case 1:
				this.playCiAnimation();
				break;
			case 2:
				this.openTitle();
				break;
			case 3:
				this.handleTitleButtons();
				break;
			case 4:
				this.handleConnect();
				break;
			case 5:
				this.handleLogin();
				break;
			case 6:
				this.handleSaveSync();
				break;
			case 7:
				this.handleSyncApply();
				break;
			case 8:
				this.handleWait();
				break;
			case 9:
				this.handleSystemText();
				break;
			case 10:
				this.handleNetCheck();
				break;
			case 11:
				this.handleNetResult();
				break;
			case 12:
				this.handlePing();
				break;
			case 13:
				this.collectPackages();
				break;
			case 14:
				this.handleOrderCheck();
				break;
			case 15:
				this.handleFetchItem();
				break;
			case 16:
				this.handleMatchItem();
				break;
			case 17:
				this.handleIdResult();
				break;
			case 18:
				this.handleStatusCheck();
				break;
			case 19:
				this.handleAssetLoad();
				break;
			case 20:
				this.idleState();
				break;
			case 21:
				this.showFirstDialog();
				break;
			case 22:
				this.handleDialogResult();
				break;
			case 23:
				this.handleConnecting();
				break;
			case 24:
				this.handleDisconnected();
				break;
			case 25:
				this.handleMenuInput();
				break;
			case 26:
				this.handleTitleWindow();
				break;
			case 27:
				this.handleLoginSession();
				break;
			case 28:
				this.handleSessionEnd();
				break;
			case 29:
				this.showExitDialog();
				break;
			case 30:
				this.handleExitConfirm();
				break;
			case 31:
				this.showConfirmDialog();
				break;
			case 32:
				this.handleConfirmResult();
				break;
			case 33:
				this.handleLoadingOverlay();
				break;
			case 34:
				this.showPolicyDialog();
				break;
			case 35:
				this.handlePolicyResult();
				break;
			case 36:
				this.handlePolicyClosed();
				break;
			case 37:
				this.idleState2();
				break;
			case 38:
				this.showCloseDialog();
				break;
			case 39:
				this.showRetryDialog();
				break;
			case 40:
				this.handleRetryResult();
				break;
			case 41:
				this.handleExit();
				break;
			default:
				break;
		}

	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onStart() {
	}

	/**
	 * Rotation can switch between TOP/BOTTOM and LEFT/RIGHT, so the matching layout is applied
	 * again.
	 */
	@Override
	public void onViewRotationEnd() {
		this.layout(AppController.graphicRenderer.pipeline.currentSide());
	}

	@Override
	public void onViewRotationBegin() {
	}

	/**
	 * CI covers the intro, when the layout methods do nothing; TITLE makes them place the title
	 * layouts.
	 */
	enum Phase {
		CI,
		TITLE
	}
}

/*
 * Runs the engine's frame loop on its own thread, after start hands AppController this engine and
 * a scene listener and syncs a static text value with an encrypted document in
 * AppController.dataStore. Each pass of run calls pauseEngine, then sleeps so that a pass takes
 * about 33 ms. Shutdown has two phases: requestStop raises a flag and stops the renderer, run
 * polls the renderer until it stops rendering, and only on the pass after that does it close the
 * activity and release AppController.
 */
package unnamed;

import android.annotation.SuppressLint;

import com.valvirio.ffportal.googleplay.game.TripleTriad.TripleTriadActivity;

import java.io.UnsupportedEncodingException;

@SuppressLint("HandlerLeak")
public class EngineLoopThread extends EngineBase implements Runnable {

	private static Thread loopThread;
	/**
	 * Static, so it outlives any one engine instance; start either saves it to the store or fills
	 * it from the store.
	 */
	private static String storedData;
	private int frameCounter;
	private int fps;
	private boolean stopRequested = false;
	private boolean shutdownPending = false;

	public EngineLoopThread() {
	}

	// UNIX(1970)からの経過時間
	public static long nowMillis() {
		return System.currentTimeMillis();
	}

	// 外部からの、スレッド処理のスタートトリガ
	@Override
	public void start() {
		//監督クラス初期化
		AppController.initialize(this);

		AppController.attachListener(new TripleTriadScene());

		// A non-empty value is encrypted and written under the fixed document id; otherwise the
		// stored document, if there is one, is decrypted back into storedData.
		if (storedData != null && !storedData.isEmpty()) {
			try {
				// Every Java platform must support UTF-8, so getBytes("UTF-8") and new String(...,
				// "UTF-8") do not throw here and the catch blocks are not reached.
				byte[] encryptedDictionary = CryptAes.encryptAes(storedData.getBytes("UTF-8"), "YOUR_AES_KEY_16B".getBytes("UTF-8"));
				AppController.dataStore.saveDocument("1506571638", encryptedDictionary, encryptedDictionary.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			byte[] encryptedDictionary = AppController.dataStore.loadDocument("1506571638");
			if (encryptedDictionary != null) {
				try {
					byte[] dictionaryData = CryptAes.decryptAes(encryptedDictionary, "YOUR_AES_KEY_16B".getBytes("UTF-8"));
					storedData = new String(dictionaryData, "UTF-8");
				} catch (UnsupportedEncodingException e1) {

				}
			}
		}

		//スレッド生成と駆動
		loopThread = new Thread(this);
		loopThread.start();
	}

	@Override
	public void stop() {
		// 監督を破棄
		AppController.release();
		// スレッド処理のストップリクエスト
		requestStop();
	}

	/**
	 * Casts the engine's activity to the game's activity type and asks it to close the game; when
	 * there is no activity, nothing happens.
	 */
	public void finishActivity() {
		TripleTriadActivity TripleTriadActivityObj;
		TripleTriadActivityObj = (TripleTriadActivity) this.getActivity();
		if (TripleTriadActivityObj != null) {
			TripleTriadActivityObj.closeGame();
		}
	}

	public void pauseEngine() {
		// 監督内容を更新
		AppController.isReady();
	}

	/**
	 * Only raises the flag and tells the renderer to stop; the loop thread does the rest once the
	 * renderer reports that it is no longer rendering.
	 */
	public void requestStop() {
		// スレッド処理のストップリクエスト
		stopRequested = true;

		// 監督クラスにstopの通知(停止完了までの遅延はストップリクエストが担当)
		if (AppController.graphicRenderer != null) {
			AppController.graphicRenderer.stop();
		}
		// 以降、停止完了を待って、スレッドの停止メソッドを実行します
	}

	public int getFps() {
		return fps;
	}

	/**
	 * スレッドの本体
	 */
	@Override
	public void run() {
		// After stopRequested is set, a later pass finds shutdownPending true, then calls
		// finishActivity and stop and exits. This is the loop's only exit.
		for (;;) {
			long startTime = 0;

			// Timing for getFps is gathered only when Config.debugMode is on; otherwise fps keeps
			// its last value, which is 0 if it was never set.
			if (Config.debugMode && frameCounter == 0) {
				startTime = System.nanoTime();
			}

			// 時間取得
			long startInMillis = nowMillis();

			// 停止リクエストが発行されたか
			if (stopRequested) {
				// 停止待ち中で、stop実行するタイミングである場合
				if (shutdownPending) {
					// ゲームの停止処理を実施 (the activity detaches the scenes while the singletons they
					// release into still stand)
					finishActivity();
					stop();

					return;
				}

				// 監督クラスの停止完了を待つ
				if (AppController.graphicRenderer == null) {
					// 監督クラスが未生成の場合は停止完了とみなす
					shutdownPending = true;
				} else {
					//監督クラスの停止処理が終わっているかを返す
					shutdownPending = ! AppController.graphicRenderer.isRendering();
				}
			}
			
			pauseEngine();

			// FPS
			if (Config.debugMode && frameCounter++ == 30) {
				frameCounter = 0;

				long now = System.nanoTime();

				fps = (int)(1000000000.0f /
						((now -  startTime) / 30.0f));
			}

			int sleepTime;

			long endInMillis = nowMillis();
			long procTime = endInMillis - startInMillis;

			// 差分の絶対値で判定
			if (procTime < 0) {
				procTime = -procTime;
			}

			// 差分が大きすぎる場合は補正する。
			if (procTime > 33) {
				// An elapsed time above 33 ms in either direction, such as after a clock jump, is
				// treated as zero, so the next step yields the full 33 ms sleep.
				endInMillis = startInMillis;
			}

			// Don't use too much cpu.
			sleepTime = 33 - (int)(endInMillis - startInMillis);

			// The sleep is clamped to 10..33 ms: 5 ms of work sleeps 28 ms, 30 ms of work sleeps
			// 10 ms rather than 3, and a clock step back of 5 ms would give 38 and is cut to 33.
			if (sleepTime > 33) {
				sleepTime = 33;
			}

			if (sleepTime < 10) {
				sleepTime = 10;
			}

			//指定ミリ秒間だけ処理をスリープさせる
			try {
				// Interruption is ignored; the loop keeps running until the stop sequence returns.
				Thread.sleep(sleepTime);
			} catch (final Exception e) {
			}
		}
	}
}

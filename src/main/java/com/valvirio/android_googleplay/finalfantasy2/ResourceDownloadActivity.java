package com.valvirio.android_googleplay.finalfantasy2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppDialogFragment;
import unnamed.TaggedLog;
import unnamed.Resources2;
import unnamed.ObbDownloadManager;

/**
 * Download screen shown before MainActivity. A render thread in RenderView updates a state machine
 * and redraws. All layout uses a 480×320 design space that is scaled to fit the surface.
 */
public class ResourceDownloadActivity extends FragmentActivity {

	/** 実体 */
	private static ResourceDownloadActivity instance = null;

	/** 描画用コンポーネント */
	private RenderView renderView;

	/** ダウンロード管理 */
	ObbDownloadManager downloadManager;

	/** 終了済みフラグ */
	private boolean finished = false;

	/** 再始動済みフラグ */
	private boolean resumed = false;

	/** 最終タッチX座標 */
	private float touchX = 0.0f;

	/** 最終タッチY座標 */
	private float touchY = 0.0f;

	/** 最終タッチアクション (1 : 押下, 2 : 移動, 3 : 解放) */
	private int lastAction = 0;

	/** タッチイベントバッファ */
	private List<TouchRecord> touchEvents = Collections
			.synchronizedList(new LinkedList<TouchRecord>());

	/**
	 * 実体取得
	 *
	 * @return ResourceDownloadActivity クラスのインスタンス
	 */
	public static ResourceDownloadActivity getInstance() {

		// Returns the most recently created activity. It is null before the first onCreate.
		return instance;

	}

	/**
	 * システムUIの設定を適用します。
	 *
	 * @param view
	 *            適用対象View
	 */
	private void applySystemUi(View view) {

		if (null == view) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// タブレットのときのみ即時適用
			if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
				view.setSystemUiVisibility(0x1E06);
			}
			// Each call replaces the previous listener, so repeated calls from onUserInteraction
			// and onWindowFocusChanged do not stack up. On phones the flags are applied only
			// through this listener.
			view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						view.setSystemUiVisibility(0x1E06);
					}
				}
			});
		}
	}

	/**
	 * Activity終了
	 *
	 */
	public static void finishActivity() {
		// 実体取得
		ResourceDownloadActivity activity = ResourceDownloadActivity
				.getInstance();
		// Setting finished ends the render loop, which then releases an incomplete download.
		activity.finished = true;
		activity.finish();
	}

	/**
	 * 現在のActivityを閉じるかを出すダイアログフラグメント
	 *
	 */
	public static class ExitDialogFragment extends AppDialogFragment {
		/**
		 *
		 * ダイアログの生成
		 *
		 * @param savedInstanceState
		 *            インスタンスステート
		 * @return 終了確認ダイアログ
		 *
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final String title = getResources().getString(
					Resources2.StringRes.DIG_TITLE);
			final String message = getResources().getString(
					Resources2.StringRes.DIG_MESSAGE);
			final String okText = getResources().getString(
					Resources2.StringRes.DIG_POSITIVE);
			final String cancelText = getResources().getString(
					Resources2.StringRes.DIG_NEGATIVE);
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setIcon(Resources2.DrawableRes.icon_ff2);
			builder.setTitle(title);
			builder.setMessage(message);

			builder.setPositiveButton(okText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ResourceDownloadActivity.finishActivity();
						}
					});

			builder.setNegativeButton(cancelText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelをクリックした場合は何もしない
						}
					});
			return builder.create();
		}
	}

	@Override
	public void onBackPressed() {
		// 戻るボタンで終了確認ダイアログを表示
		ExitDialogFragment ndf = new ExitDialogFragment();
		// super is not called, so Back never closes the activity directly. Only the dialog's
		// positive button does.
		ndf.show(getSupportFragmentManager(), "alert_dialog");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		// ダウンロード管理取得
		downloadManager = ObbDownloadManager.getInstance(this);

		// ログデータ表示
		TaggedLog.debug("ResourceDownloadActivity onCreate",
				"resource Download");

		// 描画用コンポーネントを作る
		renderView = new RenderView(this);

		setContentView(renderView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// ダウンロード終了
		finished = true;

		TaggedLog.debug("ResourceDownloadActivity", "onDestroy()");
	}

	@Override
	public void onPause() {
		super.onPause();

		// The render loop stops updating and polling and sleeps in 200 ms steps until resumed.
		resumed = false;

		TaggedLog.debug("ResourceDownloadActivity", "onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();

		resumed = true;

		// 全画面表示
		if (renderView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
					// This uses 0x1806 rather than the 0x1E06 used in applySystemUi. The next
					// interaction or focus change switches to 0x1E06.
					renderView.setSystemUiVisibility(0x1806);
				}
			}
		}

	}

	// タッチアクションイベント処理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 押下
			action = 1;
			// タッチ状態を更新
			lastAction = action;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 解放
			action = 3;
			// タッチ状態を更新
			lastAction = action;
			break;

		case MotionEvent.ACTION_MOVE:
			// 移動
			action = 2;
			// タッチ状態を更新
			lastAction = action;
			break;

		}

		// タッチ座標とイベント状態を更新
		touchX = event.getX();
		touchY = event.getY();

		// タッチイベント記録
		touchEvents.add(new TouchRecord(touchX, touchY, lastAction));

		return super.onTouchEvent(event);
	}

	@Override
	public void onUserInteraction() {
		// 自動復帰処理
		applySystemUi(renderView);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// 自動復帰処理
		applySystemUi(renderView);
	}

	/**
	 * タッチイベント記録クラス
	 *
	 */
	class TouchRecord {
		/** タッチX座標 */
		float x;
		/** タッチY座標 */
		float y;
		/** タッチ動作 */
		int action;

		/** コンストラクタ */
		TouchRecord(float x, float y, int action) {
			this.x = x;
			this.y = y;
			this.action = action;
		}
	}

	/**
	 * 描画用コンポーネント
	 *
	 */
	class RenderView extends SurfaceView implements SurfaceHolder.Callback,
			Runnable {

		/** サーフェス幅 */
		int designWidth = 1920;
		/** サーフェス高さ */
		int designHeight = 1080;

		/** 拡大率 */
		float scale = 1.0f;
		/**
		 * Always set equal to scale in surfaceChanged, so sprites and text keep their aspect
		 * ratio.
		 */
		float scaleY = 1.0f;
		/** X方向への移動量 */
		float offsetX = 0.0f;
		/** Y方向への移動量 */
		float offsetY = 0.0f;

		/** 更新回数 */
		int updateCount = 0;
		/** 描画回数 */
		int drawCount = 0;
		/** FPS */
		float fps = 0;

		/** 状態 */
		int state = 0;
		/** エラー種別 */
		int errorType = 0;
		/** 次状態 */
		int nextState = 0;

		/** ペイント */
		Paint paint;
		/** 行列 */
		Matrix matrix;
		/** スレッド */
		Thread thread;

		/** サーフェスホルダ */
		SurfaceHolder holder;

		/** 最大ダウンロード数 */
		int total = 0;
		/** 現在ダウンロード数 */
		int current = 0;

		/** 進捗 */
		float progress = 0.0f;

		/** リソース */
		Resources resources = null;

		/** 空文字列 */
		final String emptyText = "";

		/** 空行 */
		final String[] emptyLines = new String[] {};

		/** ダウンロード中テキスト */
		String loadingText = emptyText;

		/** エラーテキスト */
		String[] errorLines = emptyLines;
		/** 通信エラーテキスト */
		String[] connectionErrorLines = emptyLines;

		/** 操作テキスト */
		String[] retryLines = emptyLines;
		String[] finishLines = emptyLines;

		String[] currentLines = emptyLines;

		/** 選択中ボタンスプライト */
		Sprite activeSprite = new Sprite();
		/** バースプライト */
		Sprite bar1Sprite = new Sprite();
		/** バースプライト */
		Sprite bar2Sprite = new Sprite();
		/** アニメスプライト */
		Sprite cliSprite = new Sprite();
		/** エラーBGスプライト */
		Sprite errorSprite = new Sprite();
		/** 非選択ボタンスプライト */
		Sprite noActiveSprite = new Sprite();

		/** 選択状態 */
		int selection = 0;

		/** Lボタン押下 */
		boolean leftPressed = false;
		/** Rボタン押下 */
		boolean rightPressed = false;

		/** フェードアルファ値 */
		int fadeAlpha = 0;

		/** アニメカウンター */
		int animCounter = 0;
		/** 終了カウンター */
		int exitCounter = 0;

		/** フェードイン */
		boolean fadeIn = true;

		/** 全体フェードアルファ */
		int overlayAlpha = 255;

		/** カウントダウン */
		int countdown = 40;

		/**
		 * コンストラクタ
		 *
		 * @param context
		 *            コンテキスト
		 */
		public RenderView(Context context) {
			super(context);
			resources = context.getResources();
			holder = getHolder();
			holder.setFormat(PixelFormat.RGBA_8888);
			holder.addCallback(this);
		}

		/**
		 * フォントの設定を変え、描画
		 *
		 * @param canvas
		 *            キャンバス
		 * @param text
		 *            描画対象テキスト
		 * @param left
		 *            テキストの左端
		 * @param top
		 *            テキスト上端のY座標
		 * @param color
		 *            描画色
		 * @param textSize
		 *            テキストの大きさ
		 */
		private void drawText(Canvas canvas, String text, float left,
				float top, int color, float textSize) {

			// ////////
			// テキスト設定
			// ////////
			// テキスト表示
			paint.setColor(color);
			paint.setTextSize(scale * textSize);

			Paint.FontMetrics fontMetrics = paint.getFontMetrics();

			// Subtracting fontMetrics.top, which is negative, moves the baseline down by the
			// ascent, so the text's top lies at top.
			canvas.drawText(text, scale * left + offsetX, scaleY * top
					- fontMetrics.top + offsetY, paint);
		}

		/**
		 * フォントの設定を変え、複数行を中央揃えで描画
		 *
		 * @param canvas
		 *            キャンバス
		 * @param lines
		 *            描画対象行
		 * @param centerX
		 *            テキスト行中心X座標
		 * @param centerY
		 *            テキスト行中心Y座標
		 * @param color
		 *            描画色
		 * @param textSize
		 *            テキストの大きさ
		 */
		private void drawTextLines(Canvas canvas, String lines[], float centerX,
				float centerY, int color, float textSize) {

			// 描画色設定
			paint.setColor(color);

			// テキストサイズ設定
			paint.setTextSize(scale * textSize);

			// 描画
			// 各行を横方向に中央揃えし、行の高さずつ下へずらす
			for (int i = 0; i < lines.length; i++) {
				// 描画文字列
				String text = lines[i];
				// 描画文字列の幅
				float textWidth = paint.measureText(text);
				// フォント測定情報
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				// 描画
				canvas.drawText(text, scale * centerX + offsetX - textWidth / 2,
						scaleY
								* centerY
								- fontMetrics.top
								+ offsetY
								- (fontMetrics.bottom - fontMetrics.top) / 2
								+ (fontMetrics.bottom - fontMetrics.top) * i,
						paint);
			}
		}

		/**
		 * アイコンとのタッチ判定
		 *
		 * @param x
		 *            タッチX座標
		 * @param y
		 *            タッチY座標
		 * @param left
		 *            矩形の左辺X座標
		 * @param top
		 *            矩形の上辺Y座標
		 * @param sizeX
		 *            矩形の横幅
		 * @param sizeY
		 *            矩形の縦幅
		 * @return タッチ状態（true ; ヒット false : ヒットせず）
		 */
		private boolean hitTest(float x, float y, float left, float top,
				float sizeX, float sizeY) {
			// Maps a screen point back into design space before comparing it with design-space
			// rectangles.
			x = (x - offsetX) / scale;
			y = (y - offsetY) / scaleY;
			return left <= x && x < (left + sizeX) && top <= y
					&& y < (top + sizeY);
		}

		/**
		 * 文字列を行ごとに分解
		 *
		 * @param value
		 *            対象文字列
		 * @return 分解された文字列配列
		 */
		private String[] splitLines(String value) {
			// Splits on newline characters. Text without one yields a single element, and
			// String.split drops trailing empty lines.
			return value.split("\\\n");
		}

		/**
		 * タッチイベント処理
		 *
		 * @return 選択された状態 (-1 : なし, 1 : 再試行, 2 : 終了)
		 */
		private int handleTouch() {

			// 選択状態
			int result = -1;

			// タッチイベント消費
			while (touchEvents.size() > 0) {
				// The queue is filled by onTouchEvent and drained here from the head.
				TouchRecord touch = touchEvents.get(0);

				// ////////////////////////
				// Lアイコン選択処理
				// ////////////////////////
				leftPressed = false;
				// Design rectangle x 104.67–235.33, y 194.67–237.33. Its centre (170, 216) matches
				// where the left button sprite is drawn.
				if (hitTest(touch.x, touch.y, 314f / 3f, 584f / 3f, 392f / 3f,
						128f / 3f)) {
					// 初期選択状態 (押下)
					if (selection == 0 && touch.action == 1) {
						selection = 2;
					}
					// 選択状態
					if (selection == 2) {
						leftPressed = true;
						// 解放
						if (touch.action == 3) {
							// Release over the left button returns 2 (exit). The button is drawn
							// with finishLines.
							result = 2;
						}
					}
				}

				// ////////////////////////
				// Rアイコン選択処理
				// ////////////////////////
				rightPressed = false;
				if (hitTest(touch.x, touch.y, 734f / 3f, 584f / 3f, 392f / 3f,
						128f / 3f)) {
					// 初期選択状態 (押下)
					if (selection == 0 && touch.action == 1) {
						selection = 1;
					}
					// 選択状態
					if (selection == 1) {
						rightPressed = true;
						// 解放
						if (touch.action == 3) {
							// Release over the right button returns 1 (retry).
							result = 1;
						}
					}
				}

				// 解放で選択終了
				if (touch.action == 3) {
					// Any release clears the latch, even off both buttons. A press latches one
					// button, and sliding off only removes its highlight.
					selection = 0;
				}

				touchEvents.remove(0);
				// Stops at the first choice. Later events stay queued for the next call.
				if (result != -1) {
					break;
				}
			}

			return result;

		}

		/**
		 * フォントの設定を変え、中央揃えで描画
		 *
		 * @param canvas
		 *            キャンバス
		 * @param text
		 *            描画対象テキスト
		 * @param centerX
		 *            テキストの中心X座標
		 * @param top
		 *            テキストのY座標
		 * @param color
		 *            描画色
		 * @param textSize
		 *            テキストの大きさ
		 */
		private void drawTextCentered(Canvas canvas, String text, float centerX,
				float top, int color, float textSize) {

			// ////////
			// テキスト設定
			// ////////
			// テキスト表示
			paint.setColor(color);
			paint.setTextSize(scale * textSize);
			float textWidth = paint.measureText(text);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			// As in drawText, top is the text's top. Only the horizontal position is centred.
			canvas.drawText(text, scale * centerX + offsetX - textWidth / 2,
					scaleY * top - fontMetrics.top + offsetY, paint);
		}

		/**
		 * 状態更新
		 */
		public void update() {

			// ダウンロード状態取得
			int downloadState = downloadManager.getStatus();
			// States: 0 fade-in wait, 1 start download, 2 poll, −1 error prompt, 3 fade out then
			// go to nextState, 100 done (no case, idles), 200 delayed exit.
			switch (state) {
			case 0: {// 開始
				// フェードイン
				fadeIn = true;
				// 30フレーム経過でダウンロード開始
				if (updateCount >= 30) {
					// Thirty updates is about half a second at 60 updates per second. The overlay,
					// falling by 8 per update, is nearly clear by then.
					state = 1;
				}
			}
				break;
			case 1: {
				// スタート
				errorType = 0;
				// ダウンロード開始
				downloadManager.startDownload();
				// ダウンロード待機状態
				state = 2;
			}
				break;

			case 2: {// ダウンロード状況確認
				// 2 : 完了
				if (downloadState == 2) {
					// カウントダウン後にメイン画面へ遷移
					if (countdown <= 0) {
						// Switching to 100 stops further transitions. The 40-update countdown
						// before this gives the overlay time to reach full black (255 / 8 ≈ 32
						// updates).
						state = 100;
						Intent intent = new Intent(ResourceDownloadActivity.this,
								MainActivity.class);
						startActivity(intent);
						ResourceDownloadActivity.this.finish();
						finished = true;
					} else {
						// 全体フェードアウト
						fadeIn = false;

						countdown--;
					}
				}

				// エラー種別設定
				if (downloadState == -1) {
					// Download states −3 and −4 map to error types −4 and −3 in that order. The
					// text switch below relies on this mapping.
					errorType = -1;
					state = -1;
				} else if (downloadState == -2) {
					errorType = -2;
					state = -1;
				} else if (downloadState == -3) {
					errorType = -4;
					state = -1;

				} else if (downloadState == -4) {
					errorType = -3;
					state = -1;
				}
			}
				break;

			case -1: {// Error
				// タッチ状態を取得
				int selected;

				// A tap made while the prompt fades in is dropped. Buttons respond only once
				// fadeAlpha is 255.
				if (fadeAlpha < 0xFF) {
					// フェード中はタッチイベントを破棄
					touchEvents.clear();
					selected = -1;
				} else {
					selected = handleTouch();
				}

				// エラーテキスト設定
				switch (errorType) {
				case -1: {
					// Error types −1 and −4 show the general error text. Error types −2 and −3 show
					// the connection error text.
					currentLines = errorLines;
				}
					break;
				case -4: {
					currentLines = errorLines;
				}
					break;
				case -3: {
					currentLines = connectionErrorLines;
				}
					break;
				case -2: {
					currentLines = connectionErrorLines;
				}
					break;
				}

				// errorType is cleared so fadeAlpha falls. State 3 then waits for it to reach 0
				// before moving on.
				if (selected == 1) {// 再試行
					errorType = 0;
					state = 3;
					nextState = 1;
				} else if (selected == 2) {// 終了
					errorType = 0;
					state = 3;
					nextState = 200;
				}
			}
				break;

			case 3: {// フェードアウト
				if (fadeAlpha <= 0) {
					state = nextState;
					leftPressed = false;
					rightPressed = false;
				}
			}
				break;

			case 200: {
				// 終了処理
				++exitCounter;
				// Ten updates after choosing exit, the activity finishes.
				if (exitCounter >= 10) {
					ResourceDownloadActivity.this.finish();
					finished = true;
				}
			}
				break;
			}

			// 進捗状態更新
			if (state != -1) {
				// Not refreshed in the error state, so the bar keeps its last value behind the
				// prompt.
				current = downloadManager.getDownloadedSize();
				total = downloadManager.getTotalSize();

				// With no known total, a total of 1 and progress 0 keep the division and the
				// displayed numbers defined.
				if (total > 0) {
					progress = (float) current / total;
				} else {
					current = 0;
					total = 1;
					progress = 0f;
				}

				// 進捗正規化
				if (progress < 0f) {
					progress = 0f;
				} else if (progress > 1f) {
					progress = 1f;
				}
			}

			// アニメカウンター更新
			switch (state) {
			case 1:
			case 2: {
				++animCounter;
			}
				break;
			}

			// フェードアルファ値更新
			if (errorType != 0) {
				// Steps of 25 reach 255 from 0 in 11 updates (the 11th is clamped from 275).
				fadeAlpha += 25;
			} else {
				fadeAlpha -= 25;
			}

			// 範囲制限
			if (fadeAlpha > 255) {
				fadeAlpha = 255;
			}
			if (fadeAlpha < 0) {
				fadeAlpha = 0;
			}

			// FullPanelフェード
			if (fadeIn) {
				// Steps of 8 take the overlay from 255 to 0 in 32 updates, and back.
				overlayAlpha -= 8;
			} else {
				overlayAlpha += 8;
			}

			// 範囲制限
			if (overlayAlpha > 255) {
				overlayAlpha = 255;
			}
			if (overlayAlpha < 0) {
				overlayAlpha = 0;
			}

		}

		/**
		 * 描画
		 *
		 * @param canvas
		 *            キャンバス
		 */
		public void draw(Canvas canvas) {

			// 背景色を黒にする
			canvas.drawColor(Color.BLACK);

			// 文字表示色の設定
			paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
			paint.setTextSize(scale * 20f);

			// ////////////
			// パーセンテージ
			// ////////////
			// ダウンロード状況表示

			drawText(canvas, loadingText, 89f, 195f, Color.WHITE, 16f);
			drawTextCentered(
					canvas,
					String.format("%.2f", progress * 100) + "%",
					240f,
					195f,
					Color.WHITE, 16f);

			bar1Sprite.draw(canvas, 89f, 170f);
			// scaleX multiplies the bitmap's own width. At progress 0.5 the fill is 149 times the
			// bitmap width in design units.
			bar2Sprite.draw(canvas, 91f, 172f, progress * 298f, 1);

			// アニメフレーム算出
			int srcX = animCounter / 4 % 12 % 10;
			int srcY = animCounter / 4 % 12 / 10;
			cliSprite.drawRegion(canvas, 240f, 110f, 48f, 96f,
					srcX * 48,
					srcY * 96,
					48,
					96);

			if (fadeAlpha > 0) {
				// ////////////
				// エラー背景
				// ////////////
				errorSprite.setAlpha(fadeAlpha);
				errorSprite.draw(canvas, 240f, 160f, 2f / 3f);
				// スプライトアルファ設定
				Sprite leftSprite = noActiveSprite;
				Sprite rightSprite = noActiveSprite;

				if (leftPressed) {
					leftSprite = activeSprite;
				}
				if (rightPressed) {
					rightSprite = activeSprite;
				}
				leftSprite.setAlpha(fadeAlpha);
				rightSprite.setAlpha(fadeAlpha);

				// 	スプライト描画
				leftSprite.draw(canvas, 170f, 216f, 2f / 3f);
				rightSprite.draw(canvas, 310f, 216f, 2f / 3f);

				// 	テキスト表示
				drawTextLines(
						canvas,
						finishLines,
						170f,
						216f,
						Color.argb(fadeAlpha, 0xFF, 0xFF, 0xFF), 18f);
				drawTextLines(
						canvas,
						retryLines,
						310f,
						216f,
						Color.argb(fadeAlpha, 0xFF, 0xFF, 0xFF), 18f);

				// 	エラーテキスト表示
				drawTextLines(
						canvas,
						currentLines,
						240f,
						90f,
						Color.argb(fadeAlpha, 0xFF, 0xFF, 0xFF), 13f);
			}

			// Drawn last so that at alpha 255 it hides everything, giving the full-screen fade.
			canvas.drawColor(Color.argb(overlayAlpha, 0, 0, 0));

		}

		/**
		 * 実行
		 */
		@Override
		public void run() {
			// 開始時間
			long lastTime = System.currentTimeMillis();
			// 描画予定時間
			long nextFrame = lastTime + 200L;
			// 遅延時間
			float delay = 200f;

			// FPS算出用変数
			int lastDrawCount = 0;
			// Starts at 0, so the first pass always takes a sample. Its huge elapsed time gives an
			// fps near zero.
			long lastFsp = 0;

			// ダウンロード待機
			while (!finished) {

				if (resumed && holder != null) {

					// 更新
					updateCount++;
					update();

					// 遅延時間がマイナスの場合は描画を省略
					if (delay > 0) {
						// When delay has gone to zero or below, the frame is only updated, not
						// drawn, so state and fades keep their per-update pace while drawing falls
						// behind.
						synchronized (this) {
							Canvas canvas = holder != null ? holder.lockCanvas() : null;
							if (canvas != null) {
								drawCount++;
								draw(canvas);
								holder.unlockCanvasAndPost(canvas);
							}
						}
					}

					// FPS計測
					long currentTime = System.currentTimeMillis();
					long elapsedTime = currentTime - lastFsp;
					if (elapsedTime >= 1000L) {
						fps = (drawCount - lastDrawCount)
								* (1000f / elapsedTime);
						lastDrawCount = drawCount;
						lastFsp = currentTime;
					}

					// 遅延
					while (true) {
						currentTime = System.currentTimeMillis();
						// Spins in half-millisecond sleeps until delay milliseconds have passed
						// since the previous frame ended, so the frame period includes update and
						// draw time.
						if (currentTime - nextFrame < delay) {
							try {
								Thread.sleep(0L, 500000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							// Carries timing error forward. With delay 16.67 and a frame that ends
							// 30 ms after the last, delay becomes 16.67 + 16.67 − 30 = 3.33,
							// shortening the next wait. The first pass starts at delay 200, so the
							// first frame comes about 400 ms after start.
							lastTime = currentTime;
							// 遅延時間再設定
							delay += (1000.0f / 60.0f)
									- (currentTime - nextFrame);
							// 遅延時間が-4フレーム以下の場合は-4フレーム分
							if (delay <= -(1000.0f / 60.0f) * 4) {
								// Limits the carried debt to four frames (about −66.7 ms), so one
								// long stall cannot cause an unbounded run of skipped draws.
								delay = -(1000.0f / 60.0f) * 4;
							}
							nextFrame = lastTime;
							break;
						}
					}

				} else {
					// バックグラウンド
					lastTime = System.currentTimeMillis();
					// Resets timing so that after a pause the loop restarts near one frame per 16
					// ms instead of catching up on the time spent paused.
					delay = 16f;
					nextFrame = lastTime + (long) delay;
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// ダウンロード未完了のまま終了した場合は解放
			if (finished) {
				// The loop only ends once finished is set. The manager is released unless it
				// reports 2 (complete).
				if (2 != downloadManager.getStatus()) {
					downloadManager.cancelDownload();
				}
			}

		}

		/**
		 * サーフェス変更時処理
		 *
		 * @param holder
		 *            サーフェスホルダ
		 * @param format
		 *            ピクセルフォーマット
		 * @param width
		 *            サーフェス幅
		 * @param height
		 *            サーフェス高さ
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// サーフェスの変更時に呼び出されます。
			this.holder = holder;

			// 拡大率の計算
			this.designWidth = width;
			this.designHeight = height;

			// Fits 480×320 inside the surface and centres it. For 1920×1080, wscale 4 and hscale
			// 3.375 give scale 3.375 and offsetX (1920 − 1620) / 2 = 150.
			float wscale = (float) designWidth / 480f;
			float hscale = (float) designHeight / 320f;
			if (wscale > hscale) {
				// 高さに合わせる
				scale = hscale;
				scaleY = hscale;
				offsetX = (float) (designWidth - 480f * scale) / 2f;
				offsetY = 0;
			} else {
				// 幅に合わせる
				scale = wscale;
				scaleY = wscale;
				offsetX = 0;
				offsetY = (float) (designHeight - 320f * scaleY) / 2f;
			}

			// リソースが読み込まれているかを確認
			if (resources != null) {
				// リソースからテキスト取得
				loadingText = resources
						.getString(Resources2.StringRes.res_download_downloading);

				// Texts are reloaded on every surface change. Until the first change they stay
				// empty, so nothing is drawn for them.
				errorLines = splitLines(resources
						.getString(Resources2.StringRes.res_download_error));

				connectionErrorLines = splitLines(resources
						.getString(Resources2.StringRes.res_download_connection_error));

				retryLines = splitLines(resources
						.getString(Resources2.StringRes.res_download_retry));
				finishLines = splitLines(resources
						.getString(Resources2.StringRes.res_download_finish));

			}
		}

		/**
		 * サーフェス作成時に呼び出されます。
		 *
		 * @param holder
		 *            サーフェスホルダ
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// サーフェスの生成に呼び出されます。
			this.holder = holder;

			// ペイントの生成
			paint = new Paint();

			// マトリクスの生成
			matrix = new Matrix();

			// ペイントの初期設定
			paint.setAntiAlias(true);

			// スプライト読み込み
			activeSprite.load("active.png");
			bar1Sprite.load("bar1.png");
			bar2Sprite.load("bar2.png");
			cliSprite.load("cli_l_b.png");
			errorSprite.load("errorbg.png");
			noActiveSprite.load("noactive.png");

			// スプライト設定
			cliSprite.setFilterBitmap(true);
			cliSprite.setAntiAlias(true);

			bar1Sprite.setFilterBitmap(true);
			bar1Sprite.setAntiAlias(true);
			bar2Sprite.setFilterBitmap(true);
			bar2Sprite.setAntiAlias(true);

			activeSprite.setFilterBitmap(true);
			activeSprite.setAntiAlias(true);
			noActiveSprite.setFilterBitmap(true);
			noActiveSprite.setAntiAlias(true);
			errorSprite.setFilterBitmap(true);
			errorSprite.setAntiAlias(true);

			// スレッド起動
			if (thread == null) {
				// The thread is created only once. Surface recreation reloads sprites but keeps
				// the running loop.
				thread = new Thread(this);
				thread.start();
			}
		}

		/**
		 * サーフェス破棄時に呼び出されます。
		 *
		 * @param holder
		 *            サーフェスホルダ
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// サーフェスの破棄に呼び出されます。
			synchronized (this) {
				this.holder = null;
				// リソース解放
				activeSprite.recycle();
				bar1Sprite.recycle();
				bar2Sprite.recycle();
				cliSprite.recycle();
				errorSprite.recycle();
				noActiveSprite.recycle();
			}
		}

		/**
		 * スプライト定義クラス
		 *
		 */
		class Sprite {

			/** ビットマップ */
			Bitmap bitmap = null;

			/** ドローアブル */
			BitmapDrawable drawable = null;

			/** ペイント */
			Paint paint = new Paint();

			/** 行列 */
			Matrix matrix = new Matrix();

			/** ソース矩形 */
			Rect srcRect = new Rect();

			/** デスト矩形 */
			RectF dstRect = new RectF();

			/**
			 * 画像ファイルの読込
			 *
			 * @param fileName
			 *            ファイル名
			 *
			 * @return 0:成功 -1:失敗
			 *
			 */
			public int load(String fileName) {

				AssetManager assetManager = getResources().getAssets();
				InputStream inputStream = null;
				try {
					// 読み込み
					inputStream = assetManager.open(fileName);
					// A null result from decoding still returns 0. A null bitmap makes every draw
					// call below return without drawing.
					bitmap = BitmapFactory.decodeStream(inputStream);
				} catch (IOException e) {
					TaggedLog.error("ResourceDownloadActivity Image",
							e.toString());

					// The callers ignore this result. A failed load leaves bitmap unchanged, which
					// is null after recycle.
					return -1;
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						TaggedLog.error("ResourceDownloadActivity Image",
								e.toString());

						return -1;
					}
				}

				return 0;

			}

			/**
			 * リソースの解放
			 */
			public void recycle() {
				// Setting the field to null makes draws after surfaceDestroyed skip the bitmap
				// until surfaceCreated loads it again.
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
			}

			/**
			 * アルファ設定
			 *
			 * @param alpha
			 *            0-255
			 */
			public void setAlpha(int alpha) {
				paint.setAlpha(alpha);
			}

			/**
			 * 描画
			 *
			 * @param canvas
			 *            キャンバス
			 * @param x
			 *            スプライト左上X座標
			 * @param y
			 *            スプライト左上Y座標
			 */
			public void draw(Canvas canvas, float x, float y) {
				draw(canvas, x, y, 1f, 1f);
			}

			/**
			 * 中央基準の拡大縮小描画
			 *
			 * @param canvas
			 *            キャンバス
			 * @param x
			 *            スプライト中心X座標
			 * @param y
			 *            スプライト中心Y座標
			 * @param scale
			 *            拡大率
			 */
			public void draw(Canvas canvas, float x, float y, float scale) {
				if (bitmap == null) {
					return;
				}
				drawCentered(canvas, x, y, scale, scale);
			}

			/**
			 * 変形描画
			 *
			 * @param canvas
			 *            キャンバス
			 * @param x
			 *            スプライト左上X座標
			 * @param y
			 *            スプライト左上Y座標
			 * @param scaleX
			 *            X軸変形量
			 * @param scaleY
			 *            Y軸変形量
			 */
			public void draw(Canvas canvas, float x, float y, float scaleX,
					float scaleY) {
				// x and y are the top-left corner. The view scale is multiplied into the per-call
				// scale.
				if (bitmap == null) {
					return;
				}
				// スプライト描画
				// マトリクス初期化
				matrix.reset();
				// スケール設定
				matrix.postScale(scale * scaleX, RenderView.this.scaleY
						* scaleY);
				// オフセット
				matrix.postTranslate(offsetX + scale * x, offsetY
						+ RenderView.this.scaleY * y);
				// ビットマップ描画
				canvas.drawBitmap(bitmap, matrix, paint);
			}

			/**
			 * 部分描画
			 *
			 * @param canvas
			 *            キャンバス
			 * @param centerX
			 *            スプライト中心X座標
			 * @param centerY
			 *            スプライト中心Y座標
			 * @param width
			 *            描画幅
			 * @param height
			 *            描画高さ
			 * @param srcX
			 *            ソース左X座標
			 * @param srcY
			 *            ソース上Y座標
			 * @param srcWidth
			 *            ソース幅
			 * @param srcHeight
			 *            ソース高さ
			 */
			public void drawRegion(Canvas canvas, float centerX, float centerY,
					float width, float height, int srcX, int srcY,
					int srcWidth, int srcHeight) {
				if (bitmap == null) {
					return;
				}
				// 描画のサイズをScaleに基づいて計算
				float scaledWidth = width * scale;
				float scaledHeight = height * scaleY;
				// 描画先の左X座標、上Y座標
				float dstX = (centerX - width / 2f) * scale + offsetX;
				float dstY = (centerY - height / 2f) * scaleY + offsetY;
				// 矩形設定
				srcRect.set(srcX, srcY, srcWidth + srcX, srcHeight + srcY);
				dstRect.set(dstX, dstY, dstX + scaledWidth, dstY
						+ scaledHeight);
				// 描画
				canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
			}

			/**
			 * アンチエイリアス設定
			 *
			 * @param antiAlias
			 *            アンチエイリアス（true : 有効 false : 無効）
			 *
			 */
			public void setAntiAlias(boolean antiAlias) {
				paint.setAntiAlias(antiAlias);
			}

			/**
			 * 中央描画
			 *
			 * @param canvas
			 *            キャンバス
			 * @param centerX
			 *            スプライト中心X座標
			 * @param centerY
			 *            スプライト中心Y座標
			 * @param scaleX
			 *            X軸拡大率
			 * @param scaleY
			 *            Y軸拡大率
			 *
			 */
			public void drawCentered(Canvas canvas, float centerX,
					float centerY, float scaleX, float scaleY) {
				// Shifting by half the bitmap size before scaling puts the bitmap's centre on the
				// design point. Integer division rounds odd sizes down.
				if (bitmap == null) {
					return;
				}
				// スプライト描画
				// マトリクス初期化
				matrix.reset();
				// 原点を中心に
				matrix.postTranslate(-bitmap.getWidth() / 2,
						-bitmap.getHeight() / 2);
				// スケール設定
				matrix.postScale(scale * scaleX, RenderView.this.scaleY
						* scaleY);
				// オフセット
				matrix.postTranslate(offsetX + scale * centerX, offsetY
						+ RenderView.this.scaleY * centerY);
				// ビットマップ描画
				canvas.drawBitmap(bitmap, matrix, paint);

			}

			/**
			 * フィルター設定
			 *
			 * @param filter
			 *            true:filter effect false:no effect
			 */
			public void setFilterBitmap(boolean filter) {
				paint.setFilterBitmap(filter);
			}

		}

	}
}

/*
 * Base Activity for a full-screen OpenGL game. onCreate builds an MCanvasGL subclass that forwards
 * its GL and render-thread callbacks to the abstract onGlInit, onGlSurfaceChanged, onDrawFrame and
 * onGameLoop hooks. It also stores this instance in static fields that getActivity, getCanvas and
 * setOrientation read. Lifecycle methods pause or resume the canvas and call onPauseGame or
 * onResumeGame, and onDestroy ends the whole process. A license checker built in onCreate reports
 * through LicenseCallback into licenseStatus once checkLicense runs. The unlicensed dialog's buy
 * button sets buyClicked so that the next onStop or onResume finishes the Activity, while
 * accelerometer readings choose between a landscape lock and sensor-driven orientation.
 */
package msf.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import javax.microedition.khronos.opengles.GL10;

import msf.lib.disp.MCanvasGL;

import unnamed.AESObfuscator;
import unnamed.AppContextHolder;
import unnamed.AppResources;
import unnamed.Assert;
import unnamed.DevicePolicy;
import unnamed.DiagnosticLog;
import unnamed.GLActivityHolder;
import unnamed.InternalFile;
import unnamed.KeyStateTracker;
import unnamed.LicenseChecker;
import unnamed.LicenseCheckerCallback;
import unnamed.ResourceStrings;

/**
 * アプリ内の命令を定めるActivityクラスです.
 *
 */
public abstract class MActivityGL extends Activity implements SensorEventListener
{
	/** アプリのActivity */
    private static Activity activity;

    /** コンテキスト */
    private Context context;

    /** 画面回転制御用のセンサー */
    private static SensorManager sensorManager;
    /** 重力成分を除いた加速度 */
    private static float [] linearAccel;
    /** 重力成分(ローパスフィルタ) */
    private static float [] gravity;
    /** ディスプレイの回転方向 */
    private static int orientation=-1;

    /** gl描画画面部分 */
    private static MCanvasGL canvas;

    /** ライセンスチェック結果 (-1=チェック中, 0=許可, 1=不許可, 2=エラー) */
    public int licenseStatus=-1;
    /** License Checker */
    private LicenseChecker licenseChecker;
    /** LicenseCheckerCallback */
    private LicenseCheckerCallback licenseCallback;
    /** salt (placeholder) */
    private static final byte[] salt = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /** Ｂase64EncodedPublicKey */
    private static final String base64EncodedPublicKey =
            	 "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /** 購入ボタンが押されたか. */
    private boolean buyClicked = false;

    /** UIスレッドへの処理投入用 */
    private Handler handler = new Handler();

    /**
     * 回転方向に応じて画面の向きを設定する.
     * @param orientation ディスプレイの回転方向
     */
    public static void setOrientation(int orientation)
    {
    	// Only ROTATION_90 and ROTATION_270 hand orientation to the sensor; any other value, for
    	// example ROTATION_0 or ROTATION_180, locks landscape. This needs the static activity that
    	// onCreate assigns.
    	MActivityGL.activity.setRequestedOrientation(orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270 ?
    		  ActivityInfo.SCREEN_ORIENTATION_SENSOR
    		: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * GL処理クラスにメソッドメッセージを受け渡すインスタンスのget関数.
     * @return  MCanvasGLのインスタンス
     */
    public static MCanvasGL getCanvas()
    {
        return canvas;
    }

    /**
     * アプリのActivityのget関数.
     * @return  Activityインスタンス
     */
    public static Activity getActivity()
    {
        return activity;
    }
    
  /**
    * GLの生成時に実行されるメソッドです.
    */
	abstract public void onGlInit (Context context, GL10 gl);

	/**
	 * UIスレッドでRunnableを実行する.
	 * @param r 実行するメソッドのRunnable
	 */
	public void postRunnable(Runnable r)
	{
	    // The Handler is created along with the Activity, so it posts to that thread's looper; r
	    // runs later, never before this method returns.
	    handler.post(r);
	}

	/**
	 * Canvasの描画を行うメソッドです.
	 * @param gl GL10インタフェース実装インスタンスの参照変数
	 */
	abstract public void onDrawFrame(GL10 gl);

	/**
	 * Surfaceのサイズ変化時に実行されます.
	 * 
	 * @param gl GL10インタフェース実装インスタンスの参照変数
	 */
	abstract public void onGlSurfaceChanged(GL10 gl, int width, int height);

	/**
	 * キー入力を処理するメソッドです.
	 * @return 処理した場合true
	 */
	abstract public boolean onKey(int keyCode, KeyEvent event);
	
	/**
	 * 描画スレッドの開始時に呼ばれるゲーム処理を定義したメソッドです.
	 */
	abstract public void onGameLoop();

	/**
	 * 画面の一時停止時に処理する内容を定義したメソッドです.
	 * 
	 *
	 */
	abstract public void onPauseGame();

	/**
	 * 画面の再開時に処理する内容を定義したメソッドです.
	 * 
	 *
	 */
	abstract public void onResumeGame();

/**
 * アプリを終了する.関数です.
 * Activityを閉じます.
 */
	public void exitApp()
	{
	    finish();
	}

/**
 * Marketライセンスチェックを行う.関数です.
 * 
 */
    public void checkLicense()
    {
       	// Status is reset to checking first, so code polling licenseStatus sees -1 until
       	// LicenseCallback stores 0, 1 or 2. licenseChecker exists only after onCreate, so call
       	// this afterwards.
       	licenseStatus = -1;
        licenseChecker.checkAccess(licenseCallback);
    }

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * ディスプレイの回転方向を取得し、画面の向きを再設定する.
	 */
	@Override
	public void onConfigurationChanged(Configuration conf)
	{
	    // getOrientation yields the display's Surface.ROTATION_* value, which is the scale
	    // setOrientation compares against.
	    orientation =
	    	activity.getWindowManager().getDefaultDisplay().getOrientation();
		// The requested orientation is changed only once linearAccel has been allocated.
		if(linearAccel!=null)
				setOrientation(orientation);
		// Whatever the device reports, the configuration passed on to super always says landscape.
		conf.orientation = Configuration.ORIENTATION_LANDSCAPE;
	    super.onConfigurationChanged(conf);
	}
    
/**
 * Activityの生成時に実行されるメソッドです.
 * ウィンドウ形態の設定,GLSurfaceviewの生成などを行います.
 * @depend superクラスのonCreateメソッドをコールします.
 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
		init();
	    // activity is assigned after init(), so init cannot use getActivity; from here the static
	    // getters and setOrientation can use it.
	    activity = this;
	    // アプリ本体のコンテキストを代入.
	    this.context = this;

	    // The anonymous subclass routes the render thread's tick to onGameLoop, surface creation
	    // to onGlInit with the stored context, resize to onGlSurfaceChanged and each frame to
	    // onDrawFrame. The last call is qualified with MActivityGL.this because MCanvasGL has its
	    // own onDrawFrame.
	    canvas = new MCanvasGL(this)
	    {
	        @Override
	        public void onRenderTick() {
	            onGameLoop();
	        }

			@Override
			public void onGlCreated(GL10 gl) {
				onGlInit (context, gl);
			}

			@Override
			public void onGlResized(GL10 gl, int width, int height) {
				onGlSurfaceChanged(gl, width, height);
			}

			@Override
			public void onGlDraw(GL10 gl) {
				MActivityGL.this.onDrawFrame(gl);
			}
	    };

	    // activity独自の画面の構成・形態の設定
	    {
	    	//タイトル、バー、ＩＭＥ等作業領域が狭くなる機能OFF
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        //全画面表示
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
	        	&& context.getResources().getConfiguration().smallestScreenWidthDp >= 600)
	        {
	        	// Immersive flags are applied only from KitKat on and when the smallest screen
	        	// width is at least 600 dp. requestWindowFeature above must run before
	        	// setContentView, as Android requires.
	        	canvas.setSystemUiVisibility(
	                  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_IMMERSIVE
	                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	        }
	        // 	Set the Activity of content from GLSurfaceView.
	        setContentView(canvas);
	        //画面スリープを抑制する
	        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }


	    // 独自クラスに値をセット
	    {
	        InternalFile.setContext(this);
	        ResourceStrings.setContext(this);
	        AppContextHolder.setContext(this);
	        GLActivityHolder.setActivity(this);
	    }
	    {
	        //ライセンスステイタス初期化
	    		licenseStatus = -1;
	        //License Checkerで使うData等の準備
	        String deviceId =
	        	Settings.Secure.getString(getContentResolver(),
	            	Settings.Secure.ANDROID_ID);
	        // Library calls this when it's done.
	        licenseCallback = new LicenseCallback();
	        // Construct the LicenseChecker with a Policy.
	    	DevicePolicy devicePolicy =
	    			 new DevicePolicy(this,
		                	new AESObfuscator(salt, getPackageName(), deviceId));
	        licenseChecker =
	            new LicenseChecker(
	                this,
	                devicePolicy,
	                base64EncodedPublicKey);
	    }
	}

	private void init()
	{
	}
/**
 * ライセンス未許可時のダイアログを生成する.
 */

	@Override
	protected Dialog onCreateDialog(int id)
	{
	    // The id is ignored, so every requested dialog is the unlicensed prompt. Buy opens the
	    // store URI built from a resource string plus the package name, and Quit finishes the
	    // Activity.
	    return
	        	new AlertDialog.Builder(this)
		        .setTitle(AppResources.StringIds.unlicensed_dialog_title)
		        .setMessage(AppResources.StringIds.unlicensed_dialog_body)
		        .setPositiveButton(AppResources.StringIds.buy_button,
		        	new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int which)
		            	{
		                	// Set before the store opens so that onStop and onResume finish this
		                	// Activity when the store screen covers it or returns to it.
		                	MActivityGL.this.buyClicked = true;
		                    Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(
			                    	ResourceStrings.getString2(AppResources.StringIds.market_uri_base)
				                    + getPackageName()));
		                    startActivity(market);
		            	}
		        	}
				)
				.setNegativeButton(AppResources.StringIds.quit_button, 
					new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which){
					    	MActivityGL.this.exitApp();
					    }
					}
				)
				.create();
		}
		
	/**
	 * 破棄時の処理を記述します.
	 * 最後に,プロセスを終了します.
	 * @depend
	 * superクラスのonDestroyメソッドをコールします.
	 */
		@Override
		protected void onDestroy()
		{
			super.onDestroy();
		    // After super returns, the process exits with status -1, so static fields such as
		    // activity and canvas never carry over into a new instance.
		    System.exit(-1);
		}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent keyEvent)
	{
		// The subclass's onKey gets the first chance. Only unhandled keys reach KeyStateTracker,
		// and super sees a key only when the tracker returns false.
		if(onKey(keyCode, keyEvent))
		{
			return true;
		}
		boolean bKey = KeyStateTracker.recordKey(keyCode, keyEvent);
		return bKey?bKey:super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * 一時停止状態のウィンドウ処理概要を記述
	 * @depend superクラスのonPauseメソッドをコールします.
	 */
	@Override
	protected void onPause() {
	    // Rendering is paused before super and before onPauseGame runs. Sensor updates stop only
	    // when a SensorManager is held.
	    canvas.setPaused(true);
	    super.onPause();
		if(sensorManager!=null)
	    sensorManager.unregisterListener(this);
	    // Activity一時休止処理
		onPauseGame();
		DiagnosticLog.log("onPause ");
	}

	/**
	 * 停止後再開時の処理内容を記述.
	 */
	@Override
	protected void onRestart() {
	    super.onRestart();
		DiagnosticLog.log("onRestart ");
	}
/**
 * 続行時に実行されるメソッドです.
 * 中断時の処理に対する続行処理を記述します.
 * @depend superクラスのonResumeメソッドをコールします.
 */
	@Override
	protected void onResume() {
		// After the buy button has been pressed, the canvas stays paused and onResumeGame is
		// skipped; the method ends by finishing the Activity instead.
		if(!buyClicked){
		    canvas.setPaused(false);
		    onResumeGame();//各アプリに記述
		}
	    super.onResume();
		// 購入画面からの復帰後
		if(buyClicked){
			exitApp();
		}
		DiagnosticLog.log("onResume ");
	}

	/**
	 * 画面の傾きによって画面の向きを変更 *-*/
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
	        // Sums the absolute axes. At rest in m/s^2 this is about 9.8, so a sum below 7 is read
	        // as G units: (0, 0, 1) sums to 1 and is rescaled to (0, 0, 9.80665), in place in the
	        // event's own array.
	        float accel = (float)(
	                Math.abs(event.values[0])
	                + Math.abs(event.values[1])
	                + Math.abs(event.values[2]));
	        // 値が小さい場合はG単位とみなしm/s^2に換算
	        if( accel < 7){
		        event.values[0] *= SensorManager.GRAVITY_EARTH;
		        event.values[1] *= SensorManager.GRAVITY_EARTH;
		        event.values[2] *= SensorManager.GRAVITY_EARTH;
	        }
	        // 重力を除去して自身の加速度を取り出す
	        gravity[0] =
	            event.values[0] * 0.1f + gravity[0] * 0.9f;
	        gravity[1] =
	            event.values[1] * 0.1f + gravity[1] * 0.9f;
	        gravity[2] =
	            event.values[2] * 0.1f + gravity[2] * 0.9f;

	        // gravity is a low-pass filter that weights each new sample by 0.1. Starting from
	        // gravity x 0, a steady reading of 9.8 gives 0.98 and then 1.862. Subtracting gravity
	        // leaves only the fast-changing part in linearAccel. Both arrays must hold three
	        // elements before the first event arrives.
	        linearAccel[0] =
	        	event.values[0] - gravity[0];
	        linearAccel[1] =
	        	event.values[1] - gravity[1];
	        linearAccel[2] =
	        	event.values[2] - gravity[2];

	        // A strong shake along z skips every orientation change for this event.
	        if(Math.abs(linearAccel[2])>6)
	        {
	        	return;
	        }
	        // Strong y movement passes ROTATION_0, which locks landscape. A gravity x above 7 or below
	        // -7 passes ROTATION_270 or ROTATION_90, which hand rotation to the sensor.
	        if(Math.abs(linearAccel[1])>6)
	        {
	        	setOrientation(Surface.ROTATION_0);
	        }
	        else
	        if (gravity[0] > 7) {
	        	setOrientation(Surface.ROTATION_270);
	        }
	        else
	        if (gravity[0] < -7) {
	        	setOrientation(Surface.ROTATION_90);
	        }
	    }
	}



	/**
	 * ActivityがUIに表示された時呼ばれます.
	 * superクラスのonStartメソッドをコールします.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		DiagnosticLog.log("onStart ");
	}
	
	/**
	 * ActivityがUIに表示されなくなった時呼ばれます.
	 * superクラスのonStopメソッドをコールします.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		// Once the store screen hides this Activity, leaving for the purchase finishes it.
		if(buyClicked)
			exitApp();
		DiagnosticLog.log("onStop ");
	}
	
	/**
	 * Each callback leaves licenseStatus unchanged while the Activity is finishing. Otherwise
	 * allow stores 0, dontAllow stores 1, and applicationError logs the error code and stores 2.
	 */
	class LicenseCallback
		implements LicenseCheckerCallback
	{
		private LicenseCallback(){
		}

		@Override
		public void allow(int reason) {
			DiagnosticLog.log("appli MyLicenseCheckerCallback allow");
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				DiagnosticLog.log("appli MyLicenseCheckerCallback allow finish");
				return;
			}
			licenseStatus = 0;
		}
	
		@Override
		public void dontAllow(int reason) {
			DiagnosticLog.log("appli MyLicenseCheckerCallback dontAllow");
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				DiagnosticLog.log("appli MyLicenseCheckerCallback dontAllow finish");
				return;
			}
			licenseStatus = 1;
		}
	
		@Override
		public void applicationError(int errorCode) {
			DiagnosticLog.log("appli MyLicenseCheckerCallback applicationError");
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				DiagnosticLog.log("appli MyLicenseCheckerCallback applicationError finish");
				return;
			}
			DiagnosticLog.log("appli MyLicenseCheckerCallback errorCode="+errorCode);
			licenseStatus = 2;
		}
	}
}

package msf.lib.disp;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.DiagnosticLog;
import unnamed.LicenseScreen;
import unnamed.Mat4;
import unnamed.MathUtil2;
import unnamed.TouchRecorder;
import unnamed.Vec4;

/**
 * GL処理のクラス.
 *
 */
public abstract class MCanvasGL
extends GLSurfaceView
implements GLSurfaceView.Renderer
{
    /**
     * 描画スレッド
     */
    public class RenderThread extends Thread
    {
        /**
         * This runs onRenderTick once, so any loop belongs in the override. A new thread starts on
         * every onSurfaceCreated.
         */
        @Override
        public void run()
        {
            onRenderTick();
        }
    }

    /** 描画状態: 描画していない */
    private static final int STATE_RENDER_NONE = 0;
    /** 描画状態: 描画予定あり */
    private static final int STATE_RENDER_NEXT = 2;
    /** 描画状態: 描画中 */
    private static final int STATE_RENDER_DRAW = 3;

    /** 描画実行 */
    private RenderThread renderThread;
    /** UIスレッドへの処理投入用 */
    private Handler handler = new Handler();
    /** タッチ画面幅(pixel) */
    private static int viewWidth;
    /** タッチ画面高さ(pixel) */
    private static int viewHeight;
    
    /** 画面のタッチ操作を変換するための行列クラス */
    private static Mat4 matrix =new Mat4();
    /** 画面のタッチ操作を変換するためのベクトルクラス */
    private static Vec4 touchPoint =new  Vec4();
    /** タッチ操作 画面回転角度(0=無効) */
    private static float touchRotation;
    /** 描画状態を示すパラメータ 描画していないとき 描画中 描画予定あり */
    private static int renderState;
    /** 画面の一時停止中か */
    private static boolean paused;
    
    /**
     * コンストラクタ
     * ビューを初期化する.
     *
     * @param context コンテキスト
     */
    public MCanvasGL(Context context) {
        super(context);
        initView();
    }

    /**
     * コンストラクタ
     * ビューを初期化する.
     *
     * @param context コンテキスト
     * @param attr 属性
     */
    public MCanvasGL(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    /**
     * ビューの設定を行う.
     */
    private void initView() {
       	// setRenderer must come before setRenderMode, which uses the GL thread that setRenderer
       	// creates. With WHEN_DIRTY a frame is drawn only after requestRender.
       	setClickable(true);
       	// GLSurfaceのフォーカスを設定 タッチ イベント
		setFocusable(true);
		setFocusableInTouchMode(true);
		setFocusable(true);
		// Renderer をセットする
		setRenderer(this);
		// 描画タイプを定義する
		setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

	/**
	 * 描画スレッドから呼ばれる処理です.
	 */
    protected void onRenderTick() {
	}
    
    /**
     * タッチ座標変換用の回転を設定する.
     */
    public void setTouchRotation(float angle)
    {
    	// angle is in degrees. The matrix is T(+w,+h)·R·T(-w,-h) from the current view
    	// size, so call this after layout, since getWidth returns 0 before it.
    	float rad = MathUtil2.toRadians(angle);
    	viewWidth = getWidth();
    	viewHeight = getHeight();
    	// Any non-zero value turns on the touch flip in onTouchEvent.
    	touchRotation = angle;
		Mat4
	    	Identity = new Mat4(),
	    	r0 = new Mat4(),
	    	t1 = new Mat4(),
	    	t2 = new Mat4();
    	Vec4
	    	vPlus = new Vec4(getWidth(), getHeight(), 0, 0),
	    	vMinus = new Vec4(-getWidth(), -getHeight(), 0, 0);    	
    	MathUtil2.rotateZ(r0, r0, rad);
    	MathUtil2.translate(t1, Identity, vPlus);
    	MathUtil2.translate(t2, Identity, vMinus);
    	matrix.setIdentity();
    	//行列の掛け算で回転
    	//移動分を左側に乗算
    	MathUtil2.multiply(matrix, matrix, t1);
    	//回転分を乗算
    	MathUtil2.multiply(matrix, matrix, r0);
    	//移動分を右側に乗算
    	MathUtil2.multiply(matrix, matrix, t2);
    }

	/**
	 * UIスレッドでRunnableを実行する.
	 * @param r 実行するメソッドのRunnable
	 */
	public void postRunnable(Runnable r)
	{
	    handler.post(r);
	}

    /**
     * Surfaceの生成時に実行される.
     * @param gl GL10インタフェース実装インスタンスの参照変数
     *
     * Surfaceの生成時に一度だけ実行される初期化処理を記述.
     */
    protected void onGlCreated(GL10 gl)
    {
    }

    /**
     * Canvasに変化が発生した時実行される処理を記述.
     * @param gl GL10インタフェース実装インスタンスの参照変数
     */
    protected void onGlResized(GL10 gl, int width, int height)
    {
    }

    /**
     * 一時停止状態を設定する.
     * @param paused1 true=一時停止,false=再開
     */
    public void setPaused(boolean paused1)
    {
        // paused is static, so one value is shared by every canvas.
        paused = paused1;
    }

	/**
	 * 描画をリクエストします.
	 */
	public void requestFrame() {
	    // The state is set before requestRender so it reads as pending until onDrawFrame runs.
	    renderState = STATE_RENDER_NEXT;
	    this.requestRender();
	}

	/**
	 * Canvasの描画を行うメソッドです.
	 * @param gl GL10インタフェース実装インスタンスの参照変数
	 */
	protected void onGlDraw(GL10 gl)
	{
	}

	/**
	 * 一時停止中でなければUIスレッドから描画をリクエストします.
	 */
	public void scheduleRender() {
	    // The request is posted to the thread that created this view, so the render thread can
	    // call this. Nothing is posted while paused.
	    if (!paused) {
	        postRunnable(renderRunnable);
	    }
	}

	/**
	 * Canvasの描画を行うメソッドです.
	 * @param gl GL10インタフェース実装インスタンスの参照変数
	 */
	@Override
	public void onDrawFrame(GL10 gl)
	{
	    // renderState is DRAW only while onGlDraw is running.
	    renderState = STATE_RENDER_DRAW;
	    onGlDraw(gl);
	    renderState = STATE_RENDER_NONE;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
	    onGlResized(gl, width, height);
	    DiagnosticLog.log(
	    	"MCanvasGL#onSurfaceChanged width="+width+" height="+height);

	}

/**
* Surfaceの生成時に初期化を行い、描画スレッドを開始する.
* @param gl    GL10インタフェース実装インスタンスの参照変数
* @param arg1  EGL設定
*/  
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig arg1)
	{
		// 画面描画の生成
	    onGlCreated(gl);
		// スレッドの生成 描画実行
	    renderThread = new RenderThread();
		// The thread starts after onGlCreated, so setup is done before the first tick.
		renderThread.start();
	    DiagnosticLog.log("MCanvasGL#onSurfaceCreated End!");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With the flip on, both axes are mirrored in place: at 1280x720, (100, 50) becomes (1180,
		// 670). LicenseScreen.onTouch, TouchRecorder and super all see the changed event.
		if(touchRotation!=0)
		{
			touchPoint.first = viewWidth-event.getX();
			touchPoint.second = viewHeight-event.getY();
			event.setLocation(
					touchPoint.first,
					touchPoint.second);
		}
		LicenseScreen.onTouch(event);
		TouchRecorder.recordTouch(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	    DiagnosticLog.log("MCanvasGL#surfaceDestroyed ");
	    super.surfaceDestroyed(holder);
	}

    /**
     * 描画リクエストを行うRunnable.
     */
    private final Runnable renderRunnable = new Runnable() {
        @Override
        public void run() {
            requestFrame();
        }
    };
}

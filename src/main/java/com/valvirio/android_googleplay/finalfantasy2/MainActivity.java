package com.valvirio.android_googleplay.finalfantasy2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.TaggedLog;
import unnamed.Resources2;
import unnamed.ObbDownloadManager;
import unnamed.SoundManager;

public class MainActivity  extends Activity implements GLSurfaceView.Renderer
{
	public int renderState = 1;
	
	public GLSurfaceView	glView;
	public FrameLayout		rootLayout;
	
	public boolean			paused;
	public boolean			ended;

	// set while a touch that began at the top or bottom screen edge is in progress
	public boolean			edgeTouchActive = false;
	
	public static MainActivity	activity;
	public static GL10 gl;
	
	public static int		viewWidth;
	public static int		viewRealWidth;
	public static int		viewHeight;
	public static int		viewRealHeight;
	public static int		viewOfsX;
	public static int		viewOfsY;
	
	public static int		scale;
	public static int		language;
	
	static long fpsTimestamp;
	static long lastFrameTime;
	static int frameCounter;

	public enum Platform{
		FF2_STANDALONE,
		FF2_PORTAL,
	}
	public static final Platform platform = Platform.FF2_PORTAL;

	static {
		// Loading in the static initialiser binds the native methods before any instance runs.
		System.loadLibrary("jniproxy");
	}

	public static boolean soundReady = false;
	public static SoundManager soundManager = new SoundManager();

	static byte[] obbData;
	static int fps = 0;
	public static int getFps() {
		return fps;
	}

	static long mspf = 16;
	public static long getMspf() {
		return mspf;
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static int getLanguage() {
		return language;
	}

	private void applyImmersiveMode(final View view) {
		if (view == null) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			long smallestWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
			final boolean isTablet = smallestWidthDp >= 600;

			final int basicFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

			final int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

			// Phones get no flags here. On any API 19+ device, the listener below reapplies the
			// full set whenever system UI visibility changes.
			if(isTablet)
			{
				view.setSystemUiVisibility(basicFlags | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | layoutFlags);
			}

			view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int arg0) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						view.setSystemUiVisibility(basicFlags | View.SYSTEM_UI_FLAG_IMMERSIVE
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | layoutFlags);
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		TaggedLog.debug("MainActivity", "onResume()");
		super.onResume();
		glView.onResume();
	}

	@Override
	protected void onPause() {
		TaggedLog.debug("MainActivity", "onPause()");
		glView.onPause();
		
		super.onPause();
		pause();
		soundManager.setAllPaused(true);
		paused = true;
	}

	public void endApp() {
		TaggedLog.debug("MainActivity", "appEnd()");
		ended = true;
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); // stop continuous rendering
		quit();
		super.finish();
	}

	
	/**
	 * Every finish() call, including the default back-key handling, only shows dialog 0. The
	 * activity actually ends through endApp, which calls super.finish().
	 */
	@Override
	public void finish() {
		showDialog(0);
	}

	
	@Override
	protected void onDestroy() {
		TaggedLog.debug("MainActivity", "onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TaggedLog.debug("MainActivity", "onCreate()");
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		paused = false;
		ended = false;

		rootLayout = new FrameLayout(this);
		setContentView(rootLayout);
	
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		rootLayout.addView(glView);
		MainActivity.activity = this;

		byte languageByte[] = new byte[1];
		InputStream inputStream = null;
		try {
			// The language is the first byte of this raw resource; if it cannot be read, the
			// previous value stays.
			inputStream = getResources().openRawResource(Resources2.LanguageRes.language);
			inputStream.read(languageByte);
			language = languageByte[0];
		} catch (Exception e) {
		}
		try {
			inputStream.close();
			inputStream = null;
		} catch (Exception e) {
		}

		// These steps must run in this order, because the two tables are read through the index
		// that initObbFile loads. A failed step leaves its table null.
		initObbFile();
		initDetchFileTable();
		loadArcsvTable();

		TaggedLog.debug("MainActivity", "init");
		// A nonzero result from init() closes the activity directly, skipping the confirmation
		// dialog.
		if (init() != 0) {
			TaggedLog.debug("MainActivity", "super.finish()");
			super.finish();
			return;
		}
		TaggedLog.debug("MainActivity", "end");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch (id) {
			case 0:
				String dig_title		= getResources().getString(Resources2.StringRes.DIG_TITLE);
				String dig_message		= getResources().getString(Resources2.StringRes.DIG_MESSAGE);
				String dig_positive		= getResources().getString(Resources2.StringRes.DIG_POSITIVE);
				String dig_negative		= getResources().getString(Resources2.StringRes.DIG_NEGATIVE);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(Resources2.DrawableRes.icon_ff2);
				builder.setTitle(dig_title);
				builder.setMessage(dig_message);
				builder.setPositiveButton(dig_positive,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						endApp();
					}
				});
				builder.setNegativeButton(dig_negative,new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dlg, int which) {
					}
				});
				dialog = builder.create();
				break;
		}
		return dialog;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		TaggedLog.debug("MainActivity", "onSurfaceCreated()");

		activity = this;
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		TaggedLog.debug("MainActivity", "onSurfaceChanged()");

		// While paused behind the lock screen the size change is ignored, so the metrics from the
		// last accepted surface stay in effect.
		if(paused){
			KeyguardManager km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
			boolean isLockScreen = km.inKeyguardRestrictedInputMode();
			if(isLockScreen){
				return;
			}
		}
		viewRealWidth = width;
		viewRealHeight = height;
		
		int w = 0;
		int h = 0;

		if (width >= 960 && height >= 640) {
			// largest multiple of 8 (at least 320) per unit that fits a 3:2 view
			final int widthUnits = 3;
			int n = 40;
			
			while ((n + 1) * widthUnits * 8 <= width)
			{
				++n;
			}

			w = n * 8;
			
			n = 40;
			
			while((n + 1) * 2 * 8 <= height)
			{
				++n;
			}

			h = n * 8;
			
			// Worked example for 1920x1080: the width loop stops at 80 (640) and the height loop
			// at 67 (536). The unit is then 536, the view 1608x1072, and the offsets 156 and 4.
			w = Math.min(w, h);
			h = w * 2;
			w = w * 3;
			
			viewOfsX = (viewRealWidth - w) / 2;
			viewOfsY = (viewRealHeight - h) / 2;
			
			scale = 2;
			
		} else if (width >= 720 && height >= 480) {
			w = 720;
			h = 480;
			
			viewOfsX = (width - w) / 2;
			viewOfsY = (height- h) / 2;
			
			scale = 1;
		} else {
			w = 480;
			h = 320;
			
			// The offsets go negative when the surface is smaller than 480x320, so the view
			// overhangs both edges equally.
			viewOfsX = (width - w) / 2;
			viewOfsY = (height - h) / 2;
			
			scale = 0;
		}

		viewWidth = w;
		viewHeight = h;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		try {
			// ended is checked first so render() is not called once endApp has started.
			if (ended)
				return;
			MainActivity.gl = gl;
			synchronized (this) {
				// Resume waits for the first frame drawn after the lock screen is gone; until then
				// nothing renders and sound stays paused. onResume never calls resume(), so this
				// is the only place the native side is resumed.
				if(paused){
					KeyguardManager km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
					boolean isLockScreen = km.inKeyguardRestrictedInputMode();
					if(isLockScreen){
						return;
					}
					paused = false;
					soundManager.setAllPaused(false);
					resume();
				}
				render();
			}
		} catch (Exception e) {
			TaggedLog.debug("MainActivity", "onDrawFrame() e.toString()");
			trace(e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int count = event.getPointerCount();
		if (count > 2) {
			count = 2;
		}
		float[] x = {0.0F, 0.0F};
		float[] y = {0.0F, 0.0F};
		for (int i = 0; i < count; i++) {
			// Coordinates are normalised to the game view: 0 to 1 inside it, below 0 or above 1 in
			// the border. Unused second-pointer slots stay 0, and pointers beyond the second are
			// dropped.
			x[i] = (event.getX(i) - viewOfsX) / viewWidth;
			y[i] = (event.getY(i) - viewOfsY) / viewHeight;
		}
		// on tablets, a touch starting at the top or bottom edge is swallowed until it ends
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getResources().getConfiguration().smallestScreenWidthDp >= 600) {
			// The edge test uses view-relative y, so the 3% band is measured on the game view, not
			// the screen. getAction() is compared whole, so pointer-indexed actions never start or
			// end this state.
			if ((y[0] <= 0.03F || 0.97F <= y[0]) && action == MotionEvent.ACTION_DOWN) {
				edgeTouchActive = true;
			}
			if (edgeTouchActive) {
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					edgeTouchActive = false;
				}
				return true;
			}
		}
		touch(action, count, x[0], y[0], x[1], y[1]);
		return true;
	}

	@Override
	public void onUserInteraction() {
		applyImmersiveMode(glView);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		applyImmersiveMode(glView);
	}

	private static byte detchData[] = null;
	private static int arcsvCount = 0;
	private static int arcsvHeaderSize = 0;
	private static int arcsvOffsets[] = null;
	private static String arcsvNames[] = null;
	private static String fileName = "";
	private static int seekOffset = 0;

	/**
	 * The top byte needs no mask, because shifting by 24 pushes its sign extension out of the int.
	 */
	private static int readBigEndianInt(byte[] data, int index) {
		return (data[index + 0] << 24) |
				((data[index + 1] & 0xFF) << 16) |
				((data[index + 2] & 0xFF) << 8) |
				((data[index + 3] & 0xFF) << 0);
	}

	private static int readLittleEndianInt(byte[] data, int index) {
		return ((data[index + 0] & 0xFF) << 0) |
				((data[index + 1] & 0xFF) << 8) |
				((data[index + 2] & 0xFF) << 16) |
				((data[index + 3] & 0xFF) << 24);
	}

	public static native void encode(byte[] data, int index);
	public static native void encodeGP(byte[] data, int index);
	
	// block layout: big-endian uncompressed size followed by gzip data
	static byte[] inflateGzipBlock(byte[] src) {

		
		GZIPInputStream gzipIS = null;
		
		DataInputStream dataStream = null;
		try{
			dataStream = new DataInputStream(new ByteArrayInputStream(src));
			// Any read or inflate failure returns null instead of throwing. A stream that is still
			// null in finally is absorbed by its catch.
			final int uncomprSize = dataStream.readInt();
			byte[] processed = new byte[uncomprSize];

			gzipIS = new GZIPInputStream(dataStream);
			for(int k = 0; k < uncomprSize;){
				k += gzipIS.read(processed, k, uncomprSize - k);
			}
			
			return processed;
		} catch(Exception ignore) {
			return null;
		} finally {
			try {
				dataStream.close();
			} catch(Exception ignore2){
			}
			try {
				gzipIS.close();
			} catch(Exception ignore2){
			}
		}
		
	}

	private static DataInputStream openDataStream(String path) {
		byte[] data = loadObbEntry(path);
		return data != null ? new DataInputStream(new ByteArrayInputStream(data)) : null;
	}
	
	static boolean initObbFile() {
		InputStream in = null;
		try {
			int fileLength = 0;

			String obbPath = ObbDownloadManager.getObbFilePath(activity);
			TaggedLog.debug("MainActivity", "obb file : " + obbPath);
			File obbFile = new File(obbPath);
			fileLength = (int) obbFile.length();
			in = new FileInputStream(obbPath);
			
			byte[] obbHead = new byte[16];
			for (int pos = 0; pos < obbHead.length;) {
				pos += in.read(obbHead, pos, obbHead.length - pos);
			}
			// The second argument to encodeGP is always the same base plus the file offset of the
			// first byte passed. Here that offset is 0; the index block uses obbPos and each entry
			// uses ofs.
			encodeGP(obbHead, 73750355);

			// header magic
			if (readLittleEndianInt(obbHead, 0) != 826495553) {
				return false;
			}

			// header stores the total file size
			int recordedLength = readLittleEndianInt(obbHead, 4);

			// The obb is rejected when its real length differs from the size recorded in the
			// header. A rejection leaves obbData null, and every archive lookup then returns null.
			if (fileLength != recordedLength) {
				return false;
			}

			// Offset 8 holds the index block's file position and offset 12 its stored length. The
			// inflated block replaces the stored bytes.
			int obbPos = readLittleEndianInt(obbHead, 8);
			obbData = new byte[readLittleEndianInt(obbHead, 12)];

			// The 16 header bytes have already been consumed, hence the subtraction.
			in.skip(obbPos - obbHead.length);
			for (int pos = 0; pos < obbData.length;) {
				pos += in.read(obbData, pos, obbData.length - pos);
			}
			encodeGP(obbData, obbPos + 73750355);
			obbData = inflateGzipBlock(obbData);

			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				in.close();
			} catch (Exception ignored) {
			}
		}
	}

	private static void loadArcsvTable() {
		TaggedLog.debug("MainActivity", "loadArcsvBlock()");
		try {
			InputStream in = openDataStream("ff2_data.bin");
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			
			byte nameBuffer[] = new byte[32];
			int index = 64;
			int entryCount = readLittleEndianInt(data, 4);

			arcsvCount = entryCount;
			// ff2_data.bin has a 64-byte header with the count at offset 4, then one 64-byte
			// record per entry. Each record has the offset at +0 and a name from +8 of at most 32
			// bytes, ending at the first zero. For example, 10 entries give a 704-byte header.
			arcsvHeaderSize = arcsvCount * 64 + 64;
			arcsvOffsets = new int[arcsvCount];
			arcsvNames = new String[arcsvCount];
			for (int i = 0; i < entryCount; ++i) {
				arcsvOffsets[i] = readLittleEndianInt(data, index);
				index += 8;
				int nameLength = 0;
				for (; nameLength < nameBuffer.length; nameLength++) {
					if (data[index + nameLength] == 0)
						break;
					nameBuffer[nameLength] = data[index + nameLength];
				}
				arcsvNames[i] = new String(nameBuffer, 0, nameLength);
				index += 56;
			}
		} catch (Exception ignored) {
		}
	}

	static byte[] loadObbEntry(String fn) {
		/* search file entry */
		int indexEntry = 0;
		if (obbData != null) {
			TaggedLog.debug("MainActivity", "loadFileEntry(" + fn + ")");
			int low = 0;
			// The index begins with a little-endian entry count, then 12-byte entries: name offset
			// into obbData, file offset, stored size. The binary search needs the entries sorted
			// by the unsigned bytes of their names.
			int high = readLittleEndianInt(obbData, 0);
			byte[] nameBytes = fn.getBytes();
			while (high > low) {
				int mid = (low + high) / 2;
				int nameOfs = readLittleEndianInt(obbData, 4 + 12 * mid);

				int pos = 0;
				int diff = 0;
				while (pos < nameBytes.length && diff == 0) {
					diff = (obbData[nameOfs + pos] & 0xFF) - (nameBytes[pos] & 0xFF);
					++pos;
				}
				// A match needs every byte equal plus a zero right after the name in the table. A
				// table name that merely begins with fn therefore compares greater.
				if (diff == 0) {
					diff = (obbData[nameOfs + nameBytes.length] & 0xFF) - 0;
				}
				if (diff == 0) {
					indexEntry = 4 + 12 * mid + 4;
					break;
				} else if (diff > 0) {
					high = mid;
				} else {
					low = mid + 1;
				}
			}
		}
		// 0 can mean "not found" because a real entry field starts at offset 8 or later.
		if (indexEntry == 0) {
			return null;
		}

		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new FileInputStream(ObbDownloadManager.getObbFilePath(activity)));

			int ofs = readLittleEndianInt(obbData, indexEntry + 0);
			dis.skip(ofs);
			int fileSize = readLittleEndianInt(obbData, indexEntry + 4);
			byte[] data = new byte[fileSize];
			int i = 0;
			while (i < data.length) {
				i += dis.read(data, i, data.length - i);
			}
			encodeGP(data, ofs + 73750355);

			data = inflateGzipBlock(data);
			return data;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				dis.close();
			} catch (Exception ignored) {
			}
		}
	}

	public static boolean initDetchFileTable() {
		InputStream in = null;
		try {
			in = openDataStream("data000.bin");
			detchData = new byte[in.available()];
			in.read(detchData);
			in.close();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				in.close();
			} catch (Exception ignored) {
			}
		}
		return true;
	}
	
	public static byte[] loadDetchFileEntry(String fn) {
		
		TaggedLog.debug("MainActivity", "loadDetchFileEntry(" + fn + ")");
		
		/* search file entry */
		int ofsEntry = 0;
		if (detchData != null) {
			// This is the same search as loadObbEntry, but big-endian: count at 4, then 12-byte
			// entries from 12 holding container id, table slot and name offset.
			int high = readBigEndianInt(detchData, 4);
			byte[] nameBytes = fn.getBytes();
			int low = 0;
			while (high > low) {
				int mid = (low + high) / 2;
				int nameOfs = readBigEndianInt(detchData, 12 * mid + 20);
				int pos = 0;
				int diff = 0;
				while (pos < nameBytes.length && diff == 0) {
					diff = (detchData[nameOfs + pos] & 0xFF) - (nameBytes[pos] & 0xFF);
					++pos;
				}
				if (diff == 0) {
					diff = (detchData[nameOfs + nameBytes.length] & 0xFF) - 0;
				}

				if (diff == 0) {
					ofsEntry = 12 * mid + 12;
					break;
				} else if (diff > 0) {
					high = mid;
				} else {
					low = mid + 1;
				}
			}
		}

		if (ofsEntry == 0) {
			return null;
		}

		final int dataId = readBigEndianInt(detchData, ofsEntry + 0);
		final int fileOfs = readBigEndianInt(detchData, ofsEntry + 4);
		DataInputStream dataStream = null;
		GZIPInputStream gzipIS = null;
		try {
			// The container starts with a big-endian offset table at byte 4. Slot i holds the
			// start of entry i and slot i+1 the next start, so the stored size is their
			// difference.
			final int dataIndexOfs = ((fileOfs * 4) + 4);
			
			// The container name is the id written as three digits: id 7 opens data007.bin, id 123
			// opens data123.bin.
			dataStream = openDataStream("data" + (dataId / 100) + ((dataId / 10) % 10) + (dataId % 10) + ".bin");
			dataStream.skip(dataIndexOfs);
			
			int startOfs = dataStream.readInt();
			int endOfs = dataStream.readInt();
			// After the two reads the stream sits at fileOfs*4 + 12, and the skip lands on the
			// start offset with its top bit cleared. For example, fileOfs 3 reads the table at 16
			// and 20 and leaves the stream at 24.
			dataStream.skip((startOfs & 0x7FFFFFFF) - fileOfs * 4 - 12);
			byte[] data = new byte[endOfs - startOfs];
			dataStream.read(data);

			dataStream.close();
			dataStream = new DataInputStream(new ByteArrayInputStream(data));
			// The stored entry has the same layout inflateGzipBlock reads: big-endian uncompressed
			// size, then gzip data.
			final int uncomprSize = dataStream.readInt();
			data = new byte[uncomprSize];
			gzipIS = new GZIPInputStream(dataStream);
			for (int k = 0; k < uncomprSize;) {
				k += gzipIS.read(data, k, uncomprSize - k);
			}
			return data;
		} catch (Exception e) {
			TaggedLog.debug("MainActivity", "loadDetchFileEntry(" + fn + ") #### loadDetchFileEntry:" + e.toString());
			trace("#### loadDetchFileEntry:" + e.toString());
			return null;
		} finally {
			try {
				dataStream.close();
			} catch (Exception ignored) {
			}
			try {
				gzipIS.close();
			} catch (Exception ignored) {
			}
		}
	}
	

	public static byte[] loadFileAsset(String filename) {
		TaggedLog.debug("MainActivity", "loadFileAsset(" + filename + ")");
		AssetManager assetManager = activity.getResources().getAssets();

		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(filename);
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer, 0, size);
			return buffer;

		} catch (Exception e) {
			TaggedLog.debug("MainActivity", "loadFileAsset(" + filename + ") #### loadFileAsset:" + e.toString());
			trace("#### loadFileAsset:" + e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					return null;
				}
			}
		}

		return null;
	}

	public static byte[] loadFile(String filename) {
		TaggedLog.debug("MainActivity", "loadFile(" + filename + ")");
		InputStream inputStream = null;
		try {
			inputStream = openDataStream(filename);
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer, 0, size);
			return buffer;

		} catch (Exception e) {
			TaggedLog.debug("MainActivity", "loadFile(" + filename + ") #### loadFile:" + e.toString());
			trace("#### laodFile:" + e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					return null;
				}
			}
		}

		return null;
	}

	public static byte[] loadFile(int size) {
		TaggedLog.debug("MainActivity", "loadFile(" + size + ") m_FileName=" + fileName + " m_SeekOffset=" + seekOffset + " m_ArcsvHeaderSize=" + arcsvHeaderSize);
		byte[] buffer = null;
		InputStream rfile = null;
		try {
			if (fileName.startsWith("/")) {
				rfile = new FileInputStream(fileName);
				buffer = new byte[size];
				rfile.skip(seekOffset);
				rfile.read(buffer, 0, size);
			} else if (fileName.equals("ff2_data.bin")) {
				// Reads inside the header come straight from the archive. At or past the header,
				// seekOffset must equal a recorded entry offset, and the whole inflated entry is
				// returned whatever size asks for. With no matching offset, the index runs past
				// the arrays and null is returned.
				if (seekOffset < arcsvHeaderSize) {
					rfile = openDataStream(fileName);
					buffer = new byte[size];
					rfile.skip(seekOffset);
					rfile.read(buffer, 0, size);
				} else {
					int i = 0;
					for (; i < arcsvCount; ++i) {
						if (arcsvOffsets[i] == seekOffset) {
							break;
						}
					}
					buffer = loadDetchFileEntry(arcsvNames[i]);
				}
			} else {
				rfile = openDataStream(fileName);
				buffer = new byte[size];
				rfile.skip(seekOffset);
				rfile.read(buffer, 0, size);
			}
			// The offset advances by the requested size, not by the bytes actually returned.
			seekOffset += size;
			return buffer;
		} catch (Exception e) {
			TaggedLog.debug("MainActivity", "loadFile(" + size + ") #### loadFile:" + e.toString());
			trace("#### laodFile:" + e.toString());
		} finally {
			if (rfile != null) {
				try {
					rfile.close();
				} catch (Exception e) {
					return null;
				}
			}
		}

		return null;
	}

	public static int getFileSize() {
		int result = 0;
		InputStream rfile = null;
		try {
			if (fileName.startsWith("/")) {
				rfile = new FileInputStream(fileName);
				result = rfile.available();
			} else {
				// For archive names the size is the full inflated length, since the whole entry is
				// held in a byte array.
				rfile = openDataStream(fileName);
				result = rfile.available();
			}
		} catch (Exception e) {
		} finally {
			if (rfile != null) {
				try {
					rfile.close();
				} catch (Exception e) {
					return 0;
				}
			}
		}
		return result;
	}

	public static int getFileSizeAsset(String filename) {
		TaggedLog.debug("MainActivity", "getFileSizeAsset(" + filename + ")");
		InputStream itr = null;
		int result = 0;
		try {
			itr = activity.getResources().getAssets().open(filename);
			result = itr.available();
		} catch (Exception e) {
			TaggedLog.debug("MainActivity", "getFileSizeAsset(" + filename + ") #### getFileSizeAsset:" + e.toString());
			trace("#### getFileSizeAsset:" + e.toString());
			result = 0;
		} finally {
			if (itr != null) {
				try {
					itr.close();
				} catch (Exception e) {
					return 0;
				}
			}
		}
		return result;
	}

	public static void openFile(String filename) {
		fileName = filename;
		seekOffset = 0;
	}

	public static void closeFile() {
		fileName = "";
		seekOffset = 0;
	}

	public static int seekFile(int offset, int whence) {
		// whence uses the usual seek values: 0 from start, 1 from current, 2 from end. Other
		// values leave the offset unchanged.
		switch (whence) {
			case 0:
				seekOffset = offset;
				break;

			case 1:
				seekOffset += offset;
				break;

			case 2:
				seekOffset = getFileSize() + offset;
				break;
		}
		return seekOffset;
	}

	public static String getSDCardRoot() {
		return Environment.getExternalStorageDirectory() + BootActivity.obbPath;
	}

	public static void createSaveFile(int size) {
		TaggedLog.debug("MainAcitivity", "createSaveFile(" + size + ")");
		FileOutputStream wfile = null;
		try {
			if (platform == Platform.FF2_STANDALONE) {
				wfile = activity.openFileOutput("SAVEDATA.SAV", MODE_WORLD_READABLE);
			} else if (platform == Platform.FF2_PORTAL) {
				wfile = new FileOutputStream(new File(ObbDownloadManager.getFilesResourceDir(activity) + "/SAVEDATA.SAV"));
			}
			// The file is filled with size zero bytes, replacing any existing save content.
			int length = size;
			byte[] buffer = new byte[length];
			wfile.write(buffer);
		} catch (Exception e) {
		} finally {
			if (wfile != null) {
				try {
					wfile.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static void clearCacheFile() {
	}

	public static int getViewWidth() {
		return viewWidth;
	}

	public static int getViewHeight() {
		return viewHeight;
	}

	public static int getViewOfsX() {
		return viewOfsX;
	}

	public static int getViewOfsY() {
		return viewOfsY;
	}

	public static int getViewRealWidth() {
		return viewRealWidth;
	}

	public static int getViewRealHeight() {
		return viewRealHeight;
	}

	public static int getScale() {
		return scale;
	}

	public native int init();
	
	public native void render();
	
	public native void pause();
	
	public native void resume();
	
	public native void quit();

	public static int getSoundState(int channel) {
		int state;
		try {
			state = soundManager.getChannelState(channel);
		} catch (Exception e) {
			TaggedLog.debug("MainActivity", "getSoundState(" + channel + ") " + e.toString());
			trace(e.toString());
			// 0 is reported when the sound manager throws.
			state = 0;
		}
		return state;
	}

	public static void setSoundVolume(int channel, float left, float right) {
		TaggedLog.debug("MainActivity", "setSoundVolume(" + channel + ", " + left + ", " + right + ") ");
		try {
			soundManager.setChannelVolume(channel, left, right);
		} catch (Exception e) {
			TaggedLog.debug("MainActivity", "setSoundVolume(" + channel + ", " + left + ", " + right + ") " + e.toString());
			trace(e.toString());
		}
	}

	public native void touch(int action, int count, float x1, float y1, float x2, float y2);

	public static byte[] readFrameBuffer(int x, int y, int width, int height) {
		byte[] pixels = new byte[width * height * 4];
		if (gl != null) {
			try {
				ByteBuffer pixelBuffer = ByteBuffer.wrap(pixels);
				pixelBuffer.position(0);

				// Read the pixels
				gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 4);

				gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);
			} catch (Exception e) {
				TaggedLog.debug("MainActivity", "readFrameBuffer(" + x + ", " + y + ", " + width + ", " + height + ") Exception");

				e.printStackTrace();
			}
		}
		return pixels;
	}

	public static void webTo() {
		Uri uri = Uri.parse("http://portal.example/apprecommend");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		activity.startActivity(intent);
	}

	public static void trace(String message) {
	}

	public static void stopSound(int channel) {
		TaggedLog.debug("MainActivity", "stopSound(" + channel + ") ");
		try {
			soundManager.stopChannel(channel);
		} catch (Exception e) {
			TaggedLog.debug("MainActivity", "stopSound(" + channel + ") " + e.toString());
			trace(e.toString());
		}
	}

	public static void playSound(int channel, String filename, boolean isLooping) {
		TaggedLog.debug("MainActivity", "playSound(" + channel + ", " + filename + ", " + isLooping + ") ");
		try {
			// Everything from the first dot is dropped: "bgm01.ogg" becomes "bgm01", and "a.b.c"
			// becomes "a".
			int dotPos = filename.indexOf('.');

			if (dotPos != -1) {
				filename = filename.substring(0, dotPos);
			}

			soundManager.playSound(channel, filename, isLooping);
		} catch (Exception e) {
			TaggedLog.debug("MainActivity", "playSound(" + channel + ", " + filename + ", " + isLooping + ") " + e.toString());
			trace(e.toString());
		}
	}

	public static void pauseSound(int channel, boolean pause) {
		TaggedLog.debug("MainActivity", "pauseSound(" + channel + ", " + pause + ") ");
		try {
			soundManager.setChannelPaused(channel, pause);
		} catch (Exception e) {
			TaggedLog.debug("MainActivity", "pauseSound(" + channel + ", " + pause + ") " + e.toString());
			trace(e.toString());
		}
	}

	public static void memory() {
		long freeMem = Debug.getNativeHeapFreeSize() / 1024;
		long heapAllocated = Debug.getNativeHeapAllocatedSize() / 1024;
		TaggedLog.debug("MainActivity", "memory() alloc:" + Long.toString(heapAllocated) + "KB free:" + Long.toString(freeMem) + "KB");
		trace("alloc:" + Long.toString(heapAllocated) + "KB free:" + Long.toString(freeMem) + "KB");
	}

	public static long getCurrentFrame(long previousFrame) { // 1.0s per 60frame
		long currentTime = System.currentTimeMillis();
		// The frame number is milliseconds times 60/1000, so 1000 ms is frame 60 and the number
		// steps every 16 or 17 ms.
		long currentFrame = currentTime * 6 / 100;
		// Sleeps in 1 ms steps until the frame number differs from the caller's previous one.
		while (currentFrame == previousFrame) {
			try {
				Thread.sleep(1);
			} catch (Exception ignored) {
			}
			currentFrame = System.currentTimeMillis() * 6 / 100;
		}
		
		++frameCounter;
		// Measured from the time taken on entry, before the wait, so mspf is the gap between
		// successive calls.
		mspf = currentTime - lastFrameTime;
		lastFrameTime = currentTime;
		// fps is the number of calls counted over the last window of at least one second.
		if (currentTime - fpsTimestamp >= 1000) {
			fps = frameCounter;
			frameCounter = 0;
			fpsTimestamp = currentTime;
		}
		return currentFrame;
	}
}

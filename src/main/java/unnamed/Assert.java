package unnamed;

import android.util.Log;

/**
 * The engine's static checks and logging, with the few palette-memory helpers the fades use.
 * A failed check is logged and the caller goes on, as in a release build of the engine.
 */
public class Assert {
	private static final String TAG = "Assert";

	public static void check(boolean condition) {
		check(condition, "check failed");
	}

	public static void check(boolean condition, String message) {
		if (!condition)
			Log.e(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void fail(String message) {
		Log.e(TAG, message);
	}

	public static void failCode(int code) {
		Log.e(TAG, "failed " + code);
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	/** The element count of any array. */
	public static int length(Object array) {
		return java.lang.reflect.Array.getLength(array);
	}

	public static boolean inRange(float value, float low, float high) {
		return value >= low && value <= high;
	}

	/** Copies count halfwords. */
	public static void copyShorts(short[] src, short[] dst, int count) {
		System.arraycopy(src, 0, dst, 0, count);
	}

	/** Reads count halfwords of a memory view (such as palette memory) into dst. */
	public static void fillShorts(StridedByteBuffer src, short[] dst, int count) {
		for (int i = 0; i < count; i++)
			dst[i] = src.getShort(2 * i);
	}

	/** Fills count halfwords with the two halves of value in turn. */
	public static void fillPairs(int value, short[] dst, int count) {
		for (int i = 0; i < count; i++)
			dst[i] = (short) ((i & 1) == 0 ? value : value >> 16);
	}
}

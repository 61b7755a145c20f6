package com.valvirio.android_googleplay.finalfantasy2;

/**
 * Stand-in: the Java face of the engine stand-in stubs/jniproxy/jniproxy.c, bound once MainActivity
 * has loaded the library. It tells what the Java side has called in the engine.
 */
public final class JniProxy {

	/** The calls made since the last take, one a line ("init", "render", "touch 0 1 0.5000 ..."). */
	public static native String takeCalls();
}

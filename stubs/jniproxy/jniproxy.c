/*
 * Stand-in for the game's engine library jniproxy, which can't be had: it carries the natives that
 * MainActivity declares and loads with System.loadLibrary("jniproxy"), so the Java side runs.
 * It renders nothing and answers no game data: init() reports success, encode/encodeGP leave the
 * bytes as they are (the archives made for it are plain), and each call is noted in a log that
 * JniProxy.takeCalls() hands to Java. Built by pom.xml into target/native (on java.library.path).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char calls[16384];
static size_t used = 0;

static void note(const char *line)
{
	pthread_mutex_lock(&lock);
	size_t n = strlen(line);
	if (used + n + 2 < sizeof calls) {
		memcpy(calls + used, line, n);
		used += n;
		calls[used++] = '\n';
		calls[used] = 0;
	}
	pthread_mutex_unlock(&lock);
}

#define MA(name) Java_com_valvirio_android_1googleplay_finalfantasy2_MainActivity_##name

JNIEXPORT void JNICALL MA(encode)(JNIEnv *env, jclass cls, jbyteArray data, jint index) {}
JNIEXPORT void JNICALL MA(encodeGP)(JNIEnv *env, jclass cls, jbyteArray data, jint index) {}

JNIEXPORT jint JNICALL MA(init)(JNIEnv *env, jobject self) { note("init"); return 0; }
JNIEXPORT void JNICALL MA(render)(JNIEnv *env, jobject self) { note("render"); }
JNIEXPORT void JNICALL MA(pause)(JNIEnv *env, jobject self) { note("pause"); }
JNIEXPORT void JNICALL MA(resume)(JNIEnv *env, jobject self) { note("resume"); }
JNIEXPORT void JNICALL MA(quit)(JNIEnv *env, jobject self) { note("quit"); }

JNIEXPORT void JNICALL MA(touch)(JNIEnv *env, jobject self, jint action, jint count,
		jfloat x1, jfloat y1, jfloat x2, jfloat y2)
{
	char line[128];
	snprintf(line, sizeof line, "touch %d %d %.4f %.4f %.4f %.4f", action, count, x1, y1, x2, y2);
	note(line);
}

JNIEXPORT jstring JNICALL Java_com_valvirio_android_1googleplay_finalfantasy2_JniProxy_takeCalls(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	jstring s = (*env)->NewStringUTF(env, calls);
	used = 0;
	calls[0] = 0;
	pthread_mutex_unlock(&lock);
	return s;
}

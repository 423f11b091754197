/*
 * Stand-in for the native game library (libgame). The game itself is not rebuilt here: this
 * answers the build's version and platform from the system properties noodle.version and
 * noodle.platform (30 and 0 when unset), so that a run or a test can pick the build, takes the
 * activity's options and the renderer's callbacks, and draws nothing.
 */
#include <jni.h>
#include <stdlib.h>

static jint property(JNIEnv *env, const char *name, jint fallback) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, name));
    if (value == NULL) {
        return fallback;
    }
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    jint result = atoi(text);
    (*env)->ReleaseStringUTFChars(env, value, text);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_obvilor_noodlenews_ObvilorGameActivity_nativeGetVersion(JNIEnv *env, jclass type) {
    return property(env, "noodle.version", 30);
}

JNIEXPORT jint JNICALL
Java_com_obvilor_noodlenews_ObvilorGameActivity_nativeGetPlatform(JNIEnv *env, jclass type) {
    return property(env, "noodle.platform", 0);
}

JNIEXPORT void JNICALL
Java_com_obvilor_noodlenews_ObvilorGameActivity_nativeInit(JNIEnv *env, jobject activity,
        jboolean option1, jboolean option2, jboolean option3) {
}

JNIEXPORT void JNICALL
Java_com_obvilor_noodlenews_ObvilorGameActivity_nativeSurfaceCreated(JNIEnv *env, jclass type) {
}

JNIEXPORT void JNICALL
Java_com_obvilor_noodlenews_ObvilorGameActivity_nativeSurfaceChanged(JNIEnv *env, jclass type,
        jint width, jint height) {
}

JNIEXPORT void JNICALL
Java_com_obvilor_noodlenews_ObvilorGameActivity_nativeDrawFrame(JNIEnv *env, jclass type) {
}

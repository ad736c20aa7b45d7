/*
 * Stand-in for the device's native CSTA agent libOsmoCsta: it starts, and reports no call, no
 * forwarding and no desk phone. Every call returns a neutral value.
 */
#include <jni.h>

#define CSTA(ret, name) JNIEXPORT ret JNICALL Java_com_fennora_osmo_cc_CstaAgent_##name

CSTA(jboolean, initCstaAgent)(JNIEnv *env, jclass cls) { return JNI_TRUE; }
CSTA(void, parseConfigData)(JNIEnv *env, jobject self, jstring data, jstring noConnection) {}
CSTA(void, getIntentData)(JNIEnv *env, jobject self) {}
CSTA(void, shutdown)(JNIEnv *env, jobject self) {}
CSTA(void, processCellConnect)(JNIEnv *env, jobject self) {}
CSTA(void, processCellDisconnect)(JNIEnv *env, jobject self) {}
CSTA(void, setCellNumber)(JNIEnv *env, jobject self, jstring number) {}
CSTA(void, handleWifiDown)(JNIEnv *env, jobject self) {}
CSTA(void, handleFailedMsgResponse)(JNIEnv *env, jobject self) {}
CSTA(void, getForwardingData)(JNIEnv *env, jobject self) {}
CSTA(jstring, getOND)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, ""); }

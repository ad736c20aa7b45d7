/*
 * Stand-in for the device's native SIP user agent libOsmoSipUA. It does no SIP: it reports
 * start-up, initialization and registration as successful through SipUA.onStatus, and plays the
 * remote party of a call from a thread of its own: an outgoing call rings, is accepted and
 * established; an answered incoming call is established, a declined one ends; hang up ends a
 * call; hold and resume are confirmed. Every other call succeeds. A call's events are played
 * only while it is the current call: once it has ended, or another call rings, its late events
 * are dropped.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <unistd.h>

#define SIPUA(ret, name) JNIEXPORT ret JNICALL Java_com_fennora_osmo_cc_SipUA_##name

enum { STARTUP = 1, INITIALIZATION = 2, REGISTRATION = 3 };
enum { START, CALL, ANSWER, HANGUP, HOLD, RESUME };

static JavaVM *vm;
static jclass sipUa;
/* The number of the current call: a new call, a ringing one and an ended one move it on. */
static volatile int currentCall;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved)
{
    vm = jvm;
    return JNI_VERSION_1_6;
}

static void keepClass(JNIEnv *env, jclass cls)
{
    if (sipUa == NULL) {
        sipUa = (*env)->NewGlobalRef(env, cls);
    }
}

static void callback(JNIEnv *env, const char *name, const char *signature, int a, int b)
{
    jmethodID method = (*env)->GetStaticMethodID(env, sipUa, name, signature);
    if (method == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    if (signature[1] == ')') {
        (*env)->CallStaticVoidMethod(env, sipUa, method);
    } else if (signature[2] == ')') {
        (*env)->CallStaticVoidMethod(env, sipUa, method, a);
    } else {
        (*env)->CallStaticVoidMethod(env, sipUa, method, a, b);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void *remoteParty(void *arg)
{
    int event = (int) (long) arg & 0xff, call = (int) (long) arg >> 8;
    JNIEnv *env;
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    usleep(100 * 1000);
    switch (event) {
    case START:
        callback(env, "onStatus", "(II)V", STARTUP, 0);
        usleep(100 * 1000);
        callback(env, "onStatus", "(II)V", INITIALIZATION, 0);
        usleep(100 * 1000);
        callback(env, "onStatus", "(II)V", REGISTRATION, 0);
        break;
    case CALL:
        if (call == currentCall) {
            callback(env, "onCallRinging", "()V", 0, 0);
        }
        usleep(300 * 1000);
        if (call == currentCall) {
            callback(env, "onCallAccepted", "(I)V", 0, 0);
            callback(env, "onCallEstablished", "()V", 0, 0);
        }
        break;
    case ANSWER:
        if (call == currentCall) {
            callback(env, "onCallEstablished", "()V", 0, 0);
        }
        break;
    case HANGUP:
        callback(env, "onCallEnded", "()V", 0, 0);
        break;
    case HOLD:
    case RESUME:
        if (call == currentCall) {
            callback(env, "onCallHold", "(I)V", event == HOLD, 0);
        }
        break;
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static jint play(JNIEnv *env, jclass cls, int event)
{
    pthread_t thread;
    int call = event == CALL ? __sync_add_and_fetch(&currentCall, 1) : currentCall;
    keepClass(env, cls);
    if (event == HANGUP) {
        __sync_add_and_fetch(&currentCall, 1);
    }
    if (pthread_create(&thread, NULL, remoteParty, (void *) (long) (event | call << 8)) != 0) {
        return 1;
    }
    pthread_detach(thread);
    return 0;
}

#define SELF_CLASS (*env)->GetObjectClass(env, self)

SIPUA(jint, initUserAgent)(JNIEnv *env, jclass cls, jobject context, jstring aor, jstring domain, jboolean ssl, jint port) { keepClass(env, cls); return 1; }
SIPUA(jint, setConfigParams)(JNIEnv *env, jclass cls, jstring user, jstring displayName, jstring aor, jstring domain,
        jboolean useProxy, jstring proxy, jstring outboundProxy, jstring transport, jboolean useSrtp, jint localPort,
        jint remotePort, jstring stun, jstring turn, jstring ice, jboolean useStun, jboolean useDtls) { return 0; }
SIPUA(jint, startUserAgent)(JNIEnv *env, jclass cls) { return play(env, cls, START); }
SIPUA(jint, setCellDN)(JNIEnv *env, jclass cls, jstring dn) { return 0; }
SIPUA(jint, setTraceLevel)(JNIEnv *env, jclass cls, jint level) { return 0; }
SIPUA(void, setRtpBasePort)(JNIEnv *env, jclass cls, jint port) {}

SIPUA(jint, call)(JNIEnv *env, jobject self, jstring number, jobject local, jobject remote) { return play(env, SELF_CLASS, CALL); }
SIPUA(jint, hangup)(JNIEnv *env, jobject self) { return play(env, SELF_CLASS, HANGUP); }
SIPUA(jint, hold)(JNIEnv *env, jobject self) { return play(env, SELF_CLASS, HOLD); }
SIPUA(jint, resume)(JNIEnv *env, jobject self) { return play(env, SELF_CLASS, RESUME); }

SIPUA(jint, setAudioCodecs)(JNIEnv *env, jobject self, jstring codecs) { return 0; }
SIPUA(jint, setVideoCodecs)(JNIEnv *env, jobject self, jstring codecs) { return 0; }
SIPUA(jint, setCustomVideoConfiguration)(JNIEnv *env, jobject self, jint inWidth, jstring inFps, jint outWidth, jint outHeight, jint bitRate, jstring fec) { return 0; }
SIPUA(jint, setVideoQuality)(JNIEnv *env, jobject self, jint quality) { return 0; }
SIPUA(jint, setMediaConfigParams)(JNIEnv *env, jobject self, jboolean echo, jboolean gain, jboolean agc, jboolean vad) { return 0; }
SIPUA(jint, stopUserAgent)(JNIEnv *env, jobject self) { return 0; }
SIPUA(jint, callUpdateVideo)(JNIEnv *env, jobject self, jint mode, jobject local, jobject remote) { return 0; }
SIPUA(jint, ring)(JNIEnv *env, jobject self, jobject local, jobject remote) { __sync_add_and_fetch(&currentCall, 1); return 0; }
SIPUA(jint, answer)(JNIEnv *env, jobject self, jobject local, jobject remote) { return play(env, SELF_CLASS, ANSWER); }
SIPUA(jint, decline)(JNIEnv *env, jobject self, jint status) { return play(env, SELF_CLASS, HANGUP); }
SIPUA(jint, transfer)(JNIEnv *env, jobject self, jstring uri) { return 0; }
SIPUA(jint, updateNetworkStatus)(JNIEnv *env, jobject self, jint state, jstring ip, jstring gateway, jstring dns) { return 0; }
SIPUA(jint, senddtmf)(JNIEnv *env, jobject self, jstring digits) { return 0; }
SIPUA(jint, mute)(JNIEnv *env, jobject self, jint on) { return 0; }
SIPUA(jint, clearConnection)(JNIEnv *env, jobject self) { return 0; }
SIPUA(jint, setForwarding)(JNIEnv *env, jobject self, jint mode, jboolean on, jstring to, jint rna) { return 0; }
SIPUA(jint, getForwarding)(JNIEnv *env, jobject self) { return 0; }
SIPUA(jint, cstaHoldCall)(JNIEnv *env, jobject self) { return 0; }
SIPUA(jint, cstaRetrieveCall)(JNIEnv *env, jobject self) { return 0; }
SIPUA(jint, seamlessHandoverToDn)(JNIEnv *env, jobject self, jstring dn) { return 0; }
SIPUA(jint, handoverToDn)(JNIEnv *env, jobject self, jstring dn) { return 0; }
SIPUA(jint, seamlessHandover)(JNIEnv *env, jobject self, jint destination) { return 0; }
SIPUA(jint, cancelSeamlessHandover)(JNIEnv *env, jobject self) { return 0; }
SIPUA(jint, handover)(JNIEnv *env, jobject self, jint destination, jint status) { return 0; }
SIPUA(jint, setVideoEnable)(JNIEnv *env, jobject self, jboolean enable) { return 0; }
SIPUA(jint, setVideoCaptureCamera)(JNIEnv *env, jobject self, jint camera) { return 0; }
SIPUA(void, SetCellState)(JNIEnv *env, jobject self, jint state) {}
SIPUA(jint, makeCall3G)(JNIEnv *env, jobject self, jstring number) { return 0; }

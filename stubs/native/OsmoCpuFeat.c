/*
 * Stand-in for the device's native CPU-feature library libOsmoCpuFeat: answers for the machine
 * it runs on.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_fennora_osmo_ui_OsmoService_isArm(JNIEnv *env, jclass cls)
{
#if defined(__arm__) || defined(__aarch64__)
    return JNI_TRUE;
#else
    return JNI_FALSE;
#endif
}

JNIEXPORT jboolean JNICALL Java_com_fennora_osmo_ui_OsmoService_isArmV7(JNIEnv *env, jclass cls)
{
#if defined(__ARM_ARCH_7A__) || defined(__aarch64__)
    return JNI_TRUE;
#else
    return JNI_FALSE;
#endif
}

JNIEXPORT jboolean JNICALL Java_com_fennora_osmo_ui_OsmoService_hasNeon(JNIEnv *env, jclass cls)
{
#if defined(__ARM_NEON) || defined(__ARM_NEON__)
    return JNI_TRUE;
#else
    return JNI_FALSE;
#endif
}

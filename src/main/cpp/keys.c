/*
 * The native library "keys" (System.loadLibrary("keys") in MyApplication).
 * The keys are deliberately empty: no key is ever made. An empty licence key means no purchase
 * signature verifies, an empty database password means a plain (unencrypted) database, and an
 * empty image password means built-in figures are not decoded.
 * Built by gcc for the host during the Maven build (src/build/prepare-android.sh).
 */
#include <jni.h>

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL
Java_fmo_TcmMedicineCh_MyApplication_getAppLicenceKey(JNIEnv *env, jobject self) { return empty(env); }

JNIEXPORT jstring JNICALL
Java_fmo_TcmMedicineCh_DBHelper_getDatabasePass(JNIEnv *env, jobject self) { return empty(env); }

JNIEXPORT jstring JNICALL
Java_fmo_TcmMedicineCh_ViewMedicineActivity_getImagePass(JNIEnv *env, jobject self) { return empty(env); }

/* Stand-in for the mini-game SDK's native library native-gamesdk, which AccountManager loads.
 * It is not part of the first commit and can't be had; this one lets the library load and answers
 * NativeToken.init, which has nothing to set up here. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_cmcm_cmgame_account_NativeToken_init(JNIEnv *env, jclass cls) {
}

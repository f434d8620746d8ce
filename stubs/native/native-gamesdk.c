/* Stand-in for the mini-game SDK's native library native-gamesdk, which AccountManager loads.
 * It is not part of the first commit and can't be had; this one only lets the library load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}

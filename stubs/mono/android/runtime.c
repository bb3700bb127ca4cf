/* Stand-in for the Mono runtime's native bridge: each bound n_* native calls the superclass's
 * method of the same name without the "n_", taking no argument or one object. */
#include <jni.h>

#define SLOTS 8
static jclass base[SLOTS];
static jmethodID target[SLOTS];

static void call(JNIEnv *env, jobject self, int slot, jobject arg)
{
    jvalue args[1];
    args[0].l = arg;
    (*env)->CallNonvirtualVoidMethodA(env, self, base[slot], target[slot], args);
}

#define SLOT(n) static void slot##n(JNIEnv *env, jobject self, jobject arg) { call(env, self, n, arg); }
SLOT(0) SLOT(1) SLOT(2) SLOT(3) SLOT(4) SLOT(5) SLOT(6) SLOT(7)
static void *slots[SLOTS] = {slot0, slot1, slot2, slot3, slot4, slot5, slot6, slot7};

JNIEXPORT void JNICALL Java_mono_android_Runtime_bind(JNIEnv *env, jclass runtime, jint slot, jclass type,
                                                      jstring name, jstring signature)
{
    const char *native = (*env)->GetStringUTFChars(env, name, NULL);
    const char *sig = (*env)->GetStringUTFChars(env, signature, NULL);
    base[slot] = (*env)->NewGlobalRef(env, (*env)->GetSuperclass(env, type));
    target[slot] = (*env)->GetMethodID(env, base[slot], native + 2, sig);
    JNINativeMethod method = {(char *) native, (char *) sig, slots[slot]};
    if (target[slot] != NULL)
        (*env)->RegisterNatives(env, type, &method, 1);
    (*env)->ReleaseStringUTFChars(env, name, native);
    (*env)->ReleaseStringUTFChars(env, signature, sig);
}

/* Stand-in for the sign-in core's native library: each native method of aSTContentProvider and
 * aSTProviderClient hands its arguments to the Java secure store stand-in (aSTSecureStore). */
#include <jni.h>

#define STORE "com/lanretix/android/ast/ASTaCore/aSTSecureStore"
#define PROVIDER(name) Java_com_lanretix_android_ast_ASTaCore_internal_aSTContentProvider_##name
#define CLIENT(name) Java_com_lanretix_android_ast_ASTaCore_internal_aSTProviderClient_##name

/* Finds the store's static method; a pending Java exception (no class or method) is left to the caller. */
static jmethodID store(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, STORE);
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

#define CALL(type, ret, name, sig, ...) \
    jclass cls; jmethodID m = store(env, &cls, name, sig); \
    if (m == NULL) return ret; \
    return (*env)->CallStatic##type##Method(env, cls, m, __VA_ARGS__);

#define CALL_VOID(name, sig, ...) \
    jclass cls; jmethodID m = store(env, &cls, name, sig); \
    if (m == NULL) return; \
    (*env)->CallStaticVoidMethod(env, cls, m, __VA_ARGS__);

#define O "Ljava/lang/Object;"
#define S "Ljava/lang/String;"
#define CTX "Landroid/content/Context;"
#define INFO "Lcom/lanretix/android/ast/ASTaCore/aSTLoginInfo;"

JNIEXPORT jint JNICALL PROVIDER(saveNative)(JNIEnv *env, jobject thiz, jstring p) {
    CALL(Int, 0, "save", "(" O S ")I", thiz, p)
}
JNIEXPORT jint JNICALL PROVIDER(deleteAllNative)(JNIEnv *env, jobject thiz) {
    CALL(Int, 0, "deleteAll", "(" O ")I", thiz)
}
JNIEXPORT jboolean JNICALL PROVIDER(deleteAuthTokenInfoNative)(JNIEnv *env, jobject thiz, jstring p) {
    CALL(Boolean, JNI_FALSE, "deleteAuthTokenInfo", "(" O S ")Z", thiz, p)
}
JNIEXPORT jstring JNICALL PROVIDER(getTypeNative)(JNIEnv *env, jobject thiz, jstring p) {
    CALL(Object, NULL, "getType", "(" O S ")" S, thiz, p)
}
JNIEXPORT jstring JNICALL PROVIDER(getServiceValueNative)(JNIEnv *env, jobject thiz, jint service, jboolean strict, jstring p) {
    CALL(Object, NULL, "getServiceValue", "(" O "IZ" S ")" S, thiz, service, strict, p)
}
JNIEXPORT jstring JNICALL PROVIDER(getServiceRawValueNative)(JNIEnv *env, jobject thiz, jint service, jboolean strict, jstring p) {
    CALL(Object, NULL, "getServiceRawValue", "(" O "IZ" S ")" S, thiz, service, strict, p)
}
JNIEXPORT jint JNICALL PROVIDER(saveServiceValueNative)(JNIEnv *env, jobject thiz, jint service, jboolean strict, jstring p) {
    CALL(Int, 0, "saveServiceValue", "(" O "IZ" S ")I", thiz, service, strict, p)
}
JNIEXPORT jboolean JNICALL PROVIDER(deleteServiceAuthTokenInfoNative)(JNIEnv *env, jobject thiz, jint service, jboolean strict, jstring p) {
    CALL(Boolean, JNI_FALSE, "deleteServiceAuthTokenInfo", "(" O "IZ" S ")Z", thiz, service, strict, p)
}
JNIEXPORT jstring JNICALL PROVIDER(changeServiceTypeNative)(JNIEnv *env, jobject thiz, jint service, jstring p) {
    CALL(Object, NULL, "changeServiceType", "(" O "I" S ")" S, thiz, service, p)
}
JNIEXPORT jboolean JNICALL PROVIDER(isExistaSTLoginInfoNative)(JNIEnv *env, jobject thiz) {
    CALL(Boolean, JNI_FALSE, "isExistLoginInfo", "(" O ")Z", thiz)
}
JNIEXPORT jint JNICALL PROVIDER(migrateLoginInfoNative)(JNIEnv *env, jobject thiz, jstring p) {
    CALL(Int, 0, "migrateLoginInfo", "(" O S ")I", thiz, p)
}
JNIEXPORT jint JNICALL PROVIDER(saveMigrateLoginInfoNative)(JNIEnv *env, jobject thiz, jint service, jstring pkg, jstring p) {
    CALL(Int, 0, "saveMigrateLoginInfo", "(" O "I" S S ")I", thiz, service, pkg, p)
}
JNIEXPORT jint JNICALL PROVIDER(loginConfirmedNative)(JNIEnv *env, jobject thiz, jint service, jstring p) {
    CALL(Int, 0, "loginConfirmed", "(" O "I" S ")I", thiz, service, p)
}

JNIEXPORT void JNICALL CLIENT(saveLoginInfoNative)(JNIEnv *env, jclass c, jobject ctx, jstring pkg, jobject info) {
    CALL_VOID("saveLoginInfo", "(" CTX S INFO ")V", ctx, pkg, info)
}
JNIEXPORT void JNICALL CLIENT(loadLoginInfoNative)(JNIEnv *env, jclass c, jobject ctx, jstring pkg, jobject info) {
    CALL_VOID("loadLoginInfo", "(" CTX S INFO ")V", ctx, pkg, info)
}
JNIEXPORT void JNICALL CLIENT(loadAuthTokenInfoNative)(JNIEnv *env, jclass c, jstring pkg, jobject list) {
    CALL_VOID("loadAuthTokenInfo", "(" S "Ljava/util/List;)V", pkg, list)
}
JNIEXPORT void JNICALL CLIENT(saveAgreeNative)(JNIEnv *env, jclass c, jobject ctx, jstring pkg, jboolean agree) {
    CALL_VOID("saveAgree", "(" CTX S "Z)V", ctx, pkg, agree)
}
JNIEXPORT jboolean JNICALL CLIENT(loadAgreeNative)(JNIEnv *env, jclass c, jobject ctx, jstring pkg) {
    CALL(Boolean, JNI_FALSE, "loadAgree", "(" CTX S ")Z", ctx, pkg)
}
JNIEXPORT void JNICALL CLIENT(saveAppinfoNative)(JNIEnv *env, jclass c, jobject ctx, jstring pkg, jstring info) {
    CALL_VOID("saveAppinfo", "(" CTX S S ")V", ctx, pkg, info)
}
JNIEXPORT void JNICALL CLIENT(loadAppinfoNative)(JNIEnv *env, jclass c, jstring pkg, jobject json) {
    CALL_VOID("loadAppinfo", "(" S "Lorg/json/JSONObject;)V", pkg, json)
}
JNIEXPORT void JNICALL CLIENT(deleteAuthTokenNative)(JNIEnv *env, jclass c, jstring pkg) {
    CALL_VOID("deleteAuthToken", "(" S ")V", pkg)
}
JNIEXPORT jobject JNICALL CLIENT(changeParentNative)(JNIEnv *env, jclass c, jstring pkg, jstring id, jobject cb) {
    CALL(Object, NULL, "changeParent", "(" S S "Lcom/lanretix/android/ast/ASTaCore/internal/aSTWebAPI$ProcessCallback;)"
         "Lcom/lanretix/android/ast/ASTaCore/internal/aSTWebAPI$Result;", pkg, id, cb)
}

/*
 * javawin: the JNI bridge behind javawin.java. Each native method calls the Win32 function of
 * the same name. Handles travel to Java as ints and CreateFile gives -1 on failure; the int
 * arrays of lpt32 and lptnt are handed to the driver as its in and out buffers, and the out
 * buffer is copied back to Java.
 */
#include <jni.h>
#include <windows.h>

JNIEXPORT jint JNICALL Java_javawin_CreateFile(JNIEnv *env, jclass cls, jstring fn, jint acc,
        jint share, jintArray sec, jint create, jint attrs, jint templ)
{
    const char *name = (*env)->GetStringUTFChars(env, fn, NULL);
    HANDLE h;

    if (name == NULL) return -1;
    /* no security attributes or template file are passed by the callers */
    h = CreateFileA(name, (DWORD) acc, (DWORD) share, NULL, (DWORD) create, (DWORD) attrs, NULL);
    (*env)->ReleaseStringUTFChars(env, fn, name);
    return (jint) (INT_PTR) h;
}

JNIEXPORT jint JNICALL Java_javawin_DeviceIOControl(JNIEnv *env, jclass cls, jint handle,
        jint iocontrol, jintArray in, jint inlen, jintArray out, jint outlen, jint returned,
        jintArray overlapped)
{
    jint *inbuf = in ? (*env)->GetIntArrayElements(env, in, NULL) : NULL;
    jint *outbuf = out ? (*env)->GetIntArrayElements(env, out, NULL) : NULL;
    DWORD size = (DWORD) returned;
    BOOL ret;

    /* the handles are opened for synchronous use, so no OVERLAPPED is passed */
    ret = DeviceIoControl((HANDLE) (INT_PTR) handle, (DWORD) iocontrol, inbuf, (DWORD) inlen,
            outbuf, (DWORD) outlen, &size, NULL);
    if (inbuf) (*env)->ReleaseIntArrayElements(env, in, inbuf, JNI_ABORT);
    if (outbuf) (*env)->ReleaseIntArrayElements(env, out, outbuf, 0);
    return (jint) ret;
}

JNIEXPORT jint JNICALL Java_javawin_CloseHandle(JNIEnv *env, jclass cls, jint handle)
{
    return (jint) CloseHandle((HANDLE) (INT_PTR) handle);
}

JNIEXPORT jint JNICALL Java_javawin_DeleteFile(JNIEnv *env, jclass cls, jstring fn)
{
    const char *name = (*env)->GetStringUTFChars(env, fn, NULL);
    BOOL ret;

    if (name == NULL) return 0;
    ret = DeleteFileA(name);
    (*env)->ReleaseStringUTFChars(env, fn, name);
    return (jint) ret;
}

JNIEXPORT jint JNICALL Java_javawin_GetLastError(JNIEnv *env, jclass cls)
{
    return (jint) GetLastError();
}

/**
 * Loads the native javawin library when the class is first used and exposes static Windows
 * file-handle and device-control calls that return raw int results.
 */
public class javawin {
    
    static {
	System.loadLibrary("javawin");
    }
    public static native int CreateFile(String fn, int acc, int share, int[] sec, int create, int attrs, int template);
    public static native int DeviceIOControl(int handle, int iocontrol, int[] in, int inlen, int[] out, int outlen, int returned, int[] overlapped);
    public static native int CloseHandle(int handle);
    public static native int DeleteFile(String fn);
    public static native int GetLastError();
    
}

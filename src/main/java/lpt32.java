/**
 * Drives a driver through DeviceIOControl, with integer request numbers 1 to 17 that skip 5.
 * opendevice must run first so hvxd holds the handle, and closedevice releases it. Each request
 * writes its arguments into the shared inbuf and passes 32-byte lengths both ways. It then copies
 * any result words from outbuf into a new status array whose slot 0 holds the call's return, or
 * GetLastError when that return is 0. All requests except getversion are synchronized, so two
 * threads cannot interleave buffer writes and reads.
 */
public class lpt32 implements lptio{
   
   /**
    * Handle from CreateFile: -1 after a failed open, otherwise passed to every request and to
    * CloseHandle.
    */
   int hvxd;
   javawin winapi = new javawin();
   
   /**
    * Eight ints make the 32 bytes passed as both buffer lengths; slots a request does not write
    * keep values from earlier requests.
    */
   int[] inbuf = new int[8];
   int[] outbuf = new int[8];
   /**
    * Five-int block passed as the overlapped argument on each call; no code here changes it.
    */
   int[] overlapped = { 0, 0, 0, 0, 0 };
   /**
    * Passed to each call as an int value, so this field stays 0 whatever the driver reports.
    */
   int returnsize = 0;


   public lpt32(){}


   /**
    * Returns {error, handle}: {0, handle} on success and {GetLastError, -1} on failure.
    */
   public int[] opendevice() {
      int error = 0;
      int[] status = new int[2];
      
      hvxd = javawin.CreateFile("\\\\.\\VTLPT32.VxD", 0, 0, null, 1, 0x4000000, 0);
      if (hvxd == -1) {
	 error = javawin.GetLastError();
	 if (error == 0x32) {     // if NOT_SUPPORTED
	    javawin.DeleteFile("\\\\.\\VTLPT32.VxD");
	 }
      }
      status[0] = error;
      status[1] = hvxd;
      return status;
   }
   
   /**
    * Request 1 sends no arguments, so inbuf goes out as the last request left it; two output words
    * land in slots 1 and 2.
    */
   public int[] getversion(){
      int[] status = new int[3];
      int ret;
      ret = javawin.DeviceIOControl(hvxd, 1, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      status[2] = outbuf[1];
      return status;
   }

   /**
    * Request 2 with inbuf {port, data}; status is {result, first output word}.
    */
   public synchronized int[] outport(int port, int data){
      int[] status = new int[2];
      int ret;
      inbuf[0] = port;
      inbuf[1] = data;
      ret = javawin.DeviceIOControl(hvxd, 2, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }
   
   /**
    * Request 3 rewrites only inbuf[0], so inbuf[1] still holds data from any earlier outport;
    * slots 1 and 2 get two output words.
    */
   public synchronized int[] inport(int port){
      int[] status = new int[3];
      int ret;
      inbuf[0] = port;
      ret = javawin.DeviceIOControl(hvxd, 3, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      status[2] = outbuf[1];
      return status;
   }

   /**
    * Request 4 sends no new arguments and returns three output words in slots 1 to 3.
    */
   public synchronized int[] listports(){
      int[] status = new int[4];
      int ret;
      ret = javawin.DeviceIOControl(hvxd, 4, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      status[2] = outbuf[1];
      status[3] = outbuf[2];
      return status;
   }

   /**
    * Request 6 takes a port index rather than an address.
    */
   public synchronized int[] openport(int pindex){
      int[] status = new int[2];
      int ret;
      inbuf[0] = pindex;
      ret = javawin.DeviceIOControl(hvxd, 6, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }

   /**
    * Request 7, with the same index and {result, word} layout as openport.
    */
   public synchronized int[] closeport(int pindex){
      int[] status = new int[2];
      int ret;
      inbuf[0] = pindex;
      ret = javawin.DeviceIOControl(hvxd, 7, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }

   /**
    * Request 8 with a port in inbuf[0], returning one output word.
    */
   public synchronized int[] getbusspeed(int port){
      int[] status = new int[2];
      int ret;
      inbuf[0] = port;
      ret = javawin.DeviceIOControl(hvxd, 8, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }

 
   /****************vxd calls for hardware access**************************/
   
    public synchronized int[] convert0(int portbase, int command, int stall){
      // Requests 9 to 17 put the port base first; convert0 adds command and stall in slots 1 and
      // 2.
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = command; 
      inbuf[2] = stall;
      ret = javawin.DeviceIOControl(hvxd, 9, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }
   
   
   /**
    * Request 10 uses convert0's layout with a channel in place of the command.
    */
   public synchronized int[] cvtLTC1298(int portbase, int channel, int stall){
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = channel; 
      inbuf[2] = stall;
      ret = javawin.DeviceIOControl(hvxd, 10, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }
   
   /**
    * Request 11 fills inbuf slots 0 to 3 with base, mode, channel and stall.
    */
   public synchronized int[] cvtLTC1296(int portbase, int mode, int channel, int stall){
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = mode;
      inbuf[2] = channel; 
      inbuf[3] = stall;
      ret = javawin.DeviceIOControl(hvxd, 11, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }
   
   public synchronized int[] initADS7870(int portbase){
      // Request 12 returns a one-slot array holding only the call result.
      int[] status = new int[1];
      int ret;
      inbuf[0] = portbase;
      ret = javawin.DeviceIOControl(hvxd, 12, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      return status;
   }
   
   public synchronized int[] cvtADS7870(int portbase, int gain, int mode, int channel){
      // Request 13 sends {base, gain, mode, channel} and returns two output words.
      int[] status = new int[3];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = gain; 
      inbuf[2] = mode;
      inbuf[3] = channel;
      ret = javawin.DeviceIOControl(hvxd, 13, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      status[2] = outbuf[1];
      return status;
   }
   
   public synchronized int[] setRefADS7870(int portbase, int ref){
      // Request 14 sets only slot 0, so slot 1 of the result is always 0.
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = ref; 
      ret = javawin.DeviceIOControl(hvxd, 14, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      return status;
   }
   
   public synchronized int[] setDIOModeADS7870(int portbase, int dir, int bit){
      // Request 15 sends {base, dir, bit}; outbuf is not read.
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = dir; 
      inbuf[2] = bit; 
      ret = javawin.DeviceIOControl(hvxd, 15, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      return status;
   }
   
   public synchronized int[] getDIOADS7870(int portbase, int bit){
      // Request 16 sends {base, bit} and returns the first output word in slot 1.
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = bit; 
      ret = javawin.DeviceIOControl(hvxd, 16, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }
   
   public synchronized int[] setDIOADS7870(int portbase, int level, int bit){
      // Request 17 sends {base, level, bit}; only the result is set.
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = level; 
      inbuf[2] = bit; 
      ret = javawin.DeviceIOControl(hvxd, 17, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      return status;
   }
   
   

   /************ ends hardware stuff *************************************/
   
   public int closedevice() {
      // Returns CloseHandle's result as is; hvxd keeps its old value until opendevice runs again.
      return javawin.CloseHandle(hvxd);
   }

} /* eof */

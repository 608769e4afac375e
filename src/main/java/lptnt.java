/**
 * Serves the same lptio requests as lpt32, but it opens its device with read and write access and
 * sends full control codes held in fields. Run opendevice first so hvxd holds the handle, then any
 * requests, then closedevice. Each request fills the shared inbuf and passes 32-byte lengths, then
 * copies any result words from outbuf into a new status array. Slot 0 of that array holds the
 * call's return, or GetLastError when that return is 0.
 */
public class lptnt implements lptio{

  /* Open the hardware for access */

  int hvxd;
  javawin winapi = new javawin();

  /**
   * Eight ints give the 32 bytes passed as both buffer lengths; slots a request does not set keep
   * earlier values.
   */
  int[] inbuf = new int[8];
  int[] outbuf = new int[8];
  /**
   * Five-int block passed as the overlapped argument; nothing here changes it.
   */
  int[] overlapped = { 0, 0, 0, 0, 0 };
  /**
   * Passed by value on each call, so it stays 0.
   */
  int returnsize = 0;
  int[] security = null;
  int template = 0;

  /**
   * 0x80000000 is too large for a positive int, so this holds Integer.MIN_VALUE; OR-ing it with
   * GENERIC_WRITE still gives the bit pattern 0xC0000000 used in opendevice.
   */
  int GENERIC_READ = 0x80000000;
  int GENERIC_WRITE = 0x40000000;
  int OPEN_EXISTING = 3;
  int FILE_ATTRIBUTE_NORMAL = 0x80;

  /**
   * Each code is (0x22 << 16) | (function << 2) | 3: function 0x800 gives 0x220000 + 0x2000 + 3 =
   * 0x222003, and each next function adds 4, so OUTPORT is 0x801 and SETDIOADS7870 is 0x80F.
   */
  int GETVERSION = 0x222003;
  int OUTPORT = 0x222007;
  int INPORT = 0x22200B;
  int LISTPORTS = 0x22200F;
  int OPENPORT = 0x222013;
  int CLOSEPORT = 0x222017;
  int BUSSPEED = 0x22201B;

  int CONVERT0 = 0x22201F;
  /**
   * Sent by cvtLTC1298.
   */
  int CONVERT1 = 0x222023;
  int CVTLTC1296 = 0x222027;

  int INITADS7870 = 0x22202B;
  int CVTADS7870 = 0x22202F;
  int SETREFADS7870 = 0x222033;
  int SETDIOMODEADS7870 = 0x222037;
  int GETDIOADS7870 = 0x22203B;
  int SETDIOADS7870 = 0x22203F;

  /* Driver control codes: device type 0x22, functions from 0x800 upward, method 3 */

   public int[] opendevice() {
      // Stays 0 unless CreateFile fails, so a successful open returns {0, handle}.
      int error = 0;
      int[] status = new int[2];

      // read/write access, open existing, normal attributes
      hvxd = javawin.CreateFile("\\\\.\\vtlptnt", GENERIC_READ | GENERIC_WRITE, 0, security, OPEN_EXISTING, FILE_ATTRIBUTE_NORMAL, template);
      // A -1 handle means the open failed; the last error goes into status[0] and the -1 into
      // status[1].
      if (hvxd == -1) {
	 error = javawin.GetLastError();
	 if (error == 0x32) {     // if NOT_SUPPORTED
	    javawin.DeleteFile("\\\\.\\VTLPTNT");
	 }
      }
      status[0] = error;
      status[1] = hvxd;
      return status;
   }

   /**
    * Unlike the requests below, this one is not synchronized; it sends inbuf as the last request
    * left it and reads two output words.
    */
   public int[] getversion(){
      int[] status = new int[3];
      int ret;
      ret = javawin.DeviceIOControl(hvxd, GETVERSION, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      status[2] = outbuf[1];
      return status;
   }

   /**
    * port and data go to inbuf slots 0 and 1; slot 1 of the result is the first output word.
    */
   public synchronized int[] outport(int port,int data){
      int[] status = new int[2];
      int ret;
      inbuf[0] = port;
      inbuf[1] = data;
      ret = javawin.DeviceIOControl(hvxd, OUTPORT, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }

   /**
    * Only inbuf[0] is rewritten, so the driver also sees whatever an earlier outport left in
    * inbuf[1].
    */
   public synchronized int[] inport(int port){
      int[] status = new int[3];
      int ret;
      inbuf[0] = port;
      ret = javawin.DeviceIOControl(hvxd, INPORT, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      status[2] = outbuf[1];
      return status;
   }
   
   /**
    * Sends inbuf unchanged and returns three output words in slots 1 to 3.
    */
   public synchronized int[] listports(){
      int[] status = new int[4];
      int ret;
      ret = javawin.DeviceIOControl(hvxd, LISTPORTS, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      status[2] = outbuf[1];
      status[3] = outbuf[2];
      return status;
   }
   
   /**
    * Takes a port index; OPENPORT and CLOSEPORT share this {result, word} layout.
    */
   public synchronized int[] openport(int pindex){
      int[] status = new int[2];
      int ret;
      inbuf[0] = pindex;
      ret = javawin.DeviceIOControl(hvxd, OPENPORT, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }

   public synchronized int[] closeport(int pindex){
      int[] status = new int[2];
      int ret;
      inbuf[0] = pindex;
      ret = javawin.DeviceIOControl(hvxd, CLOSEPORT, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }  

   /**
    * Same single-argument layout as openport, with a port in place of the index.
    */
   public synchronized int[] getbusspeed(int port){
      int[] status = new int[2];
      int ret;
      inbuf[0] = port;
      ret = javawin.DeviceIOControl(hvxd, BUSSPEED, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }  
   
    
   /****************vxd calls for hardware access**************************/
   
    public synchronized int[] convert0(int portbase, int command, int stall){
      // Requests from here pass the port base in inbuf[0]; command and stall follow in slots 1 and
      // 2.
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = command; 
      inbuf[2] = stall;
      ret = javawin.DeviceIOControl(hvxd, CONVERT0, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }
   
   
   /**
    * Sends CONVERT1 with channel in place of convert0's command.
    */
   public synchronized int[] cvtLTC1298(int portbase, int channel, int stall){
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = channel; 
      inbuf[2] = stall;
      ret = javawin.DeviceIOControl(hvxd, CONVERT1, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }
   
   /**
    * Fills inbuf slots 0 to 3 with base, mode, channel and stall.
    */
   public synchronized int[] cvtLTC1296(int portbase, int mode, int channel, int stall){
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = mode;
      inbuf[2] = channel; 
      inbuf[3] = stall;
      ret = javawin.DeviceIOControl(hvxd, CVTLTC1296, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }

   public synchronized int[] initADS7870(int portbase){
      // Two slots with only slot 0 set, where lpt32 returns one slot for the same request.
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      ret = javawin.DeviceIOControl(hvxd, INITADS7870, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      return status;
   }
   
   public synchronized int[] cvtADS7870(int portbase, int gain, int mode, int channel){
      // Sends {base, gain, mode, channel} and copies two output words.
      int[] status = new int[3];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = gain; 
      inbuf[2] = mode;
      inbuf[3] = channel;
      ret = javawin.DeviceIOControl(hvxd, CVTADS7870, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      status[2] = outbuf[1];
      return status;
   }
   
   public synchronized int[] setRefADS7870(int portbase, int ref){
      // Only the result is set; slot 1 stays 0.
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = ref; 
      ret = javawin.DeviceIOControl(hvxd, SETREFADS7870, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      return status;
   }
   
   public synchronized int[] setDIOModeADS7870(int portbase, int dir, int bit){
      // Sends {base, dir, bit}; outbuf is not read.
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = dir; 
      inbuf[2] = bit; 
      ret = javawin.DeviceIOControl(hvxd, SETDIOMODEADS7870, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      return status;
   }
   
   public synchronized int[] getDIOADS7870(int portbase, int bit){
      // Sends {base, bit} and returns the first output word in slot 1.
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = bit; 
      ret = javawin.DeviceIOControl(hvxd, GETDIOADS7870, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      status[1] = outbuf[0];
      return status;
   }
   
   public synchronized int[] setDIOADS7870(int portbase, int level, int bit){
      // Sends {base, level, bit}; as with the other setters, only slot 0 is set.
      int[] status = new int[2];
      int ret;
      inbuf[0] = portbase;
      inbuf[1] = level; 
      inbuf[2] = bit; 
      ret = javawin.DeviceIOControl(hvxd, SETDIOADS7870, inbuf, 32, outbuf, 32, returnsize, overlapped);
      if (ret == 0) { ret = javawin.GetLastError(); }
      status[0] = ret;
      return status;
   }   
     
   /************ ends hardware stuff *************************************/

   public int closedevice() {
      // Returns CloseHandle's result as is; hvxd keeps the closed handle until opendevice runs
      // again.
      return javawin.CloseHandle(hvxd);
   }

} /* eof */

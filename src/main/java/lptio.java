/**
 * Declares the requests a driver backend offers: opening the device, raw port reads and writes,
 * listing, opening and closing ports, and chip-named requests such as cvtLTC1298 and the ADS7870
 * calls. In both classes shown, each request returns an int array whose slot 0 is the call status,
 * while closedevice returns a single int.
 */
public interface lptio {
   
   public int[] opendevice();
   public int[] getversion();
   public int[] outport(int port, int data);
   public int[] inport(int port);
   public int[] listports();
   public int[] openport(int pindex);
   public int[] closeport(int pindex);
   public int[] getbusspeed(int port);
   public int[] convert0(int portbase, int command, int stall);
   public int[] cvtLTC1298(int portbase, int channel, int stall);
   public int[] cvtLTC1296(int portbase, int mode, int channel, int stall);
   public int[] initADS7870(int portbase);
   public int[] cvtADS7870(int portbase, int gain, int mode, int channel);
   public int[] setRefADS7870(int portbase, int ref);
   public int[] setDIOModeADS7870(int portbase, int dir, int bit);
   public int[] getDIOADS7870(int portbase, int bit);
   public int[] setDIOADS7870(int portbase, int level, int bit);
   public int closedevice();
   
} /* eof interface */

/*
 * Runs registered periodic tasks on background threads. The tasktimer loop starts a new taskexec
 * pass about every SCHEDULERINTERVAL ms, but only after the previous pass's thread has ended. It
 * counts passes in runtime, which tasks use as their clock. Each pass first rebuilds its task
 * array from taskworking when update is set, then drains the one-shot queue, then runs tasks in
 * priority order 0 to 3. The add and purge methods change taskworking and raise update, so their
 * changes take effect on the next pass.
 */
import java.util.Vector;

//
//Execute tasks out of the message pump. Tasks can be sequenced
//to run at the same time by assigning them a priority.
//The sleeptime is adjusted so that the task executive runs at
//a fixed frequency.
//
public class taskmanager{

	/**
	 * Static, so the constructor's assignment is seen by every instance and by resetADS7870, which
	 * reads the module manager's base ports through it.
	 */
	static benchmain callback;

	public static final int SCHEDULERINTERVAL = 20;
	public int TASKINTERVAL = SCHEDULERINTERVAL;
	/**
	 * Snapshot copied from taskworking when a pass finds update set; getvalue reads it too. It
	 * starts null with taskcount 0, so a pass before any task is added runs nothing.
	 */
	public task[] tasklist;
	public int taskcount;
	public Vector taskworking = new Vector();
	public Vector taskasync = new Vector();
	public boolean update = false;
	public tasktimer timer;
	public taskexec tasks;
	/**
	 * Pass counter, incremented once per started pass, so task intervals are counted in passes
	 * rather than milliseconds.
	 */
	long runtime = 0;

	public taskmanager(benchmain callback){
		this.callback = callback;
		timer = new tasktimer();
		}

	public class tasktimer implements Runnable{

		Thread timer;
		double sleeptime = SCHEDULERINTERVAL;
		int passcnt = 1;
		double lasttime, thistime, passerror, timebase = SCHEDULERINTERVAL, timetotal;

		public tasktimer(){
			// The scheduler thread is created but not started here, so run begins only once timer
			// is started; the first taskexec, in contrast, starts at once with runtime 0.
			timer = new Thread(this,"TaskManager");
			timer.setDaemon(true);
			timer.setPriority(Thread.MAX_PRIORITY);
			tasks = new taskexec(runtime);
			}

		public void run(){
			lasttime = System.currentTimeMillis();
			while(true){
				try {
					Thread.sleep((int)sleeptime);
					// A new pass starts only after the previous pass's thread has ended, so passes
					// never overlap; while one is still running the loop polls every 1 ms.
					if(!tasks.taskrun.isAlive()){
						tasks = new taskexec(runtime);
						// The cast truncates, so a timebase of 19.8 sleeps 19 ms.
						sleeptime = (int)timebase;
						//recalibrate the timebase every 50 passes.
						if(passcnt == 50){
							thistime = System.currentTimeMillis();
							//if there were no errors this would be 1000ms.
							passerror = (thistime - lasttime - 1000)/50;
							lasttime = thistime;
							// Moves timebase by a tenth of the measured error: if 50 passes took
							// 1100 ms, passerror is 2 and a timebase of 20 becomes (180+18)/10 =
							// 19.8.
							timebase = (timebase*9+(timebase-passerror))/10;
							// Reset to 0 because the increment below follows, so the next
							// recalibration comes exactly 50 passes later.
							passcnt = 0;
							}
						runtime++;
						passcnt++;
						}
					else{sleeptime = 1;}
					}
				catch(InterruptedException e){}
				}			
			}				
		}

	public class taskexec implements Runnable{

		public Thread taskrun;
		/**
		 * Value taken when the pass is created, so every task in one pass sees the same count even
		 * though tasktimer increments the outer field right after.
		 */
		public long runtime;

		public taskexec(long runtime){
			this.runtime = runtime;
			taskrun = new Thread(this,"TaskManager");
			taskrun.setPriority(Thread.NORM_PRIORITY);
			taskrun.setDaemon(true);
			taskrun.start();
			}

		public void run(){
			if(update) {
				// held against changes on the event thread while the snapshot is copied; a change
				// after it sets update again for the next pass
				synchronized(taskworking) {
				update = false;
				taskcount = taskworking.size();
				tasklist = new task[taskcount];
				for(int i = 0; i < taskcount; i++) {
					tasklist[i] = (task)taskworking.elementAt(i); 
					}
				}
				}
			// each entry leaves the queue only as it runs, so one queued during the loop is not lost
			while(taskasync.size() > 0) {
				((taskasync) taskasync.remove(0)).exec();
				}
			// Priorities run in the order 0 to 3, and tasks of equal priority run in list order; a
			// task that reports any other priority is never executed.
			for(int i0 = 0; i0 < 4; i0++){
				for(int i = 0; i < taskcount; i++) {
					if(tasklist[i].getpriority() == i0){
						tasklist[i].exec(runtime);
						}
					}
				}
			}
	}			

	/**
	 * Queued actions run once, on the task thread, at the start of the next pass and before any
	 * periodic task.
	 */
	public void addtaskasync(taskasync newtask){
		taskasync.addElement(newtask);
		}

	public void async_resetADS7870(int mindex){
		this.taskasync.addElement(new resetADS7870(mindex));
		}

	public class resetADS7870 implements taskasync{
		
		int[] status;
		int mindex, baseport;

		public resetADS7870(int mindex){
			this.mindex = mindex;
			// The base port is read when the reset is queued, not when it runs.
			baseport = callback.modmgr.baseport[mindex];
			}

		public void exec(){
		status = callback.modmgr.lpt.initADS7870(baseport);
		}
	}

	public void addtask(task newtask){
		taskworking.addElement(newtask);
		// Raising update makes the next pass rebuild tasklist; until then the new task neither
		// runs nor is found by getvalue.
		update = true;
		}

	/**
	 * taskparms holds the panel, the task name and an Integer interval in passes at indexes 0, 1
	 * and 2; a wrong type at any index throws ClassCastException in the constructor.
	 */
	public void addplottask(Vector taskparms){
		taskworking.addElement(new taskplot(taskparms));
		update = true;
		}

	public void addlogtask(Vector taskparms){
		taskworking.addElement(new tasklog(taskparms));
		update = true;
		}

	public void addmetertask(Vector taskparms){
		taskworking.addElement(new taskmeter(taskparms));
		update = true;
		}

	public void purgemodule(int mindex){
		// Tasks are matched by name prefix: mindex 0 gives "module1".
		String mname = String.valueOf(new StringBuffer("module").append(mindex+1));
		int tcnt = taskworking.size();
		// Walks from the end so that a removal never shifts entries not yet visited.
		for(int i = 0; i < tcnt; i++) {
			task t = (task)taskworking.elementAt(tcnt-i-1);
			String tname = t.getname();
			if(tname.startsWith(mname)){
				taskworking.removeElementAt(tcnt-i-1);
				}
			}
		update = true;
		}

	public void purgetask(String taskname){
		for(int i = 0; i < taskworking.size(); i++) {
			task t = (task)taskworking.elementAt(i);
			if(t.getname().equals(taskname)) {
				// Stepping i back re-checks the slot the next entry moved into, so every
				// exact-name match is removed.
				taskworking.removeElementAt(i--);
				update = true;
				}
			}
		}

	/**
	 * Index in taskworking of the first exact-name match, or -1 if there is none.
	 */
	public int gettaskindexbyname(String taskname){
		int taskindex = -1;
		for(int i = 0; i < taskworking.size(); i++) {
			task t = (task)taskworking.elementAt(i);
			if(t.getname().equals(taskname)) {
				taskindex = i;
				break;
				}
			}
		return taskindex;
		}

	/**
	 * Searches the snapshot rather than taskworking, and returns 0 when no task of that name is in
	 * it.
	 */
	public float getvalue(String taskname){
		float taskvalue = 0;
		for(int taskindex = 0; taskindex < taskcount; taskindex++){
			task t = tasklist[taskindex];
			if(t.getname().equals(taskname)) {
				taskvalue = t.getvalue();
				break;
				}
			}
		return taskvalue;
		}

	public class tasklog implements task{

		logpanel logs;
		int interval;
		String name;
		long lastupdate = 0;
		long logcount = 0;
		float runavg;
		boolean firstrun = true;
		public tasklog(Vector taskparms){
			logs = (logpanel)taskparms.elementAt(0);
			name = (String)taskparms.elementAt(1);
			interval = u.Iobj_int(taskparms.elementAt(2));
			runavg = interval;
			}

		public void exec(long runtime){
			// lastupdate starts at 0, so with interval 50 the log updates at runtime 50, 100, 150
			// and so on; logcount numbers those updates from 1.
			if((runtime - lastupdate) >= interval){
				firstrun = false;
				logcount++;
				logs.update(runtime, logcount);
				lastupdate = runtime;
				}
			}

		public String getname(){
			return name;
			}

		public float getvalue(){
			return 0.0f;
			}

		public int getpriority(){
			return 3;
			}
		}

	public class taskmeter implements task{

		meterspanel mine;
		String name;
		long lasttime = 0;

		public taskmeter(Vector taskparms){
			mine = (meterspanel)taskparms.elementAt(0);
			name = (String)taskparms.elementAt(1);
			}

		public void exec(long runtime){
			// Refreshes the meters every 5 passes; no interval parameter is read for this task.
			if((runtime-lasttime)>=5){
			mine.update();
			lasttime = runtime;
			}
			}

		public String getname(){
			return name;
			}

		public float getvalue(){
			return 0.0f;
			}

		public int getpriority(){
			return 3;
			}
		}

	public class taskplot implements task{

		plotpanel plots;
		int interval;
		String name;
		float runavg;
		long lastupdate = 0;
		boolean firstrun = true;
		public taskplot(Vector taskparms){
			plots = (plotpanel)taskparms.elementAt(0);
			name = (String)taskparms.elementAt(1);
			interval = u.Iobj_int(taskparms.elementAt(2));
			runavg = interval;
			}

		public void exec(long runtime){
			if((runtime - lastupdate) >= interval){
				// The first update is left out of the average because its gap is measured from 0,
				// not from an earlier update.
				if(!firstrun){
					runavg = (runavg*99 + (runtime-lastupdate))/100;
					// Running average with weight 1/100: interval 10 and a gap of 11 give runavg
					// (990+11)/100 = 10.01 and a timeerror of 0.1 percent.
					plots.timeerror = ((runavg-interval)/interval)*100;
					}
				firstrun = false;
				plots.update();
				lastupdate = runtime;
				}
			}

		public String getname(){
			return name;
			}

		public float getvalue(){
			return 0.0f;
			}

		public int getpriority(){
			return 3;
			}
		}

	/**
	 * Separate from the top-level taskasync type; addtaskasync and the queue take the top-level
	 * one.
	 */
	public interface asynctask{
		public void exec();
		}
	}

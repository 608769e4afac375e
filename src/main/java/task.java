public interface task{
	public void exec(long runtime);
	public String getname();
	/**
	 * Only 0 to 3 are run, lowest first, once per pass.
	 */
	public int getpriority();
	public float getvalue();//returns a value from the task
}

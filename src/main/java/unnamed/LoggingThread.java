/*
 * Base thread whose run calls execute only when shouldExecute allows it, then logs the code from
 * getExitCode; start is final, so started is always set before the thread launches.
 */
package unnamed;

/**
 * 线程基类
 * 
 */
public abstract class LoggingThread extends Thread {
	protected boolean started = false;
	
	@Override
	public final void start() {
		started = true;
		super.start();
	}
	
	@Override
	public void run() {
		if (shouldExecute()) {		
			execute();
		}
		
		int exitCode = getExitCode();
		
		AppLogger.debug(getClass().getSimpleName(), "thread " + getName() + " Exit with code:" + exitCode);
	}
	
	protected abstract void execute();
	
	boolean shouldExecute() {
		return true;
	}
	
	int getExitCode() {
		return 0;
	}

}

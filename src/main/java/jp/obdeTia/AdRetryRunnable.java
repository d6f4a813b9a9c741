package jp.obdeTia;

/**
 * Restarts selection with a refilled pool after the failure back-off.
 */
class AdRetryRunnable implements Runnable{
final AdRetryTask task;

AdRetryRunnable(AdRetryTask paramAdRetryTask)
{
  task = paramAdRetryTask;
}

public void run()
{
  task.slot.selectAdByProbability();
}
}

/*
 * Calls the slot's selectAdByProbability; AdRetryTask posts it to the UI thread.
 */
package jp.obdeTia;

class AdRetryRunnable implements Runnable{
final AdRetryTask task;

AdRetryRunnable(AdRetryTask task)
{
  this.task = task;
}

public void run()
{
  task.slot.selectAdByProbability();
}
}

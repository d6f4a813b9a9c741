/*
 * Timer task that, when it fires, hands the slot's restart of ad selection to the UI thread.
 */
package jp.obdeTia;

import java.util.TimerTask;

class AdRetryTask extends TimerTask{
final AdSlot slot;

AdRetryTask(AdSlot slot)
{
  this.slot = slot;
}

public void run()
{
	  slot.game.activity.runOnUiThread(new AdRetryRunnable(this));
}
}

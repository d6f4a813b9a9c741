/*
 * Run later, this hands the stored intent's data URI to the activity's handleCallback.
 */
package jp.obdeTia;

import android.content.Intent;

class HandleIntentRunnable implements Runnable {
	final TwitterActivity activity;
	private final Intent intent;
	HandleIntentRunnable(TwitterActivity twitterActivity, Intent intent){
		activity = twitterActivity;
		this.intent = intent;
	}
	@Override
	public void run() {
		activity.handleCallback(intent.getData());
		
	}


}

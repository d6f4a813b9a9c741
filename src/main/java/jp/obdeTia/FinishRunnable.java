/*
 * Run later, this finishes the activity when its config is null and otherwise starts OAuth.
 */
package jp.obdeTia;

class FinishRunnable implements Runnable {
	final TwitterActivity activity;
	FinishRunnable(TwitterActivity twitterActivity){
		activity = twitterActivity;
	}
	@Override
	public void run() {
		if (activity.config == null){
			activity.finish();
		}else{
			activity.startOAuth();
		}
		
	}
}

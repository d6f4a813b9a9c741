package jp.obdeTia;

class RetryTask implements Runnable { 
	
	final AdDataCallback callback;
	
	final AdManager host;
	
	RetryTask(AdDataCallback h) { callback = h; host = h.loader.host; }
	
	/** The ranking closed without a card: the ad setting is asked for again under the same count. */
	RetryTask(GameScreen screen) { callback = null; host = screen.adManager; }
	
	public void run() {
		if(host.game.isActive)
		{
			// Decrements first, so a request is made only while the count stays at zero or above.
			host.retryCount--;
			if(host.retryCount >=0)
				host.requestAdData(host.settings.appName);
		}
	}
}

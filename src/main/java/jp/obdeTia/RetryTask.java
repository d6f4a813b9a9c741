package jp.obdeTia;

class RetryTask implements Runnable { 
	
	final AdDataCallback callback;
	
	RetryTask(AdDataCallback h) { callback = h; }
	
	public void run() {
		if(callback.loader.host.game.isActive)
		{
			// Decrements first, so a request is made only while the count stays at zero or above.
			callback.loader.host.retryCount--;
			if(callback.loader.host.retryCount >=0)
				callback.loader.host.requestAdData(callback.loader.host.settings.gameName);
		}
	}
}

// Stand-in for the legacy AdMob SDK (com.google.ads): banner sizes (the placeholder is laid out by
// the project at 320x50).
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}

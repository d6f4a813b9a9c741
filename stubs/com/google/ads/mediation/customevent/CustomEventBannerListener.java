// Stand-in for the legacy AdMob SDK's mediation: the listener that AdMob hands a custom-event
// banner (the project passes it on; it calls no member of it).
package com.google.ads.mediation.customevent;

public interface CustomEventBannerListener {
}

/*
 * Runs on the UI thread after deleteAds, emptying whichever container the slot uses and stopping
 * any running slide. Clearing slot.adView last makes tick stop animating and lets the next
 * addAdView start from an empty slot.
 */
package jp.obdeTia;

class ClearAdRunnable implements Runnable {
  final AdSlot slot;

  ClearAdRunnable(AdSlot slot)
  {
    this.slot = slot;
  }

  public void run()
  {
    DebugLog.log("aasliamjsmklaj", slot.linearContainer, slot.frameContainer, slot.adView);

    if (slot.linearContainer != null) {
      DebugLog.log("aasliamjsmklaj", slot.linearContainer.getChildCount());
      slot.linearContainer.removeAllViews();
      if (slot.adView != null) {
        slot.adView.clearAnimation();
        slot.adView.invalidate();
      }
    }
    if (slot.frameContainer != null)
      slot.relativeContainer.removeAllViews();
    slot.adView = null;
  }
}

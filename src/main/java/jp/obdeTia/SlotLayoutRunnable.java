package jp.obdeTia;

/**
 * Applies the slot's current x/y as container padding on the UI thread, reading the values when it
 * runs rather than when it is posted.
 */
class SlotLayoutRunnable implements Runnable {
  final AdSlot slot;

  SlotLayoutRunnable(AdSlot slot)
  {
    this.slot = slot;
  }

  public void run()
  {
    this.slot.applyPadding(this.slot.xPosition, this.slot.yPosition);
  }
}

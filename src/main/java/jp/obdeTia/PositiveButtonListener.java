/*
 * The Ok button of the exit dialog marks the controller inactive and finishes the activity,
 * leaving the sound paused.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class PositiveButtonListener implements android.content.DialogInterface.OnClickListener {

  final ExitDialogTask task;

  PositiveButtonListener(ExitDialogTask task) {
    this.task = task;
  }

  public void onClick(DialogInterface dialog, int whichButton) {
    task.owner.isActive = false;
    task.owner.activity.finish();
  }
}

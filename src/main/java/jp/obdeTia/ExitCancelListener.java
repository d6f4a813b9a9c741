/*
 * Cancelling the exit dialog marks the controller active again and resumes the sound that
 * onKeyDown paused before showing it.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class ExitCancelListener implements android.content.DialogInterface.OnCancelListener {
  final ExitDialogTask task;
  ExitCancelListener(ExitDialogTask task) {
    this.task = task;
  }

  public void onCancel(DialogInterface dialog) {
    task.owner.isActive = true;
    if (task.owner.soundManager != null) {
      task.owner.soundManager.resume();
    }
  }
}

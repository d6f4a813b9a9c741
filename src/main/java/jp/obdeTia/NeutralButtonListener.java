/*
 * The No button of the exit dialog returns to the game: it marks the controller active again and
 * resumes the paused sound.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class NeutralButtonListener implements android.content.DialogInterface.OnClickListener {

  final ExitDialogTask task;
  NeutralButtonListener(ExitDialogTask task) {
    this.task = task;
  }

  public void onClick(DialogInterface dialog, int whichButton) {
    task.owner.isActive = true;
    if (task.owner.soundManager != null) {
      task.owner.soundManager.resume();
    }
  }
}

/*
 * Runs on the UI thread to build and show the exit confirmation dialog. No and cancel resume the
 * game, and Ok finishes the activity. The dialog is kept in owner.exitDialog so that onStop can
 * dismiss it.
 */
package jp.obdeTia;

class ExitDialogTask implements Runnable {

  final GameController owner;
  private final String message;
  ExitDialogTask(GameController controller, String message) {

    this.owner = controller;
    this.message = message;
  }

  public void run() {
    owner.exitDialog = new android.app.AlertDialog.Builder(owner.activity)
    .setMessage(message)
    .setNeutralButton("No", new NeutralButtonListener(this))
    .setPositiveButton("Ok", new PositiveButtonListener(this))
    .setOnCancelListener(new ExitCancelListener(this))
    .create();
    owner.exitDialog.show();
  }
}

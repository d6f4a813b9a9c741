package jp.obdeTia;

/**
 * A dialog shown by NewAppManager.showDialog: a title, a message and up to three buttons (a null
 * label means no button). The buttons run execute (positive), onCancel (neutral) and onFailure
 * (negative).
 */
public class BaseTask {
	public final String title;
	public final String message;
	public final String positiveLabel;
	public final String neutralLabel;
	public final String negativeLabel;

	public BaseTask(String title, String message, String positiveLabel, String neutralLabel, String negativeLabel) {
		this.title = title;
		this.message = message;
		this.positiveLabel = positiveLabel;
		this.neutralLabel = neutralLabel;
		this.negativeLabel = negativeLabel;
	}

	public void execute() {
	}

	public void onCancel() {
	}

	public void onFailure() {
	}
}

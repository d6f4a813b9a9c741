package jp.obdeTia;

/**
 * The rank card tips dialog: "close" only closes it, "no more show" stops the tips for good.
 */
class MessageDialog extends BaseTask {
	final RankCard owner;

	MessageDialog(RankCard owner, String title, String message, String closeLabel, String neverAgainLabel) {
		super(title, message, closeLabel, null, neverAgainLabel);
		this.owner = owner;
	}

	@Override
	public void onFailure() {
		owner.prefs.setPrefInt("game_count", "rankCardDiscAlertStat", owner.scene.rankCardAlertStat = -1);
	}
}

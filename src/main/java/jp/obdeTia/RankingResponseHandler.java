/*
 * Parses a ranking reply into the scene's score, total count and rank position for one ranking,
 * then into the manager's entry table. It also updates that page's loading, loaded and cached
 * flags.
 */
package jp.obdeTia;

import jp.obdeTia.net.ResponseHandler;
import jp.obdeTia.net.Tokenizer;

class RankingResponseHandler extends ResponseHandler {
	final RankingFetchTask owner;
	private final int rankIndex;

	RankingResponseHandler(RankingFetchTask rankingfetchtask, int i) {
		owner = rankingfetchtask;
		rankIndex = i;
	}

	@Override
	public void onSuccess(String s) {
		DebugLog.log("getRanking res=" + s);
		// If the ranking was closed meanwhile, this only hides loading and clears started, leaving
		// isPageLoaded unchanged.
		if (!owner.owner.game.scene.touchEnabled) {
			owner.owner.hideLoading();
			owner.owner.isPageLoading[rankIndex] = false;
			return;
		}
		// Set before parsing so that every early exit below leaves the page marked loaded; only a
		// complete parse clears it again and marks the page cached.
		owner.owner.isPageLoaded[rankIndex] = true;
		Tokenizer tokenizer = new Tokenizer(s);
		// Fields are "~"-separated: score, total count, rank position, then id, name pairs. For
		// example "500~120~7~11~Ann~12~Bo" gives score 500, count 120, position 7 and two entries.
		// A missing or empty header field ends parsing with loading hidden.
		String scoreToken = tokenizer.nextToken("~");
		if (scoreToken != null) {
			if (scoreToken.length() == 0) {
				owner.owner.hideLoading();
				owner.owner.isPageLoading[rankIndex] = false;
				return;
			}
			owner.owner.game.scene.scores[rankIndex] = Integer.parseInt(scoreToken);
			String totalToken = tokenizer.nextToken("~");
			if (totalToken != null) {
				if (totalToken.length() == 0) {
					owner.owner.hideLoading();
					owner.owner.isPageLoading[rankIndex] = false;
					return;
				}
				owner.owner.game.scene.rankCounts[rankIndex] = Integer
						.parseInt(totalToken);
				String rankToken = tokenizer.nextToken("~");
				if (rankToken != null) {
					if (rankToken.length() == 0) {
						owner.owner.hideLoading();
						owner.owner.isPageLoading[rankIndex] = false;
						return;
					}
					owner.owner.game.scene.rankPositions[rankIndex] = Integer
							.parseInt(rankToken);
					// A position above the total, or a total of zero, keeps the new header values
					// but leaves the old entries untouched.
					if (owner.owner.game.scene.rankPositions[rankIndex] > owner.owner.game.scene.rankCounts[rankIndex]) {
						owner.owner.hideLoading();
						owner.owner.isPageLoading[rankIndex] = false;
					} else if (owner.owner.game.scene.rankCounts[rankIndex] == 0) {
						owner.owner.hideLoading();
						owner.owner.isPageLoading[rankIndex] = false;
					} else {
						// The row is cleared before filling so that a shorter list leaves no stale
						// entries. At most rankEntries[rankIndex].length pairs are read, and a
						// missing or empty name becomes "No Name".
						for (int i = 0; i < owner.owner.rankEntries[rankIndex].length; i++) {
							owner.owner.rankEntries[rankIndex][i] = null;
						}
						owner.owner.rankEntryCounts[rankIndex] = 0;
						for (int j = 0; j < owner.owner.rankEntries[rankIndex].length; j++) {
							String idToken = tokenizer.nextToken("~");
							if (idToken == null) {
								break;
							}
							String name = tokenizer.nextToken("~");
							if (name == null || name.length() == 0) {
								name = "No Name";
							}
							// control characters in names are replaced by spaces
							char chars[] = name.toCharArray();
							for (int k = 0; k < chars.length; k++) {
								if (chars[k] < ' ') {
									chars[k] = ' ';
								}
							}
							String cleanName = String.valueOf(chars);
							owner.owner.rankEntries[rankIndex][j] = new NamedId(
									Integer.parseInt(idToken), cleanName);
							owner.owner.rankEntryCounts[rankIndex]++;
						}
						owner.owner.game.scene.pendingActionCode = 1;
						owner.owner.hideLoading();
						owner.owner.isPageLoading[rankIndex] = false;
						// Only this full-success path sets pendingActionCode to 1, clears
						// isPageLoaded and marks the page cached.
						owner.owner.isPageLoaded[rankIndex] = false;
						owner.owner.isPageCached[rankIndex] = true;
					}
				} else {
					owner.owner.hideLoading();
					owner.owner.isPageLoading[rankIndex] = false;
				}
			} else {
				owner.owner.hideLoading();
				owner.owner.isPageLoading[rankIndex] = false;
			}
		} else {
			owner.owner.hideLoading();
			owner.owner.isPageLoading[rankIndex] = false;
		}
	}

	@Override
	public void onFailure(String s) {
		// On failure the page is marked loaded but not cached, and its entries and scene values
		// stay as they were.
		owner.owner.isPageLoading[rankIndex] = false;
		owner.owner.isPageLoaded[rankIndex] = true;
		owner.owner.hideLoading();
	}
}

package jp.obdeTia;

/**
 * One row of a ranking list (GameScreen.rankCells): the header, an inserted banner row or a
 * fetched entry.
 */
class ChildInfo {
	/**
	 * The banner slot of an inserted row, or the rank of an entry. The header has 0: nothing to
	 * draw behind it.
	 */
	int slotOrRank;
	/** The fetched entry (name, and the score as id); null for the header and banner rows. */
	NamedId entry;
	/** Top of the row inside the list in game units, set by RankListAdapter. */
	float offsetY;

	ChildInfo(int slot) {
		slotOrRank = slot;
	}

	ChildInfo(NamedId entry, int rank) {
		this.entry = entry;
		slotOrRank = rank;
	}
}

package jp.obdeTia;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Keeps the GL background of a ranking list in step with its scrolling: rankScrollOffset is how
 * far the list has scrolled, in game units (0 at the top, negative further down).
 */
class RankScrollListener implements AbsListView.OnScrollListener {
	final GameScreen owner;
	private final ListView list;
	private final int page;

	RankScrollListener(GameScreen owner, ListView list, int page) {
		this.owner = owner;
		this.list = list;
		this.page = page;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		ChildInfo[] cells = owner.rankCells[page];
		View first = list.getChildAt(0);
		if (page != owner.currentPage || cells == null || first == null || firstVisibleItem >= cells.length)
			return;
		owner.rankScrollOffset = first.getTop() / owner.painter.scale - cells[firstVisibleItem].offsetY;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}

package jp.obdeTia;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The rows of one board's ranking list (GameScreen.rankCells[page]): row 0 is the header, an
 * inserted row holds that ad slot's banner, every other row shows rank, name and score. Rows have
 * fixed heights in game units, so each cell's offsetY is known before the list is laid out.
 */
class RankListAdapter extends BaseAdapter {
	/** Row heights in game units; an entry row matches one GL background row. */
	static final int HEADER_HEIGHT = 50, BANNER_HEIGHT = 60, ENTRY_HEIGHT = GameScreen.spriteRects[0][1][3] / 2;

	final GameScreen owner;
	private final ChildInfo[] cells;
	private final View headerRow;
	private final Activity activity;
	/**
	 * Text sizes in game units for ranks 1-3, 4-10 and the rest: rank, name, score label,
	 * score.
	 */
	private final int[][] dims;

	RankListAdapter(GameScreen owner, int page, View headerRow, Activity activity, int[][] dims) {
		this.owner = owner;
		this.cells = owner.rankCells[page];
		this.headerRow = headerRow;
		this.activity = activity;
		this.dims = dims;
		float top = 0;
		for (int i = 0; i < cells.length; i++) {
			cells[i].offsetY = top;
			top += i == 0 ? HEADER_HEIGHT : cells[i].entry != null ? ENTRY_HEIGHT : BANNER_HEIGHT;
		}
	}

	@Override
	public int getCount() {
		return cells.length;
	}

	@Override
	public Object getItem(int position) {
		return cells[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Only entry rows are recycled; the header and the banners are single views. */
	@Override
	public int getItemViewType(int position) {
		return position > 0 && cells[position].entry != null ? 0 : IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0)
			return headerRow;
		ChildInfo cell = cells[position];
		float scale = owner.painter.scale;
		if (cell.entry == null) {
			AdSlot slot = (AdSlot) owner.adManager.adSlots.get(cell.slotOrRank);
			View banner = slot != null && slot.frameContainer != null ? slot.frameContainer : new View(activity);
			// A rebuilt list takes the banner over from the old one.
			if (banner.getParent() != null && banner.getParent() != parent)
				((ViewGroup) banner.getParent()).removeView(banner);
			banner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (BANNER_HEIGHT * scale)));
			return banner;
		}
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(activity);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (ENTRY_HEIGHT * scale)));
			for (int i = 0; i < 4; i++) {
				TextView text = new TextView(activity);
				text.setSingleLine();
				text.setIncludeFontPadding(false);
				text.setShadowLayer(2, 1, 1, Color.BLACK);
				row.addView(text, new LinearLayout.LayoutParams(i == 1 ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, i == 1 ? 1 : 0));
			}
		}
		int rank = cell.slotOrRank;
		int tier = rank <= 3 ? 0 : rank <= 10 ? 1 : 2;
		int color = tier == 0 ? Color.rgb(255, 255, 0) : tier == 1 ? Color.WHITE : Color.rgb(210, 210, 210);
		String[] texts = { rank + ".", " " + cell.entry.name, "" + cell.entry.id,
				GameController.isJapanese ? owner.config.rankLabelJp : owner.config.rankLabelEn };
		int[] sizes = { dims[tier][0], dims[tier][1], dims[tier][3], dims[tier][2] };
		for (int i = 0; i < 4; i++) {
			TextView text = (TextView) row.getChildAt(i);
			text.setText(texts[i]);
			text.setTextColor(i == 1 ? Color.WHITE : color);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizes[i] * scale);
		}
		return row;
	}
}

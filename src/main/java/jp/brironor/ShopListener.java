package jp.brironor;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

import jp.obdeTia.GameController;
import play_billing.purchase.ItemInfo;
import play_billing.purchase.PurchaseManager;

/**
 * The shop list: each product on sale with its name in the player's language and its fetched
 * price (the default price where the server gave none). A row buys the product, Restore restores
 * the purchases, and every exit clears dataStore.busy.
 */
class ShopListener implements Runnable, DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	final GameScreen owner;
	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	private AlertDialog dialog;
	ShopListener(GameScreen owner) { this.owner = owner; }
	public void run()
	{
		PurchaseManager store = owner.config.billingManager;
		int language = GameController.isJapanese ? 0 : GameController.isKorean ? 1 : 2;
		ArrayList<String> rows = new ArrayList<String>();
		for ( int i=0; i<store.productCount; i++ )
		{
			ItemInfo item = (ItemInfo)store.productsById.get(store.productIds[i]);
			if ( !item.active ) continue;
			items.add(item);
			rows.add(item.prices[language] + "  " + (item.price >= 0 ? item.price : item.defaultPrice) + (store.purchasedFlags[i] ? "  OK" : ""));
		}
		dialog = new AlertDialog.Builder(owner.config.activity)
			.setTitle("SHOP")
			.setItems(rows.toArray(new String[rows.size()]), this)
			.setNeutralButton("Restore", this)
			.setNegativeButton(GameScreen.text("Close", "閉じる"), this)
			.setOnCancelListener(this)
			.create();
		dialog.getListView().setSelection(owner.shopTopRow);
		dialog.show();
	}
	@Override public void onClick(DialogInterface dlg, int which)
	{
		owner.dataStore.busy = false;
		PurchaseManager store = owner.config.billingManager;
		if ( which >= 0 )
		{
			owner.cursorPos = which;
			owner.shopTopRow = dialog.getListView().getFirstVisiblePosition();
			store.requestPurchase(items.get(which).productId);
		} else if ( which == DialogInterface.BUTTON_NEUTRAL )
		{
			owner.dataStore.showLoading();
			store.restorePurchases();
		}
	}
	@Override public void onCancel(DialogInterface dlg) { owner.dataStore.busy = false; }
}

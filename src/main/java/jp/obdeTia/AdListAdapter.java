/*
 * List adapter for an ad wall whose rows come from AdcController.getAdDataList(). Each row reuses
 * an ImageView kept as the tag of the recycled view. For a free ad that is not installed, the icon
 * is wrapped in a new LinearLayout that is registered in game.adController.iconPanels. Every ad's
 * icon gets its image and an AdClickListener, and an impression is sent for each ad whose flag
 * says none was sent yet.
 */
package jp.obdeTia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;

//============================================================================================
/** Ad8cropsのアプリウォール用ListAdapter */
class AdListAdapter extends ArrayAdapter {

	/** ListAdapterに渡すデータ */
	private ArrayList	adDataList;
	/** View生成時に使用するInflater */
	private LayoutInflater	inflater;
	/** コンテキスト(親アクティビティ) */
	private Ad8cropsListActivity activity;
	
	GameController game;
	
	/**
	 * @param context
	 * @param resource
	 */
	public AdListAdapter(Context context, int resource, GameController g) {
		super(context, resource, AdcController.getAdDataList());
		game = g;
		adDataList = AdcController.getAdDataList();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context must be an Ad8cropsListActivity, or this cast throws ClassCastException.
		activity = (Ad8cropsListActivity) context;
	}
	
	/**
	 * View生成
	 * override method
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("askuajyshaij");
		
		ImageView icon = null;
		
		// The icon is never added to convertView; it only travels as the view's tag, so a recycled
		// row returns the same ImageView.
		if(convertView == null){
			convertView = new View(activity);
			icon = new ImageView(activity);
			convertView.setTag(icon);
		}
		else{
			icon = (ImageView)convertView.getTag();
		}
		
		AdcAdData data = (AdcAdData)adDataList.get(position);
		if(data != null){

			System.out.println("" + data.getLinkUrl());
			
			// A recycled icon leaves the panel it was put in before, so each icon has one panel.
			if(icon.getParent() != null){
				game.adController.iconPanels.remove(icon.getParent());
				((ViewGroup)icon.getParent()).removeView(icon);
			}
			// 無料で未インストールのものはパネルに追加
			if(data.getPrice() == 0 && !data.isInstalled()){
				LinearLayout imgPanel = new LinearLayout(game.activity);
				imgPanel.addView(icon);
				game.adController.iconPanels.add(imgPanel);
			}

			AdcController.setAppIcon(icon, data.getImageIcon());
			// アイコンにデータ登録
			icon.setOnClickListener(new AdClickListener(this, data));
			
			//インプレッション送信
			if(!data.isImpSend()) {
				AdcController.sendImpression(data);
			}
		}
		return convertView;
	}
}

/*
 * Click handler bound to one ad's data: a tap passes the ad's link URL to AdcController, unless
 * the ad reports that it is already installed.
 */
package jp.obdeTia;

import android.view.View;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;

	// アイコンごとに表示中の広告データを保持するリスナー
	class AdClickListener implements View.OnClickListener {
		
		final AdListAdapter adapter;
		
		private AdcAdData adData;
		
		public AdClickListener(AdListAdapter adapter, AdcAdData data) {
			this.adapter = adapter;
			adData = data;
		}
		
		@Override
		public void onClick(View view) {
			if(!adData.isInstalled()) {
				AdcController.onClick(adData.getLinkUrl());
			}
		}
	}

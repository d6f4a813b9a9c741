/*
 * Adapts the Adfurikun banner layout for AdMob custom-event mediation. After the base
 * initialization, it casts the first two children to AdfurikunWebView, turns shot mode off on each
 * one that is present, and gives each one the banner listener passed in from AdMob.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.util.AttributeSet;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

/**
 * AdMob連携レイアウトクラス
 * <br><br>
 * 連携用レイアウト作成クラス
 *
 */
public class AdfurikunAdMobLayout extends AdfurikunBase implements Constants {

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 */
	public AdfurikunAdMobLayout(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param attrs AttributeSet
	 */
	public AdfurikunAdMobLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initialize(Context context) {
		super.initialize(context);

		// Shot変更
		AdfurikunWebView adfWebView = (AdfurikunWebView)this.getChildAt(0);
		// getChildAt returns null for an index out of range, so a layout with fewer than two
		// children is tolerated.
		if (adfWebView != null) {
			adfWebView.setOnShotMode(false);
		}
		adfWebView = (AdfurikunWebView)this.getChildAt(1);
		if (adfWebView != null) {
			adfWebView.setOnShotMode(false);
		}
	}

	/**
	 * CustomEventBannerListener設定
	 *
	 * @param adfurikunAdMobListener AdMobからもらった受取口
	 */
	public void setCustomEventBannerListener(CustomEventBannerListener adfurikunAdMobListener) {
		// The listener is passed to both child views, which both use the same one.
		AdfurikunWebView adfWebView = (AdfurikunWebView)this.getChildAt(0);
		if (adfWebView != null) {
			adfWebView.setCustomEventBannerListener(adfurikunAdMobListener);
		}
		adfWebView = (AdfurikunWebView)this.getChildAt(1);
		if (adfWebView != null) {
			adfWebView.setCustomEventBannerListener(adfurikunAdMobListener);
		}
	}

}

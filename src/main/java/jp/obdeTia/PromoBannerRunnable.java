package jp.obdeTia;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * プロモーションバナーをスムーズに表示するRunnable。
 */
class PromoBannerRunnable implements Runnable{
	final NewAppManager owner;
	PromoBannerRunnable(NewAppManager news){
		owner = news;
	}
	/**
	 * Runs once per tick and returns early until all required views exist; iconView may be null
	 * unless visible is set.
	 */
	public void run() {
		if (owner.newAppView == null
				|| (owner.newAppView.iconView == null && owner.newAppView.visible)
				|| owner.newAppView.titleView == null
				|| owner.newAppView.messageView == null
				|| owner.newAppView.buttonView == null)
			return;
		// In debug builds the timer is forced to 100, so the banner shows as soon as length is
		// 101 or less.
		if (GameConfig.DEBUG) {
			owner.newAppView.timer = 100;
		}
		if (++owner.newAppView.timer >= owner.newAppView.length) {
			// Nothing is shown while an icon request is in progress.
			if (!owner.repaintIcon) {
				float rate;
				// The banner layout is built only once; later runs just make it visible and replay
				// the animation.
				if (owner.iconLayout != null) {
					owner.iconLayout.setVisibility(View.VISIBLE);
				} else {
					// rate scales the layout offsets relative to a base of 100, e.g. scalePercent 150
					// gives 1.5.
					rate = owner.newAppView.scalePercent / 100.0f;
					owner.iconLayout = new FrameLayout(
							owner.game.activity);
					owner.iconLayout.setPadding(0, 0, 0, 0);
					owner.iconLayout
							.setLayoutParams(new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
											| Gravity.LEFT));
					RelativeLayout background = new RelativeLayout(
							owner.game.activity);
					background.setPadding(0, 0, 0, 0);
					if (owner.game.isLandscape)
						background
								.setLayoutParams(new LinearLayout.LayoutParams(
										(int) ((GameController.screenWidth + owner.game.screen.marginX * 2) * owner.game.screen.scale),
										(int) ((owner.newAppView.offsetY + 20 * rate) * owner.game.screen.scale)));
					else
						background
								.setLayoutParams(new LinearLayout.LayoutParams(
										(int) ((GameController.screenWidth + owner.game.screen.marginX * 2) * owner.game.screen.scale),
										(int) ((owner.newAppView.offsetY + 45 * rate) * owner.game.screen.scale)));
					background.setBackgroundColor(Color.argb(230, 0, 0, 0));
					owner.iconLayout.addView(background);
					// 各ビューのパディング位置
					float baseX = owner.newAppView.offsetX;
					// Rows hold the caption, titleView and messageView, as x,y in unscaled units
					// that are multiplied by screen.scale. The portrait caption row omits offsetX.
					float[][] positions;
					if (owner.game.isLandscape) {
						positions = new float[][] {
								{ 10 * rate + baseX, 2 * rate },
								{ 20 * rate + baseX, 14 * rate },
								{ 35 * rate + baseX, 18 * rate } };
					} else {
						positions = new float[][] {
								{ 12 * rate + baseX, 10 * rate },
								{ 20 * rate + baseX, 44 * rate },
								{ 10 * rate, 70 * rate } };
					}
					if (owner.newAppView.iconView != null) {
						// icon
						owner.newAppView.iconView.setVisibility(View.VISIBLE);
						owner.newAppView.iconView.setPadding((int) (10 * owner.game.screen.scale),
								(int) (10 * rate * owner.game.screen.scale), 0, 0);
						owner.newAppView.iconView
								.setLayoutParams(new LinearLayout.LayoutParams(
										(int) ((10 * rate + owner.newAppView.offsetX) * owner.game.screen.scale),
										(int) ((10 * rate + owner.newAppView.offsetY) * owner.game.screen.scale)));
						owner.iconLayout.addView(owner.newAppView.iconView);
						// text左
						TextView textView = new TextView(
								owner.game.activity);
						textView.setPadding((int) (positions[0][0] * owner.game.screen.scale),
								(int) (positions[0][1] * owner.game.screen.scale), 0, 0);
						if (owner.game.isLandscape) {
							if (GameController.isJapanese)
								textView.setText("←ｸﾘｯｸで遊ぼう!　サンプル工房無料ゲーム♪");
							else
								textView.setText("←Click & Play!  Free Sample Studio's Game!");
						} else {
							if (GameController.isJapanese)
								textView.setText("←ｸﾘｯｸで遊ぼう!\n　サンプル工房無料ゲーム♪");
							else
								textView.setText("←Click & Play! \n　Free Sample Studio's Game!");
						}
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * rate * owner.game.screen.scale);
						owner.iconLayout.addView(textView);
					}
					owner.newAppView.titleView.setPadding((int) (positions[1][0] * owner.game.screen.scale),
							(int) (positions[1][1] * owner.game.screen.scale), 0, 0);
					owner.iconLayout.addView(owner.newAppView.titleView);
					// messageView's top adds titleView's line height so it sits below the first
					// line.
					owner.newAppView.messageView.setPadding(
							(int) (positions[2][0] * owner.game.screen.scale),
							(int) (positions[2][1] * owner.game.screen.scale + owner.newAppView.titleView
									.getLineHeight()), 0, 0);
					owner.iconLayout.addView(owner.newAppView.messageView);
					// A view can have only one parent, so buttonView is detached from its old layout
					// before being added again; that parent must be a RelativeLayout.
					RelativeLayout linkLayout = (RelativeLayout) owner.newAppView.buttonView.getParent();
					if (linkLayout != null) {
						linkLayout.removeAllViews();
					}
					RelativeLayout relativeLayout = new RelativeLayout(
							owner.game.activity);
					// The left padding of screenWidth scaled minus four text heights puts the link
					// near the right edge.
					relativeLayout.setPadding(
							(int) (GameController.screenWidth * owner.game.screen.scale - owner.newAppView.buttonView
									.getTextSize() * 4), (int) (8 * rate * owner.game.screen.scale), 0, 0);
					relativeLayout.addView(owner.newAppView.buttonView);
					owner.iconLayout.addView(relativeLayout);

					owner.game.rootLayout.addView(owner.iconLayout);
				}
				owner.isIconing = false;
				TranslateAnimation animation = null;

				// Slides in from above over 1000 ms. The portrait start offset is larger, matching
				// the taller portrait banner.
				if (owner.game.isLandscape)
					animation = new TranslateAnimation(0, 0, -100 * owner.game.screen.scale, 0);
				else
					animation = new TranslateAnimation(0, 0, -150 * owner.game.screen.scale, 0);
				animation.setDuration(1000);
				animation.setAnimationListener(new AdAnimationEndListener(this));
				owner.iconLayout.startAnimation(animation);
				owner.newAppView.enabled = false;
			}
		}
	}
};

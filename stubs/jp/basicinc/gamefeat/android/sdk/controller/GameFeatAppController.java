// Stand-in for the GameFeat SDK (jp.basicinc.gamefeat): show() opens its app wall, here a
// placeholder dialog (see standin.AdNetwork).
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;

import standin.AdNetwork;

public class GameFeatAppController {
	public static void show(Context context) {
		AdNetwork.showFullScreen(context, "GameFeat");
	}
}

/*
 * Fills game.otherValues from a "~"-separated integer reply and then tells the scene to update.
 */
package jp.obdeTia;

import jp.obdeTia.net.ResponseHandler;
import jp.obdeTia.net.Tokenizer;

class OtherValueResponseHandler extends ResponseHandler {
	final OtherValueSetTask owner;

	OtherValueResponseHandler(OtherValueSetTask othervaluesettask) {
		owner = othervaluesettask;
	}

	@Override
	public void onSuccess(String s) {
		DebugLog.log("readServerOtherValue res=" + s);
		// Zeroing first means any slot the reply does not reach stays 0.
		for (int i = 0; i < owner.owner.game.otherValues.length; i++) {
			owner.owner.game.otherValues[i] = 0;
		}
		Tokenizer tokenizer = new Tokenizer(s);
		int j = 0;
		// Stops at the array end, the last token or the first non-integer; with three slots and
		// tokens 4, x, 9 the result is 4, 0, 0.
		do {
			if (j >= owner.owner.game.otherValues.length) {
				break;
			}
			String token = tokenizer.nextToken("~");
			if (token == null) {
				break;
			}
			try {
				owner.owner.game.otherValues[j] = Integer.parseInt(token);
				j++;
			} catch (NumberFormatException numberformatexception) {
				break;
			}
		} while (true);
		owner.owner.game.scene.onUpdate();
	}

	@Override
	public void onFailure(String s) {
		DebugLog.log("otherValueSet resMISS=" + s);
	}
}

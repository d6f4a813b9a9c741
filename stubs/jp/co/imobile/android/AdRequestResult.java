// Stand-in for the i-mobile SDK (jp.co.imobile.android): the outcome of one ad request.
package jp.co.imobile.android;

public class AdRequestResult {
	AdRequestResult() {
	}
}

/*
 * Builds and refreshes the ad shown in an AdView's WebView. An ad ID comes from the constructor,
 * from setAdId or from manifest meta-data, and parseAdId turns it into adId, divId and the script
 * URL defUrl. Attributes stored by setAttribute are turned into a JSON string by makeAttrStr. The
 * first successful startLoadAd loads the full HTML page. Later calls either load the page again or
 * only run a JavaScript snippet that pushes the current attributes, and stopLoadAd pauses the
 * page's ad rotation through JavaScript.
 */
package jp.co.welverex.sane.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdManager
{
	private final Activity activity;
	private final AdView adView;
	
	private String templateUrl;	
	private String adId;
	private String divId;
	private String defUrl;

	private boolean isOnline;
	/**
	 * True only when the device API level is at least ECLAIR_MR1; startLoadAd and stopLoadAd do
	 * nothing otherwise.
	 */
	boolean isSupportedVersion;
	/**
	 * Becomes true on the first full load; after that, each startLoadAd chooses between a full
	 * reload and a script-only refresh.
	 */
	boolean initialized;

	/**
	 * Stamped by loadHTML only, so the one-day interval is measured from the last full load.
	 */
	private Date lastStartDate;
	
	
	/**
	 * Attribute keys mapped to values, created lazily by setAttribute and null until the first
	 * valid key.
	 */
	private HashMap keyValueDic;
	private StringBuffer attrStr;
	
	
	
	/**
	 * Returns a javascript: URL that runs on the page already loaded; the lowercased div ID
	 * matches the id written by createCWAdTag.
	 */
	private String createCWAdJsTag(String divId, String attrStr)
	{
		String templateStr = Templates.js_template;
		templateStr = templateStr.replaceAll(StringConstants.div_id_replace_regex, divId.toLowerCase());
		templateStr = templateStr.replaceAll(StringConstants.attr_replace_regex, attrStr);
		
		return templateStr;
	}
	
	private String createCWAdTag(String defUrl, String divId, String attrStr)
	{
		String templateStr = Templates.html_template;
		templateStr = templateStr.replaceAll(StringConstants.def_url_replace_regex, defUrl);
		templateStr = templateStr.replaceAll(StringConstants.div_id_replace_regex, divId.toLowerCase());
		templateStr = templateStr.replaceAll(StringConstants.attr_replace_regex, attrStr);
		
		return templateStr;
	}
	
	/*
	 * Manifest からAD IDを取得
	 */
	private void getMetaData(){
		// Reads CWADID from the activity's meta-data first and falls back to the application's
		// meta-data; if neither has a non-empty value, the ID fields keep their old values.
		if (activity == null) {
			Log.e("Wingit SDK", "Failure:getMetaData:activity is null");
			return;
		}
		
		
		String adIdString = null;
		try {
			ActivityInfo activInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
					PackageManager.GET_META_DATA);
			if (activInfo != null && activInfo.metaData != null) {
				adIdString = activInfo.metaData.getString(StringConstants.ad_id_name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (adIdString == null || adIdString.equals("")) {
			try {
				ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
						PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					adIdString = appInfo.metaData.getString(StringConstants.ad_id_name);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (adIdString == null || adIdString.equals("")) {
			return;
		}

		parseAdId(adIdString);
	}
	
	/**
	 * Example: divId "spe00012_3" and AGE="20 s" give {"spe00012_3":{"AGE":"20+s"}}, with values
	 * URL-encoded and entries comma-separated in HashMap order; divId must be set once attributes
	 * exist.
	 */
	private void makeAttrStr() throws IllegalCharacterException{
		attrStr = null;

		attrStr = new StringBuffer();
		attrStr.append("{");

		if (keyValueDic != null) {
			int dicSize = keyValueDic.size();
			int count = 0;
			
			if (0 < dicSize && 0 < divId.length()) {
				for (Object element : keyValueDic.entrySet()) {
					Map.Entry entry = (Map.Entry) element;

					String keyStr = (String) entry.getKey();
					
					String valStr = null;
					try{
						valStr = URLEncoder.encode((String) entry.getValue(), "UTF-8");
					}
					catch(UnsupportedEncodingException e){
						throw new IllegalCharacterException("UnsupportedEncoding");
					}

					String jsonStr = String.format("\"%s\":{\"%s\":\"%s\"}", divId, keyStr, valStr);
					attrStr.append(jsonStr);
					count++;

					if (count < dicSize) attrStr.append(",");
				}
			}
		}
		// The limit is checked before the closing brace is added; when it is exceeded, attrStr
		// becomes "{}" so a caller that catches the exception still has valid JSON.
		if(Defaults.MAX_ATTR_STR_LENGTH < attrStr.length()){
			attrStr.setLength(0);
			attrStr.append("{}");
			throw new IllegalCharacterException("Attribute is too long");
		}
		attrStr.append("}");
	}
	
	/**
	 * A non-matching ID is rethrown unchecked through sneakyThrow; a match needs at least ten
	 * characters, so substring(0, 6) below stays in range.
	 */
	private void parseAdId(String _id) {
		String rltAdId = null;

		Pattern ptn = Pattern.compile(StringConstants.ad_id_regex);
		Matcher m = ptn.matcher(_id);
		try {
			if (m.find()) {
				rltAdId = m.group(1);
				adId = rltAdId;
				divId = _id;
			} else
				throw new Exception("Unsupported AD ID.");

			// Example: "spe00012_3" gives sub-domain "spe000" and ADID "SPE00012" in templateUrl.
			String subDomain = _id.substring(0, 6).toLowerCase();
			String url = templateUrl;
			url = url.replaceAll(StringConstants.sub_domain_replace_regex, subDomain);
			url = url.replaceAll(StringConstants.ad_id_replace_regex, rltAdId.toUpperCase());
			defUrl = url;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	
	AdManager(Activity _activity, AdView _adView)
	{
		activity = _activity;
		adView = _adView;
		
		// Must be set before getMetaData, because parseAdId builds defUrl from templateUrl.
		templateUrl = StringConstants.def_url_template; // テンプレートURLのデフォルト値登録		
		
		getMetaData();//ActivityInfoからAD IDを読み取る
		initialized = false;
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR_MR1) isSupportedVersion = false;//android 2.1未満はサポート外
		else isSupportedVersion = true;
		isOnline = false;
		
		templateUrl = StringConstants.def_url_template;
		keyValueDic = null;
		
	}
	
	/**
	 * Blank arguments fall back to the default template and to manifest meta-data; the template is
	 * chosen first because parseAdId uses it.
	 */
	AdManager(Activity _activity,  AdView _adView, String _id, String _templateUrl)
	{
		activity = _activity;
		adView = _adView;

		if (_templateUrl == null || _templateUrl.equals("")) {
			templateUrl = StringConstants.def_url_template;
		} else {
			templateUrl = _templateUrl;
		}

		if (_id == null || _id.equals("")) {
			getMetaData();// ActivityInfoからAD IDを読み取る
		} else {
			parseAdId(_id);
		}

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR_MR1)
			isSupportedVersion = false;// android 2.1未満はサポート外
		else
			isSupportedVersion = true;

		isOnline = false;		
		initialized = false;
		lastStartDate = null;
		keyValueDic = null;
	}
	
	
	public void loadAd()
	{
		startLoadAd();
	}
	/**
	 * A makeAttrStr failure is only logged, so the page still loads with whatever attrStr holds.
	 */
	void loadHTML()
	{
		lastStartDate = new Date();
		
		try{
			makeAttrStr();
		}
		catch(Exception e){
			e.printStackTrace();
		}

		
		String htmlStr = createCWAdTag(defUrl, divId, attrStr.toString());

		adView.loadHtml(htmlStr);
	}
	
	/**
	 * Script-only refresh between full loads; unlike loadHTML, attribute errors reach the caller.
	 */
	void reloadHTML() throws IllegalCharacterException
	{
		makeAttrStr();
		String jsStr = createCWAdJsTag(divId, attrStr.toString());
		adView.getWebView().loadUrl(jsStr);
	}

	
	public void removeAllAttributes()
	{
		if (keyValueDic != null) keyValueDic.clear();
		if (attrStr != null) attrStr.setLength(0);
	}
	public void setAdId(String _id)
	{
		parseAdId(_id);
	}
	/**
	 * An invalid key is dropped after logging, a null value is stored as "", and an existing key
	 * is overwritten; changes apply at the next load or refresh.
	 */
	public void setAttribute(String key, String value)
	{
		try{
			if(!Resources.isValidKeyString(key))
				return;
			
			if(null == value) value = "";
		}
		catch(Exception e){
			e.printStackTrace();
			return;
		}
		
		if(keyValueDic == null) keyValueDic = new HashMap();
		
		keyValueDic.put(key, value);
	}
	
	
	public void startLoadAd()
	{
		try {
			/*
			 * 広告ビューオブジェクトがnullの場合、処理を終了
			 */
			if (adView == null) return;
			// If the WebView is gone, layoutViews builds a new one; the call gives up if that
			// fails.
			if (adView.getWebView() == null) {
				adView.layoutViews();

				if (adView.getWebView() == null)
					return;
			}
			Date now = new Date();

			if (isSupportedVersion) {
				if (!initialized) {
					// Recorded so later calls can notice a return from offline.
					isOnline = (new Reachability(activity)).isReachability();

					if (null == adId || adId.length() == 0) {
						throw new Exception("AD ID isn't set.");
					}

					initialized = true;

					loadHTML();
				} else {
					// Example: after a full load at 09:00, any call after 09:00 the next day
					// reloads fully.
					Date checkDate = new Date(lastStartDate.getTime() + Defaults.UPDATE_INTERVAL_MILLI_SEC);

					boolean isTimeToUpdate = now.after(checkDate);
					boolean isOnlineNow = (new Reachability(activity)).isReachability();

					/*
					 * 回線断から復帰した場合はHTMLを読み込み直す
					 */
					boolean isTimeToReload = !isOnline && isOnlineNow;
					isOnline = isOnlineNow;

					if (isTimeToReload) {
						loadHTML();// Html Reload
					} else {
						if (isTimeToUpdate) {
							loadHTML();// Html Reload				
						} else {
							reloadHTML();
						}
					}
				}
			}//versionは2.1以上の場合
		} catch (Throwable e) {
			// A missing ad ID, or an attribute error from reloadHTML, leaves here unchanged.
			throw sneakyThrow(e);
		}
	}
	
	public void stopLoadAd()
	{
		if (adView == null || adView.getWebView() == null
				|| !isSupportedVersion)
			return;
		
		// Clears the rotation flag and re-invokes; reloadHTML's script sets the flag back to true.
		adView.getWebView().loadUrl("javascript:cw.RTTavailable=false;cw.reinvoke();");
	}

	/*
	 * 検査例外を宣言せずにそのまま再送出する
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast is erased, so the original Throwable propagates even if checked; the return
		// type lets callers write "throw sneakyThrow(e)" so the compiler sees the path end.
		throw (T) thrown;
	}
}

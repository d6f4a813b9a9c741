/*
 * Two templates that AdManager fills. html_template is the full page: it sets the cw flags, loads
 * the ad script from <{DEFURL}> with a random query so no cached copy is reused, and invokes the
 * ad in the div. js_template is a javascript: URL run on the live page to push new attributes and
 * invoke the ad again without reloading.
 */
package jp.co.welverex.sane.android;

final class Templates
{
	final static String js_template
			= "javascript:cw.RTTavailable=false;cw.genApPrms=<{ATTR}>;cw.reinvoke();cw.RTTavailable=true;cw.adInvokeRst(\"<{DIVID}>\");";
	
	final static String html_template
			= "<!DOCTYPE html>"
			+ "<html><head>"
			+ "<meta charset=\"UTF-8\" />"			
			+ "<title>Exchanged By Wing It</title>"			
			+ "<script type=\"text/javascript\">"			
			+ "if(typeof cw=='undefined'){cw={};};cw.isAPS=true;cw.RTTavailable=true;cw.SDKVer=" + Resources._sdk_ver + ";var nowimpl=!!Date.now;"
			+ "cw_now=nowimpl?Date.now():+new Date;cw_random=cw_now+Math.round(Math.random()*100000000);if(!cw_pageNum)var cw_pageNum=cw_random;"
			+ "document.write('<sc'+'ript type=\"text/javascript\" src=\"<{DEFURL}>?_'+cw_random+'\" charset=\"UTF-8\"><\\/scr'+'ipt>');"
			+ "</script>"
			+ "<style>*{margin:0;padding:0}html,body{width:320px;height:50px;background-color:transparent;}</style>"
			+ "</head><body><div id=\"<{DIVID}>\">"
			+ "<script type=\"text/javascript\" charset=\"UTF-8\">cw.genApPrms=<{ATTR}>;cw.adInvoke(\"<{DIVID}>\");</script>"
			+ "</div></body></html>";
	
}

/*
 * Downloads an ad list with an HTTP GET and parses the XML into AdcAdData objects, returning those
 * that may be shown. parse reads the whole body into memory and shuts the client down, then walks
 * the bytes with a pull parser, filling one AdcAdData per ad element and deciding at its closing
 * tag whether to keep it. Across calls the instance remembers the article IDs it has already
 * returned and keeps a running load count capped by AdcUtils.getAppListCount(), so repeated calls
 * never return an ad twice. Network failures become AdcXMLRequestTimeoutExcepsion or
 * AdcXMLRequestErrorExcepsion, and parse failures become the latter.
 */
package net.talterel.sdk.xml;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import net.talterel.sdk.conversion.AdcConversionController;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcXMLRequestErrorExcepsion;
import net.talterel.sdk.exception.AdcXMLRequestTimeoutExcepsion;
import net.talterel.sdk.http.AdcHttpClient;
import net.talterel.sdk.http.AdcHttpGet;
import net.talterel.sdk.util.AdcLog;
import net.talterel.sdk.util.AdcUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

final class AdcXMLRequest {


	private static final String AD			= "ad";
	private static final String ADS			= "ads";
	private static final String ARTICLE_ID	= "article_id";
	private static final String APP_ID		= "app_id";
	private static final String MARKET_ID	= "store_app_id";
	private static final String APP_SEARCHER = "app_searcher";
	private static final String STORE_APP_SEARCHER = "store_app_searcher";
	private static final String TITLE		= "title";
	private static final String DESCRIPTION	= "description";
	private static final String DETAIL		= "detail";
	private static final String CV_CONDITION	= "cv_condition";
	private static final String LINK_URL	= "link_url";
	private static final String MARKET_DISPLAY	= "display_url";
	private static final String IMAGE_ICON	= "image_icon_72";
	private static final String REWARD		= "reward";
	private static final String OLD_PRICE	= "price_old";
	private static final String PRICE		= "price";
	private static final String POINT		= "point";
	private static final String CATEGORY	= "category";
	private static final String CATEGORY_ID	= "category_id";
	private static final String TYPE		= "type";
	private static final String IMP_URL		= "beacon_url";
	private static final String NO_SEND_CV	= "no_send_cv";

	/**
	 * Number of ad elements closed during the last parse.
	 */
	private int xmlRecordCount = 0;
	/**
	 * Ads added toward the list limit; unlike the other counters it carries over between calls and
	 * is reset only once it has reached the limit.
	 */
	private int xmlLoadCount = 0;
	/**
	 * New ads dropped during the last parse because the limit had already been reached.
	 */
	private int xmlSkipCount = 0;
	/**
	 * Article IDs returned so far by this instance; the list only grows, so each article is
	 * returned at most once per instance.
	 */
	private ArrayList loadDataList;
	
	public AdcXMLRequest(){
		loadDataList = new ArrayList();
	}
	
	private boolean isLoadedAdData(String articleId){
		return loadDataList.contains(articleId);
	}

	protected int getXmlLoadCount(){ return xmlLoadCount; }

	protected int getXmlRecordCount(){ return xmlRecordCount; }

	protected int getXmlSkipCount(){ return xmlSkipCount; }

	
	public ArrayList parse(String _url){

		// With a limit of 10, a call that added 10 lets the next call start from 0, while a call
		// that added 6 lets the next add only 4 before it starts skipping.
		if(xmlLoadCount == AdcUtils.getAppListCount()){
			xmlLoadCount = 0;
		}
		xmlRecordCount = 0;
		xmlSkipCount = 0;

		ArrayList loadedAds = new ArrayList();
		XmlPullParser parser = Xml.newPullParser();
		DefaultHttpClient httpClient = new AdcHttpClient();
		HttpResponse httpResponse = null;
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		byte[] result = null;
		try {
			httpResponse = httpClient.execute(new AdcHttpGet(_url));
			int status = httpResponse.getStatusLine().getStatusCode();
			AdcLog.debug("HTTP Status code:" + status);

			// Any status other than 200, including other 2xx codes, is treated as an error.
			if (status == HttpStatus.SC_OK) {
				// HTTP 200 OK
				is = httpResponse.getEntity().getContent();
				bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = is.read(buffer)) != -1) {
					bos.write(buffer, 0, length);
				}
				result = bos.toByteArray();
				// An empty body yields an empty list; the finally block still closes the streams
				// and shuts the client down.
				if(result.length == 0){
					return loadedAds;
				}

			}else{
				AdcLog.error("HTTP Status code:" + status);
				throw new AdcXMLRequestErrorExcepsion("Http Status Error:" + status);
			}

		}catch(SocketTimeoutException e){
			// A timeout gets its own exception type, distinct from other request failures.
			AdcLog.error("SocketTimeoutException",e);
			throw new AdcXMLRequestTimeoutExcepsion(e);
		}catch (Exception e) {
			AdcLog.error("xmk request error:" + e);
			throw new AdcXMLRequestErrorExcepsion(e);
		}finally{
			try{
				if(is != null){
					is.close();	
				}
				if(bos != null){
					bos.close();
				}
			}catch(Exception e){
				AdcLog.error(e.getMessage());
			}
			// Runs on every path, including the early return for an empty body.
			httpClient.getConnectionManager().shutdown();
		}

		// the connection is already closed here; the downloaded bytes are parsed on their own
		try{
			// The body is decoded as UTF-8 whatever charset the response declares.
			parser.setInput(new StringReader(new String(result,"UTF-8")));
			int eventType = parser.getEventType();

			AdcAdData data = null;
			boolean canDelivered = true;
			boolean isEndOfXml = false;
			// Parsing stops at the end of the document or at the closing ads tag, so anything
			// after that tag is ignored.
			while (eventType != XmlPullParser.END_DOCUMENT && !isEndOfXml) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// Each ad element starts a fresh record and resets canDelivered; child
						// tags before the first ad are ignored because data is still null.
						if(name.equalsIgnoreCase(AD)){
							data = new AdcAdData();
							canDelivered = true;
							break;
						}

						if(data != null){
							// nextText reads the element's text and leaves the parser on its end
							// tag.
							if(name.equalsIgnoreCase(ARTICLE_ID)){
								data.setArticleId(parser.nextText());
							}else if(name.equalsIgnoreCase(APP_ID)) {
								data.setAppId(parser.nextText());
							}else if(name.equalsIgnoreCase(MARKET_ID)) {
								data.setMarketId(parser.nextText());
							}else if(name.equalsIgnoreCase(TITLE)){
								data.setTitle(parser.nextText());
							}else if(name.equalsIgnoreCase(DESCRIPTION)){
								data.setDescription(parser.nextText());
							}else if(name.equalsIgnoreCase(DETAIL)){
								data.setDetail(parser.nextText());
							}else if(name.equalsIgnoreCase(CV_CONDITION)){
								data.setCvCondition(parser.nextText());
							}else if(name.equalsIgnoreCase(LINK_URL)){
								data.setLinkUrl(parser.nextText());
							}else if(name.equalsIgnoreCase(MARKET_DISPLAY)){
								data.setMarketName(parser.nextText());
							}else if(name.equalsIgnoreCase(TYPE)){
								data.setType(parser.nextText());
							}else if(name.equalsIgnoreCase(IMAGE_ICON)){
								data.setImageIcon(parser.nextText());
							}else if(name.equalsIgnoreCase(APP_SEARCHER)){
								data.setAppSearcher(parser.nextText());
							}else if(name.equalsIgnoreCase(REWARD)){
								// Numeric fields go through new Integer, so non-integer text such
								// as 1.5 throws NumberFormatException and fails the whole parse.
								data.setReward(new Integer(parser.nextText()));
							}else if(name.equalsIgnoreCase(POINT)){
								// point is read as an integer and then widened to float.
								data.setPoint((new Integer(parser.nextText())).floatValue());
							}else if(name.equalsIgnoreCase(CATEGORY)){
								data.setCategory(parser.nextText());
							}else if(name.equalsIgnoreCase(CATEGORY_ID)){
								data.setCategoryId(new Integer(parser.nextText()));
							}else if(name.equalsIgnoreCase(IMP_URL)){
								data.setImpUrl(parser.nextText());
							}else if(name.equalsIgnoreCase(PRICE)){
								data.setPrice(new Integer(parser.nextText()));
							}else if(name.equalsIgnoreCase(OLD_PRICE)){
								data.setOldPrice(new Integer(parser.nextText()));
							}else if(name.equalsIgnoreCase(STORE_APP_SEARCHER)){
								// store_app_searcher fills no field; it only decides whether this
								// ad may be delivered.
								canDelivered = AdcUtils.canDeliveredAdData(parser.nextText());
							}else if(name.equalsIgnoreCase(NO_SEND_CV)){
								data.setConversionActionType(parser.nextText());
							}
						} 
						break;

					case XmlPullParser.END_TAG:
						name = parser.getName();
						// At the closing ad tag the record is counted and, if its article ID is
						// new, checked against the limit and the delivery rules.
						if(name.equalsIgnoreCase(AD) && data != null){
							xmlRecordCount++;

							if(!isLoadedAdData(data.getArticleId())){
								// This break leaves only the switch, so parsing goes on and later
								// new records are still counted and skipped.
								if(xmlLoadCount >= AdcUtils.getAppListCount()){
									xmlSkipCount++;
									break;
								}
								
                                                            if(canDelivered){

                                                                // Installation is checked using the app_searcher
                                                                // value.
                                                                boolean installed = AdcUtils.isPackageInstalled(data.getAppSearcher());
                                                                data.setInstalled(installed);

                                                                // An already-sent conversion marks the data as
                                                                // installed, but the local installed value, not this
                                                                // flag, decides inclusion below.
                                                                if(AdcConversionController.isSendedConversionData(data)){
                                                                    data.setInstalled(true);
                                                                }
                                                                // Conversion data is saved for every deliverable ad,
                                                                // including ones excluded just below.
                                                                if(!AdcConversionController.isSavedConversionData(data)){
                                                                    AdcConversionController.saveConversionData(data);
                                                                }

                                                                // Installed apps are kept only when
                                                                // useInstalledListItem() allows it, while
                                                                // uninstalled ones are always kept; only kept ads
                                                                // count toward the limit and enter loadDataList.
                                                                if(installed && AdcUtils.useInstalledListItem()){

                                                                    xmlLoadCount++;
                                                                    loadedAds.add(data);										
                                                                    loadDataList.add(data.getArticleId());


                                                                }else if(!installed) {
                                                                    xmlLoadCount++;
                                                                    loadedAds.add(data);
                                                                    loadDataList.add(data.getArticleId());

                                                                }

                                                            }else{
                                                                // Undeliverable ads are logged and dropped, and they
                                                                // count toward neither the limit nor the skips.
                                                                AdcLog.debug("deivered NG:" + data.getTitle());
                                                            }
								
							}
						}else if(name.equalsIgnoreCase(ADS)){
							isEndOfXml = true;
						}

						break;
				}
				eventType = parser.next();
			}

		}catch (Exception e){
			// Any parse error discards the list built in this call, though loadDataList and
			// xmlLoadCount keep the entries already added.
			AdcLog.error("xml parse exception",e);
			throw new AdcXMLRequestErrorExcepsion(e);
		}

		return loadedAds;

	}
		
}

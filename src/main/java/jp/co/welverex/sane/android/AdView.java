package jp.co.welverex.sane.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdView extends LinearLayout
{
	
	private WebView webView;
	
	final private DisplayMetrics displayMetrics = new DisplayMetrics();
	
	//Configurable
	private String templateUrl;
	private String idStr;
	/**
	 * ARGB color applied to each WebView as it is created; fully transparent by default.
	 */
	private int backgroundColor;
	
	AdManager adManager;
	Activity activity;
	/**
	 * True when inflated from XML; only then does becoming visible start loading.
	 */
	private boolean setFromXML;
	String clickCountUrl;
	/**
	 * Hidden WebView handed to a page that opens a new window; the previous one is destroyed
	 * first, so at most one exists.
	 */
	WebView handlingWebView;
	
		
	private WebChromeClient createWebChromeClient()
	{
		return new WebChromeClient()
		{
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg)
			{
					// The new window is never shown: its first navigation is opened externally,
					// and sending resultMsg completes the window hand-off.
					if(handlingWebView != null)
						AdView.this.destroyHandlingWebView();
						
					handlingWebView = new WebView(activity);
					
					handlingWebView.setWebViewClient(new WebViewClient(){
						@Override
						public boolean shouldOverrideUrlLoading(WebView webView, String url)
						{
							loadUrl(url);
							return true;
						}
					});
					

					((WebView.WebViewTransport) resultMsg.obj).setWebView(handlingWebView);

					resultMsg.sendToTarget();

					return true;
			}
		};
	}

	private WebView createWebView()
	{
		WebView returnView = new WebView(activity);
		
		WebSettings webSettings = returnView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		//DOMStorage API を有効化して HTML5 LocalStorageを利用可能にする
		try{
			// Called through reflection so the code still runs on API levels that lack these
			// settings; a missing method is ignored.
			Method method = webSettings.getClass().getMethod("setDomStorageEnabled", new Class[] {Boolean.TYPE});
			method.invoke(webSettings, new Object[] {true});
		}
		catch(NoSuchMethodException e){}
		catch(IllegalAccessException e){}
		catch(InvocationTargetException e){}

		//Database API を有効化する
		try{
			Method method = webSettings.getClass().getMethod("setDatabaseEnabled", new Class[] {Boolean.TYPE});
			method.invoke(webSettings, new Object[] {true});
		}
		catch(NoSuchMethodException e){}
		catch(IllegalAccessException e){}
		catch(InvocationTargetException e){}
				
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
	
		returnView.setVerticalScrollBarEnabled(false);
		returnView.setVerticalFadingEdgeEnabled(false);
		returnView.setHorizontalScrollBarEnabled(false);
		returnView.setHorizontalFadingEdgeEnabled(false);
		
		returnView.setBackgroundColor(backgroundColor);
		
		//setLayerTypeが存在する場合のみソフトウェアレイヤーを指定
		Method method = null;
		// setLayerType exists only from API 11; on older devices the software-layer step is
		// skipped.
		try{
			method= returnView.getClass().getMethod("setLayerType", new Class[] {int.class, Paint.class});			
		}
		catch(SecurityException e){}
		catch(NoSuchMethodException e){}
		
		if(method != null){
			try{
				method.invoke(returnView, new Object[] {View.LAYER_TYPE_SOFTWARE, null});
			}
			catch(IllegalArgumentException e){}
			catch(IllegalAccessException e){}
			catch(InvocationTargetException e){}
		}
		

		//スクロールバーのオーバレイの設定
		returnView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		returnView.setHorizontalScrollbarOverlay(true);
		returnView.setVerticalScrollbarOverlay(true);
		
		returnView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming only ACTION_MOVE stops the ad from scrolling while taps still reach
				// the page.
				boolean rlt = false;
				
				//移動イベントのみ消費する
				if(MotionEvent.ACTION_MOVE == event.getAction()) rlt = true;
				
				return rlt;
			}
		});
		returnView.setWebChromeClient(createWebChromeClient());
		returnView.setWebViewClient(createWebViewClient());		
		
		return returnView;		
	}
	
	private WebViewClient createWebViewClient()
	{
		return new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
			
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error calls startLoadAd again, which then does a full reload or a
				// script-only refresh.
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				try{
					adManager.startLoadAd();
				}
				catch(Exception e){
					Log.e("Wingit SDK", "Failure:onReceivedError:adManager.startLoadAd()");
				}
			}
			

			@Override
			public boolean shouldOverrideUrlLoading(WebView __view, String __url)
			{	
				if (__url.startsWith("sane://")) {
					String output_data = __url.substring(7); // "sane://"までを取り除く
					// Splits at the first "?" only, so the path may contain more of them.
					String[] outputs = output_data.split("\\?", 2);
					
					String schemeHost = outputs[0];
					String path = null;
					if (2 == outputs.length)
					{
						path = outputs[1];
					}
					 
					if ("redirect".equals(schemeHost) && (path != null))
					{
						AdView.this.loadUrl(path);
					}
					else if ("clickURL".equals(schemeHost))
					{
						clickCountUrl = path;
					}
				}
				else
				{
					AdView.this.loadUrl(__url);
				}
				

				//override処理がされるようにtrueを返す
				return true;
			}
		};
	}

	/**
	 * Clients and the touch listener are detached before destroy so no callbacks reach a destroyed
	 * view.
	 */
	final void destroyHandlingWebView()
	{

		if (handlingWebView != null) {
			handlingWebView.stopLoading();
			handlingWebView.setWebViewClient(null);
			handlingWebView.setWebChromeClient(null);
			handlingWebView.setOnTouchListener(null);
			handlingWebView.destroy();
			handlingWebView = null;
		}
	}

	private void initAttribute(AttributeSet attrs) {
		/*
		 * 背景色の設定値を取得。未設定の場合は透過に設定
		 */
		idStr = null;
		templateUrl = null;

		// Attributes are read without a namespace; an unparsable color keeps the transparent
		// default.
		String colorStr = attrs.getAttributeValue(null, "backgroundColor");
		if (colorStr != null) {
			try {
				backgroundColor = Color.parseColor(colorStr);
			} catch (IllegalArgumentException e) {
			}
		}
		idStr = attrs.getAttributeValue(null, StringConstants.ad_id_name);
		templateUrl = attrs.getAttributeValue(null, StringConstants.template_url);
	}
	
	final void loadUrl(String url)
	{
		if(clickCountUrl != null)
			requestClickCountUrl(clickCountUrl);
		
		Uri uri = Uri.parse(url);	
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);	
		// If no app can handle the URI, nothing happens.
		try{
			activity.startActivity(intent);		
		}
		catch(ActivityNotFoundException e){}
	}

	private void requestClickCountUrl(final String clickCountUrl)
	{		
		// Fire-and-forget GET whose response is ignored; a bad URI or network error just ends the
		// task, and the connection manager is always shut down.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params)
			{
				URI serverUri = null;
				
				try{
					serverUri = new URI(clickCountUrl);
				}
				catch(URISyntaxException e){ return null; }
				
				HttpGet httpGet = new HttpGet(serverUri);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				
				ResponseHandler<Void> resHandler = new ResponseHandler<Void>() {
					@Override
					public Void handleResponse(HttpResponse response)
					{
						return null;				
					}			
				};
				
				try{
					httpClient.execute(httpGet, resHandler);
				}
				catch(ClientProtocolException e){
					return null;
				}
				catch(IOException e){
					return null;
				}
				finally{
					httpClient.getConnectionManager().shutdown();
				}
				
				return null;	
			}
		}.execute();		
	}
	
	
	
	
	
	public AdView(Context context)
	{
		super(context);
		// The context must be an Activity; this path sets no ad ID or template and does not
		// auto-start, so the caller runs loadAd.
		activity = (Activity) context;
		
		setFromXML = false;
				
		backgroundColor = Color.parseColor("#00000000");
		templateUrl = null;
		clickCountUrl = null;
		
		adManager = new AdManager(activity, this);
		layoutViews();
	}
	
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		activity = (Activity) context;

		setFromXML = true;

		backgroundColor = Color.parseColor("#00000000");//Styleable属性から変更可
		clickCountUrl = null;
		
		// idStr and templateUrl must be read before AdManager, which parses them.
		initAttribute(attrs);
		adManager = new AdManager(activity, this, idStr, templateUrl);
		layoutViews();
	}
	
	
	public void destroy(){
		
		// Afterwards getWebView returns null; a later startLoadAd rebuilds the view through
		// layoutViews.
		destroyHandlingWebView();
		
		if(webView != null)
		{		
			
			webView.stopLoading();			
			
			webView.setWebViewClient(null);
			webView.setWebChromeClient(null);
			webView.setOnTouchListener(null);
			webView.destroy();
			
			webView = null;
		}
		
	}
	
	public AdManager getAdManager()
	{
		return adManager;
	}
	
	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	WebView getWebView()
	{
		return webView;
	}
	
	/**
	 * Replaces any previous child each call. Example: on a 720x1280 screen, scale is 720/320 =
	 * 2.25, height is round(50 × 2.25) = 113 px and initial scale is 225; on 1280x720 the sides
	 * swap, giving the same numbers.
	 */
	protected void layoutViews()
	{
		if (this.activity == null)
			return;

		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		this.removeAllViews();

		this.setGravity(Gravity.CENTER_HORIZONTAL);

		/*
		 * WebView生成
		 */				
		webView = createWebView();

		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		float tmpScale;
		int scale = 0;
		int adHeight = 0;

		if (width < height) {
			tmpScale = width / (float) Defaults.AD_WIDTH;
			adHeight = Math.round(Defaults.AD_HEIGHT * tmpScale);
		} else {
			int tmp = width;
			width = height;
			height = tmp;
			tmpScale = width / (float) Defaults.AD_WIDTH;
			adHeight = Math.round(Defaults.AD_HEIGHT * tmpScale);
		}
		scale = Math.round(100 * tmpScale);

		webView.setInitialScale(scale);

		LinearLayout.LayoutParams webViewLayout = new LinearLayout.LayoutParams(width, adHeight);
		addView(webView, webViewLayout);
	}
	

	void loadHtml(String htmlStr)
	{
		
		if(webView == null)
		{
			Log.e("Wingit SDK", "Failure:loadHtml:webView is null");
			return;
		}
		
		// A fixed http base URL gives the page a web origin, so relative URLs resolve against it.
		webView.loadDataWithBaseURL("http://www.adnetwork.example", htmlStr, "text/html", "UTF-8", "http://www.adnetwork.example");
	}
	
	@Override
	public void setBackgroundColor(int color)
	{
		backgroundColor = color;
		// The WebView is updated as well; the stored value also colors any view that layoutViews
		// creates later.
		if(webView != null)
			webView.setBackgroundColor(color);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);

		if (adManager == null)
			return;
		// INVISIBLE and GONE pause rotation; VISIBLE restarts only XML-inflated views, and
		// Exceptions from startLoadAd are only logged.
		switch (visibility) {
		case VISIBLE:
			if (setFromXML) {
				try {
					adManager.startLoadAd();
				} catch (Exception e) {
					Log.e("Wingit SDK", "Failure:onWindowVisibilityChanged:adManager.startLoadAd()");
				}
			}
			break;

		case INVISIBLE:
			adManager.stopLoadAd();
			break;

		case GONE:
			adManager.stopLoadAd();
			break;

		default:
			break;
		}
	}	
}

/*
 * Shows a server-hosted app recommendation page in a WebView configured from Intent extras, and
 * records clicks on ads for apps that are not yet installed. onCreate builds the layout, opens a
 * per-zone SQLite database and starts an AsyncFetchPageTask for a CSV app list. onSuccessFetchPage
 * parses that list into three maps keyed by ad ID, finds which listed packages are installed and
 * loads the page with those IDs. The WebViewClient keeps pages under the MoreApps path inside the
 * WebView and hands other URLs to an ACTION_VIEW intent, writing a click row first when the ad's
 * app is missing. The isLoading flag, set by page events, decides whether back and the close
 * button may finish the activity.
 */
package jp.ralravex.MoreApps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoreAppsActivity extends Activity implements AsyncFetchPageTaskCallback {
    // MoreApps サーバURL
    static final String SMAAD_AD_SERVER_URL = "http://ad.adnetwork.example";
    /**
     * All three MoreApps URLs are built from the ad server base, so the prefix checks in
     * onPageStarted compare against the same roots.
     */
    static final String MOREAPPS_SERVER_URL = SMAAD_AD_SERVER_URL + "/moreApps/";
    static final String MOREAPPS_WEB_URL = MOREAPPS_SERVER_URL + "2/";
    static final String MOREAPPS_APPLIST_URL = MOREAPPS_SERVER_URL + "dataCSV2.php";

    //ゾーンID
    static String SMAAD_ZONEID;

    // クリックログ用DB
    static final String MOREAPPS_DB_TABLE = "clickstatus";

    // 変数
    WebView web;
    ProgressDialog mPrgDlg = null;
    /**
     * Static so one spinner is shared by all WebViewClient callbacks; each callback dismisses the
     * previous one before replacing or clearing it, so at most one is shown.
     */
    static ProgressDialog waitDialog;

    // インストール判定
    List appList = null;
    /**
     * Each map is keyed by ad ID as it appears in the CSV; onSuccessFetchPage fills them and the
     * click handler in onPageStarted reads them.
     */
    HashMap packages;
    HashMap prices;
    HashMap siteopen;

    // ビューレイアウト
    private LinearLayout rootLayout;
    /**
     * True from loadUrl until onPageFinished or onReceivedError; while true, back presses and the
     * close button are ignored.
     */
    Boolean isLoading = false;
    boolean headerBar;
    private int backgroundColor;
    private int background;
    private String buttonText;

    // SQLite
    private MoreAppsDatabaseHelper helper;
    public SQLiteDatabase db;

    /**
     * Returns capture group 1 of the first match, so the regex must contain a group; input without
     * a match raises IllegalStateException instead of returning null. For "x?adid=42&y" and
     * "adid=([0-9]+)" it returns "42".
     */
    public static String extractMatchString(String regex, String html) {
        final Pattern p = Pattern.compile(regex);
        final Matcher m = p.matcher(html);
        if (m.find()) {
            return m.group(1);
        } else {
            throw new IllegalStateException("No match found.");
        }
    }

    final void showAlertDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MoreAppsActivity.this);//AlertDialog生成
        alertDialog.setTitle(title);//タイトル
        alertDialog.setMessage(message);//メッセージ
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);//アイコン
        alertDialog.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {//"戻る"ボタン押下でActivityを終了
                finish();
            }
        });
        alertDialog.setCancelable(false);//ダイアログ表示で後ろを押させないようにする
        alertDialog.create().show();//ダイアログ生成・表示
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled only on its down event: that event is always consumed here, and the
        // activity finishes only when no page is loading.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (isLoading != true) {
                        finish();
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * onCreateメソッド。アクティビティ開始時にレイアウトを生成し、アプリケーションリストの取得を開始する
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MOREAPPS", "ACTIVITY START");

        // 値渡し
        Intent intent = getIntent();
        headerBar = intent.getBooleanExtra("HeaderBar", false);
        // The color defaults to opaque black, and 0xffffffff for Background acts as a marker
        // meaning no drawable resource was given; the header setup checks for it.
        backgroundColor = intent.getIntExtra("BackgroundColor", 0xff000000);
        background = intent.getIntExtra("Background", 0xffffffff);
        buttonText = intent.getStringExtra("ButtonText");
        if(buttonText == null || buttonText.length() == 0){
            buttonText = "閉じる";
        }
        SMAAD_ZONEID = intent.getStringExtra("MoreAppsZoneId");

        // ZONE_IDが空の場合は動作を停止する
        if (SMAAD_ZONEID == null) {
            showAlertDialog("エラー", "ZONE_IDが設定されていません");
        } else {

            //ルートレイアウトを作成
            rootLayout = new LinearLayout(this);
            setContentView(rootLayout);
            rootLayout.setOrientation(LinearLayout.VERTICAL);

            if (headerBar) {
                // リニアレイアウト
                LinearLayout linearLayout = new LinearLayout(this);

                // Orientation
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                // 背景および右寄せにボタン設置
                linearLayout.setBackgroundColor(backgroundColor);
                // A supplied resource ID replaces the plain background color.
                if (background != 0xffffffff) {
                    linearLayout.setBackgroundResource(background);
                }
                linearLayout.setGravity(Gravity.RIGHT);

                // ルートレイアウトへ埋め込む
                rootLayout.addView(linearLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                //ボタンの追加
                Button button = new Button(this);
                button.setTag("MOREAPPS_CLOSE_BUTTON");
                button.setText(buttonText);
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                buttonParams.setMargins(0, 0, 0, -5);
                button.setLayoutParams(buttonParams);
                linearLayout.addView(button);
            }

            // Databaseファイルオープン
            helper = new MoreAppsDatabaseHelper(this, "moreapps_" + SMAAD_ZONEID);
            db = helper.getWritableDatabase();

            //サーバからアプリケーションリストを取得する
            AsyncFetchPageTask task = new AsyncFetchPageTask(this, this);
            // The task shows its own spinner and calls onSuccessFetchPage or onFailedFetchPage on
            // the main thread.
            task.execute(new String[]{MoreAppsActivity.MOREAPPS_APPLIST_URL + "?zoneId=" + SMAAD_ZONEID + "&type=android"});
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (helper != null) {
            helper.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {

        // The service is started on every restart, before the zone check below, with whatever zone
        // ID is currently stored.
        Intent intent = new Intent(getApplication(), MoreAppsIntentService.class);
        intent.putExtra("MoreAppsZoneId", SMAAD_ZONEID);
        startService(intent);

        super.onRestart();
        // ZONE_IDが空でレイアウトが無い場合は取得しない
        if (rootLayout == null) {
            return;
        }
        //サーバからアプリケーションリストを取得する
        AsyncFetchPageTask task = new AsyncFetchPageTask(this, this);
        // Fetching again rebuilds the maps and reruns the installed-app check before reloading the
        // page.
        task.execute(new String[]{MoreAppsActivity.MOREAPPS_APPLIST_URL + "?zoneId=" + SMAAD_ZONEID + "&type=android"});
    }


    /**
     * On failure the activity is left with only the alert, whose button finishes it.
     */
    @Override
    public void onFailedFetchPage() {
        //失敗時の処理
        showAlertDialog("エラー", "ネットワークに接続できません");
    }


    @Override
    public void onSuccessFetchPage(String content) {

        Log.d("MOREAPPS", content);

        Log.d("MOREAPPS", "GET_APP_LIST START");
        //アプリケーションリストデータ取得
        // 広告IDごとにパッケージ名・価格・サイトオープン区分を保持する
        packages = new HashMap();
        prices = new HashMap();
        siteopen = new HashMap();
        if (content != null && content.length() > 0) {
            String[] data = content.split(",");
            // Fields are read in groups of four: ad ID, package, price and site-open flag. For
            // "10,com.a,0,0,11,com.b,100,1", ad 10 maps to com.a with price 0 and flag 0, and ad
            // 11 to com.b with price 100 and flag 1. Trailing fields that do not fill a group are
            // dropped, and a repeated ad ID keeps its last group.
            for (int i = 0; i + 3 < data.length; i = i + 4) {
                if (data[i] != null && data[i + 1] != null && data[i + 2] != null && data[i + 3] != null) {
                    packages.put(data[i], data[i + 1]);
                    prices.put(data[i], data[i + 2]);
                    siteopen.put(data[i], data[i + 3]);
                }
            }
        }

        Log.d("MOREAPPS", "GET_APP_LIST END");

        // The WebView is created only once; on later fetches, e.g. after onRestart, the existing
        // one is found again by its tag below.
        if (web == null) {
            WebView webView = new WebView(this);
            webView.setTag("MOREAPPS_WEB_VIEW");
            rootLayout.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        String Adids = "";

        if (packages.size() != 0) {

            // アプリケーションリストを取得
            appList = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

            // 該当パッケージが無いか検索
            for (Object key : packages.keySet()) {
                // Checks every listed package against every installed application; when the
                // packages of ads 10 and 11 are both installed the result is "10-11" or "11-10",
                // since HashMap key order is not defined.
                for (int i = 0; i < appList.size(); i++) {
                    if (packages.get(key).equals(((ApplicationInfo) appList.get(i)).packageName)) {

                        // 配列に見つかったので、連結文字列生成
                        if (Adids.length() == 0) {
                            Adids = Adids + key;
                        } else {
                            Adids = Adids + "-" + key;
                        }
                    }
                }
            }
        }

        Log.d("MOREAPPS", "WEB_VIEW START");

        web = (WebView) rootLayout.findViewWithTag("MOREAPPS_WEB_VIEW");
        // Adids is empty when no listed app is installed, which leaves "h=" with no value.
        String url = MOREAPPS_WEB_URL + SMAAD_ZONEID + "/android/?h=" + Adids;

        Log.d("MOREAPPS", "WEB_VIEW URL: " + url);
        web.setVerticalScrollbarOverlay(true);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setBuiltInZoomControls(false);

        // 変数に代入
        isLoading = true;

        web.loadUrl(url);
        web.setWebViewClient(new WebViewClient() {
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
                // Because indexOf must return more than 0, the marker must appear after the first
                // character; these markers close the activity or reload the current page instead
                // of navigating.
                if (url.indexOf("closeMoreApps") > 0) {
                    finish();
                } else if (url.indexOf("refreshMoreApps") > 0) {
                    view.reload();
                } else {
                    // Pages under the MoreApps path stay in this WebView behind a fresh spinner
                    // that onPageFinished or onReceivedError removes; every other URL is sent to
                    // an external viewer.
                    if (url.startsWith(MOREAPPS_SERVER_URL)) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                            waitDialog = null;
                        }
                        waitDialog = new ProgressDialog(view.getContext());
                        waitDialog.setMessage("ネットワーク接続中...");
                        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        waitDialog.setCancelable(false);
                        waitDialog.show();
                    } else {
                        // Only ad-server links are candidates for a click log; other outside URLs
                        // are opened without one.
                        if (url.startsWith(SMAAD_AD_SERVER_URL)) {
                            Log.d("MOREAPPS", "OPEN_URL_BEFORE: " + url);


                            String pattern = "adid=([0-9]+)";
                            String adid = extractMatchString(pattern, url);

                            String pkgName = (String) packages.get(adid);
                            // クリックログ保存(1:通常、2:有料)
                            boolean installed = false;
                            // pkgName is null for an ad ID that is not in the list, in which case
                            // the loop is skipped and no row is written.
                            for (int i = 0; pkgName != null && i < appList.size(); i++) {
                                if (pkgName.equals(((ApplicationInfo) appList.get(i)).packageName)) {
                                    installed = true;
                                }
                            }
                            // A row is written only when the app is listed, not installed, and its
                            // site-open flag parses to 0.
                            if (installed == false && pkgName != null && Integer.valueOf((String) siteopen.get(adid)) == 0) {
                                Log.d("MOREAPPS", "NOT INSTALLED: " + pkgName);

                                String type = "1";
                                // Type 1 marks a free app and type 2 a paid one, judged by a price
                                // above 0; e.g. "100" gives 2.
                                if (Integer.valueOf((String) prices.get(adid)) > 0) {
                                    type = "2";
                                }

                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                Date date = new Date();
                                // The token joins "moreApps", the zone ID, a 14-digit local
                                // timestamp and six random digits with hyphens. It is both sent to
                                // the server as u and stored in the row, tying the local click to
                                // that request.
                                String token = "moreApps-" + SMAAD_ZONEID + "-" + dateFormat.format(date) + "-";
                                Random rand = new Random();
                                for (int i = 0; i < 6; i++) {
                                    token += Integer.toString(rand.nextInt(10));
                                }

                                url += "&u=" + token;

                                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                date = new Date();
                                ContentValues cv = new ContentValues();
                                cv.put("id", pkgName);
                                cv.put("status", 1);
                                cv.put("adid", adid);
                                cv.put("type", type);
                                cv.put("clicklog", dateFormat.format(date));
                                cv.put("token", token);
                                // replace inserts or overwrites by the unique id column, so each
                                // package keeps only its latest click; timelog is left null.
                                db.replace(MOREAPPS_DB_TABLE, null, cv);
                                Log.d("MOREAPPS", "CLICKLOG_SAVED: " + pkgName);
                            }
                        }
                        // ローディング画面の終了
                        web.stopLoading();
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                            waitDialog = null;
                        }

                        // URLをIntentに渡す
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(it);
                        Log.d("MOREAPPS", "OPEN_URL: " + url);
                    }
                }
            }


            // mailto links go to a mail app and tel links to the dialer; returning false lets the
            // WebView load everything else itself, which then passes through onPageStarted.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(url));
                    startActivity(it);
                    return true;
                } else if (url.startsWith("tel:")) {
                    Intent it = new Intent(Intent.ACTION_DIAL);
                    it.setData(Uri.parse(url));
                    startActivity(it);
                    return true;
                }
                return false;
            }


            public void onPageFinished(WebView view, String url) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
                isLoading = false;
            }


            // A load error shows the alert whose button finishes the activity, and clears
            // isLoading.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }

                //失敗時の処理
                showAlertDialog("エラー", "ネットワークに接続できません");

                isLoading = false;
            }

        });


        // The close button gets its listener only here, after a successful fetch; until then
        // pressing it does nothing.
        if (headerBar) {
            //ボタンを押した時の動作変更
            Button btn = (Button) rootLayout.findViewWithTag("MOREAPPS_CLOSE_BUTTON");
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isLoading != true) {
                        finish();
                    }
                }
            });
        }
    }
}

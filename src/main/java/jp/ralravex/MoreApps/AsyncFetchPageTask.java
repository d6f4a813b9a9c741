/*
 * Downloads the body of one URL on an AsyncTask worker thread while a non-cancelable spinner
 * dialog covers the screen, then reports back on the main thread. onPreExecute shows the dialog,
 * doInBackground opens a GET connection and reads the whole body through readContent, and
 * onPostExecute dismisses the dialog. It then calls the callback's failure method when the result
 * is null, or its success method with the text. Every error path inside doInBackground ends in
 * null, so the callback sees exactly one of the two outcomes.
 */
package jp.ralravex.MoreApps;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * ページの取得をバックグラウンドで実行する非同期タスク
 */
public class AsyncFetchPageTask extends AsyncTask<String, Void, String> {

    /**
     * タスクを進捗状況や結果を通知する、コールバックオブジェクト
     */
    private AsyncFetchPageTaskCallback callback;

    /**
     * ダイアログ。コンストラクタで作成する。
     */
    private ProgressDialog progressDialog;


    /**
     * コンストラクタ
     *
     * @param context  コンテキスト
     * @param callback コールバックオブジェクト
     */
    public AsyncFetchPageTask(Context context, AsyncFetchPageTaskCallback callback) {
        // The dialog is built here rather than in onPreExecute because it needs the Context, which
        // is not kept as a field.
        this.callback = callback;
        //プログレスダイアログを作成
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage("ネットワーク接続中...");
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot dismiss the spinner while the request runs; only
        // onPostExecute removes it.
        this.progressDialog.setCancelable(false);
    }


    /**
     * 非同期処理で行う内容（非同期タスクのスレッドで実行される）
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected String doInBackground(String... urls) {

        //引数のチェック(要求URLが未指定）
        if (urls == null || urls.length < 1) {
            // Only the first URL is used; with none, the task reports failure through
            // onPostExecute.
            return null;
        }

        // 要求URLを生成する
        URL url = null;
        try {
            url = new URL(urls[0]);
        } catch (MalformedURLException e) {
            Log.d("MoreApps", "invalid URL : " + urls[0], e);
            return null;
        }

        // コネクションハンドルの宣言
        HttpURLConnection connection = null;

        // データ取得
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "close"); // 単発通信。プーリングしない。Keep-alive確立しない。
            // サーバへ接続
            connection.connect();

            int code = connection.getResponseCode();
            Log.d("MoreApps", "Responce code : " + code);
            // A non-200 code is only logged and the body is still read; for error codes where
            // getInputStream throws IOException, the catch below turns the result into null.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e("MoreApps", "HTTP GET Error : code=" + code);
            }

            //バイナリを読み出しつつバッファに書き込む。
            return new String(readContent(connection));
        } catch (IOException e) {
            // コネクション走査にエラーがあった場合、処理打ち切り
            Log.d("MoreApps", "Failed to get content : " + url, e);
            return null;
        } finally {
            // Runs on success and failure alike; an exception from disconnect is swallowed so it
            // cannot replace the result already being returned.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * バックグラウンド処理が完了した後に行う処理（メインスレッドで実行される）
     *
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(String content) {

        //プログレスダイアログの終了
        this.progressDialog.dismiss();

        //コールバックメソッドを呼び出し
        if (content == null) {
            //失敗時の処理
            this.callback.onFailedFetchPage();
        } else {
            //成功時の処理
            this.callback.onSuccessFetchPage(content);
        }
    }


    /**
     * バックグラウンド処理で進捗状況をアップデートした時に呼び出される処理
     *
     * @see android.os.AsyncTask#onProgressUpdate(Void...)
     */
    @Override
    public void onProgressUpdate(Void... values) {
    }


    /**
     * バックグランド処理を開始する前に呼び出される処理（メインスレッドで実行される）
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    public void onPreExecute() {
        //プログレスダイアログの開始
        this.progressDialog.show();
    }

    /**
     * レスポンス本文を読み出す
     *
     * @param connection Http通信用コネクション
     * @return コンテンツ文字列
     * @throws IOException 通信失敗時に投下
     */
    private String readContent(HttpURLConnection connection) throws IOException {
        InputStream inputStream;
        inputStream = new BufferedInputStream(connection.getInputStream());

        // コンテンツバイナリ取得
        int contentLen = connection.getContentLength();
        ByteArrayOutputStream buf;
        // Content-Length is -1 when the server does not send it, so the buffer is presized only
        // for a known positive length, e.g. 2048 bytes, and otherwise grows on demand.
        if (contentLen > 0) {
            buf = new ByteArrayOutputStream(contentLen);
        } else {
            buf = new ByteArrayOutputStream();
        }
        int bufSize = 1024 * 10;
        byte[] b = new byte[bufSize];
        // Reads 10 KB chunks until read returns -1 at end of stream; a zero-length read writes
        // nothing and the loop simply reads again.
        for (; ; ) {
            int len = -1;
            len = inputStream.read(b);
            if (len == -1) {
                break;
            } else if (len > 0) {
                buf.write(b, 0, len);
            }
        }
        // Bytes are decoded with the platform default charset; no charset from the response
        // headers is applied.
        return new String(buf.toByteArray());
    }
}

/*
 * Reports ad conversions for installed apps, using a per-zone SQLite table of clicked ads.
 * onHandleIntent opens the database named "moreapps_" plus the zone id into the static db field.
 * It then calls checkPing, which drops rows whose clicklog is over 60 days old and moves status-1
 * rows whose id matches an installed package name to status 2. Finally sendCv pings the report URL
 * for every status-2 row and deletes each one that gets HTTP 200. Both methods need db opened
 * first, and sendCv works on the rows checkPing has promoted plus any left over from earlier runs.
 */
package jp.ralravex.MoreApps;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MoreAppsIntentService extends IntentService {
	static final String SMAAD_CV_REPORT_URL = "https://cv-report.example/ping/moreapps";

	/**
	 * Static, so every instance shares it; it is reassigned for each intent that carries a zone
	 * id, and checkPing and sendCv read it without a null check.
	 */
	public static SQLiteDatabase db;
	static final String MOREAPPS_DB_TABLE = "clickstatus";
	private MoreAppsDatabaseHelper helper;
	private String zoneid;

	public MoreAppsIntentService() {
		super("MoreAppsIntentService");
	}
	public MoreAppsIntentService(String name) {
		super(name);
	}

	private void sendCv() throws IOException {
		// ステータス 2: pingに成功＆CV前
		String[] args = new String[1];
		args[0] = "2";
		// Columns are read by position, which assumes the table order 0 id, 1 adid, 5 click log, 6
		// ref.
		Cursor cursor = db.query(MOREAPPS_DB_TABLE, null, "status=?", args, null, null, null);
		try {
			boolean hasRow = cursor.moveToFirst();
			while(hasRow) {
				String indexId = cursor.getString(0);
				int adid = cursor.getInt(1);
				String clickLog = cursor.getString(5);
				String ref = cursor.getString(6);
				StringBuffer sb = new StringBuffer(SMAAD_CV_REPORT_URL);
				clickLog = URLEncoder.encode(clickLog, "utf-8");
				sb.append("?adid=");
				sb.append(adid);
				sb.append("&zoneid=");
				sb.append(this.zoneid);
				sb.append("&u=");
				sb.append(ref);
				sb.append("&click=");
				sb.append(clickLog);
				URL url = new URL(sb.toString());
				HttpURLConnection con = (HttpURLConnection)url.openConnection();
				con.setRequestMethod("GET");
				int responseCode = con.getResponseCode();
				// Only HTTP 200 removes the row; any other code leaves it at status 2 for the next
				// run, and an exception stops the remaining rows.
				if(responseCode == HttpURLConnection.HTTP_OK) {
					Log.d("MOREAPPS", "RPS OK: " + url.toString());
					// CV成功したらレコードを削除する。
					String[] indexIds = new String[1];
					indexIds[0] = indexId;
					db.delete(MOREAPPS_DB_TABLE, "id = ?", indexIds);
				}
				con.disconnect();

				hasRow = cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
	}

	public int checkPing(List<ApplicationInfo> mAppList) {
		// ステータス 1: DLした
		// ステータス 2: pingに成功＆CV前
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// 60日以上前は一律削除
		String click_limit = fmt.format(new Date(System.currentTimeMillis() - (1000L * 60 * 60 * (24 * 60))));
		// The yyyy-MM-dd HH:mm:ss format sorts in time order as text, so a plain string < compares
		// dates; the 60-day offset is 5,184,000,000 ms, which needs the long literal 1000L to
		// avoid int overflow.
		String[] clickLimitArgs = new String[1];
		clickLimitArgs[0] = click_limit;
		db.delete(MOREAPPS_DB_TABLE, "clicklog < ?", clickLimitArgs);
		Log.d("MOREAPPS", "CLICKLOG DELETED BEFORE: " + click_limit);
		
		// スキャンするのはステータス1だけ
		String[] args = new String[1];
		args[0] = "1";
		Cursor cursor = db.query(MOREAPPS_DB_TABLE, null, "status = ?", args, null, null, null);

		// 無反応15分
		String limit = fmt.format(new Date(System.currentTimeMillis() - (1000 * 60 * 15)));

		// The 15-minute limit is 900,000 ms and is compared against timelog as text in the same
		// way.
		boolean hasRow = cursor.moveToFirst();
		while(hasRow) {
			// インデックスID
			String indexId = cursor.getString(0);
			// ステータス
			String status = cursor.getString(3);
			// DL時間またはアップデート時間
			String timeLog = cursor.getString(4);

			// 端末にあるアプリと一致したら計測対象
			for (int i = 0; i < mAppList.size(); i++) {
				// The id column holds a package name, so each row is checked against every
				// installed app.
				boolean packageMatch = indexId.equals(mAppList.get(i).packageName);
				if (packageMatch) {
					// DBにあるpingしていないレコードと一致なのでDB更新
					if (status.equals("1")) {
						String[] indexIds = new String[1];
						indexIds[0] = indexId;
						//  インデックスIDのレコードを更新
						ContentValues values = new ContentValues();
						values.put("status", 2);
						db.update(MOREAPPS_DB_TABLE, values, "id = ?", indexIds);
					} else {
						if (timeLog == null) {
							// データ追加背に起動したのでDL時間だけあって、タイム更新なし。ステータスそのまま
							ContentValues values = new ContentValues();
							Date mNow = new Date();
							String[] indexIds = new String[1];
							indexIds[0] = indexId;
							values.put("timelog", fmt.format(mNow));
							db.update(MOREAPPS_DB_TABLE, values, "id = ?", indexIds);
						} else if (timeLog.compareTo(limit) < 0) {
							// 15分以上経過していたらステータスを2に更新
							String[] indexIds = new String[1];
							indexIds[0] = indexId;
							ContentValues values = new ContentValues();
							values.put("status", 2);
							db.update(MOREAPPS_DB_TABLE, values, "id = ?", indexIds);
						}
					}
				}
			}

			hasRow = cursor.moveToNext();
		}
		cursor.close();
		
		// The result is always 1 and onHandleIntent ignores it.
		return 1;
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
			helper.close();
		}
    }

	@Override
	protected void onHandleIntent(Intent intent) {
		// intentからzoneidを受け取り
		zoneid = intent.getStringExtra("MoreAppsZoneId");
		// Without a zone id no database is opened and nothing is checked or sent.
		if (zoneid == null || zoneid.isEmpty()) {
			return;
		}
		// DBヘルパー
		if (helper != null) {
			// An earlier helper from a previous intent on this instance is closed before the
			// database for the new zone is opened.
			helper.close();
		}
		helper = new MoreAppsDatabaseHelper(this, "moreapps_" + zoneid);
		db = helper.getWritableDatabase();
		
		Log.d("MOREAPPS", "SERVICE START");
		
		// パッケージ管理者
        PackageManager pm = this.getPackageManager();
        // インストール済みのパッケージをすべて取得
        List<ApplicationInfo> mAppList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        
        Log.d("MOREAPPS", "INSTALLED APPS: " + mAppList.size());

        Log.d("MOREAPPS", "CHECK_PING START");
        // If checkPing throws, the handler returns before sendCv, so nothing is reported that run.
        try {
		    this.checkPing(mAppList);
        } catch (Exception e) {
        	e.printStackTrace();
        	return;
        }
        Log.d("MOREAPPS", "CHECK_PING END");
        Log.d("MOREAPPS", "SEND_CV START");
        // A failure here is only printed, and rows not yet reported stay in the table for the next
        // intent.
        try {
			this.sendCv();
		} catch (Exception e) {
			e.printStackTrace();
		}
        Log.d("MOREAPPS", "SEND_CV END");

        Log.d("MOREAPPS", "SERVICE END");
	}
}

/*
 * Collects a game's side services around one GameController: dialogs, toasts, loading indicators
 * and share actions, each posted to the UI thread as a task object. It loads ranking pages,
 * tracking each page with loading, loaded and cached flags, and skips a reload while a cached page
 * is still within the cool-down. It stores numbers in app files in a keyed, checksummed digit
 * encoding (writeNumber and readNumber must agree field by field) and keeps small counters in
 * shared preferences. A promotional icon cycle runs advanceIconTimer, postNewAppIcon,
 * requestNewAppData and parseAndShowNewApp, with repaintIcon and iconThread blocking overlapping
 * rounds and stopIconThread ending each one.
 */
package jp.obdeTia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.HandlerThread;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import jp.obdeTia.net.HttpTask;
import jp.obdeTia.net.Tokenizer;

public class NewAppManager {
	/**
	 * Set true by showDialog and showMessage when they post a dialog; nothing in this class clears
	 * it.
	 */
	public boolean busy=false;
	boolean isLoading=false;
	public boolean showClose=false;
	/**
	 * One entry count per page, recreated together with rankEntries on each fresh, non-reload
	 * fetch.
	 */
	public int rankEntryCounts[];
	/**
	 * Indexed [page][slot], rebuilt as config.pageCount rows of 100 null slots before a fresh
	 * fetch.
	 */
	public NamedId rankEntries[][];
	GameController game;
	GameConfig config;
	public String pendingTitle,pendingMessage;
	/**
	 * While non-null, advanceIconTimer returns at once; stopIconThread quits the thread and nulls
	 * this field.
	 */
	public HandlerThread iconThread=null;
	ProgressDialog progDialog;
	Toast toast=null;
	String currentPackage=null;
	ListItem newAppView=null;
	FrameLayout iconLayout=null;
	boolean repaintIcon=false;
	boolean isIconing=false;
	/**
	 * Key-to-value pairs from the most recently parsed promo data; cleared at the start of each
	 * parse.
	 */
	private HashMap appInfo=new HashMap();
	/**
	 * Millisecond time of the latest loadRanking call, updated even when that call used the cache.
	 */
	long lastRankingLoadTime=0;
	/**
	 * These three per-page flag arrays are sized by config.pageCount in the constructor and
	 * indexed by page number.
	 */
	boolean[] isPageLoading;
	boolean[] isPageLoaded;
	boolean[] isPageCached;
	
	public NewAppManager(GameController game){
		this.game=game;
		this.config=game.config;
		this.isPageLoading=new boolean[config.pageCount];
		this.isPageLoaded=new boolean[config.pageCount];
		this.isPageCached=new boolean[config.pageCount];
		for(int i=0;i<config.pageCount;i++){
			isPageCached[i]=false;
			isPageLoaded[i]=false;
			isPageLoading[i]=false;
		}
	}

	public void showConnectError(){
		if(GameController.isJapanese){
			showMessage("エラー","ネットワークに接続できませんでした");
		}else if(GameController.isKorean){
			showMessage("에러","네트워크에 접속되지 않습니다");
		}else{
			showMessage("error","Could not connect to the Network");
		}
	}

	/**
	 * Fits y=a*x^2+b*x+c through the three points and writes a, b and c into a[0..2], returning
	 * true; a is left untouched when it returns false. For (0,0), (1,2), (2,6) it gets
	 * a0=(6-4)/(-2+4)=1, b0=(-1)/(0-1)=1 and c=0.
	 */
	public boolean solveParabola(float[] a, float left_top_x,
			float left_top_y, float down_top_x, float down_top_y,
			float right_top_x, float right_top_y){
		boolean isIntersect=false;
		float upSideToRightSide1=(left_top_y-right_top_y)*(left_top_x-down_top_x);
		float upSideToRightSide2=(left_top_y-down_top_y)*(left_top_x-right_top_x);
		float leftSideToDownSide1=(-left_top_x*left_top_x+down_top_x*down_top_x)*(left_top_x-right_top_x);
		float leftSideToDownSide2=(-left_top_x*left_top_x+right_top_x*right_top_x)*(left_top_x-down_top_x);
		if(upSideToRightSide1!=upSideToRightSide2 && leftSideToDownSide1!=leftSideToDownSide2){
			float a0=(upSideToRightSide1-upSideToRightSide2)/(leftSideToDownSide1-leftSideToDownSide2);
			float b0=(-left_top_x*left_top_x+down_top_x*down_top_x)*a0+(left_top_y-down_top_y);
			// A zero numerator for b also yields false, as for the points of y=x^2.
			if(b0!=0){
				b0/=(left_top_x-down_top_x);
				a[0]=a0;
				a[1]=b0;
				a[2]=-(a0*left_top_x*left_top_x+b0*left_top_x-left_top_y);
				isIntersect=true;
			}
		}
		return isIntersect;
	}

	public float squaredDistance(float x1,float y1,float x2,float y2){
		return (x1-x2)*(x1-x2)+(y1-y2)*(y1-y2);
	}

	public float distance(float x1,float y1,float x2,float y2){
		return FloatMath.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}

	public void rotatePoint(TouchPoint2 p,float centerX,float centerY,double angle){
		// atan2 takes (dx, dy), so the angle is measured from the +y axis; that is why sin gives
		// the new x and cos the new y. The radius l is kept, so the point moves along a circle
		// about the center.
		float pointAngle=(float)(Math.atan2(p.touchX-centerX, p.touchY-centerY)+angle);
		float l=FloatMath.sqrt((p.touchX-centerX)*(p.touchX-centerX)
				+(p.touchY-centerY)*(p.touchY-centerY));
		p.touchX=centerX+FloatMath.sin(pointAngle)*l;
		p.touchY=centerY+FloatMath.cos(pointAngle)*l;
	}

	/**
	 * icon holds four x,y pairs at indices 0..7, and each pair is rotated in place in the same way
	 * as rotatePoint.
	 */
	public void rotatePoints(float[] icon,float centerX,float centerY,float angle){
		for(int i=0;i<4;i++){
			float pointAngle=(float)Math.atan2(icon[i*2]-centerX, icon[i*2+1]-centerY)+angle;
			float l=FloatMath.sqrt((icon[i*2]-centerX)*(icon[i*2]-centerX)
					+(icon[i*2+1]-centerY)*(icon[i*2+1]-centerY));
			icon[i*2]=centerX+FloatMath.sin(pointAngle)*l;
			icon[i*2+1]=centerY+FloatMath.cos(pointAngle)*l;
		}
	}

	public void showNewAppBanner(){
		DebugLog.log("showNewAppIcon",newAppView,iconLayout);
		game.activity.runOnUiThread(new PromoBannerRunnable(this));
	}

	/**
	 * The float is truncated first, so 3.9 becomes 3 and the result lies in 0..2.
	 */
	public int randomBelow(float num){
		int intNum=(int)num;
		return (int)(Math.random()*intNum%intNum);
	}
	public int randomInt(int num){
		// For positive num the result is 0..num-1; writeNumber uses randomInt(10000) for its sign
		// marker.
		return (int)(Math.random()*num%num);
	}
	
	/**
	 * Dismisses on the calling thread, whereas showLoading posts the dialog's creation to the UI
	 * thread.
	 */
	public void hideLoading(){
		isLoading=false;
		if(progDialog!=null)progDialog.dismiss();
		progDialog=null;
	}
	public void showLoading(){
		isLoading=true;
		game.activity.runOnUiThread(new ShowLoadingDialogTask(this));
	}

	/**
	 * Reads the server's other values (otherValueSet.php) into game.otherValues.
	 */
	public void loadOtherValues(){
		game.activity.runOnUiThread(new OtherValueSetTask(this));
	}
	
	public void showToastAt(String message,int duration,int gravity,int xOffset,int yOffset){
		game.activity.runOnUiThread(new ShowToastGravityTask(this,message,duration,gravity,xOffset,yOffset));
	}
	
	public void shareTextToKakao(String message){
		// Counter slot 2 is incremented and stored under iconPushCount2 in the pref_game_count
		// preferences before the share task is posted.
		setPrefInt("game_count", "iconPushCount2", ++game.scene.iconPushCounts[2]);
		game.activity.runOnUiThread(new ShareKakaoTask(this,message));
	}

	/**
	 * Accepts null and ignores close failures, so it can follow an openWriter that failed.
	 */
	public void closeWriter(ExtendedDataOutputStream out){
		if(out!=null){
			try{
				out.close();
			}catch(Exception e){}
		}
	}

	/**
	 * Returns -1 when the key has never been stored.
	 */
	public int getPrefOrNegative(String fileName,String key){
		return getPrefInt(fileName,key,-1);
	}

	/**
	 * Dialogs and toasts are suppressed while the server is unreachable.
	 */
	public void postPlayDataGet(String... params){
		if(game.serverUnreachable){
			return;
		}
		game.activity.runOnUiThread(new PlayDataGetTask(this,params));
	}
	public void postPlayerDataMake(String... params){
		if(game.serverUnreachable){
			return;
		}
		game.activity.runOnUiThread(new PlayerDataMakeTask(this,params));
	}
	
	public void postPlayerDataUpdate(String... params){
		if(game.serverUnreachable){
			return;
		}
		game.activity.runOnUiThread(new PlayerDataUpdateTask(this,params));
	}
	
	public void showDialog(BaseTask dialog){
		this.busy=true;
		game.activity.runOnUiThread(new AlertDialogTask(this,dialog));
	}

	public void showMessage(String title,String message){
		busy=true;
		game.activity.runOnUiThread(new ShowDialogRunnable(this,title,message));
	}

	public void openWebSite(){
		// The page name is a one-letter prefix (a, or k when altSite) followed by j, k or e for
		// the locale; the host depends on serverUnreachable. With altSite on, Korean and the
		// server reachable, it opens the main host's kk.html.
		String testString="a";
		if(config.altSite)testString="k";
		if(game.serverUnreachable){
			if(GameController.isJapanese){
				openUrl("http://studio-test.example/"+testString+"j.html");
			}else if(GameController.isKorean){
				openUrl("http://studio-test.example/"+testString+"k.html");
			}else{
				openUrl("http://studio-test.example/"+testString+"e.html");
			}
		}else{
			if(GameController.isJapanese){
				openUrl("http://studio.example/"+testString+"j.html");
			}else if(GameController.isKorean){
				openUrl("http://studio.example/"+testString+"k.html");
			}else{
				openUrl("http://studio.example/"+testString+"e.html");
			}
		}
	}

	public void setShareText(String text){
		// Two newlines separate the caller's text from the locale footer appended below.
		game.shareText=text+"\n\n";
		if(game.serverUnreachable){
			if(GameController.isJapanese){
				game.shareText=game.shareText+"サンプルスタジオ\nhttp://studio-test.example";
			}else if(GameController.isKorean){
				game.shareText=game.shareText+"WebSite\nhttp://studio-test.example/k";
			}else{
				game.shareText=game.shareText+"WebSite\nhttp://studio-test.example/e";
			}
		}else if(GameController.isJapanese){
			game.shareText=game.shareText+"サンプルスタジオ\nhttp://studio.example";
		}else if(GameController.isKorean){
			game.shareText=game.shareText+"WebSite\nhttp://studio.example/k";
		}else{
			game.shareText=game.shareText+"WebSite\nhttp://studio.example/e";
		}
	}

	public void allocateBuffers(){
		// Each buffer is 32 bytes, which holds eight floats in native byte order.
		if(game.scene.playerName.indexOf("app")!=-1){
			game.screen.vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
			game.screen.textureBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
	}	

	//設定の数字列を3桁ずつ文字に戻して後ろから連結する
	public void decodePlayerName(){
		// Each config string holds 3-digit decimal char codes read from its last group to its
		// first; the three strings are joined in order 0, 1, 2. For "072105" it appends char 105
		// and then char 72.
		game.scene.playerName="";
		for(int i=0;i<3;i++){
			String[] codes={config.nameCode0,config.nameCode1,config.nameCode2};
			for(int j=codes[i].length()/3-1;j>=0;j--){
				char c=(char)Integer.parseInt(codes[i].substring(j*3,(j+1)*3));
				game.scene.playerName=game.scene.playerName+String.valueOf(c);
			}
		}
	}

	public void recordBootTime(){
		Date date=new Date();
		// kk gives hours 1 to 24, and the zone is fixed so the stamp does not depend on the device
		// setting.
		SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd.kk:mm");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		game.bootTimestamp=format.format(date);
		DebugLog.log("bootTime ",game.bootTimestamp);
	}
	
	public void writeString(String string,ExtendedDataOutputStream out){
		try{
			// Writes the length as an int and then the chars, which is the layout readString reads
			// back; any failure, including a null stream, is ignored.
			out.writeInt(string.length());
			out.writeChars(string);		
		}catch(Exception e){}
	}
	public void writeNumber(int originalNumber,ExtendedDataOutputStream out){
		writeNumber(originalNumber,0,out);
	}
	//数字をオフセットとXORで難読化し、チェックサム付きで書き込む
	public void writeNumber(int originalNumber, int preNumberOfDigits, ExtendedDataOutputStream out) {
		// With both keys at -1 nothing is written, and readNumber returns null to match.
		if(config.offsetKey==-1 && config.xorKey==-1)return;
		try{
			int byteOrderValue=0;
			// Values of 10,000,000 or more in magnitude are split: 12345678 writes a record for 12
			// with a continuation count of 1, then a record for 345678 with a count of 0.
			if(originalNumber>=10000000 || originalNumber<=-10000000){
				writeNumber(originalNumber/1000000,preNumberOfDigits+1,out);
				originalNumber=originalNumber%1000000;
			}
			// Record layout: continuation count, sign marker, checksum, then data[0..3], and
			// readNumber reads them in the same order.
			out.writeInt(preNumberOfDigits);
			int data[]=new int[4];
			// randomInt(10000) yields 0..9999, so a marker of 10000 or more means negative.
			// readNumber tests exactly that.
			if(originalNumber<0){
				byteOrderValue=randomInt(10000)+10000;
				originalNumber*=-1;
			}else byteOrderValue=randomInt(10000);
			out.writeInt(byteOrderValue);

			String num="";
			int sum=0;
			int digit=1;
			// data[0] is the digit count; each digit is shifted by offsetKey mod 10. With
			// offsetKey 3, 42 becomes 75.
			data[0]=Integer.toString(originalNumber).length();
			for(int i=0;i<data[0];i++){
				sum+=((originalNumber%10+config.offsetKey)%10)*digit;
				originalNumber/=10;
				digit*=10;
			}
			// With xorKey 5, 75 becomes 78, and data[1] is that value's digit count, 2.
			sum=sum^config.xorKey;
			digit=1;
			data[1]=Integer.toString(sum).length();
			for(int i=0;i<data[1]-1;i++){
				digit*=10;
			}
			byteOrderValue=0;
			int rest=sum;
			int adder=0;
			// The upper half of the digits gets a mix digit. For 78 the mix is (8+7)%10=5, so
			// byteOrderValue is 50 and digit ends at 1.
			for(int i=0;i<data[1]/2;i++){
				adder=(rest%10+(sum/digit%10))%10;
				rest/=10;
				byteOrderValue+=adder*digit;
				digit/=10;
			}

			// adder is 8+50+78=136 and data[2] is 78+136=214; readNumber recovers 58 as
			// data[3]-(data[2]-data[3]).
			adder=sum%(digit*10)+byteOrderValue+sum;
			data[2]=sum+adder;
			data[3]=adder;


			// The checksum weights digits from the right alternately by 3 and 1. For "22214136" it
			// is 18+3+3+4+3+2+6+2=41.
			num=""+data[0]+data[1]+data[2]+data[3];
			sum=0;
			for(int i=0;i<num.length();i++){
				if(i%2==0){
					sum+=Integer.valueOf(num.substring(num.length()-i-1, num.length()-i))*3;
				}else{
					sum+=Integer.valueOf(num.substring(num.length()-i-1, num.length()-i));
				}										
			}
			out.writeInt(sum);
			for(int i=0;i<4;i++){
				out.writeInt(data[i]);
			}
		}catch(Exception e){}
	}
	/**
	 * Returns null when the file cannot be opened; the write helpers swallow the resulting errors,
	 * so a save that fails to open writes nothing.
	 */
	public ExtendedDataOutputStream openWriter(String fileName){
		ExtendedDataOutputStream out=null;
		try {
			out=new ExtendedDataOutputStream(new DataOutputStream(new FileOutputStream(game.activity.getApplicationContext().getFilesDir()+fileName)));
		} catch (Exception e1) {
		}
		return out;
	}
	
	public void saveString(String fileName,String text){
		ExtendedDataOutputStream out=openWriter(fileName);
		writeString(text,out);
		closeWriter(out);
	}	

	public void saveNumber(String fileName,int number){
		ExtendedDataOutputStream out=openWriter(fileName);
		writeNumber(number,out);
		closeWriter(out);
	}
	
	/**
	 * bottom is size/3, and a partial sum is flushed at every index divisible by it. For seven
	 * values bottom is 2, so it writes n0, n1+n2, n3+n4 and n5+n6. sumNumbersInFile adds the
	 * records back up.
	 */
	public void saveSummedNumbers(ArrayList numbers, String fileName) {
		ExtendedDataOutputStream out=openWriter(fileName);
		int sum=0;
		int bottom=numbers.size()/3;
		for(int i=0;i<numbers.size();i++){
			sum+=(Integer)numbers.get(i);
			if(bottom==0 || i%bottom==0){
				writeNumber(sum,out);
				sum=0;
			}
		}
		// A trailing sum of zero is skipped, which changes nothing in the total read back.
		if(sum!=0)writeNumber(sum,out);
		closeWriter(out);
	}
	public int getPrefInt(String fileName,String key,int value){
		// Every preference file name gets the pref_ prefix, so setPrefInt and getPrefInt share the
		// same file for a given name.
		SharedPreferences pref=game.activity.getApplicationContext().getSharedPreferences("pref_"+fileName,Context.MODE_PRIVATE);
		return pref.getInt(key,value);
	}
	public void setPrefInt(String fileName,String key,int value){
		SharedPreferences pref=game.activity.getApplicationContext().getSharedPreferences("pref_"+fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}	
	public ExtendedDataInputStream openReader(String fileName){		
		ExtendedDataInputStream in=null;
		try {
			in=new ExtendedDataInputStream(new DataInputStream(new FileInputStream(game.activity.getApplicationContext().getFilesDir()+fileName)));
		}catch (Exception e1) {}
		return in;
	}
	public void closeReader(ExtendedDataInputStream in){
		if(in!=null){
			try{
				in.close();
			}catch(Exception e){}
		}
	}

	//writeNumberで書いた数字を読み戻す。チェックサムが合わなければflagを立てる
	public Number readNumber(ExtendedDataInputStream in){
		if(config.offsetKey==-1 && config.xorKey==-1)return null;
		try{
			// A nonzero first int means a lower-order record follows and must be read and
			// combined.
			boolean nextReading=in.readInt()!=0;
			int byteOrderValue=in.readInt();
			int sum=in.readInt();
			int digit1=in.readInt();
			int digit2=in.readInt();
			int num1=in.readInt();
			int num2=in.readInt();
			String intString=""+digit1+digit2+num1+num2;
			int sumCheck=0;
			for(int i=0;i<intString.length();i++){
				if(i%2==0){
					sumCheck+=Integer.valueOf(intString.substring(intString.length()-i-1, intString.length()-i))*3;
				}else{
					sumCheck+=Integer.valueOf(intString.substring(intString.length()-i-1, intString.length()-i));
				}										
			}
			// A checksum or zero-length mismatch only sets in.flag; decoding continues and still
			// returns a value.
			if(sum!=sumCheck || digit2==0 || digit1==0){
				in.flag=true;
			}
			// Continuing the example, 136-(214-136)=58, and the loop below turns the 5 back into
			// 7, giving 78.
			int num=num2-(num1-num2);
			int tail=0;
			int digit=1;
			for(int i=0;i<digit2-1;i++){
				digit*=10;
			}
			int rest=num;
			int adder=0;
			for(int i=0;i<digit2/2;i++){
				adder=(10-(rest%10)+(num/digit%10))%10;
				tail+=adder*digit;
				rest/=10;
				digit/=10;
			}
			// 78^5=75; the next loop undoes the offset digit by digit, (10-3+5)%10=2 and
			// (10-3+7)%10=4, giving 42.
			num=(num%(digit*10)+tail)^config.xorKey;
			
			tail=0;
			digit=1;
			int number=0;
			for(int i=0;i<digit1;i++){
				tail=(10-config.offsetKey+num%10)%10;
				num/=10;
				number+=tail*digit;
				digit*=10;
			}
			// Markers of 10000 or more were chosen by writeNumber for negative values.
			if(byteOrderValue>=10000)number*=-1;
			if(nextReading){
				// The high part is multiplied by 1,000,000 and the low record is added, so 12 and
				// 345678 give 12345678. A null from the low record makes the whole read null.
				Number nextNumber=readNumber(in);
				if(nextNumber==null)return null;
				else number=number*1000000+nextNumber.intValue();
			}
			return number;
		}catch(Exception e){
			// Reading past the end throws and lands here, which is how sumNumbersInFile detects
			// the end of the data.
			return null;
		}
	}
	public String readString(ExtendedDataInputStream in){
		try{
			int length=in.readInt();
			String text="";
			for(int i=0;i<length;i++){
				// Reads exactly the stored count of chars; any read failure returns null rather
				// than a partial string.
				text+=in.readChar();				
			}
			return text;
		}catch(Exception e){
			return null;
		}
	}
	public Number readNumberFile(String fileName){
		ExtendedDataInputStream in=openReader(fileName);
		Number number=null;
		if(in!=null){
			number=readNumber(in);			
			closeReader(in);
		}
		return number;
	}
	public String readStringFile(String fileName){
		ExtendedDataInputStream in=openReader(fileName);
		String string=null;
		if(in!=null){
			string=readString(in);			
			closeReader(in);
		}
		return string;
	}

	/**
	 * Adds records until readNumber returns null; a missing file gives 0.
	 */
	public int sumNumbersInFile(String fileName){
		int number=0;
		ExtendedDataInputStream in=openReader(fileName);
		if(in!=null){
			Number temp=readNumber(in);
			while(temp!=null){
				number+=temp.intValue();
				temp=readNumber(in);
			}
			closeReader(in);
		}
		return number;
	}
	
	public void openUrl(String url){
		game.activity.runOnUiThread(new OpenUrlTask(this,url));
	}
	public int indexOfBrand(String check){
		return check.indexOf("selvevik");
	}

	public boolean isNetworkConnected(){
		ConnectivityManager manager=(ConnectivityManager)game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network it returns false.
		return manager.getActiveNetworkInfo()!=null?manager.getActiveNetworkInfo().isConnected():false;
	}

	public boolean hasSendActivity(String uriString){
		Uri uri=Uri.parse(uriString);
		Intent intent=new Intent(Intent.ACTION_SEND, uri);
		// True when at least one activity can handle ACTION_SEND with this data URI.
		List<ResolveInfo> list=game.activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list!=null && list.size()>0;
	}

	public void shareTextToTwitter(){
		setPrefInt("game_count", "iconPushCount0", ++game.scene.iconPushCounts[0]);
		shareToTwitter("");
	}

	public void shareToTwitter(String message){
		game.tweetImageName=message;
		// Opens the send dialog directly when a saved token exists; otherwise it hands the game to
		// TwitterActivity through a static field and starts that activity.
		if(TweetSender.hasSavedToken(game.activity.getApplicationContext())){
			new TweetSender(game).showTweetDialog();
		}else{
			Intent intent=new Intent(game.activity, TwitterActivity.class);
			TwitterActivity.game=game;
			game.activity.startActivity(intent);
		}
	}

	public void shareImageToLine(String fileName){
		String path=game.activity.getFilesDir()+"/"+fileName+".png";
		openUrl("line://msg/image"+path);
	}

	public void shareTextToLine(String message){
		setPrefInt("game_count", "iconPushCount3", ++game.scene.iconPushCounts[3]);
		// Appends a fixed percent-encoded footer, chosen by locale, to the caller's
		// already-encoded message; counter slot 3 is stored first.
		openUrl("line://msg/text/?"+(GameController.isJapanese
				?message+"%e3%82%b5%e3%83%b3%e3%83%97%e3%83%ab%e3%82%b9%e3%82%bf%e3%82%b8%e3%82%aa%20%28%ef%bd%80%28%28%e3%82%a8%29%c2%b4%29%e3%82%9e%e7%84%a1%e6%96%99%e3%82%b2%e3%83%bc%e3%83%a0%21%20iPhone%20%26%20Android%0d%0ahttp%3a%2f%2fstudio%2eexample"
				:message+"Naugty%20Party%20%28%ef%bd%80%28%28%e3%82%a8%29%c2%b4%29%e3%82%9eFREE%20GAME%21%20iPhone%20%26%20Android%0d%0ahttp%3a%2f%2fstudio%2eexample%2fe"));
	}

	public void showToast(String message){
		game.activity.runOnUiThread(new ShowToastTask(this,message));
	}

	public void loadRanking(int page,boolean sortFlag,boolean reload){
		hideNewAppIcon();
		game.scene.currentPage=page;
		boolean needsLoad;
		// A call is served from the cache only when the page is cached and the previous call was
		// under 30 seconds ago, or under 100 seconds with longCoolTime.
		if(System.currentTimeMillis()-lastRankingLoadTime<(config.longCoolTime?100:30)*1000 && isPageCached[page]){
			needsLoad=false;
		}else{
			needsLoad=true;
		}
		lastRankingLoadTime=System.currentTimeMillis();
		if(!game.serverUnreachable && needsLoad){
			showLoading();
		}
		// A non-reload call resets the scene's touch and round state and reloads the bitmap set; a
		// reload keeps them and the existing rankEntries.
		if(!reload){
			game.scene.pendingActionCode=0;
			GameController.touchEvents.clear();
			game.scene.introFrames=0;
			game.scene.touchEnabled=true;
			game.scene.finishRequested=false;
			game.scene.isFinalRound=sortFlag;
			// Runs only when fetching, clearing rank positions and cache flags so stale pages are
			// not reused.
			for(int i=0;needsLoad && i<game.scene.rankPositions.length;i++){
				game.scene.rankPositions[i]=-1;
				isPageCached[i]=false;
			}
			game.scene.lastPage=page;
			game.screen.setViewport(0, 0, 100, 100);
			game.scene.createBitmapSet(game.scene.bitmaps,1,"l");
		}
		if(!needsLoad){
			// pendingActionCode 1 tells the scene to use the cached page without fetching.
			game.scene.pendingActionCode=1;
		}else if(!isPageLoading[page]){
			isPageLoading[page]=true;
			isPageLoaded[page]=false;
			if(!reload){
				rankEntries=new NamedId[config.pageCount][100];
				for(int i=0;i<rankEntries.length;i++){
					for(int j=0;j<rankEntries[0].length;j++){
						rankEntries[i][j]=null;
					}
				}
				rankEntryCounts=new int[config.pageCount];
			}
			DebugLog.log("isLoadFlick",rankEntries,Boolean.valueOf(reload));
			// With the server unreachable no task runs; the page is marked loaded but not cached.
			if(game.serverUnreachable){
				hideLoading();
				isPageLoaded[page]=true;
				isPageLoading[page]=false;
				isPageCached[page]=false;
			}else{
				game.activity.runOnUiThread(new RankingFetchTask(this,page));
			}
		}
	}

	public boolean isIconVisible(){
		return iconLayout!=null && iconLayout.getVisibility()==View.VISIBLE;
	}

	public void hideNewAppIcon(){
		game.activity.runOnUiThread(new HideViewTask(this));
	}

	public void removeNewAppIcon(){
		game.activity.runOnUiThread(new RemoveViewTask(this));
	}

	public void hideNewAppIconAndLoading(){
		DebugLog.log("hideNewAppIcon_and_loading",Integer.valueOf(countdown),Integer.valueOf(cycleCount));
		// Takes 2 from the countdown and advances the timer only after at least one fetch round
		// has started.
		countdown-=2;
		if(cycleCount!=0){
			advanceIconTimer();
		}
	}

	int countdown=0,cycleCount=0;
	boolean iconLocked=false;
	public void advanceIconTimer(){
		// With altSite set the promo cycle never runs.
		if(config.altSite)return;
		DebugLog.log("getNewAppIcon",Boolean.valueOf(iconLocked),Boolean.valueOf(repaintIcon),Integer.valueOf(countdown),iconThread);
		if(iconLocked || repaintIcon || iconThread!=null){
			return;
		}
		// Set before the countdown check and cleared here only on the server-unreachable path. Until
		// cleared elsewhere it blocks further calls.
		repaintIcon=true;
		// The post-decrement tests the old value. After a fetch resets it to 5, the values 5, 4,
		// 3, 2 and 1 fail the test, and the sixth check, at 0, starts the next round.
		if(countdown--<=0){
			countdown=5;
			cycleCount++;
			if(!game.serverUnreachable){
				postNewAppIcon();
			}else repaintIcon=false;
		}
	}
	
	public ArrayList findInstalledPackages(String findingString){
		ArrayList ans=new ArrayList();
		PackageManager manager=game.activity.getPackageManager();
		// The flag also returns packages uninstalled with their data kept.
		List applicationInfos=manager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for(Object info:applicationInfos){
			if(info==null)continue;
			// Only packages without FLAG_SYSTEM are kept, and only those whose name contains
			// findingString.
			if((((ApplicationInfo)info).flags & ApplicationInfo.FLAG_SYSTEM) <= 0){
				if(((ApplicationInfo)info).packageName.indexOf(findingString)!=-1){
					DebugLog.log(((ApplicationInfo)info).packageName);
					ans.add(((ApplicationInfo)info).packageName);
				}
			}
		}
		return ans;
	}

	public ArrayList splitTokens(String content){
		ArrayList list=new ArrayList();
		Tokenizer tokenizer=new Tokenizer(content);
		while(true){
			// Stops at the first null from the tokenizer, so the list holds every token in order.
			String token=tokenizer.nextToken("~");
			if(token==null)return list;
			list.add(token);
		}
	}

	//未インストールのアプリから次に広告を出すものを選ぶ
	private String nextAdPackage(ArrayList adPackages){
		ArrayList installedPackages=findInstalledPackages("selvevik.app");
		boolean alreadyGave=false;
		ArrayList notInstalledPackages=new ArrayList();
		for(Object adPackage:adPackages){
			// A "-1" entry in the list is skipped entirely.
			if(adPackage.equals("-1"))continue;
			if(installedPackages.indexOf("selvevik.app."+adPackage)<0){
				notInstalledPackages.add(adPackage);
				Number data=readNumberFile("instAppAd_"+adPackage);
				if(data==null){
					System.out.println("インスコシテナイ="+adPackage+" 広告出したか？=null");
				}else{
					System.out.println("インスコシテナイ="+adPackage+" 広告出したか？="+data.intValue());
				}
			}else{
				// Installed packages are marked -1 so the later passes skip them.
				saveNumber("instAppAd_"+adPackage, -1);
			}
		}
		// The first pass returns the first package with no record or a 0 record. Among positive
		// records, only the first is reset to 0.
		for(Object adPackage:notInstalledPackages){
			Number data=readNumberFile("instAppAd_"+adPackage);
			if(data==null || data.intValue()==0){
				if(data==null)saveNumber("instAppAd_"+adPackage,0);
				return (String)adPackage;
			}else if(data.intValue()>0){
				if(alreadyGave==false){
					saveNumber("instAppAd_"+adPackage, 0);
				}
				alreadyGave=true;
			}
		}
		// Once the first pass finds nothing, every positive record is reset to 0 and the first
		// package now at 0 is returned.
		for(Object adPackage:notInstalledPackages){
			Number data=readNumberFile("instAppAd_"+adPackage);
			if(data!=null && data.intValue()>0)saveNumber("instAppAd_"+adPackage,0);
		}
		for(Object adPackage:notInstalledPackages){
			Number data=readNumberFile("instAppAd_"+adPackage);
			if(data!=null && data.intValue()==0){
				return (String)adPackage;
			}
		}
		return null;
	}

	static String nextAdPackageOf(NewAppManager manager,ArrayList adPackages){
		return manager.nextAdPackage(adPackages);
	}

	/**
	 * Calls quit without a null check, so callers must have set iconThread; it also clears
	 * repaintIcon so advanceIconTimer can run again.
	 */
	final void stopIconThread(){
		repaintIcon=false;
		iconThread.quit();
		iconThread=null;
	}
	
	final void requestNewAppData(String packageName){
		DebugLog.log("かくにん",currentPackage,packageName);
		// A null package or "-1" removes the promo; "-1" also sets countdown to 20, which
		// lengthens the wait before the next fetch.
		if(packageName==null || packageName.equals("-1")){
			if(packageName!=null){
				countdown=20;
			}
			clearNewApp();
			stopIconThread();
		}else if(currentPackage!=null && packageName.equals(currentPackage)){
			stopIconThread();
		}else{
			ValueResponseHandler responseHandler=new ValueResponseHandler(this,packageName);
			// Asks the server for the promo data of this package, with locale JP, KO or EN,
			// through ValueResponseHandler.
			HttpTask httpTask=new HttpTask(game.activity, config.baseUrl+"newApp/getNewAppDataWide.php", responseHandler,false);
			httpTask.addParam("appName",config.appName);
			httpTask.addParam("platform","a");
			httpTask.addParam("local",GameController.isJapanese?"JP":GameController.isKorean?"KO":"EN");
			httpTask.addParam("packageName",  packageName);
			httpTask.execute(new Void[0]);
		}
	}	

	private void postNewAppIcon(){
		game.activity.runOnUiThread(new AppNameFetchTask(this));
	}

	private void clearNewApp(){
		newAppView=null;
		game.activity.runOnUiThread(new RemoveViewTask(this));
	}

	//データは「キー~値~」の並び
	private void parseAndShowNewApp(String data,String packageName,boolean useLocalIcon){
		clearNewApp();
		appInfo.clear();
		Tokenizer tokenizer=new Tokenizer(data);
		String token;
		while(true){
			token=tokenizer.nextToken("~");
			DebugLog.log("??",token);
			if(token==null)break;
			appInfo.put(token,tokenizer.nextToken("~"));
		}
		final String requiredFields[]={"url","iconName","title","disc","scale","count","size"};
		for(int i=0;i<requiredFields.length;i++){
			String value=(String)appInfo.get(requiredFields[i]);
			DebugLog.log("=",value);
			// Any required field that is missing, empty or "-1" ends the round without showing
			// anything.
			if(value==null || value.length()==0 || value.equals("-1")){
				stopIconThread();
				return;
			}
		}
		Drawable drawable=null;
		int resId=0;
		boolean toShowIcon=true;
		boolean serverDown=false;
		// The serverdown icon name produces text-only views with dimmer colors and a "no more"
		// button.
		if(((String)appInfo.get("iconName")).equals("serverdown")){
			toShowIcon=false;
			serverDown=true;
		}else if(useLocalIcon){
			Context context=game.activity.getApplicationContext();
			// getIdentifier returns 0 when no drawable has this name, and the round then ends.
			resId=context.getResources().getIdentifier((String)appInfo.get("iconName"), "drawable", context.getPackageName());
			if(resId==0){
				stopIconThread();
				return;
			}
		}else{
			InputStream iconInputStream;
			try{
				// The icon is downloaded synchronously, so this call blocks its thread until the
				// stream opens and is read.
				iconInputStream=new URL(config.baseUrl+"newApp/icon/"+(String)appInfo.get("iconName")).openStream();
			}catch(MalformedURLException e){
				stopIconThread();
				return;
			}catch(IOException e){
				stopIconThread();
				return;
			}
			drawable=DrawableContainer.createFromStream(iconInputStream, "");
			try{
				iconInputStream.close();
			}catch(IOException e){
			}
			if(drawable==null){
				stopIconThread();
				return;
			}
		}
		// The size field is halved before it is passed; the scale and count fields are passed
		// unchanged.
		newAppView=new ListItem(Integer.parseInt((String)appInfo.get("size"))/2,
			Integer.parseInt((String)appInfo.get("scale")),Integer.parseInt((String)appInfo.get("count")));
		if(serverDown){
			// In the serverdown case the timer starts at the item's full length.
			newAppView.timer=newAppView.length;
		}
		if(toShowIcon){
			newAppView.label=(String)appInfo.get("url");
			newAppView.iconView=new ImageView(game.activity);
			newAppView.iconView.setVisibility(View.INVISIBLE);
			if(useLocalIcon){
				newAppView.iconView.setImageResource(resId);
			}else{
				newAppView.iconView.setImageDrawable(drawable);
			}
			newAppView.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		}else{
			newAppView.iconView=null;
			newAppView.visible=false;
		}
		float textScale=newAppView.scalePercent/100f;
		// At a scale of 50 or below, "@n" in the description becomes a full-width space, otherwise
		// a newline.
		String lineBreak=newAppView.scalePercent<=50f?"　":"\n";
		
		newAppView.titleView=new TextView(game.activity);
		newAppView.titleView.setText("["+(String)appInfo.get("title")+"]");
		newAppView.titleView.setTextColor(Color.rgb(255, 255, 0));
		if(serverDown)newAppView.titleView.setTextColor(Color.rgb(200, 170, 0));
		if(game.isLandscape){
			// Sizes are in pixels scaled by both factors; at scale 80 in landscape the title is
			// 24*0.8=19.2 times screen.scale.
			newAppView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24*textScale*this.game.screen.scale);
		}else{
			newAppView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16*textScale*this.game.screen.scale);
		}
		newAppView.titleView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		newAppView.messageView=new TextView(game.activity);
		newAppView.messageView.setText(((String)appInfo.get("disc")).replaceAll("@n", lineBreak));
		newAppView.messageView.setTextColor(Color.rgb(255, 255, 255));
		if(serverDown)newAppView.messageView.setTextColor(Color.rgb(220, 220, 220));
		if(game.isLandscape){
			newAppView.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14*textScale*this.game.screen.scale);
		}else{
			newAppView.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12*textScale*this.game.screen.scale);
		}
		newAppView.messageView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		newAppView.buttonView=new TextView(game.activity);
		if(serverDown){
			if(GameController.isJapanese){
				newAppView.buttonView.setText("もう表示しない");				
			}else{
				newAppView.buttonView.setText("NO MORE VIEW");
			}
		}else{
			if(GameController.isJapanese){
				newAppView.buttonView.setText("閉じる");
			}else{
				newAppView.buttonView.setText("CLOSE");
			}
		}
		newAppView.buttonView.setTextColor(Color.rgb(150, 150, 150));
		newAppView.buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20*textScale*this.game.screen.scale);
		newAppView.buttonView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		float[] outerR=new float[]{ 3, 3, 3, 3, 3, 3, 3, 3 };
		ShapeDrawable newAppShape=new ShapeDrawable(new RoundRectShape(outerR, new RectF(2,2,2,2), outerR));
		newAppShape.getPaint().setColor(Color.rgb(150, 150, 150));
		newAppShape.setPadding(7, 5, 7, 5);
		newAppView.buttonView.setBackgroundDrawable(newAppShape);
		if(newAppView.iconView!=null){
			newAppView.iconView.setClickable(true);
			newAppView.iconView.setOnTouchListener(new ClickDismissListener(this));
		}
		newAppView.buttonView.setClickable(true);
		newAppView.buttonView.setOnTouchListener(new SlideOutTouchListener(this));
		// Remembering the package lets requestNewAppData skip refetching the same promo.
		currentPackage=packageName;
		stopIconThread();
		return;
	}

	static void parseAndShowNewAppOf(NewAppManager manager,String data,String packageName,boolean useLocalIcon){
		manager.parseAndShowNewApp(data,packageName,useLocalIcon);
	}
}

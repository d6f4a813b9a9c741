package jp.obdeTia;

/**
 * The game's settings, read by the engine, the ads, billing and the game. The main activity sets
 * an instance on GameController.config before init.
 */
public class GameConfig {
	/** Logs, the debug user id and the forced top rank card. */
	public static boolean DEBUG = false;
	/** Ad SDK test mode. */
	public static boolean testMode = false;

	/** Preference keys of the saved Twitter access token, and the app's OAuth consumer (placeholders). */
	public static String TOKEN_KEY = "token";
	public static String TOKEN_SECRET_KEY = "tokenSecret";
	public static String CONSUMER_KEY = "consumerKey";
	public static String CONSUMER_SECRET = "consumerSecret";

	/** Logical game size; wider than high means landscape. */
	public int screenWidth = 480;
	public int screenHeight = 320;
	/** Whether up to 44 units of letterbox margin may be used as viewport. */
	public boolean allowHorizontal = false;
	public boolean allowVertical = false;
	public int frameRate = 30;
	public int maxTouchPoints = 2;

	/** Ranking boards, rank-card slots and modes: one per stage (normal, HELL, S.HELL). */
	public int pageCount = 3;
	public int cardSlots = 3;
	public String[] pageNames = { "NORMAL", "HELL", "S.HELL" };
	public String[] modeNames = { "NORMAL", "HELL", "S.HELL" };
	public String rankLabelJp = "点";
	public String rankLabelEn = "pts";
	public String titleJa = "スラッシュヒーロー";
	public String titleEn = "Slash Hero";
	/**
	 * The titles' widths on the full-size (494 px) card, from x 154: in its serif italic at 32 px,
	 * so both languages' card text has that size. At density 1 or less the card and these halve.
	 */
	public int cardFontWidthJp = 312;
	public int cardFontWidthEn = 186;

	/** Root of the game's server; the system property "gameServer" points it at another one. */
	public String baseUrl = System.getProperty("gameServer", "http://127.0.0.1:8080/");
	public String appName = "slashHero";
	public boolean loadingEnabled = true;
	public boolean skipBootTime = false;
	public boolean altSite = false;
	public boolean longCoolTime = false;
	public boolean offlineMode = false;
	/** Base64 RSA key that checks the Market's signed purchase reports; none is set, so none passes. */
	public String billingPublicKey = "";
	/** The build is for the Amazon Appstore: the review unlock opens its page (amzn://). */
	public boolean isAmazon = false;

	/** Input of the player-name check. */
	public String nameCode0 = "";
	public String nameCode1 = "";
	public String nameCode2 = "";
	/** Keys of the stored-number encoding. */
	public int offsetKey = 7;
	public int xorKey = 93;

	/** Banner slot 0: 0 top, 1 bottom. */
	public int bannerValue = 0;
	public boolean strictOrder = false;
	public String admobId = "admob-placeholder";
	public String inMobiId = "inmobi-placeholder";
	public String medibaAuid = "mediba-placeholder";
	public String amoadSid = "amoad-placeholder";
	public String adlantisPublisherId = "adlantis-placeholder";
	public String sproutSid = "sprout-placeholder";
	public String adResultSid = "adresult-placeholder";
	public String wingAdId = "spe00001_0";
	public String adstirMediaId = "adstir-placeholder";
	public String tapJoyKey = "tapjoy-placeholder";
	public String nendApiKey = "nend-placeholder";
	public int nendSpotId = 1;
	public String appbankApiKey = "appbank-placeholder";
	public int appbankSpotId = 1;
	public int imobilePid = 1;
	public int imobileMediaId = 1;
	public int imobileSpotId = 1;
}

/*
 * Robolectric tests that start the main activity through GameRun, draw frames until the battle
 * scene has taken over, and then drive the stage choice, shop, prompts, continue offer, sharing
 * and saved files. They check GameScreen fields, the stored number files and the requests the fake
 * GameServer records. setUp resets static state before start(): BillingService's fields through
 * reflection, the stage, the run end and the server prices. tearDown pauses, stops and destroys
 * the activity. Some tests call start() again to see what a fresh activity reads back, and dialogs
 * are located by their title.
 */
package jp.brironor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.vending.billing.MarketBillingService;

import gameserver.GameServer;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import jp.obdeTia.GameController;
import jp.obdeTia.GameRun;
import play_billing.purchase.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import selvevik.app.slashHero.BattleScene;

/** The controller's jobs, through the main activity as the engine and the battle scene drive it. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
	private GameRun run;
	private BattleScene scene;
	private GameScreen state;

	@Before
	public void setUp() throws Exception {
		// Static state that a former test leaves behind: the bound Market, the stage and the fall.
		for (String name : new String[] { "marketService", "pendingRequests", "requestsById" }) {
			// Reflection reaches the private statics. Collections and maps are emptied in place so
			// the field keeps its object; any other value, such as the bound service, is set to
			// null.
			Field field = BillingService.class.getDeclaredField(name);
			field.setAccessible(true);
			Object value = field.get(null);
			if (value instanceof Collection)
				((Collection<?>) value).clear();
			else if (value instanceof Map)
				((Map<?, ?>) value).clear();
			else
				field.set(null, null);
		}
		GameScreen.currentStage = 0;
		GameScreen.runEnd = 0;
		GameRun.server.prices.clear();
		// start() runs after the reset so the new activity begins with the cleared statics.
		start();
	}

	@After
	public void tearDown() {
		run.controller.pause().stop().destroy();
	}

	/** Starts the activity and draws until the splash has ended and handed over to the game (initScene). */
	private void start() {
		run = new GameRun().behindNameCheck().surface();
		scene = (BattleScene) run.game.scene;
		state = scene.state;
		run.framesUntil(() -> scene.cardButtonTexture != null);
	}

	/** A tap on a button of the stage choice: 0-2 the stages, 3 the shop. */
	private void tapChoice(int row) {
		run.tap(GameScreen.buttonX(row), GameScreen.buttonY());
	}

	private MarketBillingService bindMarket() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MarketBillingService market = new MarketBillingService(app);
		// Robolectric answers bindService for this exact intent with the fake service, so the
		// billing code binds to it in place of the real Market.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "MarketBillingService"), market);
		return market;
	}

	private AlertDialog dialog(String title) {
		// Polls frame by frame until the latest dialog is showing and has this title. Another
		// dialog may be the latest until the expected one appears, so the title check is needed.
		// getTitle gives a CharSequence, hence String.valueOf.
		run.framesUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int button) {
		// Button 0 stands for dismissing the dialog as Back would, not for a button. Idling the
		// looper afterwards runs the dialog's listeners before the test goes on.
		if (button == 0) {
			dialog.cancel();
		} else {
			dialog.getButton(button).performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	private void assertMessage(String title, String message) {
		assertEquals(message, shadowOf(dialog(title)).getMessage().toString());
	}

	private ConnectivityManager network() {
		return (ConnectivityManager) run.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void shopListsFetchedPricesAndOnlyAPurchaseTheMarketReportsUnlocks() throws Exception {
		MarketBillingService market = bindMarket();
		GameRun.server.prices.put("ID02", 250);
		tapChoice(3);
		AlertDialog shop = dialog("SHOP");
		// HELL is not on sale (it is the review's unlock); S.HELL leads with the server's price.
		assertEquals(15, shadowOf(shop).getItems().length);
		assertEquals("《S.HELL MODE》  250", shadowOf(shop).getItems()[0]);
		assertEquals("《ADs REMOVE》  100", shadowOf(shop).getItems()[1]);
		// The first try has no purchase queued at the fake Market, so stage 2 stays locked and the
		// store is not left busy.
		shadowOf(shop).clickOnItem(0);
		run.frames(5);
		assertNull(state.renderer.slots[2]);
		assertFalse(state.dataStore.busy);

		// The second try queues a purchase of id02 and gives the config the fake Market's public
		// key. It ends with slot 2 filled, and stage 2 can be picked once the following dialog's
		// OK is pressed.
		market.queuePurchase("id02", 0);
		run.game.config.billingPublicKey = market.publicKey();
		tapChoice(3);
		shadowOf(dialog("SHOP")).clickOnItem(0);
		run.framesUntil(() -> state.renderer.slots[2] != null);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		tapChoice(2);
		assertEquals(2, GameScreen.currentStage);
	}

	@Test
	public void adsRemoveLeavesNoBannerAlsoAfterARestart() throws Exception {
		MarketBillingService market = bindMarket();
		GameRun.server.prices.put("ID03", 100);
		// The banner must be up first, so that the purchase can be seen taking it away.
		run.framesUntil(() -> run.game.adController.hasBanner());
		market.queuePurchase("id03", 0);
		run.game.config.billingPublicKey = market.publicKey();
		tapChoice(3);
		shadowOf(dialog("SHOP")).clickOnItem(1);
		run.framesUntil(() -> !run.game.adController.hasBanner());
		// After a full restart the new activity has to keep the banner away on its own. Sixty
		// frames give it time to appear if it were going to.
		run.controller.pause().stop().destroy();
		start();
		run.frames(60);
		assertFalse(run.game.adController.hasBanner());
	}

	@Test
	public void theHellInvitationAfterANewCardOffersTheReview() {
		// A new rank card comes first; the tap after 8 frames is what leads to the HELL
		// invitation.
		run.game.rankCard.addCard(3, 12, 985, 0, false);
		run.frames(8).tap(373, 30);
		assertMessage("HELL", "Try the endless HELL MODE?");
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertMessage("HELL", "Write a review to unlock HELL!");
		// The follow-up message is still open, so busy stays set.
		assertTrue(state.dataStore.busy);
	}

	@Test
	public void shopThatCannotLoadItsPricesShowsTheNetworkError() {
		// Sending the price fetch to the server's down/ path makes loading fail.
		run.game.config.baseUrl = GameRun.server.url() + "down/";
		// shopTopRow starts off zero so that the error path can be seen resetting it.
		state.shopTopRow = 3;
		state.enterShop();
		click(dialog("Network Error"), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, state.shopTopRow);
		// The error also asks for the sheets to be reloaded, and the next frame does the reload
		// and clears the flag.
		assertTrue(state.assets.reloadPending);
		run.frames(1);
		assertFalse(state.assets.reloadPending);
	}

	@Test
	public void reviewUnlockOpensTheStorePageOnlineAndChangesNothingOffline() {
		// The real network info is kept so the online half can restore it.
		NetworkInfo online = network().getActiveNetworkInfo();
		// With no active network the device counts as offline.
		shadowOf(network()).setActiveNetworkInfo(null);
		// The locked stage offers the review unlock.
		tapChoice(1);
		click(dialog("HELL"), DialogInterface.BUTTON_POSITIVE);
		assertMessage("error", "Could not connect to the Internet");
		assertNull(state.renderer.slots[1]);
		assertEquals(0, GameScreen.currentStage);
		assertNull(state.dataStore.readNumberFile("chainCount2"));

		shadowOf(network()).setActiveNetworkInfo(online);
		// Starting the store page only works if its intent resolves, so the package manager is
		// given a match for it.
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + run.activity.getPackageName()));
		shadowOf(run.activity.getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
		tapChoice(1);
		click(dialog("HELL"), DialogInterface.BUTTON_POSITIVE);
		assertFalse(state.dataStore.busy);
		assertEquals(page.getData(), shadowOf(run.activity).getNextStartedActivity().getData());
		assertNotNull(state.renderer.slots[1]);
		assertEquals(100, state.dataStore.readNumberFile("chainCount2").intValue());
		assertEquals(30, state.dataStore.readNumberFile("dialogDelay").intValue());
		tapChoice(1);
		assertEquals(1, GameScreen.currentStage);
	}

	@Test
	public void promptsDoWhatTheirButtonsSayAndEveryExitClearsBusy() {
		// The follow prompt shows once the run count reaches followPromptRun.
		state.rankingRequest = -1;
		// Neutral and cancel put the prompt off to run 50, and negative sets -1. The same value
		// goes to bonusCount2, as the loop checks.
		int[] buttons = { DialogInterface.BUTTON_NEUTRAL, 0, DialogInterface.BUTTON_NEGATIVE };
		int[] counts = { 50, 50, -1 };
		for (int i = 0; i < 3; i++) {
			state.followPromptRun = 0;
			scene.onPageHidden();
			click(dialog("Twitter"), buttons[i]);
			assertFalse(state.dataStore.busy);
			assertEquals(counts[i], state.followPromptRun);
			assertEquals(counts[i], state.dataStore.readNumberFile("bonusCount2").intValue());
		}
		// After a review unlock, a locked stage leads to the shop.
		state.chainCount2 = 100;
		for (int button : new int[] { DialogInterface.BUTTON_NEUTRAL, 0, DialogInterface.BUTTON_POSITIVE }) {
			tapChoice(2);
			click(dialog("S.HELL"), button);
			assertFalse(state.dataStore.busy);
			// The buttons go in the order neutral, cancel, positive, so the flag is false until
			// positive sets it.
			assertEquals(button == DialogInterface.BUTTON_POSITIVE, state.shopWaiting);
		}
		// The continue offer: No goes to the ranking and keeps the run over.
		state.currentScore = 70;
		GameScreen.runEnd = 1;
		click(dialog("CONTINUE?"), DialogInterface.BUTTON_NEUTRAL);
		assertFalse(state.dataStore.busy);
		// No leads to the ranking board, which takes touches again without pausing the game or
		// ending the run.
		run.framesUntil(() -> scene.touchEnabled);
		assertFalse(state.paused);
		assertEquals(1, GameScreen.runEnd);
	}

	@Test
	public void rankingRequestAsksLaterThenNeverAgain() {
		shadowOf(network()).setActiveNetworkInfo(null);
		scene.onPageHidden();
		// Offline, its Challenge shows the connection error and asks again later.
		click(dialog("RANKING"), DialogInterface.BUTTON_POSITIVE);
		assertMessage("error", "Could not connect to the Network");
		// A value of 1 means the prompt will ask again later.
		assertEquals(1, state.rankingRequest);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		scene.onPageHidden();
		click(dialog("RANKING"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-1, state.dataStore.readNumberFile("bonusRequest").intValue());
		assertFalse(state.dataStore.busy);
		// After Never, hiding the page again shows nothing new: two frames later the latest dialog
		// is still the old one.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		scene.onPageHidden();
		run.frames(2);
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void bestScoreAndProgressSurviveARestartAndAContinueRestoresTheRun() {
		run.tap(240, 160);
		// The battle's second miss: the blade has fallen.
		state.currentScore = 555;
		GameScreen.runEnd = 1;
		click(dialog("CONTINUE?"), DialogInterface.BUTTON_POSITIVE);
		// One frame later the run is restored: runEnd is back to 0, the score is kept, and best
		// score A has already taken 555.
		run.frames(1);
		assertEquals(0, GameScreen.runEnd);
		assertEquals(555, state.currentScore);
		assertEquals(555, state.bestScoreA);

		// No continue is left: a tap skips the fall and the normal board opens with the best score.
		state.currentScore = 800;
		GameScreen.runEnd = 1;
		run.tap(240, 160).frames(1);
		assertTrue(scene.touchEnabled);
		assertEquals(800, scene.scores[0]);
		// The score reaches ranking.php in the background, so the test idles until the server has
		// recorded it.
		run.idleUntil(() -> submitted("800"));
		// Closing the board ends the run: touches go off and both the score and runEnd return to
		// 0.
		scene.finishRequested = true;
		run.frames(1);
		assertFalse(scene.touchEnabled);
		assertEquals(0, state.currentScore);
		assertEquals(0, GameScreen.runEnd);

		// These values are set just before the restart so the new activity can show which of them
		// were saved.
		state.followPromptRun = 60;
		state.sMilestone = 100;
		run.controller.pause().stop().destroy();
		start();
		assertEquals(800, state.bestScoreA);
		assertEquals(800, scene.scores[0]);
		assertEquals(60, state.followPromptRun);
		assertNotNull(state.renderer.slots[2]);
		assertNull(state.renderer.slots[1]);
	}

	private boolean submitted(String score) {
		// The request list is read under its own lock, since the server adds to it while the test
		// polls.
		synchronized (GameRun.server.requests) {
			for (GameServer.Request request : GameRun.server.requests)
				if (request.path.equals("ranking.php") && score.equals(request.params.get("score")))
					return true;
		}
		return false;
	}

	@Test
	@Config(qualifiers = "ja")
	public void shareTextFollowsStageAndLanguageAndATweetEarnsTheBonusContinue() {
		state.bestScoreB = 500;
		GameScreen.currentStage = 1;
		// Stage 1 in Japanese: loading the ranking builds the share text from best score B.
		run.game.newAppManager.loadRanking(1, true, false);
		run.frames(1);
		assertTrue(run.game.shareText.startsWith("いあい斬り！ヒーロー\n[ジゴク 500点]\n\n地獄好き集まれ～^o^／"));
		// With the static language flag turned off and stage 2 selected, showing the page builds
		// the English text from best score C.
		GameController.isJapanese = false;
		GameScreen.currentStage = 2;
		state.bestScoreC = 9000;
		scene.onPageShown();
		assertTrue(run.game.shareText.startsWith("Slash!Hero\n[S.HELL 9000pts]\n\n"));

		int continues = state.continues;
		// A twitter text earns one continue and stores bonusEnabled as 1; twitterImage is not
		// handled.
		assertTrue(scene.isTextHandled("twitter"));
		assertEquals(continues + 1, state.continues);
		assertEquals(1, state.dataStore.readNumberFile("bonusEnabled").intValue());
		assertFalse(scene.isTextHandled("twitterImage"));
	}

	@Test
	public void brokenSavedProgressIsReportedWithItsStat() throws Exception {
		// The broken file is written between two runs, so the next start() loads it.
		run.controller.pause().stop().destroy();
		FileOutputStream out = new FileOutputStream(run.activity.getFilesDir() + "bestScoreB");
		out.write(new byte[28]);
		out.close();
		// Old requests are cleared so that only the new run's report is searched for.
		GameRun.server.requests.clear();
		start();
		run.framesUntil(() -> GameRun.server.requests.stream().anyMatch(r -> r.path.equals("otherPHP/breakDataUserSet.php")));
		GameServer.Request report = GameRun.server.requests.stream()
				.filter(r -> r.path.equals("otherPHP/breakDataUserSet.php")).findFirst().get();
		assertEquals("slashHero", report.params.get("appName"));
		assertEquals(run.game.userId, report.params.get("UUID"));
		assertEquals("en", report.params.get("local"));
		assertEquals("35", report.params.get("os"));
		assertEquals("2", report.params.get("stat"));
		// Along with the report, the broken value is dropped and best score B reads as 0.
		assertEquals(0, state.bestScoreB);
	}
}

/*
 * Exercises PurchaseManager through the GameRun's main activity, with a MarketBillingService bound
 * to the Market billing BIND intent. GameRun's server answers price queries and collects purchase
 * reports as "player productId status" strings. An unlock needs both a purchase queued in the
 * market and a report that verifies against billingPublicKey, which trustMarket sets to the
 * market's key. Each product's saved number tmp plus its id holds the unlock code, and tmp plus id
 * plus tmp holds its report state.
 */
package play_billing.purchase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.MarketBillingService;

import java.util.Arrays;
import java.util.HashSet;

import jp.obdeTia.GameController;
import jp.obdeTia.GameRun;
import jp.obdeTia.GameScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The shop's billing jobs through the PurchaseManager that the main activity creates. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    /**
     * Used as all three text columns of each ItemInfo. Dialog messages quote them, e.g. in the
     * purchase-completed and cancel texts.
     */
    private static final String[] NAMES = { "《HELL MODE》", "《S.HELL MODE》", "《ADs REMOVE》", "《CONTINUE HEART》" };
    private GameRun run;
    private PurchaseManager manager;
    private MarketBillingService market;
    private String player;

    @Before
    public void setUp() throws Exception {
        // Static state that a former test leaves behind: the bound Market and its requests, the language.
        BillingService.marketService = null;
        BillingService.pendingRequests.clear();
        BillingService.requestsById.clear();
        // Both flags false so dialogs use the English texts that assertShown compares.
        GameController.isJapanese = GameController.isKorean = false;
        // GameRun.server outlives each test, so its report list is cleared before this run's
        // GameRun is created. Reports from an earlier test can still arrive later, which reports()
        // allows for.
        GameRun.server.purchaseReports.clear();
        run = new GameRun();
        manager = run.game.billingManager;
        player = run.game.userId;
        // The product table as BattleScene.finishSplash fills it (its first four rows, English texts
        // only): key buttons[i].text, code buttons[i].index, default price buttons[i].value, row 0 disabled.
        int[] codes = { 187291, 86361, 99281, 223 };
        manager.productCount = 4;
        manager.productIds = new String[] { "ID01", "ID02", "ID03", "ID04" };
        manager.purchaseStates = codes;
        for (int i = 0; i < 4; i++)
            manager.productsById.put(manager.productIds[i],
                    new ItemInfo("id0" + (i + 1), 100, NAMES[i], "", "", "", NAMES[i], "", "", "", NAMES[i], "", "", ""));
        item(0).active = false;
        // The device's part: the Market app serves the billing BIND intent.
        Application app = RuntimeEnvironment.getApplication();
        market = new MarketBillingService(app);
        // Binding the vending package's BIND intent returns this market instance, so the manager's
        // requests reach queuePurchase's queue.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), market);
    }

    @After
    public void tearDown() {
        run.controller.pause().stop().destroy();
        // The price table lives on the shared server, so it is emptied for the next test.
        GameRun.server.prices.clear();
    }

    private ItemInfo item(int i) {
        return (ItemInfo) manager.productsById.get(manager.productIds[i]);
    }

    /**
     * Title and message are compared as one string, so a failure shows both.
     */
    private void assertShown(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title + "/" + message, shadowOf(dialog).getTitle() + "/" + shadowOf(dialog).getMessage());
    }

    private void trustMarket() {
        // Until this is set, the market's reports do not verify and unlock nothing.
        run.game.config.billingPublicKey = market.publicKey();
    }

    @Test
    public void pricesComeFromTheServerElseTheDefaultsStay() {
        // The first sync uses a base URL under down/, fails, sets priceFetchFailed and leaves
        // ID02's price at -1. The second sync uses the server root, clears the flag at once and
        // later sets 250. ID01, given no price, stays at -1.
        GameRun.server.prices.put("ID02", 250);
        run.game.config.baseUrl = GameRun.server.url() + "down/";
        manager.syncPurchases();
        run.idleUntil(() -> manager.priceFetchFailed);
        assertEquals(-1, item(1).price);
        run.game.config.baseUrl = GameRun.server.url();
        manager.syncPurchases();
        assertFalse(manager.priceFetchFailed);
        run.idleUntil(() -> item(1).price == 250);
        assertEquals(-1, item(0).price);
        assertEquals("slashHero", GameRun.server.requests.get(GameRun.server.requests.size() - 1).params.get("appName"));
    }

    @Test
    public void purchaseUnlocksOnlyWhatTheMarketReports() {
        final String[] heard = { null };
        // Records the scene's onTextEvent, so the unlock's notice to the scene, key and index, can
        // be checked.
        run.game.scene = new GameScreen() {
            @Override
            public void onTextEvent(String key, int index) {
                heard[0] = key + " " + index;
            }
        };
        // With nothing queued, the request binds the market but changes nothing: no flag, no scene
        // event, no dialog.
        manager.initializeState();
        manager.requestPurchase("id02");
        ShadowLooper.idleMainLooper();
        assertNotNull(BillingService.marketService);
        assertFalse(manager.purchasedFlags[1]);
        assertNull(heard[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 0 queues a completed purchase; the cancel test queues the same product with 1.
        market.queuePurchase("id02", 0);
        trustMarket();
        manager.requestPurchase("id02");
        ShadowLooper.idleMainLooper();
        assertTrue(manager.purchasedFlags[1]);
        assertEquals("ID02 1", heard[0]);
        assertShown("Thank you!", NAMES[1] + " Purchase has been completed");
        // Both saved numbers now hold ID02's code 86361. After the server has "player ID02 1",
        // tmpID02tmp becomes 1.
        assertEquals(86361, manager.preferences.readNumberFile("tmpID02").intValue());
        assertEquals(86361, manager.preferences.readNumberFile("b3tmpID02").intValue());
        run.idleUntil(() -> GameRun.server.purchaseReports.contains(player + " ID02 1"));
        run.idleUntil(() -> manager.preferences.readNumberFile("tmpID02tmp").intValue() == 1);
    }

    @Test
    public void restoreFailsUnpaidAndMarksWhatTheMarketRestores() {
        manager.initializeState();
        // The loading dialog that a restore must dismiss, whether it fails or succeeds.
        run.game.newAppManager.showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        // With nothing queued, the restore ends in the error dialog.
        manager.restorePurchases();
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());
        assertShown("error", "Restore fail");

        market.queuePurchase("id03", 0);
        trustMarket();
        manager.restorePurchases();
        ShadowLooper.idleMainLooper();
        assertTrue(manager.purchasedFlags[2]);
        assertShown("Thank you!", "Restore has been completed");
    }

    @Test
    public void startUpReadsTheSavedCodesAndResendsPendingReports() {
        manager.preferences.saveNumber("tmpID01", 187291);
        manager.preferences.saveNumber("tmpID01tmp", 2);  // bought, report pending
        manager.preferences.saveNumber("tmpID02", 86361); // bought, status lost: broken
        manager.preferences.saveNumber("tmpID03", 0);
        manager.preferences.saveNumber("tmpID03tmp", 3);  // cancelled, report pending
        manager.preferences.saveNumber("tmpID04", 223);
        manager.preferences.saveNumber("tmpID04tmp", 1);  // bought and reported
        // Traced: ID01 and ID04 match their codes and are unlocked. ID02's code matches but it has
        // no status, so it stays locked and is reported as -1. ID03 holds 0. Saved statuses 2 and
        // 3 are resent as 1 and 2, and status 1 is not resent.
        manager.initializeState();
        assertArrayEquals(new boolean[] { true, false, false, true }, manager.purchasedFlags);
        // Only this player's reports: a report of an earlier test may still arrive.
        run.idleUntil(() -> reports().size() == 3);
        assertEquals(new HashSet<String>(Arrays.asList(player + " ID01 1", player + " ID02 -1", player + " ID03 2")), reports());
    }

    private HashSet<String> reports() {
        // Read under the list's lock, since reports can still be added while the test reads.
        HashSet<String> mine = new HashSet<String>();
        synchronized (GameRun.server.purchaseReports) {
            for (String report : GameRun.server.purchaseReports)
                if (report.startsWith(player + " "))
                    mine.add(report);
        }
        return mine;
    }

    @Test
    public void cancelledPurchaseIsLockedAgainReportedAndNoticed() {
        manager.preferences.saveNumber("tmpID02", 86361);
        manager.preferences.saveNumber("tmpID02tmp", 1);
        // A matching code with status 1 unlocks ID02 before the restore.
        manager.initializeState();
        assertTrue(manager.purchasedFlags[1]);
        // The restore records CANCELEDid02 = 1 and sets cancelPending, leaving ID02 unlocked until
        // the cancellation is handled.
        market.queuePurchase("id02", 1);
        trustMarket();
        manager.restorePurchases();
        ShadowLooper.idleMainLooper();
        assertEquals(1, manager.preferences.readNumberFile("CANCELEDid02").intValue());
        assertTrue(manager.cancelPending);
        manager.handleCanceledPurchases(); // as the shop does while cancelPending is set
        assertFalse(manager.purchasedFlags[1]);
        // Writing 0 over the code keeps the next initializeState from unlocking ID02. The
        // cancellation is reported with status 2.
        assertEquals(0, manager.preferences.readNumberFile("tmpID02").intValue());
        assertShown("infomation", NAMES[1] + " Purchase has been canceled");
        run.idleUntil(() -> GameRun.server.purchaseReports.contains(player + " ID02 2"));
    }

    @Test
    public void reportsThatAreNotSignedByTheTrustedKeyOrReplayedUnlockNothing() {
        // A purchase is queued but the key is not yet trusted, so the market's report fails
        // verification and nothing unlocks.
        manager.initializeState();
        market.queuePurchase("id02", 0);
        manager.requestPurchase("id02");
        ShadowLooper.idleMainLooper();
        assertFalse(manager.purchasedFlags[1]);

        trustMarket();
        manager.requestPurchase("id02");
        ShadowLooper.idleMainLooper();
        assertTrue(manager.purchasedFlags[1]);
        // Keeps the last PURCHASE_STATE_CHANGED broadcast, the report that just unlocked ID02.
        Intent report = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(sent.getAction()))
                report = sent;
        // The flag is cleared by hand and the same report is sent again. It stays false, so a
        // report already handled does not unlock a second time.
        manager.purchasedFlags[1] = false;
        RuntimeEnvironment.getApplication().sendBroadcast(report);
        ShadowLooper.idleMainLooper();
        assertFalse(manager.purchasedFlags[1]);
    }
}

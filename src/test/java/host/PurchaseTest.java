/*
 * Drives the game's purchase flows end to end under Robolectric. Google purchases go through
 * ActDragonVillage's static requests, and the purchase screen is answered with the billing class's
 * static test calls. InApp_Tstore purchases are answered by scripting IapPlugin before each
 * request. Each test then compares the game callbacks recorded in GameStandIn.calls, and the items
 * the billing class still owns, with what it expects. The billing class, IapPlugin and IgawAdbrix
 * hold static state, so it is cleared around every test.
 */
package host;

import static com.android.vending.billing.InAppBillingService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.igaworks.adbrix.IgawAdbrix;
import com.skplanet.dodo.IapPlugin;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.manager.Manager_Util;
import org.cocos2dx.cpp.purchase.InApp_Google;
import org.cocos2dx.cpp.purchase.InApp_Tstore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends GameTestBase {
    /**
     * The callback every failed purchase in these tests must record: ERROR followed by four empty
     * fields.
     */
    private static final String ERROR = "responsePurchaseGoogle(ERROR, , , , )";

    /**
     * Runs both before and after each test, so static ownership, scripted plugin answers and
     * recorded purchases never leak into the next test.
     */
    @Before
    @After
    public void resetStandIns() {
        reset();
        IapPlugin.reset();
        IgawAdbrix.purchases.clear();
    }

    /**
     * The device id that the game appends to purchase reports; the expected callback strings embed
     * it.
     */
    private String uuid() {
        return Manager_Util.getDeviceUUID(game.get());
    }

    /** requestPurchase, then the purchase screen's answer; returns the screen's request code. */
    private int buy(int resultCode, Intent answer) {
        ActDragonVillage.requestPurchase("gem_100", "payload-1", "1,200원");
        IntentForResult screen = shadowOf(game.get()).getNextStartedActivityForResult();
        assertEquals("com.android.vending.billing.PURCHASE", screen.intent.getAction());
        // A null answer becomes a completed sale: completePurchase("o1") records gem_100 as owned
        // and carries its data and signature extras. Any other Intent is delivered as given, so
        // tests can send broken answers.
        shadowOf(game.get()).receiveResult(screen.intent, resultCode, answer == null ? completePurchase("o1") : answer);
        idle();
        return screen.requestCode;
    }

    /**
     * Tears down the activity and builds a fresh one, so setup runs again against whatever the
     * billing class then holds; calls is cleared in between so only the new activity's reports
     * remain.
     */
    private void restartGame() {
        game.pause().stop().destroy();
        GameStandIn.calls.clear();
        game = Robolectric.buildActivity(ActDragonVillage.class).setup();
        idle();
    }

    @Test
    public void soldPurchaseIsReportedAndConsumedWithItsIgaworksReport() {
        assertEquals(InApp_Google.RC_REQUEST, buy(Activity.RESULT_OK, null));
        // The expected JSON is read back from the billing class because it contains purchaseTime,
        // which is known only once the sale is recorded.
        String json = getPurchases(3, "", "inapp", null).getStringArrayList(INAPP_PURCHASE_DATA_LIST).get(0);
        assertEquals(Arrays.asList("saveInAppInfo(o1, gem_100, gem_100, 1,200원)",
                "responsePurchaseGoogle(" + json + ", payload-1, o1, " + uuid() + ", signature.o1)"), GameStandIn.calls);
        // The sale alone leaves gem_100 owned; consumption waits for the report below.
        assertEquals(Arrays.asList("gem_100"), ownedSkus());
        ActDragonVillage.sendInAppInfoIGAWorks("o1", "gem_100", "t", "1,200원");
        idle();
        // The price text 1,200원 is parsed to 1200.0, and the report consumes order o1, emptying
        // the owned list.
        assertEquals(1200.0, IgawAdbrix.purchases.get(0).getPrice(), 0);
        assertTrue(ownedSkus().isEmpty());
    }

    @Test
    public void unsoldOrBrokenAnswersReportErrorAndKeepNothing() {
        buy(Activity.RESULT_CANCELED, new Intent());
        buy(Activity.RESULT_OK, new Intent().putExtra(RESPONSE_CODE, 1));
        buy(Activity.RESULT_OK, new Intent());
        buy(Activity.RESULT_OK, new Intent().putExtra(INAPP_PURCHASE_DATA, "not json").putExtra(INAPP_DATA_SIGNATURE, "s"));
        // With gem_100 already owned, getBuyIntent answers RESULT_ITEM_ALREADY_OWNED and no screen
        // opens, so this request gives the fifth ERROR without any result being delivered.
        holdOwned("gem_100", "o0", "p");
        ActDragonVillage.requestPurchase("gem_100", "payload-1", "1,200원");
        assertEquals(Collections.nCopies(5, ERROR), GameStandIn.calls);
        // $0.99 is recorded as 990.0. Consumption matches by token, and token.o1 was never owned,
        // so the held order o0 stays.
        ActDragonVillage.sendInAppInfoIGAWorks("o1", "gem_100", "t", "$0.99");
        idle();
        assertEquals(990.0, IgawAdbrix.purchases.get(0).getPrice(), 0);
        assertEquals(Arrays.asList("gem_100"), ownedSkus());
    }

    @Test
    public void foreignResultTakesTheGamesOwnPathAndLeavesThePurchaseOpen() {
        ActDragonVillage.requestPurchase("gem_100", "payload-1", "1,200원");
        Intent screen = shadowOf(game.get()).getNextStartedActivity();
        // The QR reader is started while the purchase screen is still open. Its cancel must reach
        // only responseQRCode, and the purchase screen's later cancel still reports ERROR.
        ActDragonVillage.requestQRcodeReader("");
        shadowOf(game.get()).receiveResult(shadowOf(game.get()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("responseQRCode()"), GameStandIn.calls);
        shadowOf(game.get()).receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals(ERROR, lastCall());
    }

    @Test
    public void firstUnconsumedIsReportedAtSetupAndConsumedByOrderId() {
        restartGame();
        // With nothing owned, setup reports nothing.
        assertTrue(GameStandIn.calls.isEmpty());
        holdOwned("gem_100", "o1", "p1");
        holdOwned("gem_500", "o2", "p2");
        // With two unconsumed items held, setup reports only the first in insertion order (o1,
        // gem_100), and index 0 of the list is its JSON.
        restartGame();
        String json = getPurchases(3, "", "inapp", null).getStringArrayList(INAPP_PURCHASE_DATA_LIST).get(0);
        assertEquals(Arrays.asList("sendToGameServerNotConsumed(o1, gem_100, p1, " + uuid() + ", signature.o1, " + json + ")"),
                GameStandIn.calls);
        // Consuming is by order id: o2 removes gem_500, while o9 matches no token and changes
        // nothing, leaving gem_100.
        ActDragonVillage.requestConsume("o2");
        ActDragonVillage.requestConsume("o9");
        idle();
        assertEquals(Arrays.asList("gem_100"), ownedSkus());
    }

    @Test
    public void tstorePaidIsReportedAndFinalizeEndsThePlugin() {
        InApp_Tstore tstore = new InApp_Tstore(game.get());
        IapPlugin.answerNextPaid("receipt-1", "tx1");
        tstore.requestPurchase("gem_100", "payload-1", "1,200원");
        idle();
        // The plugin answer carries no signature, so the last field is empty.
        assertEquals(Arrays.asList("saveInAppInfo(tx1, gem_100, gem_100, 1,200원)",
                "responsePurchaseGoogle(receipt-1, payload-1, tx1, " + uuid() + ", )"), GameStandIn.calls);
        // finalize() is called directly to check that it exits the plugin.
        tstore.finalize();
        assertTrue(IapPlugin.lastPluginExited());
    }

    @Test
    public void tstoreFailuresReportError() {
        InApp_Tstore tstore = new InApp_Tstore(game.get());
        // With nothing scripted, the request fails with a toast. The four scripted requests that
        // follow cover an error answer, empty content, no bundle and a missing request id, and all
        // five requests record ERROR.
        tstore.requestPurchase("gem_100", "payload-1", "1,200원");
        idle();
        assertEquals("Payment was not completed.", ShadowToast.getTextOfLatestToast());
        IapPlugin.answerNextError("E1", "m");
        tstore.requestPurchase("gem_100", "payload-1", "1,200원");
        IapPlugin.answerNextContent("");
        tstore.requestPurchase("gem_100", "payload-1", "1,200원");
        IapPlugin.answerNextNoBundle();
        tstore.requestPurchase("gem_100", "payload-1", "1,200원");
        IapPlugin.answerNextWithoutRequestId();
        tstore.requestPurchase("gem_100", "payload-1", "1,200원");
        idle();
        assertEquals(Collections.nCopies(5, ERROR), GameStandIn.calls);
    }
}

/*
 * Checks the ad and analytics bridges the game reaches through static methods: video rewards from
 * UnityAds and AdColony, the offer wall dialog, IgawAdbrix events and cohorts, and Tracker events
 * and setup. Each test calls an ActDragonVillage, AdColonyInterstitialBridge or Plugin method.
 * Where the result is posted to the main looper, the test runs it with idle(). It then reads the
 * game's calls from GameStandIn.calls, or what the SDK classes kept in their static fields.
 */
package host;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.liveops.IgawLiveOps;
import com.jirbo.adcolony.AdColony;
import com.kochava.base.Tracker;
import com.unity3d.ads.android.UnityAds;
import com.veldevik.AdColony.AdColonyInterstitialBridge;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.Plugin;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends GameTestBase {
    @Test
    public void unityVideoToastsUntilLoadedThenRewardsTheUser() {
        // With no video loaded, the call gives only a toast and nothing reaches the game, so
        // lastCall() stays null.
        ActDragonVillage.playVideoAds("7", false);
        idle();
        assertEquals("No video is ready. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(lastCall());
        UnityAds.load(true);
        ActDragonVillage.playVideoAds("7", false);
        idle();
        // The id passed in is forwarded as the "sid" option, and the video plays in the
        // dv2VideoReward zone.
        assertEquals("7", UnityAds.lastOptions.get("sid"));
        assertEquals("dv2VideoReward", UnityAds.zone);
        // Only the reward call is expected, which shows the first, failed attempt left no game
        // call behind.
        assertEquals(asList("responceUnityReward(true)"), GameStandIn.calls);
    }

    @Test
    public void adColonyCancelsWithoutFillAndRewardsTheStoredZone() {
        // The bridge needs the activity before startWithAppId stores the app id and the zone z25
        // that the later callbacks report.
        AdColonyInterstitialBridge.init(game.get());
        AdColonyInterstitialBridge.startWithAppId("app", "z25");
        AdColonyInterstitialBridge.showVideo();
        assertTrue(GameStandIn.calls.isEmpty()); // the cancel waits for the GL thread too
        idle();
        AdColony.fill("z25");
        AdColonyInterstitialBridge.showVideo();
        idle();
        // After z25 has fill, the second showVideo gives a start and a reward for the stored zone,
        // after the earlier cancel.
        assertEquals(asList("onAdColonyCanceled()", "onAdColonyAdStarted(z25)", "onAdColonyV4VCReward(true, 0)"),
                GameStandIn.calls);
    }

    @Test
    public void offerWallClosingCallsTheGameAndUserIsSet() {
        ActDragonVillage.showAdPopCorn();
        Dialog wall = ShadowDialog.getLatestDialog();
        assertTrue(wall.isShowing());
        wall.dismiss();
        idle();
        // Dismissing the wall dialog is enough to send the game the offer wall callback, once the
        // looper runs.
        assertEquals(asList("onAdPopCornOfferWallCallBacl()"), GameStandIn.calls);
        // Both fields are cleared first, so the asserts below prove setUserAdPopCorn set them
        // rather than an earlier test.
        IgawCommon.userId = IgawLiveOps.senderId = null;
        ActDragonVillage.setUserAdPopCorn("42");
        assertEquals("42", IgawCommon.userId);
        assertEquals("GOOGLE_PROJECT_NUMBER", IgawLiveOps.senderId);
    }

    @Test
    public void adbrixEventsAndOnlyCohortsOneToThree() {
        IgawAdbrix.calls.clear();
        ActDragonVillage.firstTimeExperience("tutorial", "done");
        ActDragonVillage.retention("stage", "clear");
        // Passes cohorts 0 to 4; the expected list holds only COHORT_1 to COHORT_3, so 0 and 4
        // must be dropped without a call.
        for (int i = 0; i < 5; i++) {
            ActDragonVillage.cohort(i, "c" + i);
        }
        assertEquals(asList("firstTimeExperience(tutorial, done)", "retention(stage, clear)",
                "setCustomCohort(COHORT_1, c1)", "setCustomCohort(COHORT_2, c2)", "setCustomCohort(COHORT_3, c3)"),
                IgawAdbrix.calls);
    }

    @Test
    public void kochavaPurchaseAndUserEvents() {
        Tracker.events.clear();
        Tracker.calls.clear();
        Plugin.pushPurchaseEvent(1.99, "USD");
        Plugin.pushUserEvent("stage", "id", "3");
        Plugin.pushUserEvent("stage", "id", "3", "level", "hard");
        Tracker.Event buy = Tracker.events.get(0);
        // The purchase becomes one recorded event with type 6, the currency as its name and the
        // amount as its price.
        assertEquals("6 USD 1.99", buy.type + " " + buy.name + " " + buy.price);
        // Index 0 is skipped because it holds the purchase's own call. Each pushUserEvent then
        // sends two events: the values joined with underscores as a name, e.g. stage_3_hard, and
        // the event name with a key-value map.
        assertEquals(asList("sendEvent(stage_3)", "sendEvent(stage, {id=3})", "sendEvent(stage_3_hard)",
                "sendEvent(stage, {id=3, level=hard})"), Tracker.calls.subList(1, 5));
    }

    @Test
    public void kochavaTrackerIsConfiguredOnlyWhenThePluginHasTheActivity() {
        Tracker.configuration = null;
        // With a null activity, initTracker must not configure the tracker, so configuration stays
        // null.
        Plugin.init(null);
        Plugin.initTracker("g");
        assertNull(Tracker.configuration);
        Plugin.init(game.get());
        Plugin.initTracker("g");
        // Once the plugin has the activity, the tracker gets the given GUID, log level 3, limited
        // ad tracking, and the application context rather than the activity.
        assertEquals("g 3 true", Tracker.configuration.appGuid + " " + Tracker.configuration.logLevel + " "
                + Tracker.configuration.appLimitAdTracking);
        assertSame(game.get().getApplicationContext(), Tracker.configuration.context);
    }
}

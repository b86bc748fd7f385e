/*
 * Checks the ActDragonVillage calls that hand work to other apps or system services: copying text
 * to the clipboard with a toast, opening the market, a site or an installed app through started
 * activities, and a Google login request that does nothing at the test's SDK level. Activity
 * starts are read from the application's shadow after the looper has run.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.cocos2dx.cpp.ActDragonVillage;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeviceLinksTest extends GameTestBase {
    private Intent nextStarted() {
        // The starts are posted to the main looper, so it must run before the started intent can
        // be read.
        idle();
        return shadowOf(game.get().getApplication()).getNextStartedActivity();
    }

    @Test
    public void copyToClipboardHoldsTheMessageAndToasts() {
        ActDragonVillage.copyToClipboard("invite 42");
        idle();
        ClipboardManager clip = (ClipboardManager) game.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite 42", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to the clipboard.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenTheMarketTheSiteAndKamcord() {
        ActDragonVillage.requestMarket("1", "market://details?id=x.y");
        // The market link is opened as given, as the intent's data.
        assertEquals("market://details?id=x.y", nextStarted().getDataString());
        ActDragonVillage.requestSite("https://site.example/a", "b=1");
        // The query string is appended after "?" only when it is non-empty; an empty one leaves
        // the URL bare.
        assertEquals("https://site.example/a?b=1", nextStarted().getDataString());
        ActDragonVillage.requestSite("https://site.example/a", "");
        assertEquals("https://site.example/a", nextStarted().getDataString());
        ActDragonVillage.callKamcord();
        // With the target app not installed, callKamcord opens its market page.
        assertEquals("market://details?id=com.kamcord.app", nextStarted().getDataString());
        PackageInfo kamcord = new PackageInfo();
        kamcord.packageName = "com.kamcord.app";
        // Installing the package and a launcher activity for it makes the same call start that
        // activity instead.
        shadowOf(game.get().getPackageManager()).installPackage(kamcord);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.kamcord.app");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.kamcord.app";
        app.activityInfo.name = "com.kamcord.app.Main";
        shadowOf(game.get().getPackageManager()).addResolveInfoForIntent(launch, app);
        ActDragonVillage.callKamcord();
        assertEquals("com.kamcord.app.Main", nextStarted().getComponent().getClassName());
    }

    @Test
    public void googleLoginDoesNothingAfterAndroid22() {
        ActDragonVillage.requestGoogleLogin();
        idle();
        // Neither a dialog nor a game call follows, so the request has no visible effect.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(GameStandIn.calls.isEmpty());
    }
}

/*
 * Opens the game's sign-in, notice, banner, review, exit, captcha and web popup dialogs through
 * ActDragonVillage's static requests, then drives them through their views. shown() lists the
 * Robolectric dialogs still showing, and top() flattens the newest one depth first. click(),
 * type(), text() and url() search that flattened list. Most requests are followed by idle() before
 * the dialog is inspected, and click() idles after clicking.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.IgawCommon;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.manager.Manager_Util;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The Veldevik platform's dialogs as the game opens them, driven as a user would. */
public class VeldevikTest extends GameTestBase {
    /**
     * Clears login data and logs out, so every test starts signed out with its open-once guards
     * free.
     */
    @Before
    public void signedOut() {
        ActDragonVillage.initLoginData();
        ActDragonVillage.requestLogout();
    }

    @Test
    public void signInRefusesAnEmptyIdThenSendsTheAccount() {
        ActDragonVillage.requestLoginLayer();
        idle();
        click("Sign in");
        assertEquals(1, shown().size());
        assertTrue(GameStandIn.calls.isEmpty());
        assertFalse(ActDragonVillage.getLoginSuc());
        type("dragon7");
        click("Sign in");
        assertTrue(lastCall().startsWith("responseLogin({\"id\":\"dragon7\","));
        assertEquals(0, shown().size());
        assertTrue(ActDragonVillage.getLoginSuc());
    }

    @Test
    public void loginLayerOpensOnceUntilClosed() {
        ActDragonVillage.requestLoginLayer();
        ActDragonVillage.requestLoginLayer();
        idle();
        assertEquals(1, shown().size());
        click("Close");
        assertEquals(0, shown().size());
        assertTrue(GameStandIn.calls.isEmpty());
        ActDragonVillage.requestLoginLayer();
        idle();
        ActDragonVillage.setStateLoginLayer(); // the back key frees the guard
        ActDragonVillage.requestLoginLayer();
        idle();
        assertEquals(2, shown().size());
    }

    @Test
    public void signedInGuestGetsNoLayerUntilLogOut() {
        ActDragonVillage.requestLoginLayer();
        idle();
        click("Guest");
        assertEquals("responseGuest()", lastCall());
        assertTrue(ActDragonVillage.getLoginSuc());
        ActDragonVillage.requestLoginLayer();
        idle();
        assertEquals(0, shown().size());
        ActDragonVillage.requestLogOut();
        idle();
        assertFalse(ActDragonVillage.getLoginSuc());
        ActDragonVillage.requestLoginLayer();
        idle();
        assertEquals(1, shown().size());
        click("Guest");
        ActDragonVillage.initLoginData();
        assertFalse(ActDragonVillage.getLoginSuc());
    }

    @Test
    public void signUpSendsTheNewAccount() {
        ActDragonVillage.requestSignUp();
        idle();
        type("newbie");
        click("Sign up");
        assertTrue(lastCall().startsWith("responseGuestSignUp({\"id\":\"newbie\","));
        assertEquals(0, shown().size());
    }

    @Test
    public void noticeOpensOnceUntilLogout() {
        ActDragonVillage.requestWebNotice("a", "b");
        ActDragonVillage.requestWebNotice("a", "b");
        idle();
        assertEquals(1, shown().size());
        assertTrue(url().startsWith("https://gate.game.publisher.example/notice.php?gtype=D2&mtype=GOOGLE"));
        click("Close");
        ActDragonVillage.requestWebNotice("a", "b");
        idle();
        assertEquals(0, shown().size());
        ActDragonVillage.requestLogout();
        ActDragonVillage.requestWebNotice("a", "b");
        idle();
        assertEquals(1, shown().size());
    }

    @Test
    public void bannersOpenOnceAndCloseTogether() {
        ActDragonVillage.requestWebBanner("a", "b");
        ActDragonVillage.requestWebBanner("a", "b");
        idle();
        assertEquals(2, shown().size());
        assertTrue(url().contains("app_link.php?gtype=D2&mtype=GOOGLE"));
        for (View v : top()) {
            if (v instanceof ImageView && v.hasOnClickListeners()) {
                v.performClick(); // the game promo's own close button
            }
        }
        ActDragonVillage.requestWebBanner("a", "b");
        idle();
        assertEquals(2, shown().size());
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        ActDragonVillage.requestWebBannerClose();
        idle();
        assertEquals(0, shown().size());
    }

    @Test
    public void reviewOpensTheMarketPageOnlyOnConfirm() {
        ActDragonVillage.requestMarketReview();
        idle();
        click("Later");
        assertEquals(0, shown().size());
        assertNull(shadowOf(game.get().getApplication()).getNextStartedActivity());
        ActDragonVillage.requestMarketReview();
        idle();
        click("Review");
        Intent market = shadowOf(game.get().getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.veldevik.games.dragonvillage", market.getDataString());
        assertEquals(0, shown().size());
    }

    @Test
    public void exitEndsTheSessionOnlyOnYes() {
        ActDragonVillage.requestCallFinish();
        idle();
        click("No");
        assertEquals(0, shown().size());
        assertTrue(IgawCommon.inSession);
        ActDragonVillage.requestCallFinish();
        idle();
        click("Yes");
        assertFalse(IgawCommon.inSession);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void languageIsSavedAndReachesLaterPages() {
        ActDragonVillage.requestSetAppLang(true);
        assertEquals("ko", Manager_Util.getPreferenceString(game.get(), "SysLocalData2", Context.MODE_PRIVATE));
        ActDragonVillage.requestWebNotice("a", "b");
        idle();
        assertTrue(url().endsWith("&lang=ko"));
    }

    @Test
    public void freeCashPromoClosingReachesTheGame() {
        ActDragonVillage.callFreeCash(2);
        idle();
        assertTrue(url().contains("promo_free.php?") && url().endsWith("&index=2"));
        click("Close");
        assertEquals("onFreeCashPopup()", lastCall());
    }

    @Test
    public void captchaRefusesAWrongCodeAndTakesTheShownOne() {
        ActDragonVillage.requestMacroPop();
        type("99999");
        click("OK");
        assertTrue(GameStandIn.calls.isEmpty());
        assertEquals("Wrong code. Type the new code.", text("Wrong.*"));
        type(text("\\d{4}"));
        click("OK");
        assertEquals("solveMacroLock()", lastCall());
        assertEquals(0, shown().size());
        ActDragonVillage.requestMacroPop();
        click("Close");
        assertEquals(0, shown().size());
        assertEquals(1, GameStandIn.calls.size());
    }

    @Test
    public void webPopupWaitsOnlyAfterNotToday() {
        prefs().edit().putString("WEBVIEW_TODAY_1229", "2000-01-01").commit();
        ActDragonVillage.callWebView("http://example.org/a");
        idle();
        assertEquals("http://example.org/a", url());
        click("Close");
        ActDragonVillage.callWebView("http://example.org/a");
        idle();
        click("Not today");
        assertTrue(prefs().getString("WEBVIEW_TODAY_1229", "").matches("\\d{4}-\\d\\d-\\d\\d"));
        ActDragonVillage.callWebView("http://example.org/a");
        idle();
        assertEquals(0, shown().size());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /**
     * The preferences file where the web popup's not-today day is kept.
     */
    private SharedPreferences prefs() {
        return game.get().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * ShadowDialog keeps every dialog ever shown, so only those still showing are kept here.
     */
    private static List<Dialog> shown() {
        List<Dialog> out = new ArrayList<Dialog>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.add(d);
            }
        }
        return out;
    }

    /** The views of the newest dialog still showing, depth first. */
    private static List<View> top() {
        List<Dialog> s = shown();
        return views(s.get(s.size() - 1).getWindow().getDecorView(), new ArrayList<View>());
    }

    /**
     * Unlike RewardDetailDialogTest's walk, this one keeps hidden views as well.
     */
    private static List<View> views(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Takes the first TextView with exactly this text and climbs to the nearest ancestor with a
     * click listener, since a label may sit inside a clickable container. It then clicks and
     * idles, and fails the test if no such text exists.
     */
    private static void click(String text) {
        for (View v : top()) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                while (!v.hasOnClickListeners()) {
                    v = (View) v.getParent();
                }
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Sets the first EditText of the newest dialog; does nothing if there is none.
     */
    private static void type(String text) {
        for (View v : top()) {
            if (v instanceof EditText) {
                ((EditText) v).setText(text);
                return;
            }
        }
    }

    /**
     * String.matches needs the whole text to match the regex; the first match is returned, or
     * null.
     */
    private static String text(String regex) {
        for (View v : top()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().matches(regex)) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    /**
     * Current URL of the first WebView in the newest dialog, or null.
     */
    private static String url() {
        for (View v : top()) {
            if (v instanceof WebView) {
                return ((WebView) v).getUrl();
            }
        }
        return null;
    }
}

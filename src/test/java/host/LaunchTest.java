/*
 * Checks start-up from ActIntro to ActDragonVillage, and what the game does once it runs. Every
 * test begins with the game already started by GameTestBase, and idle(seconds) moves the looper
 * clock so delayed work falls due. The permission tests answer the game's request by calling
 * onRequestPermissionsResult directly with chosen results. They then read the dialogs, the
 * process-kill record and Cocos2dxHelper.calls to see which path was taken.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.Collections;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.ActIntro;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LaunchTest extends GameTestBase {
    @Test
    public void launchTurnsOnPushMakesTheStorageFolderAndStartsTheGame() {
        // A fresh intro, apart from the one startGame built, so its own started activity and
        // finish can be checked.
        ActIntro intro = Robolectric.buildActivity(ActIntro.class).setup().get();
        idle();
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/obb/com.veldevik.games.dragonvillage/files").isDirectory());
        assertEquals(ActDragonVillage.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void leavingTheOlderSplashDuringItsLogoStartsNoGame() {
        // Lets the game's delayed permission request happen first, so it can be cleared and not
        // mistaken for a start by the splash.
        idle(1);
        shadowOf(game.get()).clearNextStartedActivities(); // the game's permission request
        // Fully qualified because a class with the same simple name is imported from
        // org.cocos2dx.cpp.
        ActivityController<com.veldevik.games.dragonvillage.ActIntro> splash =
                Robolectric.buildActivity(com.veldevik.games.dragonvillage.ActIntro.class).setup();
        idle();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Four seconds pass after back and destroy, yet the splash starts nothing.
        idle(4);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void gameStartsInLandscapeWithTheLanguageSavedAndAsksPermissionsAfterHalfASecond() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.get().getRequestedOrientation());
        assertEquals("en", game.get().getSharedPreferences("Manager_Util", Context.MODE_PRIVATE).getString("SysLocalData2", ""));
        // No permission is asked at once; after the clock moves a second, four are asked together.
        assertNull(shadowOf(game.get()).getLastRequestedPermission());
        idle(1);
        String[] asked = shadowOf(game.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);
        shadowOf(game.get().getApplication()).grantPermissions(asked);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every permission counts as
        // granted.
        game.get().onRequestPermissionsResult(1004, asked, new int[asked.length]);
        assertEquals(1, Cocos2dxHelper.calls.size());
        // Granting everything leads to one call to Cocos2dxHelper, whose text ends with the
        // expansion file path.
        assertTrue(Cocos2dxHelper.calls.get(0).endsWith(
                "/Android/obb/com.veldevik.games.dragonvillage/main.372.com.veldevik.games.dragonvillage.obb)"));
    }

    @Test
    public void androidFiveAsksNoPermissionsAndHandsOnTheExpansionPath() {
        // At SDK 22 no permissions are requested. The finally block puts SDK_INT back to 35, so a
        // failure here cannot leave later tests on the old level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            idle(1);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertNull(shadowOf(game.get()).getLastRequestedPermission());
        assertEquals(1, Cocos2dxHelper.calls.size());
    }

    @Test
    public void deniedPermissionShowsTheNeedPermissionDialogWhoseButtonEndsTheProcess() {
        idle(1);
        String[] asked = shadowOf(game.get()).getLastRequestedPermission().requestedPermissions;
        // -1 is PERMISSION_DENIED, so the second permission is refused and the others granted.
        game.get().onRequestPermissionsResult(1004, asked, new int[] { 0, -1, 0, 0 });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission needed", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The dialog's button kills the process, and the expansion path is never handed on.
        assertTrue(Cocos2dxHelper.calls.isEmpty());
    }

    @Test
    public void rationaleListsTheMissingPermissionsAndYesAsksAgain() {
        // ShadowProcess keeps kills across tests, so earlier kills are cleared before the final
        // check.
        ShadowProcess.clearKilledProcesses();
        shadowOf(game.get().getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        shadowOf(game.get().getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.GET_ACCOUNTS");
        idle(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With two permissions granted and a rationale wanted for the camera, the dialog lists the
        // missing ones, each followed by a newline. Nothing is requested until the user answers.
        assertEquals("Phone\nCamera\n", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(game.get()).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Yes asks again for only the two permissions still missing.
        assertEquals(2, shadowOf(game.get()).getLastRequestedPermission().requestedPermissions.length);
        assertTrue(!ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void resumeClearsNotificationsAndAMacroAppClosesTheGame() throws Exception {
        NotificationManager nm = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted before the pause and resume, so the zero count shows resume
        // cancelled it.
        nm.notify(1, new Notification());
        ActivityManager.RunningServiceInfo macro = new ActivityManager.RunningServiceInfo();
        // A running service from this package is what the game takes as a macro app.
        macro.service = new ComponentName("com.lux.smacro", "com.lux.smacro.Service");
        shadowOf((ActivityManager) game.get().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(macro));
        game.pause().resume();
        assertEquals(0, shadowOf(nm).size());
        // Polls up to 30 times at 100 ms, about three seconds, running the looper each time,
        // because the close needs real time to pass and not just one idle.
        for (int i = 0; i < 30 && !game.get().isFinishing(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("A macro app is running, so the game closes.", ShadowToast.getTextOfLatestToast());
        assertTrue(game.get().isFinishing());
    }
}

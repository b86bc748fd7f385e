/*
 * Exercises the game's jobs that arrive through alarms, push services, other activities and the
 * file system, always on top of the game GameTestBase started. reset runs both before and after
 * each test, clearing the static loading flag, the camera image, the push and user preferences and
 * the expansion file, so no state leaks into the next test. The helpers fire an alarm or a push
 * message straight into the code under test. The photo and QR tests start a screen for a result,
 * answer the screens it opens in turn, and then forward its result to the game with reply().
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veldevik.games.dragonvillage.R;
import com.veldevik.games.dragonvillage.manager.QRScanner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.ActIntro;
import org.cocos2dx.cpp.Act_Photo;
import org.cocos2dx.cpp.firebase.DvMessagingService;
import org.cocos2dx.cpp.manager.GCMBaseIntentService;
import org.cocos2dx.cpp.manager.GCMIntentService;
import org.cocos2dx.cpp.manager.GCMRegistrar;
import org.cocos2dx.cpp.manager.Manager_Static;
import org.cocos2dx.cpp.manager.Manager_Util;
import org.cocos2dx.cpp.manager.ResourceAlarmReceiver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowTelephonyManager;

/** A link while the game is open, alarms, push, photos, QR codes, device info and expansion files, and the rules they rest on. */
public class DeviceJobsTest extends GameTestBase {
    /**
     * Re-read in reset so each test uses the current Robolectric application.
     */
    private Application app;
    /**
     * The intent the game last started for a result; reply() needs it to route the result back, so
     * it must be set before reply() is called.
     */
    private Intent request;

    @Before
    @After
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        Manager_Static.ISLOADING = false;
        CaptureActivity.cameraImage = null;
        // Removing the user number and every push switch makes each test start from the defaults
        // the code uses when a key is absent.
        prefs().edit().remove("USERNO").remove("ISPUSH_NOTI").remove("ISPUSH_DRAGON").remove("ISPUSH_WAR")
                .remove("ISPUSH_RAID").remove("PUSH").commit();
        // Without the file, expansionFilesDelivered starts false in every test.
        obb().delete();
    }

    private SharedPreferences prefs() {
        // The preferences file the game's own settings live in; the alarm and push switches are
        // read from it.
        return app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    private File obb() {
        String pkg = app.getPackageName();
        // For package p this gives the external storage path plus Android/obb/p/main.372.p.obb,
        // the same path the tests expect from getObbPath.
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.372." + pkg + ".obb");
    }

    /** The notification showing (all use id 1), then cleared. */
    private Notification shown() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Clearing after reading means the next call sees only notifications posted since, and
        // returns null if there are none.
        nm.cancelAll();
        return all.isEmpty() ? null : all.get(0);
    }

    /** The last activity started for a result (by anyone). */
    private IntentForResult latest() {
        return shadowOf(game.get()).getNextStartedActivityForResult();
    }

    /** Gives the game the result of what it started for one, as Android does. */
    private String reply(Activity done) {
        // The activity must have called finish() before its result is passed on; reply then gives
        // the game's last call, which the result produced.
        assertTrue(done.isFinishing());
        shadowOf(game.get()).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        return lastCall();
    }

    private void fireAlarm(String id, int userNo) {
        // Schedules a one-second alarm for the given user, then fires the first scheduled one at
        // once instead of waiting, and runs what it posted.
        ActDragonVillage.requestAlarm("base", id, "msg", 1, userNo);
        ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
        am.fireAlarm(am.getScheduledAlarms().get(0));
        idle();
    }

    private void push() {
        // Calls onMessageReceived directly with title T and body B, as a delivered message would.
        Robolectric.buildService(DvMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of("title", "T", "body", "B")));
        idle();
    }

    private void gcm(Intent intent) {
        // Starts the service with the intent, as the system would, with flags 0 and start id 1.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        idle();
    }

    private void gcmMessage(String type) {
        gcm(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("type", type).putExtra("title", "hi"));
    }

    private Act_Photo photo(boolean album) {
        if (album) {
            ActDragonVillage.requestPhotoAlbum();
        } else {
            ActDragonVillage.requestPhotoCamera();
        }
        // The intent is kept in request so reply() can return Act_Photo's result against it.
        request = latest().intent;
        // Act_Photo is built from the game's own intent, so it sees the same extras the game set.
        return Robolectric.buildActivity(Act_Photo.class, request).setup().get();
    }

    /** Answers the screen Act_Photo opened last; gives its intent. */
    private Intent answer(Act_Photo photo, int code, Intent data) {
        Intent asked = latest().intent;
        // Hands the screen's result to Act_Photo, which then starts its next step or finishes.
        shadowOf(photo).receiveResult(asked, code, data);
        return asked;
    }

    @Test
    public void introOpenedWithALinkWhileTheGameIsOpenFinishesAndStartsNothing() {
        // Cleared so the null check below only sees starts caused by this intro.
        shadowOf(app).clearNextStartedActivities();
        Intent link = new Intent(app, ActIntro.class).setData(Uri.parse("dv2://open"));
        ActIntro intro = Robolectric.buildActivity(ActIntro.class, link).setup().get();
        idle();
        assertTrue(intro.isFinishing());
        // With the game already open, the link only closes the intro.
        assertNull(shadowOf(app).getNextStartedActivity());
        // getActiviyOpen: the game closed, the same link starts it
        stopGame();
        Robolectric.buildActivity(ActIntro.class, link).setup();
        idle();
        assertEquals(ActDragonVillage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmIsSetCancelledAndFiredAsNotificationOrToTheLoadingGame() {
        ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
        // The id "7" becomes the alarm's request code, and the trigger time is 60 seconds ahead,
        // within a one-second tolerance.
        ActDragonVillage.requestAlarm("base", "7", "msg", 60, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = am.getScheduledAlarms().get(0);
        assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm.triggerAtTime, 1000);
        assertEquals(7, shadowOf(alarm.operation).getRequestCode());
        // Cancelling by the same id removes it from the schedule, which shows the id alone finds
        // the alarm.
        ActDragonVillage.requestAlarmCancel("7");
        assertTrue(am.getScheduledAlarms().isEmpty());
        fireAlarm("7", 0);
        // When the game is not loading, the alarm becomes a notification titled with the app name
        // and carrying the message.
        Notification n = shown();
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("msg", n.extras.getString(Notification.EXTRA_TEXT));
        Manager_Static.ISLOADING = true;
        fireAlarm("7", 0);
        // While the game is loading and on top, the same alarm goes to the game as type d with the
        // message, and no notification is shown.
        assertEquals("responseAlarm(d, msg)", lastCall());
        assertNull(shown());
    }

    @Test
    public void alarmNeedsItsUserAndTheGameOnTopAndLoading() {
        // Stored user 5 with notifications switched off: an alarm for user 0 shows nothing because
        // the user numbers differ.
        prefs().edit().putInt("USERNO", 5).putBoolean("ISPUSH_NOTI", false).commit();
        fireAlarm("7", 0);
        assertNull(shown());
        // a numeric type (every requestAlarm) is outside the switches
        fireAlarm("7", 5);
        // An alarm for user 5 still shows, despite ISPUSH_NOTI being false.
        assertNotNull(shown());
        Manager_Static.ISLOADING = true;
        // Loading alone is not enough: with the game paused it is not on top, so the alarm
        // notifies and the game gets no call.
        game.pause();
        fireAlarm("7", 5);
        assertNotNull(shown());
        assertTrue(GameStandIn.calls.isEmpty());
    }

    @Test
    public void pushGoesToTheGameOnTopElseToANotification() {
        push();
        // With the game on top the message goes to it, body first, then title.
        assertEquals("responseAlarm(B, T)", lastCall());
        game.pause();
        push();
        Notification n = shown();
        assertEquals("dv2_channel_id", n.getChannelId());
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        // Once paused, the message becomes a notification on dv2_channel_id, and the game's call
        // count stays at the one from before.
        assertEquals(1, GameStandIn.calls.size());
    }

    @Test
    public void gcmKeepsTheIdAndHandsMessagesToTheLoadingGameElseNotifies() {
        gcm(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "reg-1"));
        // A registration intent stores the id; an unregistered intent then clears it to "".
        assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));
        gcm(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", "reg-1"));
        assertEquals("", GCMRegistrar.getRegistrationId(app));
        gcmMessage("x");
        // Type x while the game is not loading becomes a notification whose text is the title
        // extra.
        assertEquals("hi", shown().extras.getString(Notification.EXTRA_TEXT));
        Manager_Static.ISLOADING = true;
        gcmMessage("m");
        // While loading, the message goes to the game as its type and title, and no notification
        // is shown.
        assertEquals("responseAlarm(m, hi)", lastCall());
        assertNull(shown());
    }

    @Test
    public void gcmNotificationsFollowTheirTypeSwitches() {
        gcmMessage("m");
        // Type m never notifies when the game is not loading, while N does with default settings.
        assertNull(shown());
        gcmMessage("N");
        assertNotNull(shown());
        // Turning ISPUSH_NOTI off silences type n.
        prefs().edit().putBoolean("ISPUSH_NOTI", false).commit();
        gcmMessage("n");
        assertNull(shown());
        // Types d, w and r show nothing while their switch key is absent and show once it is set
        // true.
        for (String[] type : new String[][] { { "d", "ISPUSH_DRAGON" }, { "w", "ISPUSH_WAR" }, { "r", "ISPUSH_RAID" } }) {
            gcmMessage(type[0]);
            assertNull(type[0], shown());
            prefs().edit().putBoolean(type[1], true).commit();
            gcmMessage(type[0]);
            assertNotNull(type[0], shown());
        }
    }

    @Test
    public void albumPhotoIsCroppedRotatedAndSaved() {
        Act_Photo photo = photo(true);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // The first screen Act_Photo opens for the album is the picker.
        assertEquals(Intent.ACTION_PICK, answer(photo, Activity.RESULT_OK, new Intent().setData(picked)).getAction());
        Bitmap cropped = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // The next request carries the picked URI as its data; it is answered with a 30 by 20
        // bitmap in the data extra.
        assertEquals(picked, answer(photo, Activity.RESULT_OK, new Intent().putExtra("data", cropped)).getData());
        photo.findViewById(R.id.TV_rotate).performClick();
        photo.findViewById(R.id.TV_complete).performClick();
        String path = Manager_Util.getPhotoPath(photo) + "temp.jpg";
        assertEquals("responsePhoto(" + path + ")", reply(photo));
        // After the rotate and complete taps, the saved file is 20 pixels wide, so width and
        // height were swapped.
        assertEquals(20, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void photoCancelledAtAnyStepGivesNoPath() {
        Act_Photo photo = photo(true);
        answer(photo, Activity.RESULT_CANCELED, null);
        // Cancelling the picker finishes Act_Photo with an empty path.
        assertEquals("responsePhoto()", reply(photo));
        photo = photo(false);
        // The camera request carries an output URI from the app's file provider.
        Uri shot = answer(photo, Activity.RESULT_OK, null).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.veldevik.games.dragonvillage.fileprovider", shot.getAuthority());
        // After the clock moves a second, the next request's data is that shot URI; cancelling
        // that step also gives an empty path.
        idle(1);
        assertEquals(shot, answer(photo, Activity.RESULT_CANCELED, null).getData());
        assertEquals("responsePhoto()", reply(photo));
        // the Cancel button, and Done with no picture
        for (int button : new int[] { R.id.TV_cancel, R.id.TV_complete }) {
            photo = photo(true);
            photo.findViewById(button).performClick();
            assertEquals("responsePhoto()", reply(photo));
        }
    }

    @Test
    public void qrCodeInViewIsReadElseTheScannerIsCancelled() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("dv2 gift 42", BarcodeFormat.QR_CODE, 120, 120);
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 120 * 120; i++) {
            // Paints set modules black and the rest white, one pixel each, mapping index i to
            // column i % 120 and row i / 120.
            image.setRGB(i % 120, i / 120, code.get(i % 120, i / 120) ? 0 : 0xffffff);
        }
        // The scanner reads this file as its camera frame, so it decodes the code without a
        // camera.
        CaptureActivity.cameraImage = File.createTempFile("dv2qr", ".png");
        CaptureActivity.cameraImage.deleteOnExit();
        ImageIO.write(image, "png", CaptureActivity.cameraImage);
        ActDragonVillage.requestQRcodeReader("x");
        request = latest().intent;
        // With a readable image the scanner finishes at once, and the game gets the decoded text.
        assertEquals("responseQRCode(dv2 gift 42)", reply(Robolectric.buildActivity(QRScanner.class, request).setup().get()));
        CaptureActivity.cameraImage = null;
        ActDragonVillage.requestQRcodeReader("x");
        request = latest().intent;
        // With no image the scanner stays open, and a cancelled result gives the game an empty
        // string.
        assertFalse(Robolectric.buildActivity(QRScanner.class, request).setup().get().isFinishing());
        shadowOf(game.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("responseQRCode()", lastCall());
    }

    @Test
    public void deviceInfo() {
        String pkg = app.getPackageName();
        String obbDir = Environment.getExternalStorageDirectory() + "/Android/obb/" + pkg;
        assertTrue(ActDragonVillage.checkSDCard());
        assertTrue(ActDragonVillage.checkApp(pkg));
        assertFalse(ActDragonVillage.checkApp("no.such.app"));
        // Registers 100 blocks, 20 free and 10 available; getMemorySize must be the available
        // count times the block size, 10 × BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, ActDragonVillage.getMemorySize());
        assertEquals(obbDir + "/files/", ActDragonVillage.getExternalPath());
        assertEquals(obb().getPath(), ActDragonVillage.getObbPath());
        assertEquals("GOOGLE", ActDragonVillage.getMarketName());
        assertFalse(ActDragonVillage.getDeviceUUID().isEmpty());
        // Two calls return the same non-empty id.
        assertEquals(ActDragonVillage.getDeviceUUID(), ActDragonVillage.getDeviceUUID());
        assertEquals(pkg, ActDragonVillage.getAppPackageName());
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setNetworkOperatorName("operator");
        phone.setLine1Number("01012345678");
        // The line number stays "" until READ_PHONE_STATE is granted, even with a ready SIM.
        assertEquals("", ActDragonVillage.getDeviceNumber());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("01012345678", ActDragonVillage.getDeviceNumber());
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg);
        // The package's signature is replaced so getAppSignature can be checked against that
        // signature's hashCode.
        info.signatures = new Signature[] { new Signature("cafe") };
        assertEquals(info.signatures[0].hashCode(), ActDragonVillage.getAppSignature());
    }

    @Test
    public void expansionDownloadIsRefusedThenReportsProgressAndCompletesOnce() {
        assertFalse(ActDragonVillage.expansionFilesDelivered());
        ActDragonVillage.expansionFileDownload();
        idle();
        // With no expansion file, asking for the download reports failure to the game.
        assertEquals("expansionFilesFailed()", lastCall());
        DownloaderService.reportProgress(50, 200);
        idle();
        // 50 of 200 bytes is reported as 50 × 100 / 200 = 25 percent.
        assertEquals("expansionFilesPercent(25)", lastCall());
        DownloaderService.reportState(5);
        DownloaderService.reportState(5);
        idle();
        // State 5 reported twice still gives the game a single completion call.
        assertEquals(1, Collections.frequency(GameStandIn.calls, "expansionFilesComplete()"));
    }

    @Test
    public void expansionFileOfTheRightSizeIsDeliveredAndTheAlarmRestartsOnlyAMissingDownload() throws Exception {
        // The receiver's broadcast with no file present ends with the failure call.
        app.sendBroadcast(new Intent(app, ResourceAlarmReceiver.class));
        idle();
        assertEquals("expansionFilesFailed()", lastCall());
        // The file is closed when the block ends; reset deletes it afterwards.
        try (RandomAccessFile file = new RandomAccessFile(obb(), "rw")) {
            // A file of exactly 334861292 bytes counts as delivered, and then the broadcast makes
            // no game call.
            file.setLength(334861292L);
            assertTrue(ActDragonVillage.expansionFilesDelivered());
            GameStandIn.calls.clear();
            app.sendBroadcast(new Intent(app, ResourceAlarmReceiver.class));
            idle();
            assertTrue(GameStandIn.calls.isEmpty());
            file.setLength(1);
            // At length 1 the same file is no longer delivered, so the size is checked, not just
            // whether the file exists.
            assertFalse(ActDragonVillage.expansionFilesDelivered());
        }
    }
}

// The start: Android's place taken by Robolectric. Launches the app from its LAUNCHER activity,
// follows it into the game activity, then plays the C++ game's part from a command file
// (system property host.commands; see example.commands beside this file) and prints what comes of
// each line.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.firebase.DvMessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
    private static final String[] PACKAGES = { "org.cocos2dx.cpp.", "org.cocos2dx.cpp.manager.", "com.veldevik.AdColony.", "host.", "" };

    /** An app activity the host runs, with the intent and the activity that started it. */
    private static class Running {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Activity caller;
        boolean paused;
    }

    private final List<Running> stack = new ArrayList<Running>();
    private final List<Dialog> open = new ArrayList<Dialog>();
    private Intent lastForResult;
    private Activity lastCaller;
    private List<Notification> notifications = new ArrayList<Notification>();
    private int toasts, dialogs, alarms;

    @Test
    public void run() throws Exception {
        String path = System.getProperty("host.commands", "");
        setUpDevice();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app.getPackageName(), launcher.activityInfo.name);
        System.out.println("launch <- " + launcher.activityInfo.name);
        launch(main, null);
        settle(0);
        settle(1);
        if (path.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(new File(path).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                command(line);
            } catch (Throwable e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("error <- " + cause);
            }
            settle(0);
        }
    }

    /** The device's clock reads today, and its shared storage is mounted, as the program expects. */
    static void setUpDevice() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    private void command(String line) throws Exception {
        List<String> words = split(line);
        String verb = words.remove(0);
        Activity top = top();
        if (verb.equals("call")) {
            call(words, top);
        } else if (verb.equals("set")) {
            String name = words.get(0);
            Class<?> cls = find(name.substring(0, name.lastIndexOf('.')));
            Field field = cls.getField(name.substring(name.lastIndexOf('.') + 1));
            field.set(null, convert(words.get(1), field.getType(), top));
        } else if (verb.equals("permissions")) {
            // Answers the last permission request all at once, with every permission granted or
            // every one denied, whereas Android asks the user about each permission and may give a
            // mix of grants and denials.
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            boolean grant = words.get(0).equals("grant");
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (verb.equals("click")) {
            // A view is found by its shown text or image resource name rather than by where a
            // finger lands, and the click goes to the nearest ancestor with a click listener,
            // whereas Android delivers a touch to the view under that point.
            View view = findView(root(top), words.get(0));
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view == null) {
                throw new IllegalStateException("nothing to click shows " + words.get(0));
            }
            view.performClick();
        } else if (verb.equals("type")) {
            String text = words.isEmpty() ? "" : words.get(0);
            if (text.matches("#[0-9]+")) {
                text = texts(root(top), new ArrayList<String>()).get(Integer.parseInt(text.substring(1)) - 1);
            }
            findEdit(root(top)).setText(text);
        } else if (verb.equals("result")) {
            result(words);
        } else if (verb.equals("push")) {
            Map<String, String> data = new HashMap<String, String>();
            for (String pair : words) {
                data.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            Robolectric.buildService(DvMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        } else if (verb.equals("camera")) {
            CaptureActivity.cameraImage = new File(words.get(0));
        } else if (verb.equals("wait")) {
            settle(Long.parseLong(words.get(0)));
        } else {
            throw new IllegalArgumentException("unknown command " + verb);
        }
    }

    private void call(List<String> words, Activity top) throws Exception {
        String target = words.remove(0);
        int dot = target.lastIndexOf('.');
        Class<?> cls = find(dot < 0 ? "ActDragonVillage" : target.substring(0, dot));
        String name = target.substring(dot + 1);
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == words.size()) {
                Object[] args = new Object[words.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = convert(words.get(i), method.getParameterTypes()[i], top);
                }
                Object value = method.invoke(null, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("returns <- " + value);
                }
                return;
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name + " with " + words.size() + " args");
    }

    private void result(List<String> words) {
        int code = words.remove(0).equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        Intent data = new Intent();
        for (String word : words) {
            String key = word.substring(0, word.indexOf('='));
            String value = word.substring(word.indexOf('=') + 1);
            if (key.equals("uri")) {
                data.setData(Uri.parse(value));
            } else if (key.equals("image")) {
                data.putExtra("data", BitmapFactory.decodeFile(value));
            } else {
                data.putExtra(key, value);
            }
        }
        for (Running running : stack) {
            if (running.intent == lastForResult) {
                running.controller.get().setResult(code, data);
                running.controller.get().finish();
                return;
            }
        }
        // An intent that left the app gets its result handed straight to the activity that started
        // it, built from the command's words, whereas on Android the result would come from the
        // other app.
        shadowOf(lastCaller).receiveResult(lastForResult, code, data);
    }

    /** Runs posted work and, for a wait, moves the clock on and fires the alarms then due. */
    private void settle(long seconds) throws Exception {
        ShadowLooper.idleMainLooper();
        // Alarms fire only while a wait moves the clock, and they are checked once per simulated
        // second, whereas on Android an alarm fires when its time comes whatever the app is doing.
        for (long s = 0; s < seconds; s++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ShadowAlarmManager alarmManager = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
                if (alarm.triggerAtTime <= ShadowSystem.currentTimeMillis()) {
                    System.out.println("alarm fires <- " + shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
                    alarmManager.fireAlarm(alarm);
                }
            }
            ShadowLooper.idleMainLooper();
        }
        // At most five rounds of starting and finishing activities are followed in one settle, so
        // a longer chain waits for the next command, which Android would not do.
        for (int round = 0; round < 5; round++) {
            boolean changed = follow();
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).controller.get();
                if (activity.isFinishing()) {
                    finished(i);
                    changed = true;
                }
            }
            ShadowLooper.idleMainLooper();
            if (!changed) {
                break;
            }
        }
        report();
    }

    private boolean follow() {
        boolean changed = false;
        Intent intent;
        Activity top = top();
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            changed = true;
            String target = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
            System.out.println("activity started <- " + target + (intent.getData() != null ? " " + intent.getData() : "")
                    + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            lastForResult = intent;
            lastCaller = top;
            // Only activities of the app's own package are actually run. Any other started intent,
            // such as one for another app or a system action, is only printed, whereas Android
            // would open it; its answer must be given with a result command.
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                launch(intent, top);
                top = top();
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Activity caller) {
        try {
            Running running = new Running();
            running.intent = intent;
            running.caller = caller;
            running.controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            if (!stack.isEmpty() && !stack.get(stack.size() - 1).paused) {
                stack.get(stack.size() - 1).controller.pause();
                stack.get(stack.size() - 1).paused = true;
            }
            stack.add(running);
            running.controller.setup();
            System.out.println("activity <- " + intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the activity at index i; as on Android, its result goes back first, then the one under it resumes. */
    private void finished(int i) {
        Running running = stack.remove(i);
        Activity activity = running.controller.get();
        System.out.println("activity finished <- " + activity.getClass().getName());
        if (!running.paused) {
            running.controller.pause();
        }
        running.controller.stop().destroy();
        if (running.caller != null && !running.caller.isFinishing()) {
            try {
                shadowOf(running.caller).receiveResult(running.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a result
            }
        }
        if (i == stack.size() && i > 0 && stack.get(i - 1).paused && !stack.get(i - 1).controller.get().isFinishing()) {
            stack.get(i - 1).controller.resume();
            stack.get(i - 1).paused = false;
        }
    }

    private void report() {
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).isShowing()) {
                System.out.println("dialog closed <- " + texts(open.remove(i).getWindow().getDecorView(), new ArrayList<String>()));
            }
        }
        for (List<Dialog> shown = ShadowDialog.getShownDialogs(); dialogs < shown.size(); dialogs++) {
            Dialog dialog = shown.get(dialogs);
            if (dialog.isShowing() && dialog.getWindow() != null) {
                open.add(dialog);
                System.out.println("dialog <- " + texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast <- " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        for (Notification n : posted) {
            if (notifications.contains(n)) {
                continue;
            }
            System.out.println("notification <- " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " | channel " + n.getChannelId());
        }
        notifications = posted;
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        if (scheduled.size() != alarms) {
            System.out.println("alarms <- " + scheduled.size() + " set" + (scheduled.isEmpty() ? ""
                    : ", next in " + (scheduled.get(0).triggerAtTime - ShadowSystem.currentTimeMillis()) / 1000 + " s"));
            alarms = scheduled.size();
        }
    }

    private Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** The window on top: the newest dialog of the top activity still showing, else the activity. */
    private static View root(Activity top) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == top) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return top.getWindow().getDecorView();
    }

    private static String resourceName(ImageView view) {
        int id = view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
        return (id >>> 24) != 0x7f ? null : view.getResources().getResourceEntryName(id);
    }

    private static View findView(View view, String text) {
        if (text.startsWith("<image ")) {
            List<ImageView> images = new ArrayList<ImageView>();
            texts(view, new ArrayList<String>(), images);
            return images.get(Integer.parseInt(text.substring(7, text.length() - 1)) - 1);
        }
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ImageView && text.equals(resourceName((ImageView) view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> out) {
        return texts(view, out, new ArrayList<ImageView>());
    }

    /** The texts a window shows; images without a resource name are listed as "<image N>". */
    private static List<String> texts(View view, List<String> out, List<ImageView> images) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.add("[" + ((TextView) view).getHint() + "]");
        } else if (view instanceof ImageView && resourceName((ImageView) view) != null) {
            out.add("<" + resourceName((ImageView) view) + ">");
        } else if (view instanceof ImageView && (((ImageView) view).getDrawable() != null || view.getBackground() != null)) {
            images.add((ImageView) view);
            out.add("<image " + images.size() + ">");
        } else if (view.getClass().getSimpleName().endsWith("WebView")) {
            out.add("web " + ((android.webkit.WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out, images);
            }
        }
        return out;
    }

    private static Class<?> find(String name) throws ClassNotFoundException {
        for (String prefix : PACKAGES) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException tryNext) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static Object convert(String word, Class<?> type, Activity top) {
        if (word.equals("@activity")) {
            return top;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(word);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(word);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(word);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(word);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(word);
        }
        return word;
    }

    /** Splits on spaces; "double quotes" keep spaces, and "" is an empty argument. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<String>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                word = word == null ? new StringBuilder() : word;
            } else if (c == ' ' && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
            } else {
                word = (word == null ? new StringBuilder() : word).append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}

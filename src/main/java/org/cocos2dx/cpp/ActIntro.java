/*
 * Launches the game: when the intent carries a data string and Manager_Util.getActiviyOpen returns
 * true, the activity closes at once; otherwise it posts a message to its own handler. The handler
 * turns on Firebase Messaging auto-init, makes sure a storage directory exists, starts
 * ActDragonVillage and finishes this activity, so the intro never stays on the back stack.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;

import org.cocos2dx.cpp.manager.Manager_Util;

public class ActIntro extends Activity {
    private final IntroHandler handler = new IntroHandler(this);
    private static boolean isCreateChannel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both conditions must hold to skip startup; an intent with no data string always goes on
        // to launch the game.
        if(getIntent().getDataString() != null && Manager_Util.getActiviyOpen(this) == true) {
            finish();
            return;
        }

        // Posting the message defers setup and the launch until after onCreate has returned and
        // the main looper runs the handler.
        handler.sendEmptyMessage(0);
    }

    private void checkMountState() {
        try {
            String tempPath;
            // Mounted external storage gives a per-package path under Android/obb; otherwise the
            // app's internal files directory is used.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                tempPath = Environment.getExternalStorageDirectory() + "/Android/obb/" + getApplicationInfo().packageName + "/files/";
            } else {
                tempPath = getFilesDir().getAbsolutePath();
            }

            File tempFile = new File(tempPath);
            // A failed mkdirs is only logged, and any exception is swallowed, so startup continues
            // even without the directory.
            if (!tempFile.exists()) {
                if (!tempFile.mkdirs())
                    Log.w("ACT INTRO", "FAIL MAKE DIR");
            }
        } catch (Exception ignored) {
        }
    }

    private void setPush() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    /**
     * Holds a direct reference to the activity and runs handleMessage on the looper of the thread
     * that created it, here the main thread.
     */
    private static class IntroHandler extends Handler {
        private final ActIntro mActivity;

        private IntroHandler(ActIntro _activity) {
            mActivity = _activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mActivity.setPush();
            mActivity.checkMountState();
            Intent intent = new Intent(mActivity, ActDragonVillage.class);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }
}

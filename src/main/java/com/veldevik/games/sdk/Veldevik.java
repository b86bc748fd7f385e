/*
 * Holds one static session that the game makes with initializeSession and reaches through
 * getCurrentSession; each instance method builds its dialog on that session's activity. Web pages
 * go through openPage, which puts a VeldevikWebView and a Close button in a full-screen dialog,
 * and through pageUrl, which adds the game code, market name, language and, in test mode, test=1.
 * The sign-in and captcha dialogs are plain columns built by column, addButton, addCloseButton and
 * show, and they report through the callback interfaces. The review callback waits in a field
 * until onResultCompleted hands it back once.
 */
package com.veldevik.games.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevik.games.sdk.server.AccountServer;

import java.util.Locale;
import java.util.Random;

/**
 * The publisher's platform for one game. initializeSession makes the current session, which opens
 * the sign-in, notice, promo, review, exit and captcha dialogs on the game's activity. Pages come
 * from the publisher's gate, with the game code, market and language in the query.
 */
public class Veldevik {

    public enum Market { GOOGLE, ONESTORE }

    private static final String TAG = "Veldevik";
    private static final String GATE = "https://gate.game.publisher.example/";
    /**
     * Replaced by each initializeSession call; it is null before the first call, and
     * getCurrentSession then returns null.
     */
    private static Veldevik currentSession;
    private static boolean appDebug = false;
    private static boolean appTest = false;

    private final Activity activity;
    private final String gameCode;
    private final Market market;
    private final Random random = new Random();
    /**
     * Not final because setAppLang replaces it; pageUrl reads it on each call, so only pages
     * opened after the change use the new language.
     */
    private Locale locale;
    // The signed-in account's data from the account server; null when signed out or a guest.
    private String account;
    private DialogVeldevikPromoSmall promoSmall;
    private DialogVeldevikPromoSmallGame promoSmallGame;
    /**
     * Callback of the latest openReview; a second openReview replaces it, and onResultCompleted
     * clears it so that it runs once.
     */
    private VeldevikCallbackResult reviewResult;

    private Veldevik(final Activity activity, final String gameCode, final Market market, final Locale locale) {
        this.activity = activity;
        this.gameCode = gameCode;
        this.market = market;
        this.locale = locale;
    }

    public static void initializeSession(final Activity activity, final String gameCode, final Market market,
            final Locale locale, final VeldevikCallbackResult callback) {
        // The new session starts signed out, with no promo dialogs and no review callback; the old
        // session's open dialogs stay as they are.
        currentSession = new Veldevik(activity, gameCode, market, locale);
        log("session " + gameCode + ", " + market + ", " + locale);
        if (callback != null) {
            // The callback runs at once on the caller's thread, since nothing here waits for a
            // server.
            callback.onResult();
        }
    }

    public static Veldevik getCurrentSession() {
        return currentSession;
    }

    public static void setAppDebug(final boolean debug) {
        appDebug = debug;
    }

    // In test mode the pages are asked for with test=1.
    public static void setAppTest(final boolean test) {
        appTest = test;
    }

    public static void log(final String msg) {
        if (appDebug) {
            Log.d(TAG, msg);
        }
    }

    public void openSignin(final VeldevikCallback callback) {
        this.openAccount(callback, false);
    }

    public void openSignup(final VeldevikCallback callback) {
        this.openAccount(callback, true);
    }

    public void setSignout() {
        log("sign out " + account);
        account = null;
    }

    public void openNotic(final VeldevikCallbackResult callback) {
        // openPage has already shown the dialog, so this listener is attached afterwards; it still
        // fires on the later dismiss, because cancel by Close or the back key also leads to
        // dismiss.
        Dialog dialog = this.openPage(this.pageUrl("notice.php"));
        if (callback != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(final DialogInterface d) {
                    callback.onResult();
                }

            });
        }
    }

    public void openPromoSmall() {
        // A new dialog is made when there is none or the old one was closed some other way than
        // closePromoSmall, for example by the back key; a call while one is showing does nothing.
        if (promoSmall == null || !promoSmall.isShowing()) {
            promoSmall = new DialogVeldevikPromoSmall(activity, this.pageUrl("promo_small.php"));
            promoSmall.show();
        }
    }

    public void closePromoSmall() {
        if (promoSmall != null) {
            promoSmall.dismiss();
            promoSmall = null;
        }
    }

    public void openPromoSmallGame() {
        // There is no showing check here, so each call makes and shows a new dialog, and the field
        // keeps only the latest one.
        promoSmallGame = new DialogVeldevikPromoSmallGame(activity, market.name());
        promoSmallGame.show();
    }

    public void closePromoSmallGame() {
        if (promoSmallGame != null) {
            promoSmallGame.dismiss();
            promoSmallGame = null;
        }
    }

    public boolean isExistDialogPromoSmallGame() {
        return promoSmallGame != null && promoSmallGame.isShowing();
    }

    public void openReview(final String url, final VeldevikCallbackResult callback) {
        // Stored before the dialog is shown, so the callback is in place before the dialog can
        // answer.
        reviewResult = callback;
        new DialogVeldevikReview(activity, url).show();
    }

    // Called by DialogVeldevikReview when the market page was opened.
    public void onResultCompleted() {
        // Read and cleared before the call, so a second onResultCompleted, or one made from inside
        // the callback, finds null and does nothing.
        VeldevikCallbackResult callback = reviewResult;
        reviewResult = null;
        if (callback != null) {
            callback.onResult();
        }
    }

    public void openFinish(final VeldevikCallbackFinish callback) {
        // Because setCancelable(false) stops the back key and outside touches from closing it, the
        // dialog ends only through Yes or No, so one of onFinish or onCancel runs.
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to quit the game?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        callback.onFinish();
                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        callback.onCancel();
                    }

                })
                .setCancelable(false)
                .show();
    }

    public void setAppLang(final Locale locale, final VeldevikCallbackResult callback) {
        // Dialogs already open keep the language their pages were loaded with.
        this.locale = locale;
        log("language " + locale);
        if (callback != null) {
            callback.onResult();
        }
    }

    // flag: whether the back key may close the page.
    public void openPromoFree(final String index, final boolean flag, final DialogInterface.OnDismissListener listener) {
        // index is appended as given, without URL encoding, after pageUrl's parameters, for
        // example "...&lang=en&index=3".
        Dialog dialog = this.openPage(this.pageUrl("promo_free.php") + "&index=" + index);
        dialog.setCancelable(flag);
        // Replaces any earlier dismiss listener; it runs on Close, on the back key when flag is
        // true, and on any other dismiss.
        dialog.setOnDismissListener(listener);
    }

    public void openMacroCaptcha(final VeldevikCallbackCaptcha callback) {
        // The game calls this from its own thread; dialogs are made on the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Veldevik.this.showCaptcha(callback);
            }

        });
    }

    /**
     * One dialog serves both sign-in and sign-up; signUp picks the button label and which
     * AccountServer call runs.
     */
    private void openAccount(final VeldevikCallback callback, final boolean signUp) {
        final Dialog dialog = new Dialog(activity);
        final EditText id = new EditText(activity);
        id.setHint("Account id");
        id.setSingleLine(true);
        LinearLayout layout = this.column("Veldevik account");
        layout.addView(id);
        this.addButton(layout, signUp ? "Sign up" : "Sign in", new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                String text = id.getText().toString().trim();
                // A blank id keeps the dialog open and reports onFailure, so onFailure can come
                // several times before a final success, guest or cancel.
                if (text.isEmpty()) {
                    id.setError("Enter an account id.");
                    callback.onFailure("empty account id");
                    return;
                }
                // The server's result is kept in the session field and also passed to onSuccess.
                account = signUp ? AccountServer.signUp(gameCode, text) : AccountServer.signIn(gameCode, text);
                dialog.dismiss();
                callback.onSuccess(account);
            }

        });
        this.addButton(layout, "Guest", new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                callback.onSuccessGuest();
            }

        });
        this.addCloseButton(layout, dialog);
        // Cancel covers both the Close button and the back key; the dismiss after Sign in or Guest
        // does not call it, so onCancel is reported only when the user leaves.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface d) {
                callback.onCancel();
            }

        });
        this.show(dialog, layout);
    }

    private void showCaptcha(final VeldevikCallbackCaptcha callback) {
        final Dialog dialog = new Dialog(activity);
        final LinearLayout layout = this.column("Type the code to go on.");
        final TextView code = new TextView(activity);
        final EditText answer = new EditText(activity);
        code.setTextSize(28);
        code.setText(this.newCode());
        answer.setInputType(InputType.TYPE_CLASS_NUMBER);
        answer.setHint("Code");
        layout.addView(code);
        layout.addView(answer);
        this.addButton(layout, "OK", new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Only the typed text is trimmed; the code keeps its leading zeros, so for the
                // code 0042 the answer must be 0042, and 42 is refused.
                if (answer.getText().toString().trim().equals(code.getText().toString())) {
                    dialog.dismiss();
                    callback.onFinish();
                } else {
                    // A wrong answer is refused and a new code is asked for.
                    ((TextView)layout.getChildAt(0)).setText("Wrong code. Type the new code.");
                    code.setText(Veldevik.this.newCode());
                    answer.setText("");
                }
            }

        });
        this.addCloseButton(layout, dialog);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface d) {
                callback.onCancel();
            }

        });
        this.show(dialog, layout);
    }

    // A page of the gate in a full-screen dialog with a close button under it; shown at once.
    private Dialog openPage(final String url) {
        // An opaque full-screen theme, so the page covers the whole screen, unlike the sized
        // CustomWebView window.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        VeldevikWebView webView = new VeldevikWebView(activity);
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        this.addCloseButton(layout, dialog);
        webView.loadUrl(url);
        log("page -> " + url);
        this.show(dialog, layout);
        return dialog;
    }

    private String pageUrl(final String page) {
        // For example, game code g1, market GOOGLE, Locale.KOREA and test mode give the gate
        // address followed by "notice.php?gtype=g1&mtype=GOOGLE&lang=ko&test=1"; the values are
        // not URL-encoded.
        return GATE + page + "?gtype=" + gameCode + "&mtype=" + market.name() + "&lang=" + locale.getLanguage()
                + (appTest ? "&test=1" : "");
    }

    private String newCode() {
        // nextInt(10000) gives 0 to 9999, and %04d pads the result to four digits, so 42 becomes
        // 0042; Locale.US keeps the digits ASCII on every device, matching the number field.
        return String.format(Locale.US, "%04d", random.nextInt(10000));
    }

    private LinearLayout column(final String title) {
        // 16 dp in pixels, for example 32 px at density 2.0.
        int padding = (int)(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(activity);
        text.setText(title);
        layout.addView(text);
        return layout;
    }

    private void addButton(final LinearLayout layout, final String text, final View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    // Close cancels the dialog, so its cancel listener (if any) reports it.
    private void addCloseButton(final LinearLayout layout, final Dialog dialog) {
        this.addButton(layout, "Close", new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dialog.cancel();
            }

        });
    }

    private void show(final Dialog dialog, final View content) {
        // requestWindowFeature has to come before setContentView, or Android throws, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.show();
    }

}

// Stand-in for the IGAWorks AdPOPcorn SDK (com.igaworks.adpopcorn.IgawAdpopcorn): the offer wall
// is a plain dialog ("Offer wall", a "Close" button); dismissing it tells the event listener.
package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

import java.util.ArrayList;
import java.util.List;

public class IgawAdpopcorn {
    /** Each call as "name(args)"; also printed as "adpopcorn <- name(args)". */
    public static final List<String> calls = new ArrayList<String>();
    public static boolean sensorLandscapeEnable = true;
    public static IAdPOPcornEventListener listener;
    /** The offer wall opened last. */
    public static Dialog offerWall;

    private static void log(String call) {
        calls.add(call);
        System.out.println("adpopcorn <- " + call);
    }

    public static void setSensorLandscapeEnable(Context context, boolean enable) {
        log("setSensorLandscapeEnable(" + enable + ")");
        sensorLandscapeEnable = enable;
    }

    public static void setEventListener(Context context, IAdPOPcornEventListener listener) {
        log("setEventListener()");
        IgawAdpopcorn.listener = listener;
    }

    /**
     * The real SDK opens its own offer-wall screen filled from the ad server; here the dialog is
     * built locally, and any dismissal, by Close or otherwise, reaches the listener set at that
     * moment, if there is one.
     */
    public static void openOfferWall(Context context) {
        log("openOfferWall()");
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText("Offer wall");
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(title);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.OnClosedOfferWallPage();
            }
        });
        offerWall = dialog;
        dialog.show();
    }
}

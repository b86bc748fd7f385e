// Example of the SDK piece RewardDetailDialog (IGAWorks AdPOPcorn): shows a campaign built from
// the values given; run with GameHost's call, e.g. show(@activity, title, condition, reward, 16).
package host;

import android.app.Activity;
import android.view.View;

import com.igaworks.adpopcorn.activity.dialog.RewardDetailDialog;
import com.igaworks.adpopcorn.cores.common.LanguageStrings;
import com.igaworks.adpopcorn.cores.model.CampaignModel;

import java.util.Collections;

public class RewardDetailExample {
    public static void show(Activity activity, String title, String condition, String reward, int campaignType) {
        show(activity, title, condition, reward, campaignType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("example <- confirm");
            }
        });
    }

    /** The same, with the caller's own confirm listener; returns the dialog shown. */
    public static RewardDetailDialog show(Activity activity, String title, String condition, String reward,
            int campaignType, View.OnClickListener confirm) {
        CampaignModel campaign = new CampaignModel("https://ads.example.com/campaign.png", title, reward, condition,
                campaignType, Collections.singletonList(reward));
        RewardDetailDialog dialog = new RewardDetailDialog(activity, android.R.style.Theme_Translucent_NoTitleBar,
                campaign, new LanguageStrings(), confirm,
                "Complete the condition above.\nThe reward arrives within a few minutes.",
                "One reward per account.", false);
        dialog.show();
        return dialog;
    }
}

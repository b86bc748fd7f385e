// Stand-in for the IGAWorks AdPOPcorn SDK's CampaignModel: one campaign, as the ad server would give it.
package com.igaworks.adpopcorn.cores.model;

import java.util.List;

public class CampaignModel {
    private final String imageUrl, title, rewardText, conditionData;
    private final int campaignType;
    private final List<String> rewardList;

    /** campaignType 16 is a video campaign; rewardList holds one entry per reward step. */
    public CampaignModel(String imageUrl, String title, String rewardText, String conditionData, int campaignType,
            List<String> rewardList) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.rewardText = rewardText;
        this.conditionData = conditionData;
        this.campaignType = campaignType;
        this.rewardList = rewardList;
    }

    public String getImageUrl() { return imageUrl; }
    public String getTitle() { return title; }
    public String getRewardText() { return rewardText; }
    public String getConditionData() { return conditionData; }
    public int getCampaignType() { return campaignType; }
    public List<String> getRewardList() { return rewardList; }
}

// Stand-in for the IGAWorks AdPOPcorn SDK's LanguageStrings: the dialog texts, in plain English.
package com.igaworks.adpopcorn.cores.common;

public class LanguageStrings {
    public String rewardPrefix = "Up to ";
    public String descriptionTitle = "Description";
    public String noticeTitle = "Notice";
    public String confirmButtonText = "OK";
}

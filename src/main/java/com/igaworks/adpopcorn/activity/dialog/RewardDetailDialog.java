/*
 * Shows a modal dialog with one campaign's reward details, built entirely in code. The header
 * holds an image, a title, a scrolling condition line and a reward badge. Below it, a white
 * scrolling area shows two titled text sections rendered from HTML, and a footer holds a confirm
 * button, with a close icon laid over the top-right corner. onCreate dims the window, then calls
 * applyTheme, which fills the color, scale and drawable fields, and then buildContentView, which
 * reads those fields to build and return the view tree. The confirm click goes to the listener the
 * caller passed in, while the close icon dismisses the dialog itself.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.ResourceLoader;
import com.igaworks.adpopcorn.cores.common.ImageDownloader;
import com.igaworks.adpopcorn.cores.common.LanguageStrings;
import com.igaworks.adpopcorn.cores.common.ScreenScale;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.CampaignModel;
import com.igaworks.adpopcorn.cores.text.TextResolver;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.util.RecycleUtils;

/**
 * Each instance holds one campaign and its strings; the theme fields are only valid after
 * applyTheme has run in onCreate.
 */
public class RewardDetailDialog extends Dialog {
	
	/**
	 * Supplies the image URL, title, reward text, condition text, campaign type and reward list
	 * read in buildContentView.
	 */
	private CampaignModel data;
	/**
	 * Supplies the localized headings, the reward prefix and the confirm button label.
	 */
	private LanguageStrings item;
	/**
	 * Attached to the confirm button as is; the dialog does not dismiss itself on confirm, so
	 * closing on that path is up to this listener.
	 */
	private View.OnClickListener onClick;
	
	/**
	 * Shown as HTML in the first scroll section, under the description heading; the initializer is
	 * replaced in the constructor.
	 */
	private String descriptionText = EMPTY_STRING;
	/**
	 * Shown as HTML in the second scroll section, under the notice heading.
	 */
	private String noticeText = EMPTY_STRING;

	/**
	 * Multipliers from ScreenScale that turn the design sizes used below into pixels; widths,
	 * horizontal margins and the square image sizes use widthScale, while heights, vertical
	 * margins and text use heightScale.
	 */
	private double widthScale;
	private double heightScale;
	
	private static final String EMPTY_STRING = "";
	
	/**
	 * A "#"-prefixed hex string, because every use passes it to Color.parseColor rather than using
	 * it as an int.
	 */
	private String textColor;
	
	/**
	 * themeColor fills the header and the small reward badge, while normalColor and pressedColor
	 * fill the two states of the confirm button.
	 */
	private int themeColor;
	/**
	 * Hex forms used only as the one-pixel stroke colors of the confirm button states.
	 */
	private String themeColorHex;
	private int normalColor;
	private int pressedColor;
	private String pressedColorHex;
	
	/**
	 * Selects the tablet size set, for example a 974-unit dialog width instead of 658.
	 */
	private boolean isTablet = false;

	/**
	 * All of these are created in applyTheme and attached to views in buildContentView.
	 */
	private GradientDrawable buttonBackground;
	private GradientDrawable headerBackground;
	private GradientDrawable footerBackground;
	private GradientDrawable normalButtonBackground;
	private GradientDrawable pressedButtonBackground;
	private StateListDrawable buttonStateDrawable;
	
	private Context context;

	/**
	 * The privacyText argument becomes the body of the first section (descriptionText), and the
	 * descriptionText argument becomes the body of the second section (noticeText). The theme and
	 * view building are deferred to onCreate.
	 */
	public RewardDetailDialog(Context context, int theme, CampaignModel data, LanguageStrings item, 
			View.OnClickListener onClick, String privacyText,
			String descriptionText, boolean tablet) {
		super(context, theme);
		this.context = context;
		
		this.data = data;
		this.descriptionText = privacyText;
		this.noticeText = descriptionText;
		
		this.item = item;
		this.onClick = onClick;
		
		this.isTablet = tablet;
	}
	
	/**
	 * Picks either the styler's custom colors or the built-in defaults, reads the screen scales
	 * and prepares every background drawable. It must run before buildContentView, because
	 * otherwise the scales would still be 0.0, so every scaled size would be 0, and the drawables
	 * would be null.
	 */
	private void applyTheme() {
		// With a custom theme, normal and pressed use the same color, so the confirm button does
		// not change color when pressed; only the default branch uses two different shades.
		if (AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME) {
			// theme color setting
			themeColor = AdPOPcornStyler.themeStyle.themeColor;
			normalColor = AdPOPcornStyler.themeStyle.themeColor;
			pressedColor = AdPOPcornStyler.themeStyle.themeColor;
			
			// Integer.toHexString prints an ARGB int without leading zeros, so this makes the full
			// eight digits Color.parseColor expects only when the alpha byte is at least 0x10, as
			// it is for any opaque color.
			themeColorHex = "#" + Integer.toHexString(AdPOPcornStyler.themeStyle.themeColor);
		    pressedColorHex = "#" + Integer.toHexString(AdPOPcornStyler.themeStyle.themeColor);
		} else {
			// default theme color
			themeColor = -10895239;
			normalColor = -16734591;
			pressedColor = -16741010;
			
			themeColorHex = "#00a681";
		    pressedColorHex = "#008d6e";
		}
		
		if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			// text color setting
			textColor = "#" + Integer.toHexString(AdPOPcornStyler.themeStyle.textThemeColor);
		} else {
			// default text color
			textColor = "#ff262626";
		}
		
		// ScreenScale is read here instead of in the constructor, so the values reflect its state
		// when the dialog is created.
		widthScale = ScreenScale.getWidthScale();
	    heightScale = ScreenScale.getHeightScale();
		
		// Used by the small reward badge in the header; its 5-pixel corner radius and 2-pixel
		// white stroke are not scaled.
		buttonBackground = new GradientDrawable(Orientation.TOP_BOTTOM,
		        new int[] {themeColor, themeColor});
		buttonBackground.setShape(GradientDrawable.RECTANGLE);
		buttonBackground.setCornerRadius(5);
		buttonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		buttonBackground.setStroke(2, Color.parseColor("#ffffff"));
		
		// For example, a widthScale of 1.5 gives (int) 18.0 = 18 pixels; the cast truncates, so
		// 1.45 gives 17.
		int scaledRadius = (int) (12 * widthScale);
		
		headerBackground = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] {themeColor, themeColor});
		headerBackground.setShape(GradientDrawable.RECTANGLE);
		// The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
		// bottom-left corners, so only the top of the header is rounded.
		headerBackground.setCornerRadii(new float[] {scaledRadius, scaledRadius, scaledRadius, scaledRadius, 0, 0, 0, 0});
		headerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		footerBackground = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] {Color.WHITE, Color.WHITE});
		footerBackground.setShape(GradientDrawable.RECTANGLE);
		// This mirrors the header by rounding only the bottom two corners, so the header, the
		// white scroll area and the footer read as one rounded card.
		footerBackground.setCornerRadii(new float[] {0, 0, 0, 0, scaledRadius, scaledRadius, scaledRadius, scaledRadius});
		footerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		normalButtonBackground = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] {normalColor, normalColor});
		normalButtonBackground.setShape(GradientDrawable.RECTANGLE);
		
		normalButtonBackground.setCornerRadii(new float[] {scaledRadius, scaledRadius, scaledRadius, scaledRadius, scaledRadius, scaledRadius, scaledRadius, scaledRadius});
		normalButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		normalButtonBackground.setStroke(1, Color.parseColor(themeColorHex));
		
		pressedButtonBackground = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] {pressedColor, pressedColor});
		pressedButtonBackground.setShape(GradientDrawable.RECTANGLE);
		pressedButtonBackground.setCornerRadii(new float[] {scaledRadius, scaledRadius, scaledRadius, scaledRadius, scaledRadius, scaledRadius, scaledRadius, scaledRadius});
		pressedButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		pressedButtonBackground.setStroke(1, Color.parseColor(pressedColorHex));

		// A StateListDrawable uses the first state that matches, so the pressed entry has to be
		// added before the WILD_CARD entry; in the other order, the wildcard would match every
		// time and the pressed look would never show.
		buttonStateDrawable = new StateListDrawable();
		buttonStateDrawable.addState(new int[] { android.R.attr.state_pressed},
							pressedButtonBackground);
		buttonStateDrawable.addState(StateSet.WILD_CARD,
							normalButtonBackground);
	}
	
	/**
	 * Builds the whole view tree from the campaign data and the prepared drawables, and returns a
	 * centered wrapper that onCreate installs as the content view. It starts the banner image
	 * download, so the image may appear after the dialog is shown.
	 */
	private View buildContentView() {
		String bannerUrl = data.getImageUrl();
		String name = data.getTitle();
		String buttonTitle = data.getRewardText();
		String condition = data.getConditionData();
        // The raw condition string passes through TextResolver under the "RewardCondition" key
        // before it is displayed.
        condition = TextResolver.resolve(condition, "RewardCondition");
        
        int adType = data.getCampaignType();
        // True when there is no reward list or it does not have exactly one entry, for example 0
        // or 3 rewards; in that case the badge text gets the rewardPrefix added in front of it.
        boolean hasSpin = data.getRewardList()== null || data.getRewardList().size() != 1;
		
        
		LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER);
        
        // A FrameLayout so that the close icon can be stacked over the content column; it is 18
        // units wider than the 640-unit phone content column.
        FrameLayout dialogLayout = new FrameLayout(context);
        
        if (isTablet) {
            dialogLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (974 * widthScale), LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            dialogLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (658 * widthScale), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
		
		LinearLayout contentLayout = new LinearLayout(context);
		
		if (isTablet) {
            LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams((int) (974 * widthScale), LinearLayout.LayoutParams.WRAP_CONTENT);
            contentLayout.setPadding(0, 0, 0, (int)(15 * heightScale));
            contentLayout.setLayoutParams(contentLayoutParams);
        } else {
            FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams((int) (640 * widthScale), LinearLayout.LayoutParams.WRAP_CONTENT);

            // From API 11 on, the 7-unit offset is a left margin on the content column; on older
            // versions it is left padding instead. For example, a widthScale of 1.0 gives a
            // 7-pixel offset either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                contentLayoutParams.leftMargin = (int)(7 * widthScale);
                contentLayout.setPadding(0, 0, 0, (int)(15 * heightScale));
            } else {
                contentLayout.setPadding((int)(7 * widthScale), 0, 0, (int)(15 * heightScale));
            }

            contentLayout.setLayoutParams(contentLayoutParams);
        }
		
		contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        
        // contentLayout (Vertical Linear Layout)
        // |----- layoutHeader (Vertical Linear Layout)
        // |    |----- headerBg (spacer View)
        // |    |----- layoutRewardInfo (Horizontal Linear Layout)
        // |    |    |----- layoutRewardImage (Frame Layout)
        // |    |    |    |----- rewardImage
        // |    |    |    |----- imgPlay
        // |    |    |----- layoutItemInfo (Vertical Linear Layout)
        // |    |    |    |----- itemName
        // |    |    |    |----- layoutHolder (Horizontal Linear Layout)
        // |    |    |    |    |----- conditionView
        // |    |    |    |    |----- buttonReward
        // |----- mainScrollView
        // |    |----- scrollContentLayout (Vertical Linear Layout)
        // |----- layoutFooter (Horizontal Linear Layout)
        // |    |----- confirmButton
        // imgClose (in dialogLayout, over contentLayout)

        LinearLayout layoutHeader = new LinearLayout(context);
        
        if (isTablet) {
            layoutHeader.setLayoutParams(new LinearLayout.LayoutParams((int) (974 * widthScale), (int) (190 * heightScale)));
        } else {
            layoutHeader.setLayoutParams(new LinearLayout.LayoutParams((int) (640 * widthScale), (int) (190 * heightScale)));
        }
        
        layoutHeader.setOrientation(LinearLayout.VERTICAL);

        View headerBg = new View(context);        
        // A zero height with weight 1 makes this spacer take whatever header height the reward row
        // leaves: 190 minus 170 = 20 scaled units on phones, and 190 minus 176 = 14 on tablets.
        // That strip sits above the rounded header background.
        headerBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
        
        LinearLayout layoutRewardInfo = new LinearLayout(context);
        
        if (isTablet) {
            layoutRewardInfo.setLayoutParams(new LinearLayout.LayoutParams((int) (960 * widthScale), (int) (176 * heightScale)));
        } else {
            layoutRewardInfo.setLayoutParams(new LinearLayout.LayoutParams((int) (640 * widthScale), (int) (170 * heightScale)));
        }
        
        layoutRewardInfo.setOrientation(LinearLayout.HORIZONTAL);
        layoutRewardInfo.setGravity(Gravity.CENTER_VERTICAL);
        layoutRewardInfo.setPadding((int) (24 * widthScale), (int) (24 * heightScale), (int) (24 * widthScale), (int) (24 * heightScale) );
        layoutRewardInfo.setBackgroundDrawable(headerBackground);
        
        layoutHeader.addView(headerBg);
        layoutHeader.addView(layoutRewardInfo);
        
        FrameLayout layoutRewardImage = new FrameLayout(context);
        // Both sides use widthScale, so the image stays square even when the two scales differ.
        LinearLayout.LayoutParams layoutRewardImageParams = new LinearLayout.LayoutParams((int) (128 * widthScale), (int) (128 * widthScale));
        layoutRewardImageParams.rightMargin = (int) (14 * widthScale);
        layoutRewardImage.setLayoutParams(layoutRewardImageParams);
        
        ImageView rewardImage = new ImageView(context);
        rewardImage.setLayoutParams(new FrameLayout.LayoutParams((int) (128 * widthScale), (int) (128 * widthScale)));
        
        layoutRewardImage.addView(rewardImage);
        
        // Centered over the reward image; it is shown or hidden further down, depending on the
        // campaign type.
        ImageView imgPlay = new ImageView(context);
        FrameLayout.LayoutParams imgPlayParams = new FrameLayout.LayoutParams((int) (74 * widthScale), (int) (74 * widthScale));
        imgPlayParams.gravity = Gravity.CENTER;
        imgPlay.setLayoutParams(imgPlayParams);
        
        layoutRewardImage.addView(imgPlay);
        
        layoutRewardInfo.addView(layoutRewardImage);   
        
        LinearLayout layoutItemInfo = new LinearLayout(context);
        // A zero width with weight 1 fills whatever is left in the row after the 128-unit image,
        // its 14-unit margin and the 24-unit side paddings.
        layoutItemInfo.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1));
        layoutItemInfo.setOrientation(LinearLayout.VERTICAL);
        layoutItemInfo.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView itemName = new TextView(context);
        LinearLayout.LayoutParams itemNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isTablet) {
        	itemNameParams.topMargin = (int) (14 * heightScale );
        }
        itemName.setLayoutParams(itemNameParams);
        itemName.setTextScaleX(0.9f);
        itemName.setSingleLine();
        
        LinearLayout layoutHolder = new LinearLayout(context);
        // Takes the vertical space left below the title line, so the badge can sit at the bottom
        // right of the header.
        layoutHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
        layoutHolder.setOrientation(LinearLayout.HORIZONTAL);
        
        TextView conditionView = new TextView(context);
        // Weight 1 lets the condition text use the width that the fixed 142-unit badge does not
        // take.
        LinearLayout.LayoutParams conditionViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        conditionViewParams.gravity = Gravity.TOP | Gravity.LEFT;
        conditionView.setLayoutParams(conditionViewParams);
        conditionView.setSingleLine();
        conditionView.setTextScaleX(0.9f);
        
        layoutHolder.addView(conditionView);
        
        TextView buttonReward = new TextView(context);
        LinearLayout.LayoutParams buttonRewardParams = new LinearLayout.LayoutParams((int) (142 * widthScale), (int) (64 * heightScale));
        
        // The 5-unit gap between the condition text and the badge is added only on phones.
        if (!isTablet) {
        	buttonRewardParams.leftMargin = (int) (5 * widthScale);	
        }
        
        buttonRewardParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        buttonReward.setLayoutParams(buttonRewardParams);
        buttonReward.setSingleLine();
        buttonReward.setGravity(Gravity.CENTER);
        buttonReward.setBackgroundDrawable(buttonBackground);
        
        layoutHolder.addView(buttonReward);
        
        layoutItemInfo.addView(itemName);
        layoutItemInfo.addView(layoutHolder);
        layoutRewardInfo.addView(layoutItemInfo);
        
        // campaign type 16 shows a play icon over the image
        if(adType == 16) {
            imgPlay.setVisibility(View.VISIBLE);     
            imgPlay.setImageBitmap(ResourceLoader.getBitmap(context, "com/igaworks/adpopcorn/res/ic_play.png"));
        }else {
            imgPlay.setVisibility(View.GONE);
        }
        
        ImageView imgClose = new ImageView(context);
        FrameLayout.LayoutParams imgCloseParams = new FrameLayout.LayoutParams((int) (56 * widthScale), (int) (56 * widthScale));
        imgCloseParams.gravity = Gravity.TOP | Gravity.RIGHT;
        imgClose.setLayoutParams(imgCloseParams);
        // The bitmap is loaded through ResourceLoader by a path inside the package and wrapped as
        // a background, so it stretches to the 56-unit square.
        imgClose.setBackgroundDrawable(new BitmapDrawable(ResourceLoader.getBitmap(context, "com/igaworks/adpopcorn/res/btn_close.png")));
        
        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RewardDetailDialog.this.dismiss();
            }
        });
        
        // The sizes passed to TextStyler are design units, and heightScale goes along with them.
        TextStyler.applyText(
                itemName, 
                name,
                32, 
                Typeface.NORMAL,
                Color.parseColor("#ffffff"),
                null,
                0,
                true,
                TextUtils.TruncateAt.END,
                true,
                heightScale
        );
        
        // MARQUEE truncation is used here, so a long condition scrolls across the single line
        // instead of ending in an ellipsis.
        TextStyler.applyText(
                conditionView, 
                condition,
                24, 
                Typeface.NORMAL,
                Color.parseColor("#ffffff"),
                null,
                0,
                true,
                TextUtils.TruncateAt.MARQUEE,
                false,
                heightScale
        );
        
        // A TextView marquee only runs while the view is selected or focused, so without this call
        // the condition would stay still.
        conditionView.setSelected(true);

        if (hasSpin) {
            TextStyler.applyText(
                    buttonReward, 
                    this.item.rewardPrefix + buttonTitle,
                    26, 
                    Typeface.NORMAL,
                    Color.parseColor("#ffffff"),
                    null,
                    0,
                    true,
                    TextUtils.TruncateAt.END,
                    true,
                    heightScale
            );
        } else {
            TextStyler.applyText(
                    buttonReward, 
                    buttonTitle,
                    26, 
                    Typeface.NORMAL,
                    Color.parseColor("#ffffff"),
                    null,
                    0,
                    true,
                    TextUtils.TruncateAt.END,
                    true,
                    heightScale
            );
            
            // In the single-reward case, the badge is removed from the layout when there is no
            // reward text, and the condition text's weight then takes its width.
            if (buttonTitle == null || buttonTitle.length() < 1) {
                buttonReward.setVisibility(View.GONE);
            }
        }
        
        // prepare gets the context before the download call; the requested size matches the
        // 128-unit square of rewardImage.
        ImageDownloader.prepare(context);
        ImageDownloader.download(context, bannerUrl, rewardImage, (int) (128 * widthScale), (int) (128 * widthScale), null);
		
		ScrollView mainScrollView = new ScrollView(context);
		
	    if (isTablet) {
	     // On tablets the scroll area is 960 units wide with a -7 unit left margin, inside a
	     // 974-unit column; the footer does the same further down.
	     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (960 * widthScale), (int) (312 * heightScale));
	     params.leftMargin = - (int) (7 * widthScale);
	     mainScrollView.setLayoutParams(params);
        } else {
            // On phones the scroll area has a fixed height of 710 scaled units, so longer text
            // scrolls inside it rather than growing the dialog.
            mainScrollView.setLayoutParams(new LinearLayout.LayoutParams((int) (640 * widthScale), (int) (710 * heightScale)));
        }
	    mainScrollView.setBackgroundColor(Color.WHITE);
        LinearLayout scrollContentLayout = new LinearLayout(context);        
        LinearLayout.LayoutParams scrollContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollContentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollContentLayout.setLayoutParams(scrollContentParams);
        scrollContentLayout.setVerticalScrollBarEnabled(true);

		TextView headerDescription = new TextView(context);
		TextStyler.applyText(
				headerDescription, 
				item.descriptionTitle,
				24, 
				Typeface.NORMAL,
				Color.parseColor(textColor),
				null,
				0,
				true,
				TextUtils.TruncateAt.END,
				true,
				heightScale
		);
		LinearLayout.LayoutParams headerDescriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerDescriptionParams.leftMargin = (int) (24 * widthScale);
		headerDescriptionParams.rightMargin = (int) (24 * widthScale);
		headerDescriptionParams.topMargin = (int) (20 * heightScale);
		headerDescriptionParams.bottomMargin = (int) (12 * heightScale);

		headerDescription.setLayoutParams(headerDescriptionParams);
        scrollContentLayout.addView(headerDescription);

		TextView textview = new TextView(context);
	    // Line breaks are turned into <br> first, because HTML parsing treats a plain newline as a
	    // space and the paragraphs would run together.
	    textview.setText(Html.fromHtml(descriptionText.replaceAll("\n","<br>")));
		LinearLayout.LayoutParams scrollTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollTextParams.leftMargin = (int) (24 * widthScale);
		scrollTextParams.rightMargin = (int) (24 * widthScale);
		scrollTextParams.bottomMargin = (int) (20 * heightScale );
		textview.setLayoutParams(scrollTextParams);
		// The size is in raw pixels computed from heightScale, for example 22 * 1.5 = 33 px, and
		// is not routed through TextStyler like the headings.
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (22 * heightScale));
    	textview.setTextColor(Color.parseColor("#222c23"));
    	scrollContentLayout.addView(textview);
        
		// Two one-pixel lines stacked together, gray above white, separate the first section from
		// the second.
		ImageView grayDividerLine = new ImageView(context);
		grayDividerLine.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 1));
		grayDividerLine.setBackgroundColor(Color.parseColor("#3e3f3d"));
		
		ImageView whiteDividerLine = new ImageView(context);
		whiteDividerLine.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 1));
		whiteDividerLine.setBackgroundColor(Color.parseColor("#ffffff"));

		scrollContentLayout.addView(grayDividerLine);
		scrollContentLayout.addView(whiteDividerLine);

        TextView headerNotice = new TextView(context);
		TextStyler.applyText(
				headerNotice,
				item.noticeTitle,
				24,
				Typeface.NORMAL,
				Color.parseColor(textColor),
				null,
				0,
				true,
				TextUtils.TruncateAt.END,
				true,
				heightScale
		);
		LinearLayout.LayoutParams headerNoticeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerNoticeParams.leftMargin = (int) (24 * widthScale);
		headerNoticeParams.rightMargin = (int) (24 * widthScale);
		headerNoticeParams.topMargin = (int) (20 * heightScale);
		headerNoticeParams.bottomMargin = (int) (12 * heightScale);

		headerNotice.setLayoutParams(headerDescriptionParams);
		scrollContentLayout.addView(headerNotice);

        TextView descriptionNotice = new TextView(context);
		// The same newline to <br> conversion as the first section, applied to the second body
		// text.
		descriptionNotice.setText(Html.fromHtml(noticeText.replaceAll("\n","<br>")));
		LinearLayout.LayoutParams noticeTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		noticeTextParams.leftMargin = (int) (24 * widthScale);
		noticeTextParams.rightMargin = (int) (24 * widthScale);
		descriptionNotice.setLayoutParams(noticeTextParams);
		descriptionNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (22 * heightScale));
		descriptionNotice.setTextColor(Color.parseColor("#222c23"));
		scrollContentLayout.addView(descriptionNotice);

		mainScrollView.addView(scrollContentLayout);
        // Holds only the confirm button; its rounded-bottom white background closes off the card.
        LinearLayout layoutFooter = new LinearLayout(context);
        LinearLayout.LayoutParams footerLayoutParams;
        
        if (isTablet) {
            footerLayoutParams = new LinearLayout.LayoutParams((int) (960 * widthScale), LinearLayout.LayoutParams.WRAP_CONTENT);
            footerLayoutParams.leftMargin = - (int) (7 * widthScale);
            // On tablets the button is pushed to the right with a 24-unit right margin; on phones
            // it is centered.
            layoutFooter.setGravity(Gravity.RIGHT);
        } else {
        	
        	footerLayoutParams = new LinearLayout.LayoutParams((int) (640 * widthScale), LinearLayout.LayoutParams.WRAP_CONTENT);
          	layoutFooter.setGravity(Gravity.CENTER);
        }
        
        layoutFooter.setLayoutParams(footerLayoutParams);
        layoutFooter.setBackgroundDrawable(footerBackground);
        
        TextView confirmButton = new TextView(context);
        confirmButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams((int) (290 * widthScale), (int) (90 * heightScale));
        confirmButtonParams.gravity = Gravity.CENTER;
        confirmButtonParams.topMargin = (int) (24 * heightScale);
        confirmButtonParams.bottomMargin = (int) (24 * heightScale);
        
        if (isTablet) {
            confirmButtonParams.rightMargin = (int) (24 * widthScale);
        }
        
        confirmButton.setLayoutParams(confirmButtonParams);
        
        TextStyler.applyText(
				confirmButton, 
				item.confirmButtonText,
				38, 
				Typeface.NORMAL,
				Color.parseColor("#ffffff"),
				null,
				0,
				true,
				TextUtils.TruncateAt.END,
                true,
				heightScale
		);
        
        // The state drawable switches between the normal and pressed backgrounds on touch, while
        // the badge and header use the single-color drawables.
        confirmButton.setBackgroundDrawable(buttonStateDrawable);
        
        confirmButton.setOnClickListener(onClick);
        
        layoutFooter.addView(confirmButton);
        
        // Added in this order, the column is header, then scroll area, then footer; the close icon
        // is added after the column, so it is drawn on top of it.
        contentLayout.addView(layoutHeader);
        contentLayout.addView(mainScrollView);
        contentLayout.addView(layoutFooter);
        
        dialogLayout.addView(contentLayout);
        dialogLayout.addView(imgClose);
        
        // The outer wrapping-content LinearLayout centers the fixed-width dialog frame inside the
        // window.
        layout.addView(dialogLayout);
        
        return layout;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh LayoutParams carrying only the dim flag and a 0.5 dim amount is applied, so the
		// content behind the dialog is darkened by half.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
		
		// This has to come before buildContentView, which reads the scales, colors and drawables
		// that applyTheme sets.
		applyTheme();
		
		setContentView(buildContentView());
	}

	@Override
	protected void onStop() {		
        super.onStop();
        
        // Each time the dialog stops, its entire decor view tree, including the downloaded banner
        // view, is handed to RecycleUtils.recursiveRecycle.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }
	
}

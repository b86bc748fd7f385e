/*
 * Checks RewardDetailDialog's texts, theme colours and buttons by walking the dialog's decor view.
 * views() collects the shown views depth first, texts() and text() pick TextViews from that list,
 * and header() climbs from the title to the panel holding the image box. themeStyle's colour
 * fields are static, so the after-hook restores the defaults for later tests.
 */
package host;

import static org.junit.Assert.*;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.dialog.RewardDetailDialog;
import com.igaworks.adpopcorn.cores.common.LanguageStrings;
import com.igaworks.adpopcorn.cores.model.CampaignModel;
import com.igaworks.adpopcorn.style.AdPOPcornStyler.themeStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class RewardDetailDialogTest extends GameTestBase {
    /**
     * Collects each view passed to the confirm listener, so tests can count confirm clicks.
     */
    private final List<View> confirmed = new ArrayList<View>();
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmed.add(v);
        }
    };

    @After
    public void defaultTheme() {
        themeStyle.themeColor = themeStyle.DEFAULT_THEME;
        themeStyle.textThemeColor = themeStyle.DEFAULT_TEXT_THEME;
    }

    /**
     * Depth first, parent before children, which gives drawing order. isShown() drops hidden views
     * and anything under a hidden parent, but recursion still walks their children.
     */
    private static List<View> views(View v, List<View> out) {
        if (v.isShown()) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** The views showing, in drawing order. */
    private static List<View> views(RewardDetailDialog d) {
        return views(d.getWindow().getDecorView(), new ArrayList<View>());
    }

    private static List<String> texts(RewardDetailDialog d) {
        List<String> texts = new ArrayList<String>();
        for (View v : views(d)) {
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Returns the first shown TextView whose text equals s exactly, or null.
     */
    private static TextView text(RewardDetailDialog d, String s) {
        for (View v : views(d)) {
            if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** The header panel holding the image box and the title column. */
    private static ViewGroup header(RewardDetailDialog d) {
        // The title sits in a column inside the header, so two getParent() steps reach the header;
        // child 0 of the header is the image box.
        return (ViewGroup) text(d, "Title").getParent().getParent();
    }

    /**
     * Reads the first gradient colour; the drawable must be a GradientDrawable.
     */
    private static int colour(Drawable g) {
        return ((GradientDrawable) g).getColors()[0];
    }

    @Test
    public void campaignShowsItsTextsConfirmsAndCloses() {
        RewardDetailDialog d = RewardDetailExample.show(game.get(), "Title", "Cond", "100 gems", 16, listener);
        assertEquals(Arrays.asList("Title", "Cond", "100 gems", "Description",
                "Complete the condition above.\nThe reward arrives within a few minutes.", "Notice",
                "One reward per account.", "OK"), texts(d));
        // Child 1 of the image box is the play image, which this campaign shows.
        ImageView play = (ImageView) ((ViewGroup) header(d).getChildAt(0)).getChildAt(1);
        assertTrue(play.isShown());
        assertNotNull(play.getDrawable());
        text(d, "OK").performClick();
        assertEquals(1, confirmed.size());
        // Confirming leaves the dialog open; only the close image dismisses it.
        assertTrue(d.isShowing());
        List<View> shown = views(d);
        shown.get(shown.size() - 1).performClick(); // the close image, drawn last over the header
        assertFalse(d.isShowing());
    }

    @Test
    public void themeColoursDefaultAndCustom() {
        RewardDetailDialog d = RewardDetailExample.show(game.get(), "Title", "Cond", "1", 1, listener);
        StateListDrawable ok = (StateListDrawable) text(d, "OK").getBackground();
        // With the default theme, the header and the OK button's two state drawables each get
        // their own colour. Once custom colours are set, all three take themeColor and the texts
        // take textThemeColor.
        assertEquals(0xff59c079, colour(header(d).getBackground()));
        assertEquals(0xff00a681, colour(ok.getStateDrawable(1)));
        assertEquals(0xff008d6e, colour(ok.getStateDrawable(0)));
        assertEquals(0xff262626, text(d, "Description").getCurrentTextColor());
        themeStyle.themeColor = 0xff336699;
        themeStyle.textThemeColor = 0xff112233;
        d = RewardDetailExample.show(game.get(), "Title", "Cond", "1", 1, listener);
        ok = (StateListDrawable) text(d, "OK").getBackground();
        assertEquals(0xff336699, colour(header(d).getBackground()));
        assertEquals(0xff336699, colour(ok.getStateDrawable(1)));
        assertEquals(0xff336699, colour(ok.getStateDrawable(0)));
        assertEquals(0xff112233, text(d, "Notice").getCurrentTextColor());
    }

    @Test
    public void rewardButtonAndPlayImageFollowTheCampaign() {
        // An empty reward string drops the reward button, so Description directly follows Cond.
        // With 1 instead of 16 as the number argument, the play image is hidden.
        RewardDetailDialog d = RewardDetailExample.show(game.get(), "Title", "Cond", "", 1, listener);
        assertEquals(Arrays.asList("Title", "Cond", "Description"), texts(d).subList(0, 3));
        assertFalse(((ViewGroup) header(d).getChildAt(0)).getChildAt(1).isShown());
        // A campaign built with a list of two rewards labels its reward as "Up to 100 gems".
        d = new RewardDetailDialog(game.get(), 0, new CampaignModel("u", "Title", "100 gems", "Cond", 1,
                Arrays.asList("50 gems", "100 gems")), new LanguageStrings(), listener, "", "", false);
        d.show();
        assertNotNull(text(d, "Up to 100 gems"));
    }
}

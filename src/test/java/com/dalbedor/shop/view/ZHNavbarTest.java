/*
 * Robolectric tests for the ZHNavbar view. setUp builds a navbar from an attribute set, shows it
 * full width at 100 px high, and takes the title and subtitle from its third child, the title box.
 * Each test sets title values or adds buttons, then checks text, colours and clicks. It also
 * checks the title box's margins once the main looper has run the re-centring that the navbar
 * posts.
 */
package com.dalbedor.shop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbedor.shop.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZHNavbarTest {

    private ZHNavbar navbar;
    private TextView title;
    private TextView subTitle;
    /**
     * The click listener appends each clicked view, so the list keeps click order.
     */
    private final List<View> clicked = new ArrayList<>();
    private final View.OnClickListener listener = clicked::add;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sizes are given in px, so the expected text sizes equal the attribute numbers, e.g.
        // "20px" gives 20f.
        navbar = new ZHNavbar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Shop")
                .addAttribute(R.attr.titleSize, "20px")
                .addAttribute(R.attr.titleColor, "#ff0000")
                .addAttribute(R.attr.subTitle, "Today")
                .addAttribute(R.attr.subTitleColor, "#0000ff")
                .addAttribute(R.attr.rightTextSize, "12px")
                .addAttribute(R.attr.rightTextColor, "#00ff00")
                .build());
        activity.setContentView(navbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // Child 2 of the navbar is the title box, with the title at index 0 and the subtitle at
        // index 1.
        title = (TextView) ((ViewGroup) navbar.getChildAt(2)).getChildAt(0);
        subTitle = (TextView) ((ViewGroup) navbar.getChildAt(2)).getChildAt(1);
    }

    /** The title box's left and right margins once the posted re-centring has run. */
    private List<Integer> titleMargins() {
        // Drains the tasks the navbar posted; without this the margins read would be the ones from
        // before the change.
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navbar.getChildAt(2).getLayoutParams();
        return List.of(params.leftMargin, params.rightMargin);
    }

    @Test
    public void attributesFromXmlStyleTitleAndButtons() {
        assertEquals("Shop", title.getText().toString());
        assertEquals(20f, title.getTextSize(), 0f);
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals("Today", subTitle.getText().toString());
        assertEquals(Color.BLUE, subTitle.getCurrentTextColor());
        // Called only for its looper idle, which lets layout run so the subtitle has a height.
        titleMargins();
        assertTrue(subTitle.getHeight() > 0);

        // A right text button takes its size and colour from the rightText attributes.
        TextView button = navbar.addRightSubText("Go", listener);
        assertEquals(12f, button.getTextSize(), 0f);
        assertEquals(Color.GREEN, button.getCurrentTextColor());

        // Without colour attributes the title and button text stay visible.
        ZHNavbar plain = new ZHNavbar(navbar.getContext()).setTitle("Plain");
        // With no attribute set, the title and the right text default to black.
        assertEquals(Color.BLACK, ((TextView) ((ViewGroup) plain.getChildAt(2)).getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.BLACK, plain.addRightSubText("Go", listener).getCurrentTextColor());
    }

    @Test
    public void titleSettersUpdateTheTitleViews() {
        // setTitle and setTitleColor each accept a resource id as well as a plain value, and
        // getTitle reads the text back.
        navbar.setTitle(android.R.string.ok);
        assertEquals("OK", navbar.getTitle());
        navbar.setTitleColor("#0000ff");
        assertEquals(Color.BLUE, title.getCurrentTextColor());
        navbar.setTitleColor(android.R.color.white);
        assertEquals(Color.WHITE, title.getCurrentTextColor());

        navbar.setSubTitle("Tomorrow");
        navbar.setSubTitleColor("#123456");
        assertEquals("Tomorrow", subTitle.getText().toString());
        assertEquals(Color.parseColor("#123456"), subTitle.getCurrentTextColor());
        // Index 2 of getCompoundDrawables is the right side, so the title drawable is expected
        // after the text.
        navbar.setTitleDrawable(android.R.drawable.star_on);
        assertNotNull(title.getCompoundDrawables()[2]);
    }

    @Test
    public void leftButtonsClickAndRecentreTheTitle() {
        // A zero icon is expected to add nothing and return null; a second call returns the same
        // ImageView, updating it rather than adding another.
        assertNull(navbar.setLeftBackIcon(0, listener));
        ImageView back = navbar.setLeftBackIcon(android.R.drawable.ic_menu_revert, listener);
        assertEquals(back, navbar.setLeftBackIcon(android.R.drawable.ic_menu_close_clear_cancel, listener));
        TextView cancel = navbar.addLeftBackText(android.R.string.cancel, listener);
        back.performClick();
        cancel.performClick();

        View left = navbar.findViewById(R.id.nav_bar_left);
        assertEquals(List.of(back, cancel), clicked);
        List<Integer> margins = titleMargins();
        assertTrue(left.getWidth() > 0);
        // The title box is expected to get a right margin equal to the width of the left buttons,
        // which balances them so the title stays centred: with a left width w the margins are (0,
        // w).
        assertEquals(List.of(0, left.getWidth()), margins);
    }

    @Test
    public void rightButtonsClickAndRecentreTheTitle() {
        ImageView search = navbar.addRightSubIcon(android.R.drawable.ic_menu_search, listener);
        TextView more = navbar.addRightSubText(android.R.string.copy, listener);
        search.performClick();
        more.performClick();

        View right = navbar.findViewById(R.id.nav_bar_right);
        assertEquals(List.of(search, more), clicked);
        List<Integer> margins = titleMargins();
        assertTrue(right.getWidth() > 0);
        // Mirror of the left case: right buttons of width w give margins (w, 0).
        assertEquals(List.of(right.getWidth(), 0), margins);
    }
}

package com.dalbedor.shop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

    private Activity activity;
    private ZHNavbar navbar;
    private final List<View> clicked = new ArrayList<>();
    private final View.OnClickListener listener = clicked::add;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        navbar = new ZHNavbar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Shop")
                .addAttribute(R.attr.titleSize, "20px")
                .addAttribute(R.attr.titleColor, "#ff0000")
                .addAttribute(R.attr.subTitle, "Today")
                .addAttribute(R.attr.rightTextSize, "12px")
                .addAttribute(R.attr.rightTextColor, "#00ff00")
                .build());
        activity.setContentView(navbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
    }

    private ViewGroup titleBox() {
        return (ViewGroup) navbar.getChildAt(2);
    }

    private TextView title() {
        return (TextView) titleBox().getChildAt(0);
    }

    private TextView subTitle() {
        return (TextView) titleBox().getChildAt(1);
    }

    private RelativeLayout.LayoutParams titleMargins() {
        shadowOf(Looper.getMainLooper()).idle();
        return (RelativeLayout.LayoutParams) titleBox().getLayoutParams();
    }

    @Test
    public void attributesFromXmlStyleTitleAndButtons() {
        assertEquals("Shop", title().getText().toString());
        assertEquals(20f, title().getTextSize(), 0f);
        assertEquals(Color.RED, title().getCurrentTextColor());
        assertEquals("Today", subTitle().getText().toString());
        assertNotNull(navbar.findViewById(R.id.nav_bar_left));

        TextView button = navbar.addRightSubText("Go", listener);
        assertEquals(12f, button.getTextSize(), 0f);
        assertEquals(Color.GREEN, button.getCurrentTextColor());
    }

    @Test
    public void titleSettersUpdateTheTitleViews() {
        navbar.setTitle("Cart");
        assertEquals("Cart", navbar.getTitle());
        navbar.setTitle(android.R.string.ok);
        assertEquals(activity.getString(android.R.string.ok), title().getText().toString());

        navbar.setTitleColor("#0000ff");
        navbar.setTitleColor("not a colour");
        assertEquals(Color.BLUE, title().getCurrentTextColor());
        navbar.setTitleColor(android.R.color.white);
        assertEquals(Color.WHITE, title().getCurrentTextColor());

        navbar.setSubTitle("Tomorrow");
        navbar.setSubTitleColor("#123456");
        assertEquals("Tomorrow", subTitle().getText().toString());
        assertEquals(Color.parseColor("#123456"), subTitle().getCurrentTextColor());

        navbar.setTitleDrawable(android.R.drawable.star_on);
        assertNotNull(title().getCompoundDrawables()[2]);
    }

    @Test
    public void leftButtonsClickAndRecentreTheTitle() {
        assertNull(navbar.setLeftBackIcon(0, listener));
        ImageView back = navbar.setLeftBackIcon(android.R.drawable.ic_menu_revert, listener);
        TextView cancel = navbar.addLeftBackText(android.R.string.cancel, listener);
        navbar.addLeftBackText("Back", listener);
        back.performClick();
        cancel.performClick();

        ViewGroup left = navbar.findViewById(R.id.nav_bar_left);
        assertEquals(3, left.getChildCount());
        assertEquals(List.of(back, cancel), clicked);
        RelativeLayout.LayoutParams margins = titleMargins();
        assertTrue(left.getWidth() > 0);
        assertEquals(left.getWidth(), margins.rightMargin);
        assertEquals(0, margins.leftMargin);
    }

    @Test
    public void rightButtonsClickAndRecentreTheTitle() {
        ImageView search = navbar.addRightSubIcon(android.R.drawable.ic_menu_search, listener);
        TextView more = navbar.addRightSubText(android.R.string.copy, listener);
        navbar.addRightSubText("Without listener", null);
        search.performClick();
        more.performClick();

        ViewGroup right = navbar.findViewById(R.id.nav_bar_right);
        assertEquals(2, right.getChildCount());
        assertSame(more, right.getChildAt(1));
        assertEquals(List.of(search, more), clicked);
        RelativeLayout.LayoutParams margins = titleMargins();
        assertTrue(right.getWidth() > 0);
        assertEquals(right.getWidth(), margins.leftMargin);
        assertEquals(0, margins.rightMargin);
    }
}

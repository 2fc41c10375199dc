/*
 * Checks where taps on the home screen lead, and how the screen scrolls, refreshes and closes.
 * Taps are read from the intent that Robolectric records for the next started activity; pulls are
 * faked with raw touch events; scrolls advance only because waitFor steps computeScroll on every
 * view.
 */
package com.lz.beauty.compare.shop.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.GroupDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.OrderDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.SaleDetailActivity;
import com.lz.beauty.compare.shop.support.ui.fragment.home.HomeGuoRanFunFragment;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.widget.RefreshableView;
import com.lz.beauty.compare.shop.support.utils.widget.waterfall.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NavigationTest extends ShopTestBase {

    /**
     * Returns null when the click starts no activity.
     */
    private Intent clickFor(View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void productClickOpensItsDetailPage() {
        start(8);
        // A group-buy product opens GroupDetailActivity with its serialized order, from 0 and
        // isWaimai true; flash-sale and plain products open their own detail pages.
        Intent group = clickFor(cell("咖啡拼团"));
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("106", ((OrderListModel.Order) group.getSerializableExtra("order")).product_id);
        assertEquals(0, group.getIntExtra("from", -1));
        assertTrue(group.getBooleanExtra("isWaimai", false));
        assertEquals(SaleDetailActivity.class.getName(), clickFor(cell("果汁秒杀")).getComponent().getClassName());
        assertEquals(OrderDetailActivity.class.getName(), clickFor(cell("苹果")).getComponent().getClassName());
    }

    @Test
    public void menuAndBannerClicksFollowTheirPageIds() {
        start(8);
        // Shop settings are fetched only with a location, so getGlobal is called by hand and
        // awaited. The dial tile's number is the shop phone taken from that answer.
        activity.getGlobal();
        waitFor(() -> Utils.globalDBManager.get("1") != null);
        // Each menu tile follows its page id: a product detail for 103, a dialler, a web link, and
        // a sale page for entity 107.
        Intent product = clickFor(views(R.id.llOne).get(0));
        assertEquals(OrderDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("103", ((OrderListModel.Order) product.getSerializableExtra("order")).product_id);
        Intent dial = clickFor(views(R.id.llTwo).get(0));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        Intent web = clickFor(views(R.id.llThree).get(0));
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.shop.example/sale", web.getDataString());
        Intent sale = clickFor(views(R.id.llFour).get(0));
        assertEquals(SaleDetailActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("107", sale.getStringExtra("entityId"));

        ViewPager banner = (ViewPager) views(R.id.bannerPager).get(0);
        // Banner page 0 opens product 105; page 1 opens a web link.
        Intent bannerProduct = clickFor(banner.getChildAt(0));
        assertEquals("105", ((OrderListModel.Order) bannerProduct.getSerializableExtra("order")).product_id);
        assertEquals("http://www.shop.example/news", clickFor(banner.getChildAt(1)).getDataString());
    }

    @Test
    public void shopSettingsAreAskedOnlyWithALocation() {
        start(8);
        // Without a location, nothing is stored for the shop settings.
        assertNull(Utils.globalDBManager.get("1"));

        giveLocation();
        start(8);
        waitFor(() -> Utils.globalDBManager.get("1") != null);
        assertEquals("4008001234", Utils.globalDBManager.getGlobalResponse("1").getShop_phone());
    }

    private void drag(View view, int action, float y) {
        // One-finger event at x = 100 with the given y, stamped with the current uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    @Test
    public void pullingDownReloadsTheFirstPageOfEverything() {
        start(8);
        ((RadioGroup) views(R.id.rgFilter).get(0)).getChildAt(1).performClick();
        waitFor(() -> views(R.id.tvTitle).size() == 4 && ((View) stickyFilters().getParent()).isShown());

        RefreshableView refresh = activity.findViewById(R.id.rvRefresh);
        XListView list = activity.findViewById(R.id.gvHome);
        // The list is scrolled to the top first, so that the drag below is read as a pull-down.
        list.scrollTo(0, 0);
        // The finger goes down at y 100, moves to 150 and then to 400, and lifts there: a pull of
        // 300 px.
        drag(refresh, MotionEvent.ACTION_DOWN, 100);
        drag(refresh, MotionEvent.ACTION_MOVE, 150);
        drag(refresh, MotionEvent.ACTION_MOVE, 400);
        drag(refresh, MotionEvent.ACTION_UP, 400);
        TextView header = (TextView) refresh.getChildAt(0);
        assertEquals(activity.getString(R.string.refreshing), header.getText().toString());
        // The reload brings back eight products of every category, clears the header text and
        // resets the sticky filter to 0.
        waitFor(() -> views(R.id.tvTitle).size() == 8 && header.getText().length() == 0);
        assertEquals(0, stickyFilters().getCheckedRadioButtonId());
    }

    @Test
    public void scrollingShowsTheStickyBarAndRollUpReturnsToTop() {
        start(8);
        XListView list = activity.findViewById(R.id.gvHome);
        View sticky = (View) stickyFilters().getParent();
        // Scrolling 200 px past the banner's height shows the sticky bar and rlToKf; rollUp
        // scrolls back to 0 and hides both.
        list.scrollTo(0, views(R.id.bannerPager).get(0).getHeight() + 200);
        assertTrue(sticky.isShown() && activity.findViewById(R.id.rlToKf).isShown());
        ((HomeGuoRanFunFragment) fragment()).rollUp();
        waitFor(() -> list.getScrollY() == 0);
        assertFalse(sticky.isShown() || activity.findViewById(R.id.rlToKf).isShown());

        list.scrollTo(0, 300);
        // With the static RETURN_TOP flag set, a pause and resume also scroll back to the top.
        HomeGuoRanFunFragment.RETURN_TOP = true;
        fragment().onPause();
        fragment().onResume();
        waitFor(() -> list.getScrollY() == 0);

        ViewPager banner = (ViewPager) views(R.id.bannerPager).get(0);
        // While waitFor runs the looper, the banner moves on to page 1 by itself.
        waitFor(() -> banner.getCurrentItem() == 1);
    }

    @Test
    public void backClosesTheHomeScreen() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The fragment does not consume back, so the activity finishes.
        assertFalse(fragment().onBackPressed());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Once the activity is destroyed, the fragment's banner thread must end within the 5 s
        // join.
        waitFor(() -> fragmentField("bThread") != null);
        Thread banner = (Thread) fragmentField("bThread");
        controller.destroy();
        banner.join(5000);
        assertFalse(banner.isAlive());
    }
}

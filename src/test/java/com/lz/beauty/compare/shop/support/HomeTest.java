/*
 * Checks the home screen's layout and loading: the grid inside the pull-to-refresh view, the
 * menus, banner and both filter bars, the product pages for the chosen shop and category, and
 * paging until an empty page arrives. Most tests first call start(8) and so wait for eight
 * products with filters in place.
 */
package com.lz.beauty.compare.shop.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.widget.RefreshableView;
import com.lz.beauty.compare.shop.support.utils.widget.waterfall.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

public class HomeTest extends ShopTestBase {

    @Test
    public void startsWithHomeFragmentShowingGridInsideRefresh() {
        // Built directly rather than with start(), so the layout is checked before any answer has
        // landed.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = fragment().getView().findViewById(R.id.gvHome);
        assertTrue(list instanceof XListView && list.isShown());
        assertTrue(list.getParent() instanceof RefreshableView && ((View) list.getParent()).getId() == R.id.rvRefresh);
    }

    @Test
    public void showsMenusBannerFiltersAndFirstProducts() {
        start(8);
        // The four menu labels come from the first shown tvOne to tvFour views, in that order.
        assertEquals(Arrays.asList("新品", "电话", "活动", "特卖"), Arrays.asList(texts(R.id.tvOne).get(0),
                texts(R.id.tvTwo).get(0), texts(R.id.tvThree).get(0), texts(R.id.tvFour).get(0)));
        assertEquals(3, ((ViewPager) views(R.id.bannerPager).get(0)).getAdapter().getCount());
        RadioGroup inList = (RadioGroup) views(R.id.rgFilter).get(0);
        // Both bars, the one over the list and the one in it, hold four buttons: the "全部" entry
        // plus three categories.
        assertEquals(4, stickyFilters().getChildCount());
        assertEquals(4, inList.getChildCount());
        assertEquals("全部", ((RadioButton) inList.getChildAt(0)).getText().toString());
        // Compared as sets, so the grid's order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("苹果", "香蕉", "橙子", "西瓜", "奶茶", "咖啡拼团", "果汁秒杀", "薯片")),
                new HashSet<>(texts(R.id.tvTitle)));
        // The home answer is cached in homeDBManager under key "1" with main_business "1".
        assertTrue(Utils.homeDBManager.get("1").contains("\"main_business\":\"1\""));
    }

    @Test
    public void otherShopsBusinessPicksTheOrderCar() {
        // Saving a default shop of 2 before start makes the app load shop 2, whose add button
        // fills the order car instead of the shopping car.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("shop_location", "{\"defShop\":{\"shop_id\":\"2\"}}").commit();
        start(2);
        cell("面包").findViewById(R.id.ivAddToCar).performClick();
        assertEquals("201", PrefController.getOrderCar().get(0).product_id);
        assertTrue(PrefController.getShoppingCar().isEmpty());
    }

    @Test
    public void filterReloadsFirstPageOfItsCategoryAndChecksBothBars() {
        start(8);
        RadioGroup inList = (RadioGroup) views(R.id.rgFilter).get(0);
        // Clicking the third button reloads with that category, which gives three products; both
        // bars then report checked id 2.
        inList.getChildAt(2).performClick();
        waitFor(() -> new HashSet<>(texts(R.id.tvTitle)).equals(new HashSet<>(Arrays.asList("奶茶", "咖啡拼团", "果汁秒杀"))));
        assertEquals(2, inList.getCheckedRadioButtonId());
        assertEquals(2, stickyFilters().getCheckedRadioButtonId());
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilAnEmptyOne() {
        start(8);
        XListView list = activity.findViewById(R.id.gvHome);
        // The first scroll to the end loads a page that brings the grid to 10 titles; the second
        // scroll gets an empty page, so the footer shows have_none, the count stays 10 and the
        // progress bar is gone.
        list.fullScroll(View.FOCUS_DOWN);
        waitFor(() -> views(R.id.tvTitle).size() == 10);
        list.fullScroll(View.FOCUS_DOWN);
        waitFor(() -> texts(R.id.description).contains(activity.getString(R.string.have_none)));
        assertEquals(10, views(R.id.tvTitle).size());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }
}

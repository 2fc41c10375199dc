/*
 * Drives a shop home screen that fetches the default shop's home layout and builds a paged,
 * infinitely scrolling product grid beneath header views: a rotating banner, up to four shortcut
 * entries and a category filter strip. The filter strip is built twice, once inside the list
 * header and once as a pinned copy that appears when the header scrolls away, and the two are
 * paired so their scroll and checked state stay in step. Every network reply arrives in
 * processData keyed by an integer type, and replies chain further requests: the layout reply (0)
 * triggers the filter header (1) and product page (2) requests. A specification dialog records
 * chosen options per row, asks for the still-available options (5) or the full spec list (3), and
 * then queries a SKU (4) whose id and price the confirm button needs before it merges the product
 * into the stored cart. A background thread posts the next banner index every three seconds to a
 * main-thread handler until onDestroy stops it.
 */
package com.lz.beauty.compare.shop.support.ui.fragment.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.adapter.home.AdvAdapter;
import com.lz.beauty.compare.shop.support.adapter.home.HomeGridAdapter;
import com.lz.beauty.compare.shop.support.http.utils.DataCallBack;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.model.home.HomeModel;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.model.order.SpecificationModel;
import com.lz.beauty.compare.shop.support.model.order.TakeOutHeaderModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.GroupDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.OrderDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.SaleDetailActivity;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.utils.Jump2Page;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.ToastCtrl;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.beauty.compare.shop.support.utils.widget.LineBreakLayout;
import com.lz.beauty.compare.shop.support.utils.widget.RefreshableView;
import com.lz.beauty.compare.shop.support.utils.widget.SyncHorizontalScrollView;
import com.lz.beauty.compare.shop.support.utils.widget.waterfall.PLA_AbsListView;
import com.lz.beauty.compare.shop.support.utils.widget.waterfall.PLA_AdapterView;
import com.lz.beauty.compare.shop.support.utils.widget.waterfall.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeGuoRanFunFragment extends BackHandledFragment implements DataCallBack, View.OnClickListener {

    /**
     * Shared parser for the home layout reply; the other reply branches create their own Gson
     * instances.
     */
    private Gson gson = new Gson();

    /**
     * Set when a pull-to-refresh starts; the next product reply (type 2) clears it and ends the
     * refresh animation.
     */
    private boolean onRefresh = false;

    /**
     * True while a next-page request is in flight, so onScroll starts at most one load-more at a
     * time; every non-null product reply clears it.
     */
    private boolean onLoading = false;

    /**
     * Set when a product page comes back empty, which stops onScroll from asking for more pages
     * until a non-empty reply clears it.
     */
    private boolean noData = false;

    /**
     * Static flag read and cleared in onResume; when it is set, the grid scrolls back to the top
     * 200 ms after the fragment resumes.
     */
    public static boolean RETURN_TOP = false;

    /**
     * One-based product page number sent with each product request; reset to 1 on refresh or
     * filter change and incremented before each load-more, and a reply while it is 1 replaces the
     * list instead of appending.
     */
    private int page = 1;

    private HomeGridAdapter adapter;

    /**
     * Root view, inflated only once and reused on later onCreateView calls, so the widgets bound
     * to it survive view recreation.
     */
    private View home;

    private RefreshableView rvRefresh;

    private XListView gvHome;

    /**
     * Backing list of the grid adapter; cleared when page 1 arrives and extended by later pages,
     * then the adapter is notified.
     */
    private List<OrderListModel.Order> list;

    /**
     * Banner page views; its size is the wrap-around bound for the banner index in whatOption.
     */
    private List<View> advPics;

    private AdvAdapter advAdapter;

    private ViewPager bannerPager;

    private ImageView ivOne;

    private ImageView ivTwo;

    private ImageView ivThree;

    private ImageView ivFour;

    private TextView tvOne;

    private TextView tvTwo;

    private TextView tvThree;

    private TextView tvFour;

    /**
     * Shortcut containers from the first list header; each carries its layout Component as a tag,
     * which onClick passes to menuClick.
     */
    private LinearLayout llOne;
    private LinearLayout llTwo;
    private LinearLayout llThree;
    private LinearLayout llFour;

    /**
     * Row container inside the spec dialog, emptied and rebuilt on every spec reply.
     */
    private LinearLayout llSpecs;

    /**
     * Shows tagOrder.chooseNum in the dialog; reset to "1" after a confirmed add.
     */
    private TextView tvChooseNum;

    private ImageView ivPlus;

    private ImageView ivMinus;

    private RelativeLayout rlConfirm;

    /**
     * Filter strip inside the second list header; rgFilterHome and hsvFilterHome are the pinned
     * copy from the fragment layout, and both groups get buttons with identical ids so either can
     * be looked up from the other.
     */
    private RadioGroup rgFilter;

    private SyncHorizontalScrollView hsvFilter;

    private RadioGroup rgFilterHome;

    private SyncHorizontalScrollView hsvFilterHome;

    /**
     * Selected category filter; its filter_name becomes the request key and filter_value the value
     * in product requests. Set to the first filter when the filter header arrives.
     */
    private TakeOutHeaderModel.Filter.FilterInFilter selFilter;

    /**
     * Parsed home layout from the type 0 reply.
     */
    private HomeModel hModel;

    /**
     * Parsed filter header from the type 1 reply.
     */
    private TakeOutHeaderModel takeOutHeaderModel;

    private OrderListModel orderModel;

    /**
     * Last full spec reply (type 3); the confirm button reads spec names from it for its prompt.
     */
    private SpecificationModel specificationModel;

    /**
     * Spec selection dialog created in init; its quantity and confirm controls are bound there and
     * handled by onClick.
     */
    private Dialog specsDialog;

    /**
     * Cart list loaded when the spec dialog opens, taken from the shopping cart when isWaimai is
     * true and from the order cart otherwise; confirm changes it and writes it back to the same
     * store.
     */
    private List<OrderListModel.Order> saveOrders;

    /**
     * Maps a spec row index to the chosen option_id; a missing key means that row has nothing
     * chosen. Confirm requires a key for every index from 0 to specsSize - 1.
     */
    private Map<Integer, Integer> chooseSpecs;

    /**
     * Number of spec rows currently in the dialog, used as the bound of the confirm check.
     */
    private int specsSize;

    /**
     * Banner auto-advance thread, started at most once from initGrid.
     */
    private Thread bThread;

    /**
     * Loop condition of the banner thread; volatile because onDestroy writes it on the main thread
     * while the banner thread reads it.
     */
    private volatile boolean threadRun = true;

    /**
     * The banner thread only posts and advances the index while this is true; it keeps sleeping
     * otherwise.
     */
    private boolean isContinue = true;

    /**
     * Index of the banner page to show next, advanced by whatOption on the banner thread and
     * wrapped at the number of banner views.
     */
    private AtomicInteger what = new AtomicInteger(0);

    /**
     * Footer views that show either a loading state or a nothing-more message at the end of the
     * grid.
     */
    private ProgressBar progress_bar;

    private TextView description;

    /**
     * Product being configured in the spec dialog; its chooseNum, product_sku_id and app_price are
     * filled in while the dialog is open and the object itself is stored in the cart on confirm.
     */
    private OrderListModel.Order tagOrder;

    /**
     * Main-thread handler used to defer the pull-to-refresh reload until after the listener
     * callback returns.
     */
    private Handler handler = new Handler();

    /**
     * Taken from the home layout's main_business: "0" gives false, any other value gives true. It
     * picks which cart is used and is passed to the grid adapter.
     */
    private boolean isWaimai = false;

    /**
     * Guard so initGrid builds headers, footer, adapter and banner thread only once even though
     * every layout reply calls initData.
     */
    private boolean hasInit = false;

    /**
     * Receives banner indices sent from the banner thread and moves the pager on the main thread;
     * any exception from the pager is printed and ignored.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                bannerPager.setCurrentItem(msg.what);
            } catch (Exception e){
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Inflates the root once; the full setup and layout request run only when
     * MainActivity.newOnCreate is set, and clearing it here makes later view recreations reuse the
     * existing widgets. getGlobal runs on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (home == null) {
            home = inflater.inflate(R.layout.fragment_home_fun, null);
        }
        if (MainActivity.newOnCreate) {
            MainActivity.newOnCreate = false;
            init();
            getResponse();
        }
        getGlobal();
        return home;
    }

    /**
     * Binds the spec dialog's controls and the fragment's own grid, refresh view and pinned filter
     * strip, then wires pull-to-refresh. It must run before initGrid, which uses gvHome and
     * hsvFilterHome.
     */
    private void init() {
        specsDialog = Utils.createChooseSpecsDialog(getContext());
        llSpecs = (LinearLayout) specsDialog.findViewById(R.id.llSpecs);
        ivMinus = (ImageView) specsDialog.findViewById(R.id.ivMinus);
        ivPlus = (ImageView) specsDialog.findViewById(R.id.ivPlus);
        tvChooseNum = (TextView) specsDialog.findViewById(R.id.tvChooseNum);
        rlConfirm = (RelativeLayout) specsDialog.findViewById(R.id.rlConfirm);

        // Both quantity buttons and the confirm button are routed through this fragment's onClick.
        ivMinus.setOnClickListener(this);
        ivPlus.setOnClickListener(this);
        rlConfirm.setOnClickListener(this);

        rvRefresh = (RefreshableView) home.findViewById(R.id.rvRefresh);
        gvHome = (XListView) home.findViewById(R.id.gvHome);
        hsvFilterHome = (SyncHorizontalScrollView) home.findViewById(R.id.hsvFilter);
        rgFilterHome = (RadioGroup) home.findViewById(R.id.rgFilter);

        // A transparent selector means tapped grid items get no highlight.
        gvHome.setSelector(new ColorDrawable(ResLoader.getColor(R.color.transparent)));

        // The onRefresh flag tells the next product reply to end the refresh animation; the reload
        // is posted to the handler so it runs on the main thread after this callback returns.
        rvRefresh.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                onRefresh = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing filter_value makes the next product request go without a
                        // filter; if no filter has been loaded yet the null access is caught and
                        // printed.
                        page = 1;
                        try {
                            selFilter.filter_value = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reloading the layout re-runs initData, which in turn requests filters
                        // and product page 1.
                        getResponse();
                        getGlobal();
                        // The cast to MainActivity throws if the fragment sits in another
                        // activity; the exception is caught so the refresh still proceeds.
                        try {
                            ((MainActivity) getContext()).getGlobal();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the list headers, footer, adapter, scroll and item listeners, and the banner thread.
     * It is called from initData after isWaimai is known, since the adapter receives that value
     * when it is created.
     */
    @SuppressLint("InflateParams")
    private void initGrid() {
        hasInit = true;
        View headerOne = LayoutInflater.from(getContext()).inflate(R.layout.header_home_fun, null);

        bannerPager = (ViewPager) headerOne.findViewById(R.id.bannerPager);
        llOne = (LinearLayout) headerOne.findViewById(R.id.llOne);
        llTwo = (LinearLayout) headerOne.findViewById(R.id.llTwo);
        llThree = (LinearLayout) headerOne.findViewById(R.id.llThree);
        llFour = (LinearLayout) headerOne.findViewById(R.id.llFour);
        ivOne = (ImageView) headerOne.findViewById(R.id.ivOne);
        ivTwo = (ImageView) headerOne.findViewById(R.id.ivTwo);
        ivThree = (ImageView) headerOne.findViewById(R.id.ivThree);
        ivFour = (ImageView) headerOne.findViewById(R.id.ivFour);
        tvOne = (TextView) headerOne.findViewById(R.id.tvOne);
        tvTwo = (TextView) headerOne.findViewById(R.id.tvTwo);
        tvThree = (TextView) headerOne.findViewById(R.id.tvThree);
        tvFour = (TextView) headerOne.findViewById(R.id.tvFour);

        llOne.setOnClickListener(this);
        llTwo.setOnClickListener(this);
        llThree.setOnClickListener(this);
        llFour.setOnClickListener(this);

        // The first header sits at list position 0 and the filter header at position 1; the filter
        // buttons scroll to position 1 so the filter sits at the top.
        gvHome.addHeaderView(headerOne);

        View headerTwo = LayoutInflater.from(getContext()).inflate(R.layout.fun_home_section, null);

        hsvFilter = (SyncHorizontalScrollView) headerTwo.findViewById(R.id.hsvFilter);
        rgFilter = (RadioGroup) headerTwo.findViewById(R.id.rgFilter);

        gvHome.addHeaderView(headerTwo);

        View footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_view, null);

        progress_bar = (ProgressBar) footer.findViewById(R.id.progress_bar);
        description = (TextView) footer.findViewById(R.id.description);

        gvHome.addFooterView(footer);

        advPics = new ArrayList<>();

        // Pairs the in-list and pinned filter scroll views with each other in both directions.
        hsvFilter.setScrollView(hsvFilterHome);
        hsvFilterHome.setScrollView(hsvFilter);



        list = new ArrayList<>();

        // isWaimai is a primitive passed at construction, so later changes to the field do not
        // reach this adapter.
        adapter = new HomeGridAdapter(getContext(),list,isWaimai);

        gvHome.setAdapter(adapter);
        gvHome.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the first visible position is 1 or more, the activity is asked to show its
                // rlToKf view, otherwise to hide it; the pinned filter strip follows the same
                // rule.
                if (firstVisibleItem >= 1) {
                    ((MainActivity) getContext()).isShowrlToKf(View.VISIBLE);
                } else {
                    ((MainActivity) getContext()).isShowrlToKf(View.GONE);
                }
                if (firstVisibleItem > 0) {
                    hsvFilterHome.setVisibility(View.VISIBLE);
                } else {
                    hsvFilterHome.setVisibility(View.GONE);
                }
                // Load-more guards: nothing is requested before the first page has items, while a
                // page request is pending, or after an empty page.
                if (list.size() == 0) {
                    return;
                }
                if (!onLoading) {
                    if (noData) {
                        return;
                    }
                } else {
                    return;
                }
                // The bottom is reached when the last visible index equals the total count; for
                // example first 5 plus 7 visible against 12 in total triggers the next page.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    onLoading = true;
                    page++;
                    getOrderData();
                }
            }
        });
        gvHome.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked product is read from the tag on the item's tvAmount view and
                    // marked checked before being passed on.
                    OrderListModel.Order tagOrder = (OrderListModel.Order) view.findViewById(R.id.tvAmount).getTag();
                    tagOrder.isCheck = true;
                    Intent intent = new Intent();
                    // Group campaign is checked before flash sale, and anything else opens the
                    // order detail screen; the same extras are added whichever target is chosen.
                    if (tagOrder.is_group_campaign){
                        intent.setClass(getContext(), GroupDetailActivity.class);
                    } else if (tagOrder.is_flash_sale){
                        intent.setClass(getContext(), SaleDetailActivity.class);
                    } else {
                        intent = new Intent(getContext(), OrderDetailActivity.class);
                    }
                    intent.putExtra("order", tagOrder);
                    intent.putExtra("from", 0);
                    intent.putExtra("isWaimai", true);
                    startActivity(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Banner height is 91/125 of the first value from Utils.getScreenSize; for 1080 that is
        // 98280 / 125 = 786.24, truncated to 786.
        bannerPager.getLayoutParams().height = (int) (91.0F * Utils.getScreenSize(getContext())[0] / 125.0F);
        // The thread is created once and keeps running across later layout reloads.
        if (bThread == null) {
            bThread = new BannerThread();
            bThread.start();
        }
    }

    /**
     * Requests the global configuration only when a user location is known; the type 10 reply
     * caches it per shop.
     */
    private void getGlobal() {
        if (BeautyApplication.getUserLocation() != null) {
            HttpRequestClient.getGlobal(getContext(), this, 10);
        }
    }

    /**
     * Requests the home layout for the default shop; the reply comes back as type 0.
     */
    private void getResponse() {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
        HttpRequestClient.doPost(getContext(), "http://api.shop.example/merchants/api/front/1.9/", params, this, 0);
    }

    /**
     * Requests the category filter header for the default shop; the reply comes back as type 1.
     */
    private void getFilterData() {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
        HttpRequestClient.doPost(getContext(), "http://api.shop.example/merchants/api/front/1.9/takeaways/products/header", params, this, 1);
    }

    /**
     * Requests one product page (type 2). The filter pair is added only when the selected filter
     * has a non-empty value; if no filter is selected, the access is caught and the request goes
     * out without it.
     */
    private void getOrderData() {
        Map<String, Object> params = new HashMap<>();
        try {
            if (!StringUtils.isEmpty(selFilter.filter_value)) {
                params.put(selFilter.filter_name, selFilter.filter_value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
        params.put("page", page);
        HttpRequestClient.doPost(getContext(), "http://api.shop.example/merchants/api/front/1.9/takeaways/products", params, this, 2);
    }

    /**
     * Scrolls the grid smoothly back to its first position.
     */
    public void rollUp() {
        gvHome.smoothScrollToPosition(0);
    }

    /**
     * Reloads layout, global configuration and the activity's global data like pull-to-refresh
     * does, but keeps the current filter value and does not set onRefresh.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        page = 1;
        getResponse();
        getGlobal();
        try {
            ((MainActivity) getContext()).getGlobal();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the first filter and rebuilds both filter strips from the same list, so the button
     * at index i in either group has id i. If the list is empty, get(0) throws before the strips
     * are cleared and they keep their old buttons.
     */
    private void initFilterData() {
        try {
            List<TakeOutHeaderModel.Filter.FilterInFilter> filters = takeOutHeaderModel.getFilters().category_filters;
            selFilter = filters.get(0);
            int i = 0;
            rgFilter.removeAllViews();
            rgFilterHome.removeAllViews();
            for (TakeOutHeaderModel.Filter.FilterInFilter filterInFilter : filters) {
                addFilter(rgFilter, filterInFilter, i);
                addFilter(rgFilterHome, filterInFilter, i);
                i++;
            }
            hsvFilter.scrollTo(0, 0);
            hsvFilterHome.scrollTo(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the list index as the button id, which lets a click find its twin in the other group;
     * index 0 starts out checked.
     */
    @SuppressLint("InflateParams")
    private void addFilter(RadioGroup radioGroup, TakeOutHeaderModel.Filter.FilterInFilter filter, int id) {
        RadioButton rButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radiobutton_filter, null);
        rButton.setText(filter.filter_text);
        rButton.setTag(filter);
        if (id == 0) {
            rButton.setChecked(true);
        }
        rButton.setId(id);
        rButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the filter header to the top and checks the button with the same id in
                // both groups so the strips agree.
                gvHome.smoothScrollToPosition(1);
                ((RadioButton) rgFilter.findViewById(v.getId())).setChecked(true);
                ((RadioButton) rgFilterHome.findViewById(v.getId())).setChecked(true);
                // Takes the clicked filter from the button tag and requests page 1, whose reply
                // replaces the list.
                selFilter = (TakeOutHeaderModel.Filter.FilterInFilter) v.getTag();
                page = 1;
                getOrderData();
            }
        });
        radioGroup.addView(rButton);
    }

    /**
     * Advances the banner index and wraps it past the last page; with three pages, 2 becomes 3,
     * which is above 2, so 3 is taken back down to 0.
     */
    private void whatOption() {
        try {
            what.incrementAndGet();
            if (what.get() > advPics.size() - 1) {
                what.getAndAdd(-advPics.size());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets isWaimai before initGrid, because the adapter takes it at construction, then requests
     * filters and the first product page and fills the shortcuts and banner from the layout
     * regions.
     */
    private void initData() {
        try {
            if (hModel.getMain_business().equals("0")) {
                isWaimai = false;
            } else {
                isWaimai = true;
            }
            if(!hasInit){
                initGrid();
            }
            getFilterData();
            getOrderData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Regions are matched by name prefix, each in its own try so an error in one region does
        // not stop the rest.
        for (HomeModel.Region region : hModel.getRegions()) {
            try {
                if (region.name.startsWith("icon_nav")) {
                    // All four shortcuts are hidden first and then one is shown per component, by
                    // index; components past the fourth are ignored, and fewer than four leave the
                    // rest hidden.
                    llOne.setVisibility(View.GONE);
                    llTwo.setVisibility(View.GONE);
                    llThree.setVisibility(View.GONE);
                    llFour.setVisibility(View.GONE);
                    for (int i = 0; i < region.components.size(); i++) {
                        HomeModel.Region.Component component = region.components.get(i);
                        if (i == 0) {
                            ImageLoader.getInstance().displayImage(component.image, ivOne);
                            tvOne.setText(component.title);
                            llOne.setTag(component);
                            llOne.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            ImageLoader.getInstance().displayImage(component.image, ivTwo);
                            tvTwo.setText(component.title);
                            llTwo.setTag(component);
                            llTwo.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            ImageLoader.getInstance().displayImage(component.image, ivThree);
                            tvThree.setText(component.title);
                            llThree.setTag(component);
                            llThree.setVisibility(View.VISIBLE);
                        } else if (i == 3) {
                            ImageLoader.getInstance().displayImage(component.image, ivFour);
                            tvFour.setText(component.title);
                            llFour.setTag(component);
                            llFour.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (region.name.startsWith("top_banner")) {
                    // Banner views are rebuilt on every layout reply and a new adapter is set, so
                    // the pager always reflects the latest layout.
                    advPics.clear();
                    for (HomeModel.Region.Component bannerCompontent : region.components) {
                        ImageView iView = new ImageView(getContext());
                        iView.setTag(bannerCompontent.image);
                        iView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().displayImage(bannerCompontent.image, iView, Utils.getImageOptions(R.drawable.default300));
                        iView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // A page id starting with the plain http scheme opens in a viewer
                                // through ACTION_VIEW; the id "5-3-3-1" gets an Order carrying the
                                // entity as product_id; any other id gets the entity as
                                // "entityId", and Jump2Page picks the screen from the id.
                                if (bannerCompontent.app_page_id.startsWith("http://")) {
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(bannerCompontent.app_page_id));
                                    startActivity(intent);
                                } else if (bannerCompontent.app_page_id.equals("5-3-3-1")) {
                                    OrderListModel.Order order = new OrderListModel().new Order();
                                    order.product_id = bannerCompontent.entity_id;
                                    intent.putExtra("order", order);
                                    Jump2Page.startActivity(bannerCompontent.app_page_id, getActivity(), intent, false, 0);
                                } else {
                                    intent.putExtra("entityId", bannerCompontent.entity_id);
                                    Jump2Page.startActivity(bannerCompontent.app_page_id, getActivity(), intent, false, 0);
                                }
                            }
                        });
                        advPics.add(iView);
                    }
                    advAdapter = new AdvAdapter(advPics);
                    bannerPager.setAdapter(advAdapter);
                }else if (region.name.startsWith("body_ad_image")) {
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes a shortcut click the same way as a banner click, with one more case: the id "30-1"
     * dials the shop phone read from the global response that the type 10 reply cached. Any
     * failure in that lookup or dial is caught and printed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void menuClick(HomeModel.Region.Component component) {
        Intent intent = new Intent();
        if (component.app_page_id.startsWith("http://")) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(component.app_page_id));
            startActivity(intent);
        } else if (component.app_page_id.equals("5-3-3-1")) {
            OrderListModel.Order order = new OrderListModel().new Order();
            order.product_id = component.entity_id;
            order.chooseNum = 0;
            intent.putExtra("order", order);
            Jump2Page.startActivity(component.app_page_id, getActivity(), intent, false, 0);
        } else if(component.app_page_id.equals("30-1")){
            try {
                Intent telIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:"
                                + Utils.globalDBManager.getGlobalResponse(PrefController.getShopLocation().getDefShop().shop_id).getShop_phone()));
                telIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(telIntent);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            intent.putExtra("entityId", component.entity_id);
            Jump2Page.startActivity(component.app_page_id, getActivity(), intent, false, 0);
        }
    }

    /**
     * Opens a detail screen for a recommended product with a fresh Order carrying its product_id
     * and a quantity of 0; product_type "0" picks the order detail, "1" the sale detail, and any
     * other value the group detail.
     */
    @SuppressWarnings("unchecked")
    private void productClick(HomeModel.RecommendProduct product) {
        Intent intent = new Intent();
        OrderListModel.Order order = new OrderListModel().new Order();
        order.product_id = product.product_id;
        order.chooseNum = 0;
        intent.putExtra("order", order);
        startActivity(new Intent(getActivity(),
                product.product_type.equals("0") ? OrderDetailActivity.class
                        : product.product_type.equals("1") ? SaleDetailActivity.class : GroupDetailActivity.class).putExtra("order",
                order));
    }

    /**
     * Loads the matching cart, clears the chosen options and sets the quantity to 1, then builds
     * one row per spec of the order with one clickable tag per option. Selected options get the
     * highlighted background, unavailable ones are disabled, and a click on a selected option
     * sends -1 to deselect it while any other click sends its option_id.
     */
    @Override
    public void showSpecsDialog(OrderListModel.Order order) {
        saveOrders = isWaimai ? PrefController.getShoppingCar() : PrefController.getOrderCar();
        chooseSpecs = new HashMap<>();
        tagOrder = order;
        tagOrder.chooseNum = 1;
        llSpecs.removeAllViews();
        for (int i = 0; i < tagOrder.specs.size(); i++) {
            SpecificationModel.Specs specs = tagOrder.specs.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.choose_specification_tag, null);
            ((TextView) view.findViewById(R.id.tvChooseTitle)).setText(specs.name);
            LineBreakLayout lblChoose = (LineBreakLayout) view.findViewById(R.id.lblChoose);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (final SpecificationModel.Specs.Option opt : specs.options) {
                final LinearLayout lLayout = (LinearLayout) inflater.inflate(R.layout.specs_item, null);
                TextView tView = (TextView) lLayout.findViewById(R.id.tvSpecsName);
                // Names longer than 12 characters are cut; a 15-character name shows its first 12
                // characters followed by "...".
                tView.setText(opt.name.length() > 12 ? opt.name.substring(0, 12) + "..." : opt.name);
                tView.setBackgroundResource(opt.selected ? R.drawable.radiobutton_bg : R.drawable.edit_gray);
                tView.setTextColor(opt.selected ? ResLoader.getColor(R.color.E) : opt.available ? ResLoader.getColor(R.color.B4)
                        : ResLoader.getColor(R.color.B2));
                lLayout.setTag(opt);
                if (!opt.available) {
                    lLayout.setEnabled(false);
                } else {
                    lLayout.setEnabled(true);
                }
                // k captures the row index for the listener, so each click reports which spec row
                // it belongs to.
                final int k = i;
                lLayout.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(View v) {
                        SpecificationModel.Specs.Option opt = (SpecificationModel.Specs.Option) v.getTag();
                        if (opt.selected) {
                            showDialog(new int[]{k, -1}, null);
                        } else {
                            showDialog(new int[]{k, opt.option_id}, null);
                        }
                    }
                });
                lblChoose.addView(lLayout);
            }
            llSpecs.addView(view);
        }
        // The confirm check is bounded by the order's own spec count until a full spec reply
        // replaces it.
        specsSize = order.specs.size();
        specsDialog.show();
    }

    /**
     * Handles an int[] of {row, option_id or -1}. Nothing happens when the row already holds that
     * option or when a deselect hits an empty row. Otherwise the map is updated, the SKU is
     * cleared, and the chosen ids are joined: none left requests the full spec list (type 3) with
     * a reset map, while any left ask which options remain available (type 5).
     */
    @Override
    public void showDialog(Object obj, Object extra) {
        if (obj instanceof int[]) {
            // The map value is unboxed here, so the option ids are compared by value.
            if (chooseSpecs.get(((int[]) obj)[0]) == null
                    || chooseSpecs.get(((int[]) obj)[0]) != ((int[]) obj)[1]) {
                if (((int[]) obj)[1] == -1) {
                    if (chooseSpecs.get(((int[]) obj)[0]) == null) {
                        return;
                    }
                    chooseSpecs.remove(((int[]) obj)[0]);
                } else {
                    chooseSpecs.put(((int[]) obj)[0], ((int[]) obj)[1]);
                }
                // Clearing the SKU makes confirm refuse until a type 4 reply supplies the id for
                // the new combination.
                tagOrder.product_sku_id = null;
                // Ids are joined in HashMap iteration order; for example {0→11, 1→23} builds
                // "11,23," and the trailing comma is cut to give "11,23".
                String optionIds = "";
                Iterator<Map.Entry<Integer, Integer>> it = chooseSpecs.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, Integer> entry = it.next();
                    optionIds += String.valueOf(entry.getValue()) + ",";
                }
                if (!StringUtils.isEmpty(optionIds)) {
                    optionIds = optionIds.substring(0, optionIds.lastIndexOf(","));
                }
                if (StringUtils.isEmpty(optionIds)) {
                    chooseSpecs = new HashMap<>();
                    Map<String, Object> params = new HashMap<>();
                    params.put("product_id", tagOrder.product_id);
                    HttpRequestClient.doPost(getContext(), "http://api.shop.example/merchants/api/front/1.9/products/specs", params, this, 3);
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("product_id", tagOrder.product_id);
                    params.put("option_ids", optionIds);
                    HttpRequestClient.doPost(getContext(), "http://api.shop.example/merchants/api/front/1.9/products/specs/available", params, this, 5);
                }
            }
        }
    }

    /**
     * When RETURN_TOP is set, it is consumed and the grid scrolls to the top after a 200 ms delay.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (RETURN_TOP) {
            RETURN_TOP = false;
            gvHome.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gvHome.smoothScrollToPosition(0);
                }
            },200);
        }
    }

    /**
     * Stops the banner loop; the thread exits after its current sleep ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        threadRun = false;
    }

    /**
     * Every three seconds, while isContinue is true, sends the current index as the message code
     * and then advances it; sleeping happens even when paused.
     */
    private class BannerThread extends Thread {

        @Override
        public void run() {
            while (threadRun) {
                if (isContinue) {
                    viewHandler.sendEmptyMessage(what.get());
                    whatOption();
                }
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returning false leaves back handling to the host.
     */
    @Override
    public boolean onBackPressed() {

        return false;
    }

    /**
     * Plus and minus change the quantity, with 1 as the lowest value. Confirm requires every spec
     * row to be chosen and a resolved SKU, then merges into the cart, saves it, resets the
     * display, closes the dialog and asks the activity to update its cart badge. Shortcut
     * containers go to menuClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlus:
                ++tagOrder.chooseNum;
                tvChooseNum.setText(tagOrder.chooseNum + "");
                break;
            case R.id.ivMinus:
                if (tagOrder.chooseNum > 1) {
                    --tagOrder.chooseNum;
                    tvChooseNum.setText(tagOrder.chooseNum + "");
                }
                break;
            case R.id.rlConfirm:
                // The first row without a choice stops the confirm with a toast naming that spec;
                // the name comes from the last full spec reply, or, if reading it throws, from the
                // order's own specs.
                for (int i = 0; i < specsSize; i++) {
                    if (chooseSpecs.get(i) == null) {
                        try {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请选择" + specificationModel.getSpecs().get(i).name);
                        } catch (Exception e) {
                            try {
                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请选择" + tagOrder.specs.get(i).name);
                            }catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                        return;
                    }
                }
                // Silent return while the SKU for the current choice has not yet come back from
                // the type 4 query.
                if (tagOrder.product_sku_id == null) {
                    return;
                }
                tagOrder.isCheck = true;
                boolean has = false;
                // A cart entry with the same SKU absorbs the new quantity and takes the current
                // price; for example 2 in the cart plus 3 chosen gives 5.
                for (OrderListModel.Order saveOrder : saveOrders) {
                    if (tagOrder.product_sku_id.equals(saveOrder.product_sku_id)) {
                        has = true;
                        saveOrder.chooseNum = (saveOrder.chooseNum + tagOrder.chooseNum);
                        saveOrder.product_sku_id = tagOrder.product_sku_id;
                        saveOrder.app_price = tagOrder.app_price;
                        if (isWaimai) {
                            PrefController.storageShoppingCar(saveOrders);
                        } else {
                            PrefController.storageOrderCar(saveOrders);
                        }
                        break;
                    }
                }
                // A new SKU appends the tagOrder object itself to the cart before saving.
                if (!has) {
                    saveOrders.add(tagOrder);
                    if (isWaimai) {
                        PrefController.storageShoppingCar(saveOrders);
                    } else {
                        PrefController.storageOrderCar(saveOrders);
                    }
                }
                tvChooseNum.setText("1");
                specsDialog.dismiss();
                try {
                    ((BaseActivity) getContext()).upDateCar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llOne:
                menuClick((HomeModel.Region.Component) v.getTag());
                break;
            case R.id.llTwo:
                menuClick((HomeModel.Region.Component) v.getTag());
                break;

            case R.id.llThree:
                menuClick((HomeModel.Region.Component) v.getTag());
                break;
            case R.id.llFour:
                menuClick((HomeModel.Region.Component) v.getTag());
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpStart() {
    }

    /**
     * Each reply is converted to a JSONObject and handled by type; any exception in a branch is
     * printed so one bad reply does not crash the screen.
     */
    @Override
    public <T> void processData(T data, boolean success, int type) {
        JSONObject response = Utils.toJson(data);
        try {
            switch (type) {
                case 0:
                    if (response == null) {
                        return;
                    }
                    if (response != null) {
                        // The raw layout is cached in homeDBManager under key "1" before it is
                        // parsed and applied.
                        Utils.homeDBManager.add(response.toString(), "1");
                        hModel = gson.fromJson(response.toString(), HomeModel.class);
                        initData();
                    }
                    break;
                case 1:
                    if (response != null) {
                        // The raw filter header is cached in filterDBManager under key "1" before
                        // the filter strips are rebuilt.
                        Utils.filterDBManager.add(response.toString(), "1");
                        takeOutHeaderModel = new Gson().fromJson(response.toString(), TakeOutHeaderModel.class);
                        initFilterData();
                    }
                    break;
                case 2:
                    // Any type 2 reply ends a pending pull-to-refresh, even when the response is
                    // null.
                    if (onRefresh) {
                        onRefresh = false;
                        rvRefresh.finishRefreshing();
                    }
                    if (response != null) {
                        // Page 1 replaces the list, while later pages append to it.
                        if (page == 1) {
                            list.clear();
                        }
                        orderModel = new Gson().fromJson(response.toString(), OrderListModel.class);
                        // An empty page turns the footer into the nothing-more message and sets
                        // noData so scrolling stops asking for pages.
                        if (orderModel.getAddObj() == null || orderModel.getAddObj().size() == 0) {
                            noData = true;
                            onLoading = false;
                            progress_bar.setVisibility(View.GONE);
                            description.setText(ResLoader.getString(R.string.have_none));
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        noData = false;
                        onLoading = false;
                        rvRefresh.setVisibility(View.VISIBLE);
                        list.addAll(orderModel.getAddObj());
                        adapter.notifyDataSetChanged();
                        // When the last visible position equals the item count, the footer says
                        // nothing more; otherwise it shows loading, and after page 1 the next page
                        // is requested straight away without waiting for a scroll.
                        if (gvHome.getLastVisiblePosition() == list.size()) {
                            progress_bar.setVisibility(View.GONE);
                            description.setText(ResLoader.getString(R.string.have_none));
                        } else {
                            noData = false;
                            progress_bar.setVisibility(View.VISIBLE);
                            description.setText(ResLoader.getString(R.string.refreshing));
                            if (page == 1) {
                                ++page;
                                getOrderData();
                            }
                        }
                    }
                    break;
                case 3:
                    //规格
                    if(response!=null){
                        try {
                            specificationModel = new Gson().fromJson(response.toString(), SpecificationModel.class);
                            llSpecs.removeAllViews();
                            for (int i = 0; i < specificationModel.getSpecs().size(); i++) {
                                SpecificationModel.Specs specs = specificationModel.getSpecs().get(i);
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.choose_specification_tag, null);
                                ((TextView) view.findViewById(R.id.tvChooseTitle)).setText(specs.name);
                                LineBreakLayout lblChoose = (LineBreakLayout) view.findViewById(R.id.lblChoose);
                                LayoutInflater inflater = LayoutInflater.from(getContext());
                                for (final SpecificationModel.Specs.Option opt : specs.options) {
                                    final LinearLayout lLayout = (LinearLayout) inflater.inflate(R.layout.specs_item, null);
                                    TextView tView = (TextView) lLayout.findViewById(R.id.tvSpecsName);
                                    tView.setText(opt.name.length() > 12 ? opt.name.substring(0, 12) + "..." : opt.name);
                                    tView.setBackgroundResource(opt.selected ? R.drawable.radiobutton_bg : R.drawable.edit_gray);
                                    tView.setTextColor(opt.selected ? ResLoader.getColor(R.color.E) : opt.available ? ResLoader.getColor(R.color.B4)
                                            : ResLoader.getColor(R.color.B2));
                                    lLayout.setTag(opt);
                                    if (!opt.available) {
                                        lLayout.setEnabled(false);
                                    } else {
                                        lLayout.setEnabled(true);
                                    }
                                    final int k = i;
                                    lLayout.setOnClickListener(new View.OnClickListener() {
                                        @SuppressWarnings("unchecked")
                                        @Override
                                        public void onClick(View v) {
                                            SpecificationModel.Specs.Option opt = (SpecificationModel.Specs.Option) v.getTag();
                                            if (opt.selected) {
                                                showDialog(new int[] { k, -1 }, null);
                                            } else {
                                                showDialog(new int[] { k, opt.option_id }, null);
                                            }
                                        }
                                    });
                                    lblChoose.addView(lLayout);
                                }
                                llSpecs.addView(view);
                            }
                            // The row count now comes from the server reply, so the confirm check
                            // covers every row it returned.
                            specsSize = specificationModel.getSpecs().size();
                            specsDialog.show();
                            Map<String, Object> params = new HashMap<>();
                            params.put("product_id", tagOrder.product_id);
                            params.put("product_sku_id", tagOrder.product_id);
                            String optionIds = "";
                            Iterator<Map.Entry<Integer, Integer>> it = chooseSpecs.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<Integer, Integer> entry = it.next();
                                // Values whose text form is empty are skipped before joining.
                                if (StringUtils.isEmpty(String.valueOf(entry.getValue()))) {
                                    continue;
                                }
                                optionIds += entry.getValue() + ",";
                            }
                            if (!StringUtils.isEmpty(optionIds)) {
                                optionIds = optionIds.substring(0, optionIds.lastIndexOf(","));
                                params.put("option_ids", optionIds);
                                HttpRequestClient.doPost(getContext(), "http://api.shop.example/merchants/api/front/1.9/products/skus/query", params, this, 4);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    // Copies price and SKU id from the reply into the order being configured,
                    // which lets confirm proceed.
                    if (response != null) {
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            tagOrder.app_price = obj.getString("price");
                            tagOrder.product_sku_id = obj.getString("product_sku_id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 5:
                    //获取别的规格下的skuid
                    if (response != null) {
                        try {
                            JSONArray array = response.getJSONArray("addObj");
                            List<SpecificationModel.Specs> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                SpecificationModel.Specs specs = new SpecificationModel().new Specs();
                                specs.name = array.getJSONObject(i).getString("name");
                                List<SpecificationModel.Specs.Option> options = new ArrayList<>();
                                JSONArray ar = array.getJSONObject(i).getJSONArray("options");
                                for (int j = 0; j < ar.length(); j++) {
                                    SpecificationModel.Specs.Option opt = new SpecificationModel().new Specs().new Option();
                                    JSONObject obj = ar.getJSONObject(j);
                                    opt.available = obj.getBoolean("available");
                                    opt.name = obj.getString("name");
                                    opt.option_id = obj.getInt("option_id");
                                    opt.selected = obj.getBoolean("selected");
                                    options.add(opt);
                                }
                                specs.options = options;
                                list.add(specs);
                            }
                            llSpecs.removeAllViews();
                            for (int i = 0; i < list.size(); i++) {
                                SpecificationModel.Specs specs = list.get(i);
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.choose_specification_tag, null);
                                ((TextView) view.findViewById(R.id.tvChooseTitle)).setText(specs.name);
                                LineBreakLayout lblChoose = (LineBreakLayout) view.findViewById(R.id.lblChoose);
                                LayoutInflater inflater = LayoutInflater.from(getContext());
                                for (final SpecificationModel.Specs.Option opt : specs.options) {
                                    final LinearLayout lLayout = (LinearLayout) inflater.inflate(R.layout.specs_item, null);
                                    TextView tView = (TextView) lLayout.findViewById(R.id.tvSpecsName);
                                    tView.setText(opt.name.length() > 12 ? opt.name.substring(0, 12) + "..." : opt.name);
                                    tView.setBackgroundResource(opt.selected ? R.drawable.radiobutton_bg : R.drawable.edit_gray);
                                    tView.setTextColor(opt.selected ? ResLoader.getColor(R.color.E) : opt.available ? ResLoader
                                            .getColor(R.color.B4) : ResLoader.getColor(R.color.B2));
                                    lLayout.setTag(opt);
                                    if (!opt.available) {
                                        lLayout.setEnabled(false);
                                    } else {
                                        lLayout.setEnabled(true);
                                    }
                                    final int k = i;
                                    lLayout.setOnClickListener(new View.OnClickListener() {
                                        @SuppressWarnings("unchecked")
                                        @Override
                                        public void onClick(View v) {
                                            SpecificationModel.Specs.Option opt = (SpecificationModel.Specs.Option) v.getTag();
                                            if (opt.selected) {
                                                showDialog(new int[] { k, -1 }, null);
                                            } else {
                                                showDialog(new int[] { k, opt.option_id }, null);
                                            }
                                        }
                                    });
                                    lblChoose.addView(lLayout);
                                }
                                llSpecs.addView(view);
                            }
                            // After the rows are rebuilt, the current choices are sent for a SKU
                            // query (type 4) if any remain.
                            Map<String, Object> params = new HashMap<>();
                            params.put("product_id", tagOrder.product_id);
                            params.put("product_sku_id", tagOrder.product_id);
                            String optionIds = "";
                            Iterator<Map.Entry<Integer, Integer>> it = chooseSpecs.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<Integer, Integer> entry = it.next();
                                optionIds += entry.getValue() + ",";
                            }
                            if (!StringUtils.isEmpty(optionIds)) {
                                optionIds = optionIds.substring(0, optionIds.lastIndexOf(","));
                                params.put("option_ids", optionIds);
                                HttpRequestClient.doPost(getContext(), "http://api.shop.example/merchants/api/front/1.9/products/skus/query", params, this, 4);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 10:
                    // Caches the global response keyed by shop id; menuClick reads the shop phone
                    // from this cache.
                    if (response != null) {
                        try {
                            Utils.globalDBManager.add(response.toString(), PrefController.getShopLocation().getDefShop().shop_id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the refresh animation after every finished request; an exception, such as the view not
     * being bound yet, is caught and printed.
     */
    @Override
    public void onFinish(int type) {
        try {
            rvRefresh.finishRefreshing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failed requests get no handling here beyond what onFinish does.
     */
    @Override
    public void onFailed(int type) {
    }
}

/*
 * Hosts the home screen fragment and fetches the shop's global settings, caching the answer.
 * onCreate adds the home fragment only on a fresh start, because a restored state brings the
 * fragment back on its own. getGlobal sends request type 10. processData stores any answer that
 * parses as JSON in the global cache, under the current shop id.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.os.Bundle;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.http.utils.DataCallBack;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.ui.fragment.home.HomeGuoRanFunFragment;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.Utils;

/**
 * The app's start: the home screen.
 */
public class MainActivity extends BaseActivity implements DataCallBack {

    /**
     * True from a new start until the home fragment has set itself up.
     */
    public static boolean newOnCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        newOnCreate = true;
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.flContent, new HomeGuoRanFunFragment()).commit();
        }
    }

    /**
     * Shows or hides the rlToKf view; takes a View visibility constant.
     */
    public void isShowrlToKf(int visibility) {
        findViewById(R.id.rlToKf).setVisibility(visibility);
    }

    public void getGlobal() {
        HttpRequestClient.getGlobal(this, this, 10);
    }

    @Override
    public void onHttpStart() {
    }

    @Override
    public <T> void processData(T data, boolean success, int type) {
        // A body that is not a JSON object is dropped, and the cached copy stays as it was.
        if (Utils.toJson(data) != null) {
            Utils.globalDBManager.add(Utils.toJson(data).toString(), PrefController.getShopLocation().getDefShop().shop_id);
        }
    }

    @Override
    public void onFinish(int type) {
    }

    @Override
    public void onFailed(int type) {
    }
}

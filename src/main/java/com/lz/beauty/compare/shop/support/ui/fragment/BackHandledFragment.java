package com.lz.beauty.compare.shop.support.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;

/**
 * A fragment that its activity asks first on back, and hands the specs dialog to.
 */
public abstract class BackHandledFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).setSelectedFragment(this);
    }

    /**
     * True when the fragment has handled back itself.
     */
    public abstract boolean onBackPressed();

    public void refreshData() {
    }

    public void showSpecsDialog(OrderListModel.Order order) {
    }

    public void showDialog(Object obj, Object extra) {
    }
}

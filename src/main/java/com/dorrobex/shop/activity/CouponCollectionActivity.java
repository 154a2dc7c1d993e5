/*
 * Loads the current user's shake-prize records from ApiService into a list. An empty label shows
 * when nothing comes back or the request fails. The request runs once, from initView.
 */
package com.dorrobex.shop.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrobex.shop.App;
import com.dorrobex.shop.R;
import com.dorrobex.shop.adapter.MyCouponAdapter;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.bean.RecordModel;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的奖品：摇一摇得到的奖品列表。
 */
public class CouponCollectionActivity extends PubActivity {

    private final List<RecordModel> records = new ArrayList<>();
    private MyCouponAdapter adapter;
    private TextView emptyView;

    @Override
    public int getLayoutView() {
        return R.layout.activity_coupon_collection;
    }

    @Override
    public void initView() {
        emptyView = (TextView) findViewById(R.id.coupon_empty);
        ListView listView = (ListView) findViewById(R.id.coupon_listview);
        adapter = new MyCouponAdapter(records, this);
        listView.setAdapter(adapter);
        showProgress();
        // The uid comes from the shared App user; the second argument is always the fixed string
        // "1".
        ApiService.getInstance().getShakeAwardList(App.getInstance().getUserInfo().getUid(), "1").enqueue(new ApiServiceCallback<List<RecordModel>>() {
            @Override
            public void onSuccessful(List<RecordModel> list) {
                hideProgress();
                // A null list is treated like an empty one: nothing is added and the empty label
                // appears.
                if (list != null) {
                    // Appended rather than replaced; the list starts empty because the load runs
                    // only once per screen.
                    records.addAll(list);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailed(String msg) {
                hideProgress();
                // A failure also shows the empty label, so the screen isn't left blank once the
                // spinner is hidden.
                emptyView.setVisibility(View.VISIBLE);
                super.onFailed(msg);
            }
        });
    }
}

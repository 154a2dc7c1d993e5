/*
 * Lets the user pick a region one level at a time, from province down to street, and returns every
 * level picked so far. Each tap stores the region at the current level and loads its children
 * through ApiService. When the API returns no children, or a street is picked, the stored regions
 * are put into the result Intent and the activity finishes. The level only moves forward after a
 * load succeeds, so a failed load leaves the current list and title in place.
 */
package com.dorrobex.shop.region;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrobex.shop.R;
import com.dorrobex.shop.adapter.CityAdapter;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.config.Constant;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.model.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区：省、市、区县、街道逐级列出，选完（或没有下一级）后带回所选各级 Region。
 */
public class ProvinceActivity extends PubActivity {

    /**
     * The index into KEYS, TITLES and chosen is the level: 0 is province and 3 is street, so the
     * three arrays must stay the same length.
     */
    private static final String[] KEYS = {Constant.INTENT_CODE, Constant.INTENT_CODE_1, Constant.INTENT_CODE_2, Constant.INTENT_CODE_3};
    private static final String[] TITLES = {"选择省份", "选择城市", "选择区县", "选择街道"};

    private final List<Region> regions = new ArrayList<>();
    /**
     * Slots past the last level reached stay null and are left out of the result.
     */
    private final Region[] chosen = new Region[KEYS.length];
    private int level = 0;
    private CityAdapter adapter;
    private TextView titleView;

    @Override
    public int getLayoutView() {
        return R.layout.activity_province;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.province_title);
        ListView listView = (ListView) findViewById(R.id.province_listview);
        adapter = new CityAdapter(regions, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Region region = regions.get(position);
                // The pick is stored at the current level; level itself advances only after the
                // child list arrives.
                chosen[level] = region;
                // At the street level (3) there is nothing deeper to load, so the result is
                // returned at once.
                if (level == KEYS.length - 1) {
                    finishWithResult();
                } else {
                    load(region.getId(), level + 1);
                }
            }
        });
        // "0" is the parent id for the top-level list of provinces.
        load("0", 0);
    }

    /** 取 parent 的下级地区；没有下级时带回已选的地区 */
    private void load(String parent, final int nextLevel) {
        showProgress();
        ApiService.getInstance().getRegionById(parent).enqueue(new ApiServiceCallback<List<Region>>() {
            @Override
            public void onSuccessful(List<Region> list) {
                hideProgress();
                // When a region has no children, the result is returned early; picking a city with
                // no counties, for example, returns only INTENT_CODE and INTENT_CODE_1.
                if (list == null || list.isEmpty()) {
                    finishWithResult();
                    return;
                }
                // This is set only here, after a successful load, which keeps level, title and
                // list in step.
                level = nextLevel;
                titleView.setText(TITLES[level]);
                regions.clear();
                regions.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailed(String msg) {
                hideProgress();
                super.onFailed(msg);
            }
        });
    }

    private void finishWithResult() {
        Intent data = new Intent();
        for (int i = 0; i < KEYS.length; i++) {
            if (chosen[i] != null) {
                data.putExtra(KEYS[i], chosen[i]);
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}

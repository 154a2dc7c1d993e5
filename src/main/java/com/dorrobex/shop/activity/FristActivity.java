/*
 * First-run guide built in code. It shows one full-colour page per entry in TEXTS inside an
 * MBViewpager. A start button on the last page opens StartActivity and closes this screen, so back
 * does not return to the guide.
 */
package com.dorrobex.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.shop.R;
import com.dorrobex.shop.adapter.MBPagerAdapter;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.view.MBViewpager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：三页介绍，最后一页“立即体验”回到开屏页。
 */
public class FristActivity extends PubActivity {

    private static final String[] TEXTS = {"欢迎来到示例优选", "摇一摇，好礼送不停", "发红包，和好友一起逛"};
    /**
     * Read by the same index as TEXTS, so both arrays need the same length; the loop is bounded by
     * TEXTS.length.
     */
    private static final int[] COLORS = {0xFFE53935, 0xFFFB8C00, 0xFF43A047};

    @Override
    public int getLayoutView() {
        return R.layout.activity_frist;
    }

    @Override
    public void initView() {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < TEXTS.length; i++) {
            FrameLayout page = new FrameLayout(this);
            page.setBackgroundColor(COLORS[i]);
            TextView text = new TextView(this);
            text.setText(TEXTS[i]);
            text.setTextColor(Color.WHITE);
            // With a single argument, setTextSize takes scaled pixels, so the text follows the
            // user's font size setting.
            text.setTextSize(24);
            page.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            pages.add(page);
        }
        Button start = new Button(this);
        start.setText("立即体验");
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FristActivity.this, StartActivity.class));
                finish();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // 80 dp converted to pixels; at a density of 2.0 that is 160 px.
        params.bottomMargin = (int) (80 * getResources().getDisplayMetrics().density);
        ((FrameLayout) pages.get(pages.size() - 1)).addView(start, params);

        MBViewpager viewpager = findViewById(R.id.frist_viewpager);
        viewpager.setAdapter(new MBPagerAdapter(pages));
    }
}

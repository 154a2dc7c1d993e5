/*
 * Shows a swipeable pager of images that arrive as one comma-separated intent extra, with a
 * "position/total" counter. Both initView and onNewIntent call receiveData to fill imageLists and
 * the 1-based currentIndex, push the list into the shared ImageAdapter, and move the pager to that
 * index. The counter is rewritten on every page selection and hidden when there is at most one
 * image.
 */
package com.dorrobex.shop.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrobex.shop.R;
import com.dorrobex.shop.adapter.ImageAdapter;
import com.dorrobex.shop.base.PubActivity;

public class ImageViewPagerActivity extends PubActivity implements ImageAdapter.OnItemClickListener{

    @BindView(R.id.image_view_pager)
    ViewPager imageViewpager;
    @BindView(R.id.index_textview)
    TextView indexTextview;

    private String[] imageLists = null;
    private ImageAdapter imageAdapter;
    /**
     * Holds the 1-based index as the intent string; "3" selects pager item 2 because callers
     * subtract one.
     */
    private String currentIndex = "1";

    @Override
    public int getLayoutView() {
        return R.layout.activity_image_viewpager;
    }

    @Override
    public void initView() {
        receiveData(getIntent());
        imageAdapter = new ImageAdapter(getApplicationContext());
        imageAdapter.setImageList(imageLists);
        imageAdapter.setOnItemClickListener(this);
        imageViewpager.setAdapter(imageAdapter);
        imageViewpager.setCurrentItem(Integer.parseInt(currentIndex) - 1);
        imageViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Turns the 0-based position into 1-based text, so position 0 of 4 images shows
                // "1/4".
                indexTextview.setText("" + (position+1) + "/" +imageLists.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Zero or one image hides the counter; otherwise it starts at the index taken from the
        // intent.
        if (imageLists.length <= 1){
            indexTextview.setVisibility(View.GONE);
        }else {
            indexTextview.setText(currentIndex + "/" + imageLists.length);
        }
        // Hands the same list to the adapter again and notifies it; an empty list leaves the
        // adapter unchanged.
        updateData(imageLists);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
            receiveData(intent);
            updateData(imageLists);
            // The pager rebuilds its pages from the new list; the counter shows the new index.
            imageViewpager.setAdapter(imageAdapter);
            imageViewpager.setCurrentItem(Integer.parseInt(currentIndex) - 1);
            // Visibility is set both ways because an earlier intent may have hidden the counter.
            indexTextview.setVisibility(imageLists.length <= 1 ? View.GONE : View.VISIBLE);
            indexTextview.setText(currentIndex + "/" + imageLists.length);

    }
    // Reads the comma-separated image list and the current index from the intent
    private void receiveData(Intent intent){
        if(intent != null){
            String data = intent.getStringExtra("image_list");
            currentIndex = intent.getStringExtra("image_count");
            imageLists = data.split(",");
        }
    }

    /**
     * Null or empty arrays are ignored, so the pager keeps its previous list; otherwise the array
     * is stored and the adapter redraws through notifyDataSetChanged.
     */
    public void updateData(String[] imgs){
        if(imgs!=null&&imgs.length>0){
            this.imageLists = imgs;
            imageAdapter.setImageList(imgs);
            imageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(View view, int position) {

    }
}

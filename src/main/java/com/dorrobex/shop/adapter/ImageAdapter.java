/*
 * Feeds a pager with zoomable PhotoView pages, one per entry of a string array of image addresses,
 * each loaded by Picasso. Callers set the array with setImageList before the pager asks for pages,
 * since getCount reads its length. They may also register a listener that hears a tap on a photo
 * together with its page position. Pages are added to and removed from the container as the pager
 * asks.
 */
package com.dorrobex.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.shop.R;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageAdapter extends PagerAdapter {

    private String[] imageList = null;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public void setImageList(String[] imageList) {
        // A null array is ignored, so the previous list stays in place.
        if (imageList == null) return;
        this.imageList = imageList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_photo, null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.item_photoview);
        // The position captured here is this page's index, passed to the listener on each tap
        // inside the photo. Taps outside the photo do nothing.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(view, position);
                }
            }

            public void onOutsidePhotoTap() {

            }
        });
        Picasso.with(context).load(imageList[position]).into(photoView);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return imageList.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root view, as returned by instantiateItem, so an
        // identity comparison matches a view to its page.
        return view == object;
    }

}

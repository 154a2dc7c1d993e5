/*
 * Shows the device's images as a three-column grid of square thumbnails and returns the tapped
 * image's file path to the calling activity. onCreateView first fills paths from a MediaStore
 * query, newest first, then builds the grid. The adapter and the click listener both read that one
 * list, so a grid position maps straight to a path. Picking an image sets RESULT_OK with a "path"
 * extra and finishes the host activity.
 */
package com.dorrobex.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrobex.shop.base.BaseGenericAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本机图片网格（MediaStore），点一张把它的路径以 "path" 带回并关闭页面。
 */
public class ImageGridFragment extends Fragment {

    /**
     * The only data source for both the adapter and the click handler, so grid positions and list
     * indexes stay aligned.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs the query synchronously before the adapter is built, so the grid gets a filled list
        // without a later notify.
        loadImages();
        // A third of the screen width gives three square cells per row; for example, 1080 px wide
        // gives 360 px cells.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(new BaseGenericAdapter<String>(getActivity(), paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is already an ImageView with the size and scale set, so only a
                // new one needs that setup.
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(context);
                    image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Glide decodes the file off the main thread and resizes it to the cell, so large
                // photos do not block scrolling.
                Glide.with(context).load(new File(getItem(position))).centerCrop().into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("path", paths.get(position));
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });
        return grid;
    }

    /** 按修改时间从新到旧读取本机图片路径 */
    private void loadImages() {
        // Clearing first stops entries from being doubled when the view is created again for the
        // same fragment.
        paths.clear();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // query 在没有图片提供者时返回 null
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column 0 is DATA, the only column in the projection, which holds the file path.
            paths.add(cursor.getString(0));
        }
        cursor.close();
    }
}

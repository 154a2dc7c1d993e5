/*
 * A ListView adapter over LiveRecordInfo records; BaseGenericAdapter supplies inflater, context
 * and dataSource. Each row shows the cover loaded by Glide from a local file, the video file's
 * name without its directories, and the creation time formatted to the minute.
 */
package com.dorrobex.shop.utils.roomutil.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrobex.shop.R;
import com.dorrobex.shop.base.BaseGenericAdapter;
import com.dorrobex.shop.utils.DateUtil;
import com.dorrobex.shop.utils.roomutil.commondef.LiveRecordInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 录制视频列表：封面、文件名、录制时间。
 */
public class LiveRecordListAdapter extends BaseGenericAdapter<LiveRecordInfo> {

    public LiveRecordListAdapter(Context context, ArrayList<LiveRecordInfo> records) {
        super(context, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused, and all three views are set again below on every call, so
        // nothing from a previous record stays shown.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_live_record, parent, false);
        }
        LiveRecordInfo info = dataSource.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.live_record_cover);
        // new File(null) throws NullPointerException, so every record needs non-null cover and
        // video paths. Glide cancels an earlier load into the same recycled ImageView. The time
        // line turns seconds into milliseconds, for example 1700000000 into 1700000000000.
        Glide.with(context).load(new File(info.getFrontcover())).centerCrop().into(cover);
        ((TextView) convertView.findViewById(R.id.live_record_name)).setText(new File(info.getVideoName()).getName());
        ((TextView) convertView.findViewById(R.id.live_record_time)).setText(DateUtil.getTimeByTimeMillis(info.getCreateTime() * 1000, "yyyy-MM-dd HH:mm"));
        return convertView;
    }
}

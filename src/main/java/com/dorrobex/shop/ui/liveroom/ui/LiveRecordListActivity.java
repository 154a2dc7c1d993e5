/*
 * Lists the recorded .mp4 videos in a fixed Movies folder on external storage as a two-column
 * grid. Tapping a cell opens LivePlayerActivity with that video's absolute path. initView builds
 * the grid and its adapter around the shared liveRecordInfoList, then initData fills the list, and
 * each pull-to-refresh runs initData again. The adapter holds the same list object, so initData
 * only changes the list in place and notifies the adapter. An empty-state label appears when the
 * scan finds nothing.
 */
package com.dorrobex.shop.ui.liveroom.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrobex.shop.R;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.utils.FileUtils;
import com.dorrobex.shop.utils.roomutil.commondef.LiveRecordInfo;
import com.dorrobex.shop.utils.roomutil.widget.LiveRecordListAdapter;

import java.io.File;
import java.util.ArrayList;

public class LiveRecordListActivity extends PubActivity {
    @BindView(R.id.live_record_list)
    GridView liveRecordListView;
    @BindView(R.id.refresh_layout_list)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_listview_empty)
    TextView empty;
    private LiveRecordListAdapter liveRecordListAdapter;
    /**
     * Shared with the adapter; it is cleared and refilled in place, never replaced.
     */
    private ArrayList<LiveRecordInfo> liveRecordInfoList = new ArrayList<>();
    private final String TAG = LiveRecordListActivity.class.getSimpleName();

    @Override
    public int getLayoutView() {
        return R.layout.activity_live_record_list;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_textview)).setText("我录制的视频");
        findViewById(R.id.right_textview).setVisibility(View.GONE);
        // The spacing values are in pixels.
        liveRecordListView.setNumColumns(2);
        liveRecordListView.setHorizontalSpacing(6);
        liveRecordListView.setVerticalSpacing(6);
        liveRecordListAdapter = new LiveRecordListAdapter(this, liveRecordInfoList);
        liveRecordListView.setAdapter(liveRecordListAdapter);
        liveRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final LiveRecordInfo info = liveRecordListAdapter.getItem(position);
                if (info != null) {
                    Intent intent = new Intent(getApplicationContext(), LivePlayerActivity.class);
                    // The player reads this extra as the source it plays.
                    intent.putExtra("LIVE_PLAYER_PATH", info.getVideoName());
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                initData();
            }
        });

        initData();
    }

    private void initData() {

        // Stops the refresh spinner at once; the scan below runs synchronously on the calling
        // thread.
        refreshLayout.setRefreshing(false);
        if (liveRecordInfoList.size() > 0) {
            liveRecordInfoList.clear();
        }
        String path = FileUtils.getSDPath() + "/Android/data/com.dorrobex.A6970406947389/files/Movies/";
        try {
            File[] files = FileUtils.getFileList(path);
            if (files != null) {
                for (File video : files) {
                    // Only names ending in .mp4 are kept, so the cover .jpg stored beside each
                    // video never becomes an entry of its own.
                    if (!TextUtils.isEmpty(video.getName()) && video.getName().endsWith(".mp4")) {
                        LiveRecordInfo info = new LiveRecordInfo();
                        info.setVideoName(video.getAbsolutePath());
                        // lastModified is in milliseconds; dividing by 1000 stores seconds, e.g.
                        // 12345678 becomes 12345.
                        info.setCreateTime(video.lastModified()/1000);
                        // The cover is the video path with its extension swapped, e.g. /x/clip.mp4
                        // becomes /x/clip.jpg; the .mp4 check guarantees a dot to cut at.
                        info.setFrontcover(video.getAbsolutePath().substring(0, video.getAbsolutePath().lastIndexOf(".")) + ".jpg");
                        // Inserting at index 0 reverses the order in which the files were
                        // returned.
                        liveRecordInfoList.add(0, info);
                    }
                }
            }

        } catch (Exception e) {

        }
        if (liveRecordListAdapter != null && liveRecordInfoList != null) {
            liveRecordListAdapter.notifyDataSetChanged();
        }
        // Reads the adapter's count so the empty label matches what the grid shows.
        empty.setVisibility(liveRecordListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void back(View view) {
        finish();
    }
}

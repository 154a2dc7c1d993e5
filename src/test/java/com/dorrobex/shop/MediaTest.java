/*
 * Tests the live-room, recording, player and image screens under Robolectric. signIn() fetches an
 * API token and logs in over HTTP at the URL in the shop.backend system property, then sets App's
 * wxtoken and EmHelper's user name. settle() waits until the OkHttp client behind ApiService has
 * no call in flight and then runs due main-looper tasks. newRoom() walks the create-room form and
 * hands its result back to the live room, and player() opens the player on a path whose duration
 * is registered with the metadata shadow.
 */
package com.dorrobex.shop;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrobex.shop.activity.ImageGridActivity;
import com.dorrobex.shop.activity.ImageViewPagerActivity;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.model.LoginInfo;
import com.dorrobex.shop.ui.liveroom.ui.LivePlayerActivity;
import com.dorrobex.shop.ui.liveroom.ui.LiveRecordListActivity;
import com.dorrobex.shop.ui.liveroom.ui.LiveRoomActivity;
import com.dorrobex.shop.ui.liveroom.ui.NewLiveRoomAvtivity;
import com.dorrobex.shop.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTest extends Flow {

    /** Signs in as the login page does. */
    private static void signIn(String name, String password) throws Exception {
        // Synchronous token request on the test thread, stored in App's user info before the login
        // call.
        App.getInstance().getUserInfo().setToken(ApiService.getInstance().getToken().execute().body().getData());
        LoginInfo info = JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("shop.backend")
                + "/Wxshop/User/appLogin?format=json&username=" + name + "&password=" + password).build()).execute().body().string())
                .getObject("data", LoginInfo.class);
        App.getInstance().getUserInfo().setWxToken(info.getWxtoken());
        EmHelper.getInstance().setCurrentUserName(info.getUsername());
    }

    /**
     * Reads a field declared on the object's own class by reflection, so inherited fields are not
     * found.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Runs until the app's requests are answered. */
    private static void settle() throws Exception {
        // ApiService is a proxy; its handler's this$0 field is the Retrofit instance that built
        // it, whose call factory is the OkHttpClient the app sends through.
        Retrofit retrofit = (Retrofit) field(Proxy.getInvocationHandler(ApiService.getInstance()), "this$0");
        // Zero means no call is in flight; play(0) then runs the callbacks those calls posted to
        // the main looper.
        until(() -> ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount() == 0);
        play(0);
    }

    private static void play(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; 0 runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** ButterKnife takes a next tap after the looper ran. */
    private static void tap(View v) {
        v.performClick();
        play(0);
    }

    private static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Taps 创建直播间, fills the form, taps 开始直播, returns. */
    private static NewLiveRoomAvtivity newRoom(LiveRoomActivity live, String room, String name, String card) throws Exception {
        tap(view(live, R.id.rtmproom_create_room_button));
        Intent next = nextScreen();
        NewLiveRoomAvtivity form = open(NewLiveRoomAvtivity.class, next);
        // Waits out any request the form made on opening before the fields are filled.
        settle();
        ((EditText) view(form, R.id.live_room_name)).setText(room);
        ((EditText) view(form, R.id.etx_true_name)).setText(name);
        ((EditText) view(form, R.id.etx_idcard)).setText(card);
        tap(view(form, R.id.rtmproom_begin_room_button));
        // The form finishes only when its input passes; then its result goes to the live room as
        // onActivityResult would get it. A form that stays open returns no result.
        if (form.isFinishing()) {
            shadowOf(live).receiveResult(next, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        }
        return form;
    }

    private static boolean rowsShown(Activity form) {
        // Both real-name rows visible means the app still asks for a name and an ID card.
        return view(form, R.id.llt_true_name).isShown() && view(form, R.id.llt_idcard).isShown();
    }

    @Test
    public void liveRoomStoresRealNameAndCreatesRoom() throws Exception {
        signIn("zhangsan", "zs123456");
        LiveRoomActivity live = open(LiveRoomActivity.class, new Intent());
        // A first room with name and ID card: the rows were shown, and afterwards the backend
        // returns 张三 as the real name.
        assertTrue(rowsShown(newRoom(live, "张三的直播间", "张三", "440305199001011234")));
        until(() -> text(view(live, R.id.live_room_info)).startsWith("直播间：张三的直播间\n推流地址：rtmp://127.0.0.1/live/zhangsan_"));
        assertEquals("张三", ApiService.getInstance().getRealNameById().execute().body().getData());
        // Once a real name is stored, the next form hides both rows, even with every field empty.
        assertFalse(rowsShown(newRoom(live, "", "", "")));
    }

    @Test
    public void newRoomNeedsRoomNameAndKeepsRealNameRowsWhenNoneGiven() throws Exception {
        signIn("wangwu", "ww123456");
        LiveRoomActivity live = open(LiveRoomActivity.class, new Intent());
        // wangwu has no stored real name, so the rows show; an empty room name keeps the form
        // open.
        NewLiveRoomAvtivity form = newRoom(live, "", "", "");
        assertTrue(rowsShown(form));
        assertFalse(form.isFinishing());
        assertEquals("请输入直播间名称", ShadowToast.getTextOfLatestToast());

        // A room may be created without a real name, but then the rows keep showing on the next
        // form.
        newRoom(live, "王五的直播间", "", "");
        until(() -> text(view(live, R.id.live_room_info)).startsWith("直播间：王五的直播间\n"));
        assertTrue(rowsShown(newRoom(live, "", "", "")));
    }

    @Test
    public void recordListShowsVideosAfterRefreshAndOpensPlayer() throws Exception {
        // The app lists videos from this Movies folder on external storage; the folder starts
        // empty, so the empty view shows.
        File dir = new File(FileUtils.getSDPath() + "/Android/data/com.dorrobex.A6970406947389/files/Movies/");
        dir.mkdirs();
        LiveRecordListActivity list = open(LiveRecordListActivity.class, new Intent());
        View empty = view(list, R.id.tv_listview_empty);
        assertTrue(empty.isShown());
        for (String name : new String[]{"a.mp4", "b.mp4", "c.txt"}) {
            // Two videos and one text file share one timestamp; only the .mp4 files are listed,
            // and the shown time is this stamp in local time to the minute.
            assertTrue(new File(dir, name).createNewFile() && new File(dir, name).setLastModified(1700000000000L));
        }
        ((SwipeRefreshLayout.OnRefreshListener) field(view(list, R.id.refresh_layout_list), "mListener")).onRefresh();
        GridView grid = view(list, R.id.live_record_list);
        until(() -> grid.getChildCount() == 2);
        assertFalse(empty.isShown());
        String[] names = {name(grid, 0), name(grid, 1)};
        // Sorted because the test does not rely on the grid's order.
        Arrays.sort(names);
        assertEquals("[a.mp4, b.mp4]", Arrays.toString(names));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(1700000000000L), text(grid.getChildAt(0).findViewById(R.id.live_record_time)));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent play = nextScreen();
        assertEquals(LivePlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the folder path plus "/" plus the tapped file's name.
        assertEquals(dir.getPath() + "/" + name(grid, 1), play.getStringExtra("LIVE_PLAYER_PATH"));
    }

    private static String name(GridView grid, int i) {
        return text(grid.getChildAt(i).findViewById(R.id.live_record_name));
    }

    private static LivePlayerActivity player(long ms) {
        String path = FileUtils.getSDPath() + "/v.mp4";
        // The retriever shadow reports ms as the duration for this path, so the player shows that
        // length without a real video.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return open(LivePlayerActivity.class, new Intent().putExtra("LIVE_PLAYER_PATH", path));
    }

    private static int icon(View v) {
        // Resource id the background was created from, which tells play_start from play_pause.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static void drag(SeekBar bar, float part) {
        // x lies inside the track: part 0.2 is the left padding plus 20% of the width between the
        // paddings.
        float x = bar.getPaddingLeft() + part * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void playerPausesResumesAndSeeks() throws Exception {
        // 3725000 ms is 3725 s, so the bar's max is 3725 and the total reads 01:02:05.
        LivePlayerActivity p = player(3725000);
        View time = view(p, R.id.progress_time), button = view(p, R.id.play_btn);
        SeekBar bar = view(p, R.id.seekbar);
        until(() -> bar.getMax() == 3725);
        assertEquals("00:00:00/01:02:05", text(time));
        // The first tap pauses and shows play_start; the second resumes and shows play_pause.
        tap(button);
        assertEquals(R.drawable.play_start, icon(button));
        tap(button);
        assertEquals(R.drawable.play_pause, icon(button));

        // 0.2 of 3725 s is 745 s, shown as 00:12:25; after a further real 500 ms and a second of
        // looper time the bar still reads 745.
        drag(bar, 0.2f);
        assertEquals("00:12:25/01:02:05", text(time));
        Thread.sleep(500);
        play(1000);
        assertEquals(745, bar.getProgress());
    }

    @Test
    public void progressWithin500msIsSkippedAndEndResets() throws Exception {
        // 3000 ms gives a max of 3 s. The first second of looper time, within 500 ms of real time,
        // leaves progress at 0; after a real 500 ms wait the next second shows 2 s.
        LivePlayerActivity p = player(3000);
        View time = view(p, R.id.progress_time);
        SeekBar bar = view(p, R.id.seekbar);
        until(() -> bar.getMax() == 3);
        play(1000);
        assertEquals(0, bar.getProgress());
        Thread.sleep(500);
        play(1000);
        assertEquals("00:00:02/00:00:03", text(time));

        // One more second reaches the end: bar, time and button all reset to the start.
        play(1000);
        assertEquals(0, bar.getProgress());
        assertEquals("00:00:00/00:00:03", text(time));
        assertEquals(R.drawable.play_start, icon(view(p, R.id.play_btn)));
    }

    @Test
    public void endedVideoPlaysAgainOnTap() throws Exception {
        // After 2000 ms of looper time the video has ended and the time reads all zeros; a tap
        // replays it from the start with the pause icon.
        LivePlayerActivity p = player(2000);
        View time = view(p, R.id.progress_time), button = view(p, R.id.play_btn);
        play(2000);
        assertEquals("00:00:00/00:00:00", text(time));
        tap(button);
        assertEquals(R.drawable.play_pause, icon(button));
        Thread.sleep(500);
        play(1000);
        assertEquals("00:00:01/00:00:02", text(time));
    }

    @Test
    public void playerWithoutPathToastsAndCloses() {
        // No LIVE_PLAYER_PATH extra: the player finishes in onCreate, so Flow.open never starts or
        // resumes it.
        assertTrue(open(LivePlayerActivity.class, new Intent()).isFinishing());
        assertEquals("播放地址为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageViewerShowsOnePhotoPerImageAndNumber() throws Exception {
        // A real 8 by 8 PNG, so the viewer has an image it can decode.
        File image = File.createTempFile("img", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        String url = Uri.fromFile(image).toString();
        ImageViewPagerActivity v = open(ImageViewPagerActivity.class,
                new Intent().putExtra("image_list", url + "," + url + "," + url).putExtra("image_count", "2"));
        ViewPager pager = view(v, R.id.image_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        View index = view(v, R.id.index_textview);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(index));
        // Waits for the first page's image to load.
        until(() -> ((ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getDrawable() != null);
        pager.setCurrentItem(0);
        assertEquals("1/3", text(index));

        v = open(ImageViewPagerActivity.class, new Intent().putExtra("image_list", url).putExtra("image_count", "1"));
        // A single image hides the index label.
        assertFalse(view(v, R.id.index_textview).isShown());
    }

    @Test
    public void imageViewerTakesTheListOfANewIntent() throws Exception {
        ImageViewPagerActivity v = open(ImageViewPagerActivity.class, new Intent().putExtra("image_list", "a,b,c").putExtra("image_count", "2"));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(v, new Intent().putExtra("image_list", "d,e").putExtra("image_count", "1"));
        ViewPager pager = view(v, R.id.image_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/2", text(view(v, R.id.index_textview)));
    }

    @Test
    public void imageGridReturnsTheTappedImage() throws Exception {
        for (String name : new String[]{"a", "b"}) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
            image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
            // DATE_MODIFIED is the char code: 97 for a and 98 for b.
            image.put(MediaStore.Images.Media.DATE_MODIFIED, (int) name.charAt(0));
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        ImageGridActivity activity = open(ImageGridActivity.class, new Intent());
        GridView grid = (GridView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        until(() -> grid.getChildCount() == 2);
        // Position 1 holds a, so the newer b is listed first; the tap finishes the grid with
        // RESULT_OK and a's path.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("path").contains("/DCIM/a"));
    }
}

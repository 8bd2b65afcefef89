/*
 * Drives the app's Find-menu screens (camera list, photos, videos, refinement table, sensors,
 * weather, operation log and live camera view) under Robolectric against a test server started
 * before each test. setUp starts the server and logs in, and every test then navigates from that
 * MainActivity, usually through find(). Because loading is asynchronous, tests wait with waitFor
 * before asserting on toasts, dialog texts, row texts or the server's JSON. farm() exposes the
 * first farm's live server data, so a test can seed records before the app reads them and can
 * check what the app's requests changed. Rows are built straight from adapters, and the main
 * looper is idled after each tap so the posted work runs.
 */
package cn.pelnolio.android.ui.activity.monitor;

import static cn.pelnolio.android.TestApp.click;
import static cn.pelnolio.android.TestApp.next;
import static cn.pelnolio.android.TestApp.texts;
import static cn.pelnolio.android.TestApp.toast;
import static cn.pelnolio.android.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.TestApp;
import cn.pelnolio.android.tools.MyTimeTool;
import cn.pelnolio.android.ui.activity.DataActivity;
import cn.pelnolio.android.ui.activity.MainActivity;
import cn.pelnolio.android.ui.activity.RefinementActivity;
import cn.pelnolio.android.ui.activity.WeatherActivity;
import cn.pelnolio.android.ui.activity.find.VideoListActivity;
import cn.pelnolio.android.ui.activity.map.MonitorActivity;
import cn.pelnolio.android.ui.activity.map.MonitorMaxActivity;
import cn.pelnolio.android.ui.activity.mine.LogActivity;
import cn.pelnolio.android.ui.activity.status.HistoryDataActivity;
import com.bin.david.form.core.SmartTable;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Registers LegacyDownloadRequest as the shadow of DownloadManager.Request for every test here,
 * which d24's download to a public directory depends on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindJobsPart2Test.LegacyDownloadRequest.class)
public class FindJobsPart2Test {
    /** The app targets SDK 28, where any public directory name is accepted; Robolectric's shadow checks the SDK 29 rule. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The real Request this shadow stands beside; it is returned so builder-style calls on the
         * request keep chaining.
         */
        @RealObject DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Bases the destination on the public directory for dirType plus subPath, with no
            // check on which directory type is passed.
            setDestinationFromBase(android.os.Environment.getExternalStoragePublicDirectory(dirType), subPath);
            return request;
        }
    }

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        main = TestApp.login();
    }

    @After
    public void tearDown() {
        // Settling comes before stopping the server, so any work that settle waits for can still
        // reach it.
        TestApp.settle();
        TestApp.server.stop();
    }

    // ---- private one-liners: the Find menu, list rows, dialogs, the stand-in's farm
    private void find(String item) {
        // Taps the Find entry and idles the looper so its menu list is filled before row() looks
        // for item; find("精细化"), for example, leads to RefinementActivity.
        main.findViewById(R.id.main_rl_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(main.findViewById(R.id.listview), item);
    }

    /** Taps the row of an AdapterView whose texts contain text. */
    private static void row(View list, String text) {
        // Each row is built fresh through getView(i, null, ...) rather than read from laid-out
        // children. The first row whose texts contain text wins, so with duplicates the lowest
        // position is tapped.
        AdapterView<?> a = (AdapterView<?>) list;
        for (int i = 0; i < a.getAdapter().getCount(); i++) {
            View v = a.getAdapter().getView(i, null, (ViewGroup) a);
            if (texts(v).contains(text)) {
                // The click passes the row's position and adapter id, just as a real tap would
                // reach the item listener.
                a.performItemClick(v, i, a.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Counts the adapter's items, not visible children; a list whose adapter is still null throws
     * here, which is why sensor() checks for null first.
     */
    private static int count(View list) {
        return ((AdapterView<?>) list).getAdapter().getCount();
    }

    private static void dialogClick(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Looks only inside the most recently created dialog; the error lists that dialog's texts
        // so a failed lookup shows what was on screen.
        View v = findText(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(d.getWindow().getDecorView()));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View v, String text) {
        // Matches the whole text exactly through contentEquals, so "确定" does not match a longer
        // label; buttons match too, since Button extends TextView.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        // Searches depth-first in child order and returns the first match.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static JSONArray farm(String key) {
        // Returns the live array, not a copy: d18 and d26 seed data here before the app loads it,
        // and d20, d22 and f04 read back what the app's requests changed.
        return TestApp.server.data().getJSONArray("farms").getJSONObject(0).getJSONArray(key);
    }

    private static String screen(Activity a) {
        // Joins every text under the activity's window into one string, used for contains checks
        // and as the assertion message.
        return String.valueOf(texts(a.getWindow().getDecorView()));
    }

    private VideoListActivity cameras() {
        find("生长监测");
        VideoListActivity list = next(VideoListActivity.class);
        // The camera list loads asynchronously, so callers get the activity only once at least one
        // row is present.
        waitFor("cameras", () -> count(list.findViewById(R.id.voideListView)) > 0);
        return list;
    }

    private ImgListActivity photos() {
        VideoListActivity list = cameras();
        ((ViewGroup) list.findViewById(R.id.voideListView)).getChildAt(0).findViewById(R.id.tpTv).performClick();
        ImgListActivity img = next(ImgListActivity.class);
        waitFor("photos", () -> count(img.findViewById(R.id.listView)) > 0);
        return img;
    }

    /** Lays a view out at a fixed size, as the screen would. */
    private static void layout(View v, int w, int h) {
        // EXACTLY specs force the given size; views that handle touches compute their hit areas
        // from the measured size, which stays zero without this. d28 lays the table out at
        // 1080x1200, then taps at (5, 200).
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, and meta state is 0; the looper is idled
        // afterwards so posted click work runs.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds row pos of a RecyclerView and returns its view (RecyclerViews hold no rows before a layout). */
    private static View rv(View list, int pos) {
        RecyclerView r = (RecyclerView) list;
        // Makes a holder of the row's own view type and binds it directly; the returned view is
        // not attached to r, so only the listeners set while binding will react.
        RecyclerView.ViewHolder h = r.getAdapter().createViewHolder(r, r.getAdapter().getItemViewType(pos));
        r.getAdapter().bindViewHolder(h, pos);
        return h.itemView;
    }

    private static String progress() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks shown dialogs from newest to oldest and returns the message of the most recent
        // ProgressDialog, or null when none was shown.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof android.app.ProgressDialog) return String.valueOf(shadowOf((android.app.ProgressDialog) shown.get(i)).getMessage());
        return null;
    }

    private static View dialogView() {
        // Throws if no dialog has been shown yet.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String dialogTexts() {
        return String.valueOf(texts(dialogView()));
    }

    /** The share dialog's action showing text (its icon takes the tap). */
    private static void share(String text) {
        RecyclerView r = dialogView().findViewById(R.id.recyclerView);
        for (int i = 0; i < r.getAdapter().getItemCount(); i++) {
            // The first action whose texts contain text is used; the error lists the dialog's
            // texts.
            View v = rv(r, i);
            if (texts(v).contains(text)) {
                v.findViewById(R.id.img).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + dialogTexts());
    }

    private MonitorActivity monitor() {
        VideoListActivity list = cameras();
        row(list.findViewById(R.id.voideListView), "葡萄园全景");
        MonitorActivity m = next(MonitorActivity.class);
        // The camera name appearing in the view TextView is what marks the camera's data as
        // loaded.
        waitFor("camera data", () -> "葡萄园全景".contentEquals(((android.widget.TextView) m.findViewById(R.id.view)).getText()));
        return m;
    }

    private MovieListAcitivity videos() {
        VideoListActivity list = cameras();
        ((ViewGroup) list.findViewById(R.id.voideListView)).getChildAt(0).findViewById(R.id.spTv).performClick();
        MovieListAcitivity v = next(MovieListAcitivity.class);
        waitFor("videos", () -> count(v.findViewById(R.id.listView)) > 0);
        return v;
    }

    private static JSONObject video(String title) {
        // Exact title match against the server's videos; null when absent, which d25 asserts after
        // a delete.
        for (Object o : farm("videos")) if (title.equals(((JSONObject) o).getString("video_title"))) return (JSONObject) o;
        return null;
    }

    /** Opens the more menu of the video row with title. */
    private static void more(MovieListAcitivity v, String title) {
        AdapterView<?> a = v.findViewById(R.id.listView);
        for (int i = 0; i < a.getAdapter().getCount(); i++) {
            // Rows are built with getView, so the moreIv click reaches a listener bound to a
            // detached row.
            View row = a.getAdapter().getView(i, null, a);
            if (texts(row).contains(title)) {
                row.findViewById(R.id.moreIv).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no video " + title);
    }

    private static String rows(View list) {
        AdapterView<?> a = (AdapterView<?>) list;
        StringBuilder b = new StringBuilder();
        // Concatenates the texts of every current row, for contains checks against the whole list.
        for (int i = 0; i < a.getAdapter().getCount(); i++) b.append(texts(a.getAdapter().getView(i, null, a)));
        return b.toString();
    }

    @Test
    public void d17_cameraList() {
        VideoListActivity list = cameras();
        assertTrue(screen(list), screen(list).contains("生长监测"));
        assertTrue(screen(list).contains("葡萄园全景"));
        row(list.findViewById(R.id.voideListView), "葡萄园全景");
        next(MonitorActivity.class);
    }

    @Test
    public void d18_photosByPresetAndDate() {
        // Sets the pic at index 4 to one minute ago, in Unix seconds, so the today-only query
        // below yields one day group holding one photo.
        farm("pics").getJSONObject(4).put("time", System.currentTimeMillis() / 1000 - 60);
        ImgListActivity img = photos();
        assertTrue(count(img.findViewById(R.id.listView)) >= 2);
        waitFor("the viewpoint", () -> screen(img).contains("葡萄园全景"));
        click(img, "葡萄园全景");
        row(ShadowDialog.getLatestDialog().findViewById(R.id.listview), "东区视角");
        waitFor("preset name", () -> screen(img).contains("东区视角"));
        // Choosing the end time before a start time must be refused with a toast.
        img.findViewById(R.id.endTimeRl).performClick();
        assertEquals("请先选择开始时间", toast());
        img.findViewById(R.id.startTimeRl).performClick();
        // Accepts each date picker with its default; the check for today's date that follows shows
        // both default to today.
        dialogClick("确定");
        img.findViewById(R.id.endTimeRl).performClick();
        dialogClick("确定");
        img.findViewById(R.id.timeCommitBtn).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(screen(img), screen(img).contains(today));
        waitFor("today's photos", () -> count(img.findViewById(R.id.listView)) == 1);
        View day = ((AdapterView<?>) img.findViewById(R.id.listView)).getAdapter().getView(0, null, img.findViewById(R.id.listView));
        AdapterView<?> grid = day.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // Position 0 taps the single photo of that day.
        grid.performItemClick(null, 0, 0);
        BigImgActivity big = next(BigImgActivity.class);
        // The big-image screen must receive pic-725 in its extras; the message prints the imgUrls
        // list.
        assertTrue(big.getIntent().getStringArrayListExtra("imgUrls") + "", String.valueOf(big.getIntent().getExtras()).contains("pic-725"));
    }

    /** Selects the first n photos of the first day in 编辑 mode. */
    private static void select(ImgListActivity img, int n) {
        // Despite the summary above, the loop taps photo 0 in each of the first n day rows,
        // rebuilding the list's row for each step.
        click(img, "编辑");
        for (int i = 0; i < n; i++) {
            AdapterView<?> list = img.findViewById(R.id.listView);
            AdapterView<?> grid = list.getAdapter().getView(i, null, list).findViewById(R.id.gridview);
            grid.performItemClick(null, 0, 0);
        }
    }

    private static int photoCount(ImgListActivity img) {
        AdapterView<?> list = img.findViewById(R.id.listView);
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            n += ((AdapterView<?>) list.getAdapter().getView(i, null, list).findViewById(R.id.gridview)).getAdapter().getCount();
        return n;
    }

    @Test
    public void d19_downloadPhotos() {
        ImgListActivity img = photos();
        click(img, "编辑");
        // Downloading with nothing selected must only give the "请选择图片" toast.
        img.findViewById(R.id.loadBtn).performClick();
        assertEquals("请选择图片", toast());
        click(img, "选择");
        select(img, 3);
        img.findViewById(R.id.loadBtn).performClick();
        assertEquals("下载中...", toast());
        waitFor("downloads", () -> "已完成".equals(toast()));
    }

    @Test
    public void d20_deletePhotos() {
        ImgListActivity img = photos();
        // Compares the server's pic count with the shown photo count, so both the server delete
        // and the list refresh are checked.
        int before = farm("pics").size();
        int shown = photoCount(img);
        select(img, 2);
        img.findViewById(R.id.deleteIv).performClick();
        waitFor("deletes", () -> farm("pics").size() == before - 2);
        waitFor("rows", () -> photoCount(img) == shown - 2);
        img.finish();
        // Reopening the photo list shows that the two deletions persisted on the server.
        ImgListActivity again = photos();
        assertEquals(shown - 2, photoCount(again));
    }

    @Test
    public void d21_videosPlayAndRefresh() {
        MovieListAcitivity v = videos();
        assertTrue(screen(v), screen(v).contains("生长视频"));
        assertTrue(rows(v.findViewById(R.id.listView)), rows(v.findViewById(R.id.listView)).contains("东区一周生长"));
        AdapterView<?> list = v.findViewById(R.id.listView);
        cn.jzvd.JZVideoPlayerStandard player = list.getAdapter().getView(0, null, list).findViewById(R.id.videoplayer);
        String url = TestApp.server.baseUrl() + "/video/731.mp4";
        // Registers the URL with ShadowMediaPlayer, with a duration of 10000 ms and no preparation
        // delay, so the shadow player can prepare this source.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
        player.startButton.performClick();
        // not on Wi-Fi: the player asks first
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the player's source must be the video's URL on the test server.
        assertEquals(url, String.valueOf(cn.jzvd.JZMediaManager.getCurrentDataSource()));
        // the system gives the player's TextureView its surface
        cn.jzvd.JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 640, 360);
        waitFor("inline play", () -> player.currentState == cn.jzvd.JZVideoPlayer.CURRENT_STATE_PLAYING);
        click(v, "葡萄园全景");
        row(ShadowDialog.getLatestDialog().findViewById(R.id.listview), "西区视角");
        // Choosing the 西区 preset filters out every video row.
        waitFor("preset filter", () -> count(v.findViewById(R.id.listView)) == 0);
        // Started with an empty intent, the list reports that no camera parameters arrived.
        TestApp.start(MovieListAcitivity.class, new Intent());
        assertEquals("没有获取到摄像头参数", toast());
    }

    @Test
    public void d22_createVideo() {
        // The same one-minute-old pic as in d18 makes the preview count "共1张图片".
        farm("pics").getJSONObject(4).put("time", System.currentTimeMillis() / 1000 - 60);
        MovieListAcitivity v = videos();
        v.findViewById(R.id.voideIv).performClick();
        CreateMovieActivity c = next(CreateMovieActivity.class);
        // The preset row becomes visible only once the presets have loaded.
        waitFor("presets", () -> c.findViewById(R.id.yzdRl).getVisibility() == View.VISIBLE);
        assertTrue(screen(c).contains("添加作物视频"));
        click(c, "预览");
        // Preview without a preset, and generate without a name, are each refused with a toast.
        assertEquals("请选择预置点", toast());
        c.findViewById(R.id.yzdTv).performClick();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.listview), "东区");
        c.findViewById(R.id.startTimeRl).performClick();
        dialogClick("确定");
        c.findViewById(R.id.endTimeRl).performClick();
        dialogClick("确定");
        click(c, "预览");
        waitFor("preview", () -> screen(c).contains("共1张图片"));
        click(c, "生成");
        assertEquals("请填写视频名", toast());
        ((EditText) c.findViewById(R.id.nameEt)).setText("今日东区");
        click(c, "生成");
        waitFor("created", () -> "创建成功".equals(toast()));
        // Creation finishes the screen with result code 200, and the server records status 1 for
        // the new video.
        assertEquals(200, shadowOf(c).getResultCode());
        assertEquals(1, video("今日东区").getIntValue("generate_status"));
        // Feeds the result back to the list activity, which then reloads and shows the new row as
        // "生成中".
        shadowOf(v).receiveResult(c.getIntent(), 200, null);
        waitFor("new row", () -> rows(v.findViewById(R.id.listView)).contains("今日东区"));
        assertTrue(rows(v.findViewById(R.id.listView)).contains("生成中"));
        // Advances the main looper by three 60-second steps so the list's periodic refresh runs;
        // afterwards the row is no longer "生成中" and the server status is 2.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        waitFor("ready after the 60 s refreshes", () -> !rows(v.findViewById(R.id.listView)).contains("生成中"));
        assertEquals(2, video("今日东区").getIntValue("generate_status"));
    }

    @Test
    public void d23_shareToWechat() {
        MovieListAcitivity v = videos();
        more(v, "东区一周生长");
        // A progress dialog with this message shows before the share dialog.
        assertEquals("请稍等......", progress());
        waitFor("share dialog", () -> dialogTexts().contains("微信好友"));
        share("微信好友");
        assertEquals("请稍候...", toast());
    }

    @Test
    public void d23_shareWhenTheThumbnailFails() {
        video("东区一周生长").put("video_pic", "{base}/none.png"); // answered 404
        MovieListAcitivity v = videos();
        more(v, "东区一周生长");
        waitFor("share dialog", () -> dialogTexts().contains("微信好友"));
        share("微信好友");
        // waitFor serves as a plain 1.5-second wall-clock delay here, so the failed thumbnail
        // request's reply arrives before the final check.
        long end = System.currentTimeMillis() + 1500;
        waitFor("the failed download's reply", () -> System.currentTimeMillis() > end); // no crash on the main thread
        assertEquals("请稍候...", toast());
    }

    @Test
    public void d24_downloadVideo() {
        MovieListAcitivity v = videos();
        more(v, "东区一周生长");
        waitFor("share dialog", () -> dialogTexts().contains("保存到本地"));
        share("保存到本地");
        assertEquals("开始下载...", toast());
        DownloadManager dm = (DownloadManager) ApplicationI.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request must be queued; its id is found by scanning upward from 0.
        assertEquals(1, shadowOf(dm).getRequestCount());
        long id = 0;
        while (shadowOf(dm).getRequest(id) == null) id++;
        String dest = shadowOf(shadowOf(dm).getRequest(id)).getDestination().getPath();
        // Doubled slashes are collapsed before checking that the file lands under
        // download/pelnolio with the video's title.
        assertTrue(dest, dest.replace("//", "/").endsWith("/download/pelnolio/东区一周生长.mp4"));
        // Broadcasts completion for that id, which the app answers with the "下载完成" toast.
        v.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载完成", toast());
    }

    @Test
    public void d25_deleteVideo() {
        MovieListAcitivity v = videos();
        more(v, "东区一周生长");
        waitFor("share dialog", () -> dialogTexts().contains("删除"));
        share("删除");
        // Deleting removes the row from the list and the entry from the server.
        waitFor("row removed", () -> count(v.findViewById(R.id.listView)) == 0);
        assertEquals(null, video("东区一周生长"));
    }

    @Test
    public void d26_regenerateFailedVideo() {
        // Copies an existing video by a JSON round trip, so the copy shares no nested objects with
        // it, then gives it id 739, a new title, status 4 and an error text.
        farm("videos").add(JSONObject.parseObject(video("东区一周生长").toJSONString()).fluentPut("generate_id", 739)
                .fluentPut("video_title", "失败的视频").fluentPut("generate_status", 4).fluentPut("generate_err", "图片不足"));
        MovieListAcitivity v = videos();
        // A status 4 row is labelled "生成失败"; regenerating sets the server status back to 1.
        assertTrue(rows(v.findViewById(R.id.listView)).contains("生成失败"));
        more(v, "失败的视频");
        share("重新生成");
        waitFor("regenerating", () -> rows(v.findViewById(R.id.listView)).contains("生成中"));
        assertEquals(1, video("失败的视频").getIntValue("generate_status"));
    }

    @Test
    public void d28_refinementTable() {
        find("精细化");
        RefinementActivity r = next(RefinementActivity.class);
        SmartTable<?> table = r.findViewById(R.id.table);
        waitFor("table", () -> table.getTableData() != null);
        assertEquals("日程表", table.getTableData().getTableName());
        r.findViewById(R.id.t2).performClick();
        // Waits until the month view has more than 28 columns.
        waitFor("month table", () -> table.getTableData().getColumns().size() > 28);
        // The first column lists the row names, and each relay from the server must appear among
        // them.
        String names = String.valueOf(table.getTableData().getColumns().get(0).getDatas());
        for (Object o : farm("relays")) assertTrue(names, names.contains(((JSONObject) o).getString("relays_name")));
        layout(table, 1080, 1200);
        // A tap at x 5 lands in the first column and opens a dialog with a 确定 button.
        touch(table, MotionEvent.ACTION_DOWN, 5, 200);
        touch(table, MotionEvent.ACTION_UP, 5, 200);
        assertTrue(dialogTexts(), dialogTexts().contains("确定"));
    }

    @Test
    public void d28_dayStartsAtLocalMidnight() {
        // The default zone is saved and restored in finally so the GMT+08:00 setting cannot leak
        // into other tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try { // 2024-05-10 07:00 +08:00, before that day has begun in UTC
            // Input minus expected is 25,200,000 ms, or 7 hours, the local midnight at UTC+8. The
            // input is 23:00 UTC on the previous UTC day, so truncating in UTC would give
            // 1715212800000 instead, 16 hours earlier than expected.
            assertEquals(1715270400000L, MyTimeTool.getToday(1715295600000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void d29_refinementExport() {
        find("精细化");
        RefinementActivity r = next(RefinementActivity.class);
        SmartTable<?> table = r.findViewById(R.id.table);
        waitFor("table", () -> table.getTableData() != null);
        r.findViewById(R.id.t2).performClick();
        r.findViewById(R.id.export).performClick();
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // The export dialog names the current month, and confirming produces a /files/export- link
        // that is copied, as the toast reports.
        assertTrue(dialogTexts(), dialogTexts().contains("导出" + month + "的数据"));
        dialogClick("确定");
        waitFor("link", () -> dialogTexts().contains("/files/export-"));
        assertEquals("成功复制链接", toast());
    }

    private cn.pelnolio.android.ui.activity.status.DataActivity sensor() {
        find("土壤墒情");
        DataActivity d = next(DataActivity.class);
        // The recyclerView id here holds an AdapterView, and its adapter can still be null while
        // loading, hence the null check before counting.
        AdapterView<?> list = d.findViewById(R.id.recyclerView);
        waitFor("sensors", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("1号墒情站"));
        View reading = row.findViewById(R.id.view);
        // The reading view is laid out at 750x420 so the tap at (190, 120) falls on a reading,
        // which opens the status DataActivity returned here.
        layout(reading, 750, 420);
        touch(reading, MotionEvent.ACTION_DOWN, 190, 120);
        touch(reading, MotionEvent.ACTION_UP, 190, 120);
        return next(cn.pelnolio.android.ui.activity.status.DataActivity.class);
    }

    @Test
    public void d30_sensors() {
        cn.pelnolio.android.ui.activity.status.DataActivity s = sensor();
        assertTrue(screen(s), screen(s).contains("1号墒情站"));
        // The detail list must include the "土壤湿度" reading.
        assertTrue(screen(s), rows(s.findViewById(R.id.listView)).contains("土壤湿度"));
    }

    @Test
    public void d31_sensorHistoryExport() {
        cn.pelnolio.android.ui.activity.status.DataActivity s = sensor();
        click(s, "导出历史数据");
        HistoryDataActivity h = next(HistoryDataActivity.class);
        click(h, "导出");
        // Exporting before both times are picked is refused; afterwards a progress dialog shows
        // while the link is produced.
        assertEquals("请选择时间", toast());
        h.findViewById(R.id.startTimeRl).performClick();
        dialogClick("确定");
        h.findViewById(R.id.endTimeRl).performClick();
        dialogClick("确定");
        click(h, "导出");
        assertEquals("正在生成中...", progress());
        waitFor("link", () -> dialogTexts().contains("/files/export-"));
        assertEquals("成功复制链接", toast());
    }

    @Test
    public void d32_weather() {
        find("气象信息");
        WeatherActivity w = next(WeatherActivity.class);
        AdapterView<?> list = w.findViewById(R.id.listview);
        // Row 0 is the header holding the week forecast, which must reach seven days.
        View head = list.getAdapter().getView(0, null, list);
        RecyclerView week = head.findViewById(R.id.weekWeatherRecycle);
        waitFor("forecast", () -> week.getAdapter().getItemCount() == 7);
        // The station rows must show the "空气温度" reading with 24.5℃.
        waitFor("station", () -> rows(list).contains("空气温度") && rows(list).contains("24.5℃"));
        View day2 = rv(week, 1);
        assertTrue(texts(day2).contains("27"));
        day2.findViewById(R.id.ll).performClick();
        // One second of looper time lets the header's delayed update run after the second day is
        // tapped; the header then shows that day's 晴 and 27℃.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(texts(head).toString(), texts(head).contains("晴") && texts(head).contains("27℃"));
        w.finish();
        // With the weather node_id set to 0, the reopened screen shows its no-data view.
        TestApp.server.data().getJSONArray("farms").getJSONObject(0).getJSONObject("weather").put("node_id", 0);
        find("气象信息");
        WeatherActivity none = next(WeatherActivity.class);
        waitFor("no-data view", () -> none.findViewById(R.id.nodataRl).getVisibility() == View.VISIBLE);
    }

    @Test
    public void d33_operationLog() {
        find("操作日志");
        LogActivity l = next(LogActivity.class);
        assertTrue(screen(l).contains("操作日志"));
        RecyclerView list = l.findViewById(R.id.listview);
        waitFor("logs", () -> list.getAdapter().getItemCount() > 0);
        View row = rv(list, 0);
        // Each log row's text carries either "(本地)" or "(云端)" in parentheses.
        assertTrue(texts(row).toString(), texts(row).toString().matches(".*\\((本地|云端)\\).*"));
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String content = ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString();
        // Tapping a row opens a dialog repeating the row's title text.
        assertTrue(dialogTexts(), dialogTexts().contains(content));
    }

    @Test
    public void f01_liveView() {
        MonitorActivity m = monitor();
        assertTrue(screen(m).contains("监控"));
        // Live play fails in the test with a "播放失败" toast, yet the rocker and talk controls stay
        // visible.
        assertEquals("播放失败", toast());
        assertEquals(View.VISIBLE, m.findViewById(R.id.rockerView).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.dj).getVisibility());
        waitFor("the camera's photos", () -> count(m.findViewById(R.id.listView)) > 0); // D27
        assertEquals(View.GONE, m.findViewById(R.id.nodataRl).getVisibility());
    }

    @Test
    public void f02_panTiltZoom() {
        MonitorActivity m = monitor();
        View rocker = m.findViewById(R.id.rockerView);
        layout(rocker, 400, 400);
        touch(rocker, MotionEvent.ACTION_DOWN, 200, 200);
        // Dragging from the centre (200, 200) to (20, 200) moves left; d1 shows during the drag
        // and hides on release.
        touch(rocker, MotionEvent.ACTION_MOVE, 20, 200);
        assertEquals(View.VISIBLE, m.findViewById(R.id.d1).getVisibility());
        touch(rocker, MotionEvent.ACTION_UP, 20, 200);
        assertEquals(View.GONE, m.findViewById(R.id.d1).getVisibility());
    }

    @Test
    public void f03_preset() {
        MonitorActivity m = monitor();
        RecyclerView strip = m.findViewById(R.id.recyclerView);
        waitFor("presets", () -> strip.getAdapter() != null);
        waitFor("preset rows", () -> strip.getAdapter().getItemCount() > 1);
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            View v = rv(strip, i);
            // Taps the image of every preset row containing 西区; the server's camera preset_id then
            // becomes "712".
            if (texts(v).contains("西区")) v.findViewById(R.id.img).performClick();
        }
        waitFor("camera turned", () -> "712".equals(farm("cameras").getJSONObject(0).getString("preset_id")));
    }

    @Test
    public void f04_takePhoto() {
        MonitorActivity m = monitor();
        int before = farm("pics").size();
        m.findViewById(R.id.cameraIv).performClick();
        // Taking a photo shows a progress dialog, then a toast, and adds one pic on the server,
        // which appears under today's date in the photo list.
        assertEquals("正在拍摄照片，请稍等....", progress());
        waitFor("photo", () -> "图片已保存至生长记录".equals(toast()));
        assertEquals(before + 1, farm("pics").size());
        click(m, "图片");
        ImgListActivity img = next(ImgListActivity.class);
        waitFor("photos", () -> rows(img.findViewById(R.id.listView)).contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    public void f05_talk() {
        MonitorActivity m = monitor();
        m.findViewById(R.id.dj).performClick();
        // Before the permissions are granted, the talk tap must not give the failure toast.
        assertFalse("开启对讲失败，请检查网络或者麦克风权限".equals(toast()));
        shadowOf(ApplicationI.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permissions granted, talk is attempted and fails with the network-or-microphone
        // toast.
        m.findViewById(R.id.dj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开启对讲失败，请检查网络或者麦克风权限", toast());
    }

    @Test
    public void f06_closedBeforeItGainsFocus() {
        MonitorActivity m = monitor();
        m.findViewById(R.id.ys_play_operation_zoom_btn).performClick();
        // Runs the full-screen activity from its started intent through setup, pause, stop and
        // destroy without ever giving it focus; the test passes if none of these throw.
        Robolectric.buildActivity(MonitorMaxActivity.class, TestApp.started(MonitorMaxActivity.class))
                .setup().pause().stop().destroy(); // its talk player is made only once the window has focus
    }

    @Test
    public void f06_fullScreen() {
        MonitorActivity m = monitor();
        m.findViewById(R.id.ys_play_operation_zoom_btn).performClick();
        MonitorMaxActivity max = next(MonitorMaxActivity.class);
        // Focus is given by hand here, since the existing comment ties the talk player to window
        // focus.
        max.onWindowFocusChanged(true);
        click(max, "预置点");
        AdapterView<?> presets = max.findViewById(R.id.listview);
        // Exactly two presets are listed; choosing 西区 turns the server camera to preset_id "712".
        waitFor("presets", () -> presets.getAdapter().getCount() == 2);
        row(presets, "西区");
        waitFor("camera turned", () -> "712".equals(farm("cameras").getJSONObject(0).getString("preset_id")));
        click(max, "视频");
        next(MovieListAcitivity.class);
        // The back button finishes the full-screen activity.
        max.findViewById(R.id.back).performClick();
        assertTrue(max.isFinishing());
    }
}

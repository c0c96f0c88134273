/*
 * Tests the member features end to end: the profile and logout, editing the profile, choosing a
 * head picture from the gallery or the camera, downloading the new version, and recharging with
 * cards. Each test logs in one of the server's seeded accounts and then checks both the screens
 * and the server's store. Screens started for a result are built by hand, and their results are
 * handed back through the Robolectric shadows. The media store is replaced by a ContentProvider
 * defined in the test that answers for one PNG written to external storage, and scanned records
 * the file it was last asked to register.
 */
package com.wh.bdsd.quickscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.service.UpdateService;
import com.wh.bdsd.quickscore.ui.account.SettingClassInfoActivity;
import com.wh.bdsd.quickscore.ui.fragment.FragmentMain;
import com.wh.bdsd.quickscore.ui.mem.CameraImageShowActivity;
import com.wh.bdsd.quickscore.ui.mem.ModifyDataActivity;
import com.wh.bdsd.quickscore.ui.top_up.TopUpActivity;
import com.wh.bdsd.quickscore.util.Constant;
import quickscore.standin.StandInServer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class MemberTest extends AppTestCase {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The mine tab's view. */
    private View profile() {
        // R.id.content is the container whose fragment the mine tab replaces; the logout test
        // checks that FragmentMain is back in it.
        return main.get().findViewById(R.id.content);
    }

    /** Logs in, waits for the school the main screen fetches and opens the mine tab. */
    private void openProfile(String account) {
        startApp();
        login(account, "123456");
        // Waits until MyApplication holds the school bean before opening the tab, so the profile
        // test can read the school name without polling.
        waitFor(() -> MyApplication.getInstance().getmSchoolBean() != null);
        click(main.get().findViewById(R.id.mine));
    }

    /** Opens the edit screen from the profile's row, as the fragment starts it (for a result). */
    private ModifyDataActivity openModify() {
        // Waits until MyApplication holds the class info before tapping, so the edit screen opens
        // with it loaded.
        waitFor(() -> MyApplication.getInstance().getmClassInfoBean() != null);
        click(profile().findViewById(R.id.rl_modify));
        // Kept in modifyIntent so returnResult can match it as the request, and so the rotation
        // step can rebuild the screen from the same intent.
        modifyIntent = nextIntent(ModifyDataActivity.class);
        return Robolectric.buildActivity(ModifyDataActivity.class, modifyIntent).setup().get();
    }

    private Intent modifyIntent;

    /** Hands the edit screen's result back to the main screen, whose fragment started it. */
    private void returnResult(Activity modify) {
        waitFor(modify::isFinishing);
        // receiveResult on main's shadow matches modifyIntent to the request it recorded and
        // passes on the edit screen's result code and data.
        shadowOf(main.get()).receiveResult(modifyIntent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }

    /** Opens the drawer as a user does and taps its row modify_setting. */
    private void openModifyFromTheDrawer() {
        DrawerLayout drawer = main.get().findViewById(R.id.drawerLayout);
        click(main.get().findViewById(R.id.menu));
        // Ten rounds of 300 ms with computeScroll drive the drawer's open animation to its end, so
        // the row inside it is shown and click's isShown check passes.
        for (int i = 0; i < 10; i++) {
            idle(300);
            drawer.computeScroll();
        }
        click(main.get().findViewById(R.id.modify_setting));
    }

    private static void press(int button) {
        // Acts on the latest alert dialog; DatePickerDialog is an AlertDialog, so date pickers are
        // confirmed this way too.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    @Test
    public void theProfileShowsTheMemberAndLogsOut() {
        openProfile("xiaoming");
        assertEquals("xiaoming", text(profile().findViewById(R.id.name)));
        assertEquals("武汉实验学校", text(profile().findViewById(R.id.school_name)));
        // Only the class name is polled; the other fields are asserted at once.
        waitFor(() -> "初一(3)班".equals(text(profile().findViewById(R.id.class_name))));
        assertEquals("320枚E百勋章", text(profile().findViewById(R.id.medal_name)));
        assertEquals("举人", text(profile().findViewById(R.id.title_name)));
        assertEquals("50豆", text(profile().findViewById(R.id.beas_num)));

        click(profile().findViewById(R.id.beas_pay));
        // startedScreen removes each intent it reads, so each assertion sees only the screen the
        // tap just before it opened.
        assertEquals(TopUpActivity.class.getName(), startedScreen());
        click(profile().findViewById(R.id.rl_modify));
        assertEquals(ModifyDataActivity.class.getName(), startedScreen());

        click(profile().findViewById(R.id.logout));
        // Logout clears the member bean and puts FragmentMain back in the content container.
        assertNull(MyApplication.getInstance().getmMemBean());
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentMain);
    }

    @Test
    public void editingTheProfileSavesItAndRefreshesTheProfile() {
        openProfile("xiaoming");
        ModifyDataActivity modify = openModify();
        assertEquals("明明", text(modify.findViewById(R.id.ed_nickname)));
        assertEquals("小明", text(modify.findViewById(R.id.ed_name)));
        assertEquals("13800000001", text(modify.findViewById(R.id.ed_phone)));
        // The spinners hold plain strings, so the selected items compare directly with text.
        assertEquals("六三制", ((Spinner) modify.findViewById(R.id.sp_section)).getSelectedItem());
        assertEquals("初一", ((Spinner) modify.findViewById(R.id.sp_grade)).getSelectedItem());
        assertEquals("(3)班", ((Spinner) modify.findViewById(R.id.sp_clazz)).getSelectedItem());
        assertEquals("武汉实验学校", text(modify.findViewById(R.id.act_school)));

        type(modify.findViewById(R.id.ed_nickname), "小明同学");
        ((Spinner) modify.findViewById(R.id.sp_sex)).setSelection(1);
        // a day after today becomes today
        click(modify.findViewById(R.id.set_birthday));
        // Calendar months start at 0, so month 11, day 31 of next year is December 31, always
        // after today; the screen shows today instead, formatted by %tF as year-month-day.
        Calendar today = Calendar.getInstance();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(today.get(Calendar.YEAR) + 1, 11, 31);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(String.format("%tF", today), text(modify.findViewById(R.id.tv_birthday)));
        click(modify.findViewById(R.id.set_birthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 is June, which gives 2008-06-01.
        date.updateDate(2008, 5, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2008-06-01", text(modify.findViewById(R.id.tv_birthday)));
        // the screen turns with the picker open
        click(modify.findViewById(R.id.set_birthday));
        // State is saved with the picker open and restored into a new instance built from
        // modifyIntent; only setup throwing would fail here, and the steps after it keep using the
        // old instance.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(modify, state);
        Robolectric.buildActivity(ModifyDataActivity.class, modifyIntent).setup(state);

        click(modify.findViewById(R.id.tell_schoolmate));
        // Sharing goes through a chooser that wraps the ACTION_SEND intent under EXTRA_INTENT.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("我正在使用快速提分王，你也加入吧！！", sent.getStringExtra(Intent.EXTRA_TEXT));

        click(modify.findViewById(R.id.btn_modify));
        waitForToast("资料修改成功，系统奖励：10个提分豆！");
        // The store is checked before the result goes back; the sex spinner's row 1 is stored as
        // the text asserted next.
        Map<String, Object> stored = server.store().find("Members", "StuId", "xiaoming");
        assertEquals("小明同学", stored.get("NetName"));
        assertEquals("女", stored.get("Sex"));
        assertEquals("2008-06-01", stored.get("Birthday"));
        assertEquals("101", stored.get("GradeId"));
        returnResult(modify);
        // 60 is the 50 beans shown before plus the 10-bean reward named in the toast.
        waitFor(() -> "60豆".equals(text(profile().findViewById(R.id.beas_num))));
        assertEquals("小明同学", MyApplication.getInstance().getmMemBean().getNetName());
    }

    @Test
    public void aMemberWithoutASchoolIsSentToTheClassSettings() {
        startApp();
        login("xiaogang", "123456");
        // xiaogang's login opens SettingClassInfoActivity straight away; it is finished to get
        // back to main.
        next(SettingClassInfoActivity.class).finish();
        openModifyFromTheDrawer();
        ModifyDataActivity modify = next(ModifyDataActivity.class);
        // The edit screen sends this member to the class settings again and finishes itself.
        assertEquals(SettingClassInfoActivity.class.getName(), startedScreen());
        assertTrue(modify.isFinishing());
    }

    /** A real picture on disk, as the gallery holds it. */
    private static File picture() throws Exception {
        // A 40 by 30 RGB PNG; the tests wait for width 40 to know this file was the one decoded.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/head.png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The file the media store was last asked to scan. */
    private static String scanned;

    /**
     * The host's media store: a picked image's row holds the asked columns, all of them when none
     * are named; a file handed to the camera is scanned in and gets a content URI.
     */
    private static void mediaStore(File picture) {
        // An anonymous provider registered under MediaStore.AUTHORITY in place of the platform's,
        // so the app's media queries reach it.
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                // Whatever method is called, arg is recorded in scanned, and the reply always
                // carries the content URI of image 8 under EXTRA_STREAM.
                scanned = arg;
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
                return out;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // A null projection gets _ID, DISPLAY_NAME and DATA, so a query that names no
                // columns still gets the file path.
                MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA});
                // One row whatever the URI: _ID echoes its last segment, while the name and path
                // always point at the one picture; add skips columns that are not in the
                // projection.
                cursor.newRow().add(MediaStore.Images.Media._ID, uri.getLastPathSegment())
                        .add(MediaStore.Images.Media.DISPLAY_NAME, picture.getName())
                        .add(MediaStore.Images.Media.DATA, picture.getPath());
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        // attachInfo gives the provider its authority and calls onCreate, as the platform does
        // when it loads a provider.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** Picks the media store's picture 7 through the select button's first choice, the gallery. */
    private static void pickFromTheGallery(ModifyDataActivity modify) {
        click(modify.findViewById(R.id.btn_select_img));
        // The select button shows a PopupWindow whose list offers the sources.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView choices = popup.getContentView().findViewById(R.id.listView);
        assertEquals("系统相册", choices.getAdapter().getItem(0));
        // performItemClick needs a row view, so one is made from the adapter for row 0.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is fed in directly as image 7, which the provider's query resolves
        // to picture().
        shadowOf(modify).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheHeadIcon() throws Exception {
        mediaStore(picture());
        openProfile("xiaoming");
        ModifyDataActivity modify = openModify();

        pickFromTheGallery(modify);
        ImageView preview = modify.findViewById(R.id.head_icon);
        waitFor(() -> width(preview) == 40);

        click(modify.findViewById(R.id.btn_upload_img));
        waitForToast("头像修改成功！");
        // ImageUrl is stored as a relative path, and the uploaded bytes sit in the store under
        // that path with a leading slash.
        String url = String.valueOf(server.store().find("Members", "StuId", "xiaoming").get("ImageUrl"));
        assertTrue(url, url.startsWith("UserImages/xiaoming_"));
        assertNotNull(server.store().file("/" + url));
        returnResult(modify);
        waitFor(() -> url.equals(MyApplication.getInstance().getmMemBean().getImageUrl()));
        ImageView icon = profile().findViewById(R.id.head_icon);
        waitFor(() -> width(icon) == 40);
        // the drawer shows it when the main screen comes back
        main.pause().resume();
        // The drawer's head_icon inside split_menu is a different view from the profile's.
        ImageView drawerIcon = main.get().findViewById(R.id.split_menu).findViewById(R.id.head_icon);
        waitFor(() -> width(drawerIcon) == 40);
    }

    @Test
    public void aPictureFromTheCameraIsPreviewed() throws Exception {
        mediaStore(picture());
        startApp();
        login("xiaoming", "123456");
        openModifyFromTheDrawer();
        ModifyDataActivity modify = next(ModifyDataActivity.class);
        click(modify.findViewById(R.id.btn_select_img));
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // Row 1 is the camera choice; it opens CameraImageShowActivity for a result, built here by
        // hand.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        Intent cameraScreen = shadowOf(modify).getNextStartedActivityForResult().intent;
        CameraImageShowActivity camera = Robolectric.buildActivity(CameraImageShowActivity.class, cameraScreen).setup().get();

        // the camera app writes its picture where it was asked to
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output is a content URI; the test relies on the provider's call having recorded the
        // file behind it in scanned.
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // Copying picture() into that file plays the camera app's part.
        Files.copy(picture().toPath(), new File(scanned).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The data is null, as a camera that was handed EXTRA_OUTPUT returns no data.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        ImageView shot = camera.findViewById(R.id.cameta_img);
        waitFor(() -> shot.getDrawable() instanceof BitmapDrawable);
        click(camera.findViewById(R.id.btn_confirm));
        // Confirming returns the file's path under img_path.
        assertEquals(scanned, shadowOf(camera).getResultIntent().getStringExtra("img_path"));

        // The camera screen's result goes back to the edit screen through the intent that started
        // it.
        shadowOf(modify).receiveResult(cameraScreen, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        ImageView preview = modify.findViewById(R.id.head_icon);
        waitFor(() -> width(preview) == 40);
    }

    /** A teacher has no class; the server refuses the picture and the screen stays. */
    @Test
    public void aRefusedPictureIsToldForAMemberWithoutAClass() throws Exception {
        mediaStore(picture());
        startApp();
        login("wanglaoshi", "123456");
        openModifyFromTheDrawer();
        ModifyDataActivity modify = next(ModifyDataActivity.class);
        pickFromTheGallery(modify);
        // A handler answering State false replaces the upload handler for this test only; the
        // finally block restores it.
        StandInServer.Handler upload = server.on("AndroidUpdateImage", request -> Map.of("State", "false"));
        try {
            click(modify.findViewById(R.id.btn_upload_img));
            waitForToast("头像修改失败！");
        } finally {
            server.on("AndroidUpdateImage", upload);
        }
        // After the refusal the edit screen stays open.
        assertFalse(modify.isFinishing());
    }

    @Test
    public void uploadingWithoutAPictureAsksForOne() {
        startApp();
        login("xiaoming", "123456");
        openModifyFromTheDrawer();
        ModifyDataActivity modify = next(ModifyDataActivity.class);
        click(modify.findViewById(R.id.btn_upload_img));
        assertEquals("请选择图片后再上传", ShadowToast.getTextOfLatestToast());
        // With no picture chosen, nothing is sent and the stored ImageUrl stays empty.
        assertEquals("", server.store().find("Members", "StuId", "xiaoming").get("ImageUrl"));
    }

    @Test
    public void theNewVersionDownloadsAndOffersToInstall() throws Exception {
        startApp();
        login("xiaoming", "123456");
        openModifyFromTheDrawer();
        ModifyDataActivity modify = next(ModifyDataActivity.class);
        assertEquals("有新版本更新", text(modify.findViewById(R.id.update_tips)));
        click(modify.findViewById(R.id.version_update));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Started services are not run by Robolectric, so the service is built and started with
        // flags 0 and start id 1; the download it queues is found through the id MyApplication
        // holds.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);

        // the host's download manager: the test plays the download it was given
        Context app = RuntimeEnvironment.getApplication();
        long id = MyApplication.getInstance().getDownloadId();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(Constant.DOWNLOAD_URL, request.getUri().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);

        // The failure is played first: the request is marked failed and the completion broadcast
        // goes to the manifest's receiver.
        request.setStatus(DownloadManager.STATUS_FAILED);
        deliver(complete);
        // Both outcomes post with id 0, so the success notification later replaces this one.
        Notification failed = shadowOf(notifications).getNotification(0);
        assertEquals("下载失败！点击到浏览器进行下载！", shadowOf(failed).getContentText());
        Intent browser = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals("text/html", browser.getType());
        assertEquals("https", browser.getData().getScheme());

        // Fetches the URL into the destination the request asked for, as the download manager
        // would, and checks the file mentions 1.1.
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(apk.toPath(), in.readAllBytes());
        }
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("1.1"));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        deliver(complete);
        Notification done = shadowOf(notifications).getNotification(0);
        assertEquals("下载完成，点击安装", shadowOf(done).getContentText());
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the same file that was written.
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    /** Opens the top-up screen from the drawer's row 6. */
    private TopUpActivity openTopUp() {
        startApp();
        login("xiaoming", "123456");
        // The drawer's list lives in split_menu; row 6 opens the top-up screen.
        ListView drawer = (ListView) main.get().findViewById(R.id.split_menu).findViewById(R.id.listView);
        // performItemClick bypasses click, so the double-tap guard is reset here directly.
        slowerThanDoubleTap();
        drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);
        return next(TopUpActivity.class);
    }

    private static void submitCard(TopUpActivity topUp, String number, String password) {
        type(topUp.findViewById(R.id.topup_card_num), number);
        type(topUp.findViewById(R.id.topup_card_pwd), password);
        // The dialog shown before submitting is kept, so the wait ends only when a different one
        // appears; it is null while none has been shown.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(topUp.findViewById(R.id.btn_submit));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void anAddedCardRechargesOnce() {
        TopUpActivity topUp = openTopUp();
        // 50 beans to start with, matching the profile's 50.
        assertEquals("50", text(topUp.findViewById(R.id.score_beats)));
        click(topUp.findViewById(R.id.btn_submit));
        // Empty fields are checked in order, card number first, each with its own toast.
        assertEquals("请输入充值卡号", ShadowToast.getTextOfLatestToast());
        type(topUp.findViewById(R.id.topup_card_num), "C0001");
        click(topUp.findViewById(R.id.btn_submit));
        assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());

        // A mutable HashMap so the server can change the card row, for example marking it used.
        Map<String, Object> card = new HashMap<>(Map.of("CardID", "C0001", "CardPwd", "8888", "Beans", "100"));
        server.store().table("Cards").add(card);
        submitCard(topUp, "C0001", "8888");
        assertEquals("该充值卡将充值100,如需继续充值，请点击充值！", dialogMessage());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming sends the recharge; a new dialog shows the outcome.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("充值成功", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // 150 is the 50 beans before plus the card's 100.
        waitFor(() -> "150".equals(text(topUp.findViewById(R.id.score_beats))));
        assertEquals("150", MyApplication.getInstance().getmMemBean().getGoldScore());

        submitCard(topUp, "C0001", "8888");
        // A card already used is refused, and the balance stays at 150.
        assertEquals("您输入的充值卡已被使用，请检查是否输入有误！", dialogMessage());
        assertEquals("150", server.store().find("Members", "StuId", "xiaoming").get("GoldScore"));
    }

    @Test
    public void anUnknownCardOrAWrongPasswordIsRefused() throws Exception {
        TopUpActivity topUp = openTopUp();
        submitCard(topUp, "C0001", "8888");
        assertEquals("您输入的充值卡不存在，请检查是否输入有误！", dialogMessage());
        server.store().table("Cards").add(new HashMap<>(Map.of("CardID", "C0001", "CardPwd", "8888", "Beans", "100")));
        submitCard(topUp, "C0001", "8889");
        // A wrong password gets the same message as an unknown card.
        assertEquals("您输入的充值卡不存在，请检查是否输入有误！", dialogMessage());
        assertEquals("50", server.store().find("Members", "StuId", "xiaoming").get("GoldScore"));

        // a card check the server fails recharges nothing
        StandInServer.Handler check = server.on("CardExist", request -> {
            throw new IllegalStateException("down");
        });
        try {
            // Only the password is retyped; C0001 is still in the number field from the last
            // submit.
            type(topUp.findViewById(R.id.topup_card_pwd), "8888");
            click(topUp.findViewById(R.id.btn_submit));
            waitForToast("服务器异常，请稍后重试");
            // A real second passes and the looper runs, so any request that followed the failure
            // would have reached the server before the card is checked.
            Thread.sleep(1000);
            idle(0);
        } finally {
            server.on("CardExist", check);
        }
        // Used is still unset on the card, showing that nothing was recharged.
        assertNull(server.store().find("Cards", "CardID", "C0001").get("Used"));
    }
}

/*
 * Exercises asking, answering and adopting through the main screen's tabs, AskActivity,
 * AnswerDetailActivity and MyAskListActivity. Members log in against the server's store, whose
 * rows and files are checked after each action. Helpers tap list rows and context-menu entries as
 * a user would, read a list's questions through its header wrapper, and drag a list down to
 * refresh it. Pictures are written as 90 by 60 PNGs with ImageIO, so a width of 90 on an ImageView
 * shows that the picture arrived.
 */
package com.wh.bdsd.quickscore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.wh.bdsd.quickscore.bean.QuestionBean;
import com.wh.bdsd.quickscore.ui.answer.AnswerDetailActivity;
import com.wh.bdsd.quickscore.ui.ask.AskActivity;
import com.wh.bdsd.quickscore.ui.mem.CameraImageShowActivity;
import com.wh.bdsd.quickscore.ui.mem.ImageShowActivity;
import com.wh.bdsd.quickscore.ui.message.MyAskListActivity;
import com.wh.bdsd.quickscore.ui.top_up.TopUpActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

/** Questions and answers: two members, one asks, the other answers, the first adopts. */
public class QaTest extends AppTestCase {

    /** The list the tab now shows in the main screen (the drawer holds a listView too). */
    private ListView tabList() {
        return (ListView) main.get().findViewById(R.id.content).findViewById(R.id.listView);
    }

    /** Taps the row at position as a user does (the row is on screen). */
    private static void tapRow(AdapterView<?> list, int position) {
        // Pauses 600 ms, then finds the row view by its offset from the first visible position,
        // since a ListView only holds child views for rows on screen. A row off screen gives null.
        // The position counts any header.
        idle(600);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        slowerThanDoubleTap();
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle(0);
    }

    /** Long-presses the view and picks the entry of its context menu. */
    private static void chooseFromContextMenu(View view, String entry) {
        // The context menu opens as an AlertDialog whose rows carry their text in
        // android.R.id.title; an unhandled long press fails the test at once.
        assertTrue(view.performLongClick());
        idle(0);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i).findViewById(android.R.id.title)).getText().toString().equals(entry)) {
                items.performItemClick(items.getChildAt(i), i, i);
                idle(0);
                return;
            }
        }
        // With no matching visible entry the test fails instead of tapping nothing.
        throw new AssertionError("no menu entry " + entry);
    }

    @Test
    public void askATeacherWithAPhotoFromTheGallery() throws Exception {
        startApp();
        login("xiaoming", "123456");
        click(main.get().findViewById(R.id.ask));
        ListView teachers = tabList();
        waitFor(() -> teachers.getAdapter() != null);
        // Two teachers can be asked.
        assertEquals(2, teachers.getAdapter().getCount());
        click(main.get().findViewById(R.id.offer_a_reward));
        // The general reward button opens asking with an empty target; tapping teacher row 0 names
        // wanglaoshi instead.
        assertEquals("", nextIntent(AskActivity.class).getStringExtra("activity_str"));
        tapRow(teachers, 0);
        Intent asking = nextIntent(AskActivity.class);
        assertEquals("wanglaoshi", asking.getStringExtra("activity_str"));
        AskActivity ask = Robolectric.buildActivity(AskActivity.class, asking).setup().get();
        // xiaoming's balance of 50 beans.
        assertEquals("50", text(ask, R.id.beas_num));
        click(ask.findViewById(R.id.top_up));
        assertEquals(TopUpActivity.class.getName(), startedScreen());

        click(ask.findViewById(R.id.btn_submit));
        assertEquals("请输入描述内容", ShadowToast.getTextOfLatestToast());

        // section 初中, grade 初二, subject 数学
        click(ask.findViewById(R.id.ll_select));
        // Row 1 of each picker: section, then grade, then the subject grid. The drop-down closes
        // once the subject is picked.
        tapRow(ask.findViewById(R.id.listView_section), 1);
        tapRow(ask.findViewById(R.id.listView_grade), 1);
        tapRow(ask.findViewById(R.id.gridView), 1);
        assertFalse(ask.findViewById(R.id.ll_select_drop).isShown());
        assertEquals("初二", text(ask, R.id.grade));
        assertEquals("数学", text(ask, R.id.subject));
        type(ask.findViewById(R.id.ed_img_ask), "方程 2x+3=7 怎么解？");
        // 14 characters typed, counting the two spaces, out of the 250 allowed.
        assertEquals("14/250", text(ask, R.id.word_num));

        // a photo from the gallery: the picker hands back the content Uri of a picture the media store holds
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0001.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting into the media store gives a content Uri and a DATA path. A real PNG is
        // written at that path so that the app can decode what the Uri points to.
        Uri picked = ask.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo;
        try (Cursor row = ask.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            photo = new File(row.getString(0));
        }
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "png", photo);
        chooseFromContextMenu(ask.findViewById(R.id.img_ask), "系统相册");
        ShadowActivity.IntentForResult picker = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The picker's reply carries only the Uri, as a gallery app returns it.
        shadowOf(ask).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ImageView selected = ask.findViewById(R.id.selected_img);
        waitFor(() -> width(selected) == 90);
        assertFalse(ask.findViewById(R.id.ll_tips_select).isShown());
        // the preview shows the scaled copy the app keeps
        click(selected);
        Intent previewing = nextIntent(ImageShowActivity.class);
        // locality marks a picture held on the device. imgPath is the app's scaled copy, which is
        // later compared byte for byte with the upload.
        assertEquals("locality", previewing.getStringExtra("type"));
        File copy = new File(previewing.getStringExtra("imgPath"));
        ImageShowActivity preview = Robolectric.buildActivity(ImageShowActivity.class, previewing).setup().get();
        waitFor(() -> width(preview.findViewById(R.id.img)) == 90);

        click(ask.findViewById(R.id.btn_submit));
        assertEquals("请输入悬赏提分豆个数", ShadowToast.getTextOfLatestToast());
        // not more beans than the member has
        type(ask.findViewById(R.id.ed_reward), "51");
        click(ask.findViewById(R.id.btn_submit));
        waitForToast("问题提交失败！");
        type(ask.findViewById(R.id.ed_reward), "10");
        click(ask.findViewById(R.id.btn_submit));
        waitForToast("问题提交成功！");
        // After a success the form resets: the tip shows again, the picture is gone and the text
        // is empty.
        assertTrue(ask.findViewById(R.id.ll_tips_select).isShown());
        assertFalse(selected.isShown());
        assertEquals("", text(ask, R.id.ed_img_ask));

        Map<String, Object> question = server.store().find("Questions", "ContentText", "方程 2x+3=7 怎么解？");
        assertEquals("初二", question.get("GradeName"));
        assertEquals("数学", question.get("SubjectName"));
        assertEquals("wanglaoshi", question.get("ToUid"));
        assertEquals("10", question.get("Reward"));
        // 50 minus the reward of 10.
        assertEquals("40", server.store().find("Members", "StuId", "xiaoming").get("GoldScore"));
        // The uploaded file equals the copy the preview showed, so the app sends its own copy, not
        // the gallery file.
        assertArrayEquals(Files.readAllBytes(copy.toPath()), server.store().file("/" + question.get("ImagePath")));

        // everyone sees it first in the answer centre, with its picture served back
        click(main.get().findViewById(R.id.answer));
        ListView questions = tabList();
        waitFor(() -> questions.getAdapter() != null);
        // Position 0 is the list's header, so position 1 is the first question.
        tapRow(questions, 1);
        AnswerDetailActivity detail = next(AnswerDetailActivity.class);
        assertEquals("方程 2x+3=7 怎么解？", text(detail, R.id.content));
        waitFor(() -> width(detail.findViewById(R.id.img)) == 90);
        click(detail.findViewById(R.id.img));
        ImageShowActivity full = next(ImageShowActivity.class);
        waitFor(() -> width(full.findViewById(R.id.img)) == 90);
    }

    /** The questions a list shows, by ID. */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // The pull-to-refresh list wraps its own adapter in a HeaderViewListAdapter; unwrapping
        // keeps the header and footer out of the ids. No adapter yet gives an empty list, and any
        // other adapter class throws.
        ListAdapter rows = list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            ids.add(((QuestionBean) rows.getItem(i)).getiD());
        }
        return ids;
    }

    private static boolean canLoadMore(ListView list) {
        // The footer's content is visible only while more pages remain.
        return list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
    }

    /** Drags the list down from its top and lets go, as a user pulls to refresh. */
    private static void pullDown(ListView list) {
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // One gesture: down at y 50, moves every 30 px from 80 to 440, and up at 450. Each event
        // is timed as many ms after the down as its y value, so the drag covers 400 px in 500 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int y = 80; y <= 450; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, 450, 0));
        // Lets the refresh request go out.
        idle(0);
    }

    @Test
    public void answerCentrePagesTenAtATimeAndRefreshes() {
        startApp();
        login("lilei", "123456");
        click(main.get().findViewById(R.id.answer));
        ListView list = tabList();
        waitFor(() -> list.getAdapter() != null);
        // The first page holds ten questions, 501 to 510, and more remain.
        assertEquals(Arrays.asList("501", "502", "503", "504", "505", "506", "507", "508", "509", "510"), ids(list));
        assertTrue(canLoadMore(list));

        // the second page holds the last question: no more to load; a failed try loads it no less
        loadMoreAfterAFailedTry("IWantAskALLList", list);
        // The second page brings 511 alone, making 11 in all.
        waitFor(() -> ids(list).size() == 11);
        assertEquals("511", ids(list).get(10));
        assertFalse(canLoadMore(list));

        // a new screen shows the pages held and loads on after them
        main.recreate();
        ListView again = tabList();
        waitFor(() -> again.getAdapter() != null);
        scrollToEnd(again);
        // Tapping the footer's parent loads more. The page after the 11 held is empty, so the
        // footer goes.
        click((View) again.findViewById(R.id.xlistview_footer_content).getParent());
        waitFor(() -> !canLoadMore(again));
        assertEquals(11, ids(again).size());

        // a question asked meanwhile comes first after a refresh, and paging starts again
        Map<String, Object> asked = new HashMap<>(server.store().find("Questions", "ID", "508"));
        asked.put("ID", "512");
        // A release time far ahead sorts the copy before every other question.
        asked.put("ReleaseTime", "2099-01-01T08:00:00");
        server.store().table("Questions").add(asked);
        // Back at the top, where a pull counts as a refresh.
        again.setSelection(0);
        idle(0);
        pullDown(again);
        // The refresh drops the held pages and loads the first ten again, 512 first; with 12
        // questions in the store, more remain.
        waitFor(() -> ids(again).size() == 10 && "512".equals(ids(again).get(0)));
        assertTrue(canLoadMore(again));
        assertFalse(((TextView) again.findViewById(R.id.xlistview_header_time)).getText().toString().isEmpty());
    }

    /** The answers the detail screen lists. */
    private static ListView answers(AnswerDetailActivity detail) {
        return detail.findViewById(R.id.listView);
    }

    @Test
    public void anotherMemberAnswersAQuestion() {
        startApp();
        login("lilei", "123456");
        click(main.get().findViewById(R.id.answer));
        ListView list = tabList();
        waitFor(() -> list.getAdapter() != null);
        // The first question, 501, asked by xiaoming with a 5-bean reward.
        tapRow(list, 1);
        AnswerDetailActivity detail = next(AnswerDetailActivity.class);
        assertEquals("xiaoming", text(detail, R.id.name));
        assertEquals("有理数 -3 和 2 哪个大？为什么？", text(detail, R.id.content));
        assertEquals("5提分豆", text(detail, R.id.tv_offer_a_reward));
        waitFor(() -> answers(detail).getAdapter() != null);
        assertEquals(2, answers(detail).getAdapter().getCount());
        // only the asker may adopt
        assertFalse(answers(detail).getChildAt(0).findViewById(R.id.btn_adopt).isShown());

        click(detail.findViewById(R.id.btn_answer));
        // An empty answer is refused.
        assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());
        type(detail.findViewById(R.id.ed_answer), "正数大于 0，负数小于 0，所以 2 > -3。");
        click(detail.findViewById(R.id.btn_answer));
        waitForToast("回复提交成功！");
        waitFor(() -> answers(detail).getAdapter().getCount() == 3);
        // The answer count goes from 2 to 3.
        assertEquals("3", text(detail, R.id.comment_num));
        assertEquals("", text(detail, R.id.ed_answer));
        // The new answer is appended last, at index 2.
        QuestionBean mine = (QuestionBean) answers(detail).getAdapter().getItem(2);
        assertEquals("lilei", mine.getUid());
        assertEquals("正数大于 0，负数小于 0，所以 2 > -3。", mine.getContentText());

        // a solved question takes no more answers
        detail.finish();
        // Position 2 is the second question, already solved.
        tapRow(list, 2);
        AnswerDetailActivity solved = next(AnswerDetailActivity.class);
        assertTrue(solved.findViewById(R.id.tv_solve).isShown());
        assertFalse(solved.findViewById(R.id.ed_answer).isEnabled());
        assertFalse(solved.findViewById(R.id.btn_answer).isEnabled());
    }

    @Test
    public void theAskerAddsToTheQuestionAndAdoptsAnAnswer() {
        startApp();
        login("xiaoming", "123456");
        click(main.get().findViewById(R.id.circle));
        click(main.get().findViewById(R.id.rl_my_ask));
        MyAskListActivity mine = next(MyAskListActivity.class);
        assertEquals("我的提问", text(mine, R.id.head_title_name));
        ListView list = mine.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // xiaoming asked only question 501.
        assertEquals(Arrays.asList("501"), ids(list));

        // Child 0 is the header, so child 1 is the row of 501.
        click(list.getChildAt(1).findViewById(R.id.ll_supplement_question));
        AnswerDetailActivity adding = next(AnswerDetailActivity.class);
        assertEquals("补充问题", text(adding, R.id.head_title_name));
        type(adding.findViewById(R.id.ed_answer), "请用数轴说明。");
        click(adding.findViewById(R.id.btn_answer));
        waitForToast("补充问题成功！");
        // The addition is appended to the question text instead of replacing it.
        waitFor(() -> text(adding, R.id.content).endsWith("请用数轴说明。"));
        assertTrue(text(adding, R.id.content).startsWith("有理数 -3 和 2 哪个大？为什么？"));
        adding.finish();

        tapRow(list, 1);
        AnswerDetailActivity detail = next(AnswerDetailActivity.class);
        waitFor(() -> answers(detail).getAdapter() != null);
        View first = answers(detail).getChildAt(0);
        assertEquals("lilei", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // Adopts lilei's answer, 601.
        click(first.findViewById(R.id.btn_adopt));
        waitForToast("问题采纳成功！");
        // the question comes back solved and its answers can no longer be adopted
        waitFor(() -> detail.findViewById(R.id.tv_solve).isShown());
        assertFalse(detail.findViewById(R.id.ed_answer).isEnabled());
        waitFor(() -> !answers(detail).getChildAt(0).findViewById(R.id.btn_adopt).isShown());
        // Adoption marks both the question and the adopted answer solved; the other answer, 602,
        // stays 0.
        assertEquals("1", server.store().find("Questions", "ID", "501").get("State"));
        assertEquals("1", server.store().find("Questions", "ID", "601").get("State"));
        assertEquals("0", server.store().find("Questions", "ID", "602").get("State"));
        // the reward, taken from the asker when asked, goes to the one answered
        assertEquals("105", server.store().find("Members", "StuId", "lilei").get("GoldScore"));
        assertEquals("50", server.store().find("Members", "StuId", "xiaoming").get("GoldScore"));
    }

    @Test
    public void theCircleTabOpensEachOfMyLists() {
        startApp();
        login("wanglaoshi", "123456");
        click(main.get().findViewById(R.id.circle));
        // Rows, titles and expected ids go by index. wanglaoshi asked nothing, so the first list
        // is empty.
        int[] rows = {R.id.rl_my_ask, R.id.rl_my_answer, R.id.rl_answer_is_adopted, R.id.rl_help};
        String[] titles = {"我的提问", "我的回答", "回答被采纳", "请我回答"};
        List<List<String>> lists = Arrays.asList(Arrays.asList(), Arrays.asList("502", "503"), Arrays.asList("502"),
                Arrays.asList("502", "503", "506"));
        MyAskListActivity screen = null;
        for (int i = 0; i < rows.length; i++) {
            click(main.get().findViewById(rows[i]));
            screen = next(MyAskListActivity.class);
            assertEquals(titles[i], text(screen, R.id.head_title_name));
            ListView list = screen.findViewById(R.id.listView);
            // Waits for the latest dialog, the loading one, to close so the ids come from the
            // finished load. If no dialog was shown at all, this throws.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(titles[i], lists.get(i), ids(list));
            // Every screen but the last is closed; the last, the 请我回答 list, is used below.
            if (i < rows.length - 1) {
                screen.finish();
            }
        }
        // a row the list reuses shows the question it is given, an empty one too
        ListView help = screen.findViewById(R.id.listView);
        ListAdapter questions = ((HeaderViewListAdapter) help.getAdapter()).getWrappedAdapter();
        ((QuestionBean) questions.getItem(1)).setContentText("");
        // getView is given row 0's view as its recycled view. A text left over from 502 would show
        // if the empty content were not written.
        View row = questions.getView(1, questions.getView(0, null, help), help);
        assertEquals("", text(row, R.id.tv_content));
        // a question asked of me opens with its answers
        tapRow(screen.findViewById(R.id.listView), 3);
        AnswerDetailActivity detail = next(AnswerDetailActivity.class);
        assertEquals("I have finished my homework 是什么时态？", text(detail, R.id.content));
        // The question is still open, so answering is allowed.
        assertTrue(detail.findViewById(R.id.btn_answer).isEnabled());

        // a failed try to load more loads the same page next time
        for (int id = 520; id < 528; id++) {
            Map<String, Object> asked = new HashMap<>(server.store().find("Questions", "ID", "506"));
            asked.put("ID", String.valueOf(id));
            server.store().table("Questions").add(asked);
        }
        help.setSelection(0);
        idle(0);
        pullDown(help);
        // The refresh loads the first ten.
        waitFor(() -> ids(help).size() == 10);
        loadMoreAfterAFailedTry("DemandMeAnswerList", help);
        waitFor(() -> ids(help).size() == 11);
    }

    /**
     * Android 11 and later hand a camera intent's file Uri (of an app targeting an older SDK) to the
     * media scanner, which Robolectric's media provider lacks: here it keeps the file's Uri.
     */
    @Implements(MediaStore.class)
    public static class MediaScanner extends ShadowMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }

    @Test
    @Config(shadows = MediaScanner.class)
    public void aPhotoFromTheCameraIsConfirmedAndSentAsItIs() throws Exception {
        startApp();
        login("xiaoming", "123456");
        click(main.get().findViewById(R.id.ask));
        click(main.get().findViewById(R.id.offer_a_reward));
        AskActivity ask = next(AskActivity.class);
        chooseFromContextMenu(ask.findViewById(R.id.img_ask), "拍照");
        ShadowActivity.IntentForResult opened = shadowOf(ask).getNextStartedActivityForResult();
        // The ask screen opens CameraImageShowActivity, which in turn asks the camera for a
        // picture.
        CameraImageShowActivity camera = Robolectric.buildActivity(CameraImageShowActivity.class, opened.intent)
                .setup().get();
        // the camera app writes the picture where it was asked to
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT names the file the app wants; the PNG is written there, as a camera app
        // would write it.
        File shot = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "png", shot);
        // A camera app writing to EXTRA_OUTPUT returns no data intent, hence null.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        waitFor(() -> width(camera.findViewById(R.id.cameta_img)) == 90);
        click(camera.findViewById(R.id.btn_confirm));
        assertTrue(camera.isFinishing());
        // The confirm screen's result code and intent are handed back to the ask screen, as the
        // system does when it finishes.
        shadowOf(ask).receiveResult(opened.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitFor(() -> width(ask.findViewById(R.id.selected_img)) == 90);

        type(ask.findViewById(R.id.ed_img_ask), "这道几何题怎么证明？");
        // A reward of 0 is accepted.
        type(ask.findViewById(R.id.ed_reward), "0");
        click(ask.findViewById(R.id.btn_submit));
        waitForToast("问题提交成功！");
        Map<String, Object> question = server.store().find("Questions", "ContentText", "这道几何题怎么证明？");
        // Opened from the general reward button, so no teacher is named.
        assertEquals("", question.get("ToUid"));
        assertArrayEquals(Files.readAllBytes(shot.toPath()), server.store().file("/" + question.get("ImagePath")));

        // the next question, with no picture shown, sends none
        type(ask.findViewById(R.id.ed_img_ask), "还有一道题");
        click(ask.findViewById(R.id.btn_submit));
        waitForToast("问题提交成功！");
        // The picture was cleared after the last success, so this question sends an empty
        // ImagePath.
        assertEquals("", server.store().find("Questions", "ContentText", "还有一道题").get("ImagePath"));
    }
}

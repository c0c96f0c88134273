/*
 * Drives the practice screens end to end under Robolectric. A member logs in, picks a subject,
 * chapter or task on SubjectActivity and answers each ProblemActivity screen in turn; the test
 * then checks the result dialog, the paper the server's store holds and the member's bean count.
 * answer() reads the right answer from the application's problem list, so it only works once the
 * paper has loaded. resultMessage() taps each result dialog away so the next step can go on. The
 * media hook set before each test collects every sound source played, in order, which the first
 * test compares.
 */
package com.wh.bdsd.quickscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.bean.ProblemBean;
import com.wh.bdsd.quickscore.bean.SubjectBean;
import com.wh.bdsd.quickscore.ui.pk.PKRecordActivity;
import com.wh.bdsd.quickscore.ui.problem.ProblemActivity;
import com.wh.bdsd.quickscore.ui.problem.SubjectActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PracticeTest extends AppTestCase {

    /** The sounds the answers played. */
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void knowTheSounds() {
        // The provider is static on ShadowMediaPlayer, so it is set again before every test. Each
        // source a player is given passes through it first, which makes sounds record the order in
        // which the answers asked for their sounds. Returning a default MediaInfo lets the player
        // go on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    private static DataSource sound(int raw) {
        // Builds the android.resource URI from the package name and then the raw resource id.
        // DataSource equality then matches the entries the hook recorded.
        return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw);
    }

    private static Map<String, Object> member(String id) {
        // The map returned is the live server row: a put on it changes what the server answers
        // next, which the bean and friends steps rely on.
        return server.store().find("Members", "StuId", id);
    }

    /** The last paper the stand-in recorded. */
    private static Map<String, Object> lastPaper() {
        List<Map<String, Object>> papers = server.store().table("Papers");
        // The row added last is the paper just handed in. On an empty table, get(-1) throws.
        return papers.get(papers.size() - 1);
    }

    /** Waits until the spinner holds items and has kept its list for 0.5 s: the screen may ask for a list more than once. */
    private static void waitForItems(Spinner spinner) {
        // One-element arrays let the lambda keep state between polls. polls counts checks in a row
        // that saw the same adapter object and drops to 0 whenever the screen swaps in a new one,
        // so a first list later replaced by a second reply is not taken as final.
        Object[] last = {null};
        int[] polls = {0};
        waitFor(() -> {
            polls[0] = spinner.getAdapter() == last[0] ? polls[0] + 1 : 0;
            last[0] = spinner.getAdapter();
            // Ready only after 10 unchanged checks and with at least one item; an adapter that
            // stays null or empty never satisfies it.
            return polls[0] >= 10 && spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0;
        });
    }

    /**
     * Answers the question the screen shows, rightly or not, as a user ticks the boxes (A to E, or
     * 是/否, T/F), and confirms; the screen then shows the picture and goes on after 2 s.
     */
    static void answer(ProblemActivity screen, boolean right) {
        // The number is read by dropping every non-digit from the label and is 1-based: number 2
        // picks index 1 of the application's problem list.
        int num = Integer.parseInt(text(screen, R.id.topic_num).replaceAll("\\D", ""));
        ProblemBean bean = MyApplication.getInstance().getmProblemBeanList().get(num - 1);
        String answer = bean.getThemeAnswer();
        int[] boxes = {R.id.result_a, R.id.result_b, R.id.result_c, R.id.result_d, R.id.result_e};
        List<Integer> ticks = new ArrayList<>();
        // A judge question has two boxes, box 0 for yes and box 1 for no. With answer 是 or Yes,
        // right ticks 0 and wrong ticks 1; with 否, right ticks 1.
        if (ProblemBean.TOPIC_TYPES[ProblemBean.JUDGE_INDEX].equals(bean.getThemeType())) {
            boolean yes = answer.equals("是") || answer.equalsIgnoreCase("Yes");
            ticks.add(yes == right ? 0 : 1);
        } else {
            // Choice answers are letters with one box each, letter minus 'A' giving the box: right
            // AC ticks boxes 0 and 2. A wrong answer ticks one letter unlike the answer's first,
            // so right AC is answered wrongly with B and right C with A.
            for (char letter : (right ? answer : answer.startsWith("A") ? "B" : "A").toCharArray()) {
                ticks.add(letter - 'A');
            }
        }
        for (int tick : ticks) {
            click(screen.findViewById(boxes[tick]));
        }
        click(screen.findViewById(R.id.confirm));
        // lv_tips showing at once proves the answer was taken; the move to the next theme only
        // comes after the 2 s the callers idle.
        assertTrue(screen.findViewById(R.id.lv_tips).isShown());
    }

    /** Answers the paper's questions one screen after the other. */
    private void answerAll(boolean... rights) {
        // Each value is one theme's correctness, in paper order. Each theme is answered on the
        // ProblemActivity that follows the last, then 2 s pass so the screen can go on.
        for (boolean right : rights) {
            answer(next(ProblemActivity.class), right);
            idle(2000);
        }
    }

    /** Waits for the message the screen shows and taps its first button (确定, or 复活). */
    private static String resultMessage() {
        // The dialog may come only after a server reply, so the wait needs both a latest dialog
        // and that it is showing. The message is read before the tap, because the tap may close
        // the dialog or start the next step.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return message;
    }

    @Test
    public void aKnowledgePointPaperIsMarkedAndRecorded() {
        startApp();
        login("xiaoming", "123456");
        click(main.get().findViewById(R.id.ex_point_action));
        SubjectActivity subjects = next(SubjectActivity.class);
        // xiaoming starts with 50 beans here; starting a paper charges 10, as the toast below
        // announces.
        assertEquals("提分豆：50", text(subjects, R.id.peas));
        Spinner subject = subjects.findViewById(R.id.sp_subject);
        Spinner first = subjects.findViewById(R.id.sp_first);
        Spinner second = subjects.findViewById(R.id.sp_second);
        // The last spinner filling means the subject, first and second cascade has settled before
        // another subject is chosen.
        waitForItems(second);
        subject.setSelection(1);
        // Choosing the second subject refills the first and second spinners in turn, so their
        // first entries are awaited instead of read at once.
        waitFor(() -> "有理数".equals(first.getSelectedItem()));
        waitFor(() -> "正数和负数".equals(second.getSelectedItem()));
        click(subjects.findViewById(R.id.action));
        assertEquals("将扣除10提分豆！", ShadowToast.getTextOfLatestToast());
        Intent opened = nextIntent(ProblemActivity.class);
        // a true/false theme may come without a remark
        MyApplication.getInstance().getmProblemBeanList().get(1).setRemark(null);

        // The intent is built by hand so that the controller stays at hand and recreate() can be
        // called on this screen later.
        ActivityController<ProblemActivity> problem = Robolectric.buildActivity(ProblemActivity.class, opened).setup();
        ProblemActivity screen = problem.get();
        assertEquals("考点通关，共3题，", text(screen, R.id.total));
        // Confirming with no box ticked only warns; nothing is marked.
        click(screen.findViewById(R.id.confirm));
        assertEquals("请先选择答案!", ShadowToast.getTextOfLatestToast());
        answer(screen, true);
        // Answering locks the orientation for the pause before the next theme.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, screen.getRequestedOrientation());
        // the screen turns within the 2 s: the new one keeps the ticked answer, the old one goes nowhere
        problem.recreate();
        idle(2000);
        assertNull(startedScreen());
        // Confirming on the recreated screen marks the kept ticks again, which is why the first
        // theme's yes sound is heard twice.
        click(problem.get().findViewById(R.id.confirm));
        idle(2000);
        answerAll(false, true);
        // Two of three right gives 66, not 67: 200/3 is cut down rather than rounded, and it falls
        // short of a pass.
        assertEquals("您好，您这一关没有通过，通关尚未成功，同志仍需努力！您本次通关的成绩是：66分", resultMessage());

        Map<String, Object> paper = lastPaper();
        assertEquals("考点通关", paper.get("Kind"));
        assertEquals(List.of("1001", "1002", "1003"), paper.get("ThemeIds"));
        // Theme id maps to the ticked letters. 1001 is right as C and 1003 right as AC. 1002 was
        // answered wrongly, so 否 is stored for a theme whose answer is 是.
        assertEquals(Map.of("1001", "C", "1002", "否", "1003", "AC"), paper.get("Answers"));
        assertEquals("66", paper.get("Score"));
        assertEquals("0", paper.get("Passed"));
        // 50 minus the 10 charged; a failed paper wins nothing back.
        assertEquals("40", member("xiaoming").get("GoldScore"));
        // Four sounds for three themes: yes, yes again from the confirm after recreate, no for
        // 1002, and yes for 1003.
        assertEquals(List.of(sound(R.raw.yes), sound(R.raw.yes), sound(R.raw.no), sound(R.raw.yes)), sounds);

        // back on the main screen the member follows the server's count
        main.pause().resume();
        waitFor(() -> "40".equals(MyApplication.getInstance().getmMemBean().getGoldScore()));
        click(main.get().findViewById(R.id.mine));
        assertEquals("40豆", text(main.get(), R.id.beas_num));
        // With 5 beans on the server the member falls below the 10 a paper costs, so the subject
        // screen refuses with the top-up toast.
        member("xiaoming").put("GoldScore", "5");
        main.pause().resume();
        waitFor(() -> "5".equals(MyApplication.getInstance().getmMemBean().getGoldScore()));
        click(main.get().findViewById(R.id.action));
        click(main.get().findViewById(R.id.ex_point_action));
        click(next(SubjectActivity.class).findViewById(R.id.action));
        assertEquals("您的提分豆不足，请及时充值!", ShadowToast.getTextOfLatestToast());
    }

    /** 8 or 9 right of ten offers a revival: one more theme of the point, then the paper passes. */
    @Test
    public void aRevivalAddsAThemeAndATeacherPaysNoBeans() {
        startApp();
        login("wanglaoshi", "123456");
        click(main.get().findViewById(R.id.ex_point_action));
        SubjectActivity subjects = next(SubjectActivity.class);
        Spinner subject = subjects.findViewById(R.id.sp_subject);
        Spinner first = subjects.findViewById(R.id.sp_first);
        Spinner second = subjects.findViewById(R.id.sp_second);
        // Each selection refills the spinners below it, so the next selection waits for the new
        // list to settle. Otherwise setSelection could act on a list about to be replaced.
        waitForItems(second);
        subject.setSelection(1);
        waitFor(() -> "正数和负数".equals(second.getSelectedItem()));
        waitForItems(second);
        first.setSelection(1);
        waitFor(() -> "单项式".equals(second.getSelectedItem()));
        waitForItems(second);
        second.setSelection(1);
        // Lets the selection listener run before the paper is started.
        idle(0);
        click(subjects.findViewById(R.id.action));
        // Nine of ten right, the first theme wrong, which lands in the revival band.
        answerAll(false, true, true, true, true, true, true, true, true, true);
        // Inside the block the revival request fails, as the retry prompt that follows the first
        // prompt shows.
        whileFailing("GetOneSelf", () -> {
            assertEquals("是否需要复活？", resultMessage());
            waitFor(() -> "复活失败，是否重试？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        });
        // With the failure over, tapping the retry prompt's positive button revives, and one theme
        // is added.
        resultMessage();
        answerAll(true);
        // Ten of eleven right still scores 100 and passes once revived.
        assertEquals("恭喜您通过了这一关！您是我们学习的榜样！您这一关获得E百勋章1枚，15个提分豆。", resultMessage());

        Map<String, Object> paper = lastPaper();
        assertEquals(11, ((List<?>) paper.get("ThemeIds")).size());
        // The revival theme is appended last, at index 10, after the ten first themes.
        assertEquals("1006", ((List<?>) paper.get("ThemeIds")).get(10));
        assertEquals("100", paper.get("Score"));
        assertEquals("1", paper.get("Passed"));
        assertEquals("0", paper.get("Consume"));
        assertEquals("1014", member("wanglaoshi").get("GoldScore"));
        assertEquals("2001", member("wanglaoshi").get("MedalCount"));
    }

    @Test
    public void aClassSynchronisedPaperPassesALevel() {
        startApp();
        login("xiaohong", "123456");
        click(main.get().findViewById(R.id.synchronization_action));
        SubjectActivity subjects = next(SubjectActivity.class);
        Spinner chapter = subjects.findViewById(R.id.sp_syn_second_dir);
        // The synchronised mode fills grade, subject, unit and chapter from the member's class;
        // the chapter spinner settling means the whole chain has loaded.
        waitForItems(chapter);
        assertEquals("数学", ((SubjectBean) ((Spinner) subjects.findViewById(R.id.sp_syn_subject)).getSelectedItem()).getSubjectName());
        assertEquals("第一单元 数一数", ((Spinner) subjects.findViewById(R.id.sp_syn_first_dir)).getSelectedItem());
        assertEquals("1-5的认识", chapter.getSelectedItem());
        click(subjects.findViewById(R.id.action));
        assertEquals("将扣除10提分豆！", ShadowToast.getTextOfLatestToast());
        ProblemActivity screen = next(ProblemActivity.class);
        assertEquals("同步通关，共2题，", text(screen, R.id.total));
        answer(screen, true);
        idle(2000);
        answerAll(true);
        assertEquals("恭喜您通过了这一关！您是我们学习的榜样！您这一关获得E百勋章1枚，15个提分豆。", resultMessage());

        Map<String, Object> paper = lastPaper();
        assertEquals("同步通关", paper.get("Kind"));
        assertEquals("c11", paper.get("ChapterID"));
        assertEquals("1-5的认识", paper.get("SpecialName"));
        assertEquals(Map.of("4001", "B", "4002", "是"), paper.get("Answers"));
        // Net 5 beans more: 10 charged on start, 15 won on passing.
        assertEquals("35", member("xiaohong").get("GoldScore"));
        assertEquals("81", member("xiaohong").get("MedalCount"));

        // a submit the server fails is told
        click(subjects.findViewById(R.id.action));
        // Both themes are answered, the hand-in fails inside the block, and the error toast is the
        // outcome checked.
        whileFailing("SynchSubmitAnswer", () -> {
            answerAll(true, true);
            waitForToast("服务器异常，请稍后重试");
        });

        // another grade asks for its own chapters: this one has none
        ((Spinner) subjects.findViewById(R.id.sp_syn_grade)).setSelection(1);
        // The chapter list empties instead of keeping the old grade's chapters, and the unit list
        // empties with it.
        waitFor(() -> chapter.getCount() == 0);
        assertEquals(0, ((Spinner) subjects.findViewById(R.id.sp_syn_first_dir)).getCount());
    }

    /** With no member list at hand (the ranking not arrived), the dialog asks for the class: friends first. */
    @Test
    public void aFriendsPkNeedsFriendsChosenInTheDialog() {
        startApp();
        login("xiaoming", "123456");
        // An ArrayList so that the server row holds a list that can still be changed; List.of
        // alone could not be.
        member("xiaoming").put("Friends", new ArrayList<>(List.of("xiaohong")));
        // With no member list in the application, the friend dialog has to fetch its names from
        // the server.
        MyApplication.getInstance().setmMemberList(null);
        click(main.get().findViewById(R.id.friends_pk_action));
        SubjectActivity subjects = next(SubjectActivity.class);
        waitForItems(subjects.findViewById(R.id.sp_second));
        click(subjects.findViewById(R.id.action));
        assertEquals("请选择PK好友！", ShadowToast.getTextOfLatestToast());

        click(subjects.findViewById(R.id.select_friends));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView friends = dialog.findViewById(R.id.listView);
        waitFor(() -> friends.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            names.add(((MemberBean) friends.getAdapter().getItem(i)).getStuId());
        }
        // Friends come first, xiaohong here, and then the class members.
        assertEquals(List.of("xiaohong", "lilei", "hanmeimei"), names);
        // Lays the list out so that child 1, lilei's row, exists for performItemClick.
        idle(0);
        friends.performItemClick(friends.getChildAt(1), 1, 1);
        click(dialog.findViewById(R.id.confirm));
        assertEquals("您已经选择PK好友：lilei", text(subjects, R.id.tv_select_friends));

        click(subjects.findViewById(R.id.action));
        assertEquals("好友PK，共2题，", text(next(ProblemActivity.class), R.id.total));
        Map<String, Object> paper = lastPaper();
        assertEquals("好友PK", paper.get("Kind"));
        assertEquals("xiaoming", paper.get("Inviter"));
        assertEquals(List.of("lilei"), paper.get("Invited"));
        // Only the 10-bean charge so far: the paper is opened, not yet answered.
        assertEquals("40", member("xiaoming").get("GoldScore"));
    }

    private List<String> recordRow(ListView records) {
        // Reads the first record's columns in order: subject, inviter, invited, response state and
        // winner. The list needs a laid-out child before any of them can be read.
        waitFor(() -> records.getChildCount() > 0);
        List<String> row = new ArrayList<>();
        for (int id : new int[] {R.id.sub, R.id.invite, R.id.participation, R.id.whether_response, R.id.win}) {
            row.add(((TextView) records.getChildAt(0).findViewById(id)).getText().toString());
        }
        return row;
    }

    private ListView pkRecord() {
        // The drawer's list shares R.id.listView with the content, so it is searched inside
        // split_menu.
        ListView drawer = main.get().findViewById(R.id.split_menu).findViewById(R.id.listView);
        slowerThanDoubleTap();
        // Position 3 is the drawer's fourth entry, the PK record. The row comes from the adapter,
        // since drawer rows need not be laid out.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        return next(PKRecordActivity.class).findViewById(R.id.listView);
    }

    /** A ranking row's challenge starts a PK; the challenged member answers it from the PK record. */
    @Test
    public void aChallengeIsTakenUpFromThePkRecord() {
        startApp();
        // The ranking is on the main screen before login; its first row is lilei, whom the
        // challenge then preselects.
        ListView ranking = main.get().findViewById(R.id.content).findViewById(R.id.listView);
        waitFor(() -> ranking.getChildCount() > 0);
        login("xiaoming", "123456");
        click(ranking.getChildAt(0).findViewById(R.id.challenge));
        SubjectActivity subjects = next(SubjectActivity.class);
        assertEquals("您已经选择PK好友：lilei", text(subjects, R.id.tv_select_friends));
        waitForItems(subjects.findViewById(R.id.sp_second));
        click(subjects.findViewById(R.id.action));
        answerAll(true, true);
        assertEquals("恭喜您通过完成挑战！您获得了15个提分豆。", resultMessage());
        // 50 minus 10 plus 15.
        assertEquals("55", member("xiaoming").get("GoldScore"));
        Map<?, ?> result = (Map<?, ?>) ((Map<?, ?>) lastPaper().get("Results")).get("xiaoming");
        assertEquals("100", result.get("Score"));
        // Seconds must be a whole number of seconds taken, whatever its value.
        assertTrue(((String) result.get("Seconds")).matches("\\d+"));

        MyApplication.getInstance().setmMemBean(null);
        login("lilei", "123456");
        ListView records = pkRecord();
        // Before lilei answers, the state reads 未应战 and there is no winner.
        assertEquals(List.of("语文", "小明", "李雷", "未应战", ""), recordRow(records));
        click(records.getChildAt(0).findViewById(R.id.response));
        answerAll(true, false);
        assertEquals("您好，您这一关没有通过，通关尚未成功，同志仍需努力！您本次通关的成绩是：50分", resultMessage());
        // 50 is a fail, so no 15-bean prize follows.
        assertEquals("90", member("lilei").get("GoldScore"));

        records = pkRecord();
        // After responding, the row reads 应战 and the winner column holds xiaoming, at 100 against
        // 50.
        assertEquals(List.of("语文", "小明", "李雷", "应战", "xiaoming"), recordRow(records));
        click(records.getChildAt(0).findViewById(R.id.response));
        // A second response to the same challenge is refused.
        assertEquals("你已参与过这个挑战！", ShadowToast.getTextOfLatestToast());
    }

    /** The daily task in English: T/F answer Yes/No; once handed in, the task check says it is done. */
    @Test
    public void theDailyTaskIsDoneOnceADay() {
        startApp();
        login("xiaoming", "123456");
        click(main.get().findViewById(R.id.task));
        SubjectActivity subjects = next(SubjectActivity.class);
        Spinner task = subjects.findViewById(R.id.sp_everyday_task);
        waitForItems(task);
        // The third task entry, whose themes are in English.
        task.setSelection(2);
        idle(0);
        click(subjects.findViewById(R.id.action));
        ProblemActivity screen = next(ProblemActivity.class);
        assertEquals("每日任务，共2题，", text(screen, R.id.total));
        answer(screen, true);
        idle(2000);
        ProblemActivity judge = next(ProblemActivity.class);
        // The judge boxes read T and F here instead of 是 and 否; answer() still ticks box 0 for
        // Yes.
        assertEquals("T", text(judge, R.id.result_a));
        answer(judge, true);
        idle(2000);
        assertEquals("任务完成成功！获得10提分豆", resultMessage());
        // The English judge answer is stored as Yes, not 是.
        assertEquals(Map.of("3001", "B", "3002", "Yes"), lastPaper().get("Answers"));
        // 50 plus 10: the task charges nothing and pays 10.
        assertEquals("60", member("xiaoming").get("GoldScore"));

        // A second try on the same day is stopped before any subject screen opens.
        click(main.get().findViewById(R.id.task));
        waitForToast("今日任务已完成，请明天再来！");
    }
}

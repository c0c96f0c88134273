/*
 * Drives the review screens end to end against the test server's store. Helpers first seed
 * finished papers, then open a screen through the drawer, wait for its asynchronous adapters and
 * read back what pages, spinners and popups show. Each test checks both the visible result and
 * what the store holds afterwards, such as notes, bean counts, new papers and corrections.
 * wrongHomework and wrongTopics fix the data that most later tests rely on: today's wrong answer
 * to 1001 becomes page 0.
 */
package com.wh.bdsd.quickscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.HistoryDetail;
import com.wh.bdsd.quickscore.bean.LinkBean;
import com.wh.bdsd.quickscore.bean.ProblemBean;
import com.wh.bdsd.quickscore.ui.adapter.ViewPagerFragmentAdapter;
import com.wh.bdsd.quickscore.ui.custom.CustomsClearanceRecordActivity;
import com.wh.bdsd.quickscore.ui.good_topic.ErrorCorrectionActivity;
import com.wh.bdsd.quickscore.ui.good_topic.GoodTopicActivity;
import com.wh.bdsd.quickscore.ui.good_topic.GoodTopicDetailActivity;
import com.wh.bdsd.quickscore.ui.good_topic.GoodTopicOptionsActivity;
import com.wh.bdsd.quickscore.ui.good_topic.TextAnalyticalActivity;
import com.wh.bdsd.quickscore.ui.link.LinkDetailActivity;
import com.wh.bdsd.quickscore.ui.link.LinkListActivity;
import com.wh.bdsd.quickscore.ui.problem.ProblemActivity;
import com.wh.bdsd.quickscore.ui.wrong_homework_collection.WHwCSearchActivity;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Review: good topics, wrong homework, the clearance record and what a topic page offers. The
 * good-topic and clearance screens ask Subject (and SecendExPoint), which the practice area's
 * stand-in answers.
 */
public class ReviewTest extends AppTestCase {

    /**
     * LocalDate.toString gives an ISO yyyy-MM-dd date, the same form the search screen's date
     * fields show and the prefix of each paper's Time.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** A finished paper of xiaoming as the practice screens leave it in the store. */
    private static Map<String, Object> paper(String kind, String special, String time, String... themeAndAnswer) {
        // The paper takes its subject and both points from the first theme only, so every theme
        // passed in should belong to that theme's points.
        Map<String, Object> first = server.store().find("Themes", "ThemeId", themeAndAnswer[0]);
        List<String> ids = new ArrayList<>();
        Map<String, Object> answers = new LinkedHashMap<>();
        boolean passed = true;
        // Arguments alternate theme id and answer, so an odd count throws at i + 1.
        for (int i = 0; i < themeAndAnswer.length; i += 2) {
            ids.add(themeAndAnswer[i]);
            answers.put(themeAndAnswer[i], themeAndAnswer[i + 1]);
            // One answer that differs from the stored ThemeAnswer fails the whole paper. For
            // example, 1001 answered B against its answer C gives Score 50, Passed 0 and Reward 0.
            passed &= themeAndAnswer[i + 1].equals(server.store().find("Themes", "ThemeId", themeAndAnswer[i]).get("ThemeAnswer"));
        }
        Map<String, Object> paper = new LinkedHashMap<>();
        paper.put("PaperId", server.store().nextId());
        paper.put("Uid", "xiaoming");
        paper.put("Kind", kind);
        paper.put("SubjectId", first.get("SubjectId"));
        paper.put("SubjectName", server.store().find("Subjects", "SubjectId", (String) first.get("SubjectId")).get("SubjectName"));
        paper.put("FirstExPoint", first.get("FirstExPoint"));
        paper.put("SecendExPoint", first.get("SecendExPoint"));
        paper.put("ChapterID", "");
        paper.put("SpecialName", special);
        paper.put("ThemeIds", ids);
        paper.put("Answers", answers);
        paper.put("Score", passed ? "100" : "50");
        paper.put("Passed", passed ? "1" : "0");
        paper.put("Time", time);
        paper.put("Reward", passed ? "15" : "0");
        paper.put("Consume", "0");
        // Papers start submitted; callers change Submitted or Uid on the returned map to build the
        // cases that must be left out.
        paper.put("Submitted", true);
        server.store().table("Papers").add(paper);
        return paper;
    }

    /** Today xiaoming got 1001 and 1004 wrong; ten days ago 1003. */
    private static void wrongHomework() {
        paper("考点通关", "正数和负数", TODAY + " 09:00:00", "1001", "B", "1002", "是", "1004", "B");
        // This wrong answer to 1003 falls outside the search screen's default range of yesterday
        // to today, so only a widened range finds it.
        paper("考点通关", "正数和负数", LocalDate.now().minusDays(10) + " 09:00:00", "1003", "A");
        // neither a paper left unfinished nor another member's paper counts
        paper("考点通关", "单项式", TODAY + " 10:00:00", "1006", "A").put("Submitted", false);
        paper("考点通关", "时态", TODAY + " 10:00:00", "3001", "A").put("Uid", "lilei");
    }

    private void drawerRow(int row) {
        ListView drawer = (ListView) main.get().findViewById(R.id.split_menu).findViewById(R.id.listView);
        slowerThanDoubleTap();
        // A fresh row view from the adapter stands in for the tapped view, and the row doubles as
        // its id.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
    }

    private static void waitForItems(Spinner spinner, int count) {
        // The adapter stays null until the screen's load returns, so both the null check and the
        // exact count are polled.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == count);
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each row is rendered through getView and cast to TextView, so a spinner with other
            // row views throws here.
            items.add(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString());
        }
        return items;
    }

    /** The view of a pager page once its fragment is up. */
    private static View page(GoodTopicActivity topics, int position) {
        ViewPager pager = topics.findViewById(R.id.viewPager);
        // idle(0) runs the queued main-looper work so the pager can attach the fragment, but its
        // view may still come later, hence the wait.
        pager.setCurrentItem(position);
        idle(0);
        ViewPagerFragmentAdapter adapter = (ViewPagerFragmentAdapter) pager.getAdapter();
        waitFor(() -> adapter.getItem(position).getView() != null);
        return adapter.getItem(position).getView();
    }

    /** What the fragment's question WebView shows. */
    private static String shown(View page) {
        // Child 1 of ll_content is taken to be the question WebView, so this depends on the
        // layout's child order.
        WebView question = (WebView) ((LinearLayout) page.findViewById(R.id.ll_content)).getChildAt(1);
        // Only the most recent loadDataWithBaseURL is read, so an earlier load on the same WebView
        // is not visible here.
        return shadowOf(question).getLastLoadDataWithBaseURL().data;
    }

    private static void pick(String item) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must already be showing; this helper does not open it.
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row equal to item is clicked. If none matches, nothing is clicked and the
            // mismatch only shows in the caller's later asserts.
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle(0);
    }

    /** Logs xiaoming in, searches today's wrong homework and opens its pages. */
    private GoodTopicActivity wrongTopics() {
        // The papers must be in the store before startApp and the search, since the screens read
        // them from the server.
        wrongHomework();
        startApp();
        login("xiaoming", "123456");
        // Drawer row 4 opens the wrong-homework search screen.
        drawerRow(4);
        WHwCSearchActivity search = next(WHwCSearchActivity.class);
        // The search runs only after the second-point spinner holds its two choices, so the query
        // uses a loaded selection.
        waitForItems(search.findViewById(R.id.sp_second), 2);
        click(search.findViewById(R.id.btn_search));
        return next(GoodTopicActivity.class);
    }

    @Test
    public void goodTopicsPageThroughTheNotedThemesOfAPoint() {
        // xiaoming gets three noted themes in a mutable list, which the app's noting code may
        // append to.
        server.store().find("Members", "StuId", "xiaoming").put("Notes", new ArrayList<>(List.of("1001", "1006", "1004")));
        startApp();
        login("xiaoming", "123456");
        // Drawer row 5 opens the good-topic options screen.
        drawerRow(5);
        GoodTopicOptionsActivity options = next(GoodTopicOptionsActivity.class);
        Spinner subject = options.findViewById(R.id.sp_subject);
        waitFor(() -> subject.getAdapter() != null);
        // 语文 has no noted theme
        subject.setSelection(items(subject).indexOf("语文"));
        // The toast confirms the empty subject was refused before the test moves on to a subject
        // with notes.
        waitForToast("该科目下没有好题信息");
        subject.setSelection(items(subject).indexOf("数学"));
        idle(0);
        Spinner first = options.findViewById(R.id.sp_first);
        Spinner second = options.findViewById(R.id.sp_second);
        waitForItems(first, 2);
        // Maths offers the two first points of its noted themes, 有理数 and 整式.
        assertEquals(List.of("有理数", "整式"), items(first));
        waitFor(() -> second.getAdapter() != null);

        // The query runs with the spinners' default selections. curr and total show position 1 of
        // the two matching notes.
        click(options.findViewById(R.id.btn_query));
        GoodTopicActivity topics = next(GoodTopicActivity.class);
        assertEquals("好题记录本", text(topics.getWindow().getDecorView(), R.id.head_title_name));
        assertEquals("1", text(topics.getWindow().getDecorView(), R.id.curr));
        assertEquals("2", text(topics.getWindow().getDecorView(), R.id.total));
        View page = page(topics, 0);
        assertEquals("【单选题】", text(page, R.id.subject_type));
        assertTrue(shown(page).contains("下列各数中，是负数的是"));
        // ll_options holds five children besides the option rows, so nine children mean four
        // options A to D.
        assertEquals(4, ((LinearLayout) page.findViewById(R.id.ll_options)).getChildCount() - 5);
        // The answer record row stays hidden here, unlike on wrong-homework pages, which show the
        // member's answer.
        assertEquals(View.GONE, page.findViewById(R.id.ll_record).getVisibility());
        View next = page(topics, 1);
        assertEquals("2", text(topics.getWindow().getDecorView(), R.id.curr));
        assertTrue(shown(next).contains("(-3)+5 的结果是"));
    }

    @Test
    public void wrongHomeworkShowsTheWrongThemesOfThePointsWithTheMembersAnswer() {
        GoodTopicActivity topics = wrongTopics();
        View head = topics.getWindow().getDecorView();
        assertEquals("错题集", text(head, R.id.head_title_name));
        assertEquals("正数和负数", text(head, R.id.tv_ex_porint));
        // 1003 is as wrong, but ten days old; 1004 is of the other second point
        assertEquals("1", text(head, R.id.total));
        View page = page(topics, 0);
        assertTrue(shown(page).contains("下列各数中，是负数的是"));
        // The correct answer comes from the theme and the chosen one from the paper's Answers: C
        // against B for 1001.
        assertEquals("正确答案:C", text(page, R.id.true_answer));
        assertEquals("您选择的答案:B", text(page, R.id.select_answer));
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAndTheStartMovesBeforeIt() {
        wrongHomework();
        startApp();
        login("xiaoming", "123456");
        drawerRow(4);
        WHwCSearchActivity search = next(WHwCSearchActivity.class);
        TextView begin = search.findViewById(R.id.begin_time);
        TextView end = search.findViewById(R.id.end_time);
        // Before any pick, the range runs from yesterday to today.
        assertEquals(LocalDate.now().minusDays(1).toString(), begin.getText().toString());
        assertEquals(TODAY, end.getText().toString());
        waitForItems(search.findViewById(R.id.sp_second), 2);

        // Clicking the end field shows a DatePicker dialog inside a DialogFragment tagged
        // datePicker.
        click(end);
        LocalDate tenDaysAgo = LocalDate.now().minusDays(10);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) search.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        assertTrue(picker.isShowing());
        // DatePicker months are zero-based, so getMonthValue is lowered by one; a March date is
        // passed as 2.
        picker.updateDate(tenDaysAgo.getYear(), tenDaysAgo.getMonthValue() - 1, tenDaysAgo.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The refusal toast appears, yet the picked end stays, and the start is pulled back one
        // day before it: end is today−10 and begin today−11.
        assertEquals("结束时间不能小于起始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(tenDaysAgo.toString(), end.getText().toString());
        assertEquals(tenDaysAgo.minusDays(1).toString(), begin.getText().toString());

        // that range holds the paper of ten days ago
        click(search.findViewById(R.id.btn_search));
        GoodTopicActivity topics = next(GoodTopicActivity.class);
        assertTrue(shown(page(topics, 0)).contains("下列各数中，是正数的有"));
        // The only paper in that range is the ten-day-old one, with 1003 answered A.
        assertEquals("您选择的答案:A", text(page(topics, 0), R.id.select_answer));
    }

    @Test
    public void theClearanceRecordListsPapersBySubjectAndTypeAndOpensTheirThemes() {
        paper("考点通关", "拼音", TODAY + " 08:00:00", "2001", "A");
        // Eleven maths papers one minute apart; only the last, at 09:10, answers 1001 with C and
        // passes.
        for (int i = 0; i < 11; i++) {
            paper("考点通关", "正数和负数", TODAY + String.format(" 09:%02d:00", i), "1001", i == 10 ? "C" : "B");
        }
        paper("同步通关", "1-5的认识", TODAY + " 11:00:00", "4001", "A", "4002", "是");
        startApp();
        login("xiaoming", "123456");
        drawerRow(2);
        CustomsClearanceRecordActivity record = next(CustomsClearanceRecordActivity.class);
        ListView list = record.findViewById(R.id.listView);
        Spinner subject = record.findViewById(R.id.sp_subject);
        waitFor(() -> subject.getAdapter() != null);
        subject.setSelection(items(subject).indexOf("语文"));
        idle(0);
        // List counts include one header row and one footer row, so a single Chinese paper of the
        // default type makes 3.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("拼音", text(list.getAdapter().getView(1, null, list), R.id.column));

        subject.setSelection(items(subject).indexOf("数学"));
        idle(0);
        // Ten papers per page plus header and footer give 12; the eleventh paper arrives only with
        // the next page.
        waitFor(() -> list.getAdapter().getCount() == 12);
        // Row 1 is the newest paper, 09:10, which passed, so it shows the pass text and the reward
        // of 15 set in paper.
        View latest = list.getAdapter().getView(1, null, list);
        assertEquals("数学", text(latest, R.id.subject));
        assertEquals("通关", text(latest, R.id.result));
        assertEquals("奖励：15", text(latest, R.id.award_beas));
        assertEquals(TODAY + " 09:10:00", text(latest, R.id.time));
        // the footer loads the next page, also after a failed try
        loadMoreAfterAFailedTry("GetConsumeHistory", list);
        // The second page adds the one remaining maths paper, so 12 becomes 13.
        waitFor(() -> list.getAdapter().getCount() == 13);

        click(record.findViewById(R.id.tv_type));
        pick("同步通关");
        assertEquals("同步通关", text(record.getWindow().getDecorView(), R.id.tv_type));
        // The 同步通关 type has a single paper, which gives 3 rows with header and footer.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("1-5的认识", text(list.getAdapter().getView(1, null, list), R.id.column));
        slowerThanDoubleTap();
        // Tapping a record opens its themes under the 通关历史 title, one page per theme, with page 1
        // showing the answer to 4002.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        GoodTopicActivity topics = next(GoodTopicActivity.class);
        assertEquals("通关历史", text(topics.getWindow().getDecorView(), R.id.head_title_name));
        assertEquals("2", text(topics.getWindow().getDecorView(), R.id.total));
        assertEquals("您选择的答案:是", text(page(topics, 1), R.id.select_answer));
    }

    @Test
    public void aThemeIsNotedOnceAndTheSecondTimeIsAlreadyThere() {
        View page = page(wrongTopics(), 0);
        // The first click adds 1001 to the member's notes; the second is refused with a different
        // toast.
        click(page.findViewById(R.id.join_good_topic_record));
        waitForToast("加入好题记录本成功！");
        click(page.findViewById(R.id.join_good_topic_record));
        waitForToast("该题已存在于好题记录本中！");
        // The store holds 1001 only once after two clicks.
        assertEquals(List.of("1001"), server.store().find("Members", "StuId", "xiaoming").get("Notes"));
    }

    @Test
    public void moreLikeThisCostsAPupilABeanAndPractisesTheSimilarThemes() {
        View page = page(wrongTopics(), 0);
        // Opening similar practice charges one bean (50 − 1 = 49) and fills the app's problem list
        // with 1002 and 1003.
        click(page.findViewById(R.id.more));
        Intent practice = nextIntent(ProblemActivity.class);
        assertEquals("将扣除1提分豆！", ShadowToast.getTextOfLatestToast());
        assertTrue(practice.getBooleanExtra("isMore", false));
        List<String> similar = new ArrayList<>();
        for (ProblemBean bean : MyApplication.getInstance().getmProblemBeanList()) {
            similar.add(bean.getThemeId());
        }
        assertEquals(List.of("1002", "1003"), similar);
        assertEquals("49", server.store().find("Members", "StuId", "xiaoming").get("GoldScore"));
        // The charge also appends a new 举一反三 paper, the last in Papers, listing exactly the
        // similar themes.
        Map<String, Object> paper = server.store().table("Papers").get(server.store().table("Papers").size() - 1);
        assertEquals("举一反三", paper.get("Kind"));
        assertEquals(similar, paper.get("ThemeIds"));
        // answered in ProblemActivity and handed in as that paper
        PracticeTest.answer(Robolectric.buildActivity(ProblemActivity.class, practice).setup().get(), false);
        idle(2000);
        ProblemActivity last = next(ProblemActivity.class);
        PracticeTest.answer(last, true);
        idle(2000);
        waitFor(last::isFinishing);
        assertEquals("答案提交成功，如果有错题，将会把错题添加到错题集中！", ShadowToast.getTextOfLatestToast());
        // Submission writes the answers into that same paper map, and the bean count stays at 49,
        // so only opening charges.
        assertEquals(Map.of("1002", "否", "1003", "AC"), paper.get("Answers"));
        assertEquals(true, paper.get("Submitted"));
        assertEquals("49", server.store().find("Members", "StuId", "xiaoming").get("GoldScore"));

        // Only the app's in-memory member changes here, not the store; with one bean left the
        // click is refused and nothing starts.
        MyApplication.getInstance().getmMemBean().setGoldScore("1");
        click(page.findViewById(R.id.more));
        assertEquals("提分豆不足！请充值！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, startedScreen());
    }

    @Test
    public void videoAnalysisHandsTheThemesVideoToAPlayer() {
        // A second paper of today with 1003 answered A puts 1003 on page 1 after 1001, so a theme
        // without video can be checked.
        paper("考点通关", "正数和负数", TODAY + " 08:00:00", "1003", "A");
        GoodTopicActivity topics = wrongTopics();
        View page = page(topics, 0);
        click(page.findViewById(R.id.video_anylysis));
        // The video goes to whatever app handles ACTION_VIEW, with a URL built from the theme id.
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://media.example/Video/1001.flv", video.getDataString());
        assertEquals("video/mp4", video.getType());
        // 1003 has no video
        assertEquals(View.INVISIBLE, page(topics, 1).findViewById(R.id.video_anylysis).getVisibility());
    }

    @Test
    public void errorCorrectionNeedsATypeAndADescription() {
        View page = page(wrongTopics(), 0);
        click(page.findViewById(R.id.topic_error_recovery));
        ErrorCorrectionActivity correction = next(ErrorCorrectionActivity.class);
        View screen = correction.getWindow().getDecorView();
        assertEquals("题号：1001", text(screen, R.id.tv_themeId));
        // With no error type and no description, submit is refused with the combined toast.
        click(correction.findViewById(R.id.submit));
        assertEquals("试题为空或者没有选择错误类型", ShadowToast.getTextOfLatestToast());

        TextView type = correction.findViewById(R.id.error_type);
        // Clicks are retried until the type popup is showing, since it may not open on the first
        // click.
        waitFor(() -> {
            slowerThanDoubleTap();
            type.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        pick("答案有误");
        assertEquals("答案有误", type.getText().toString());
        click(correction.findViewById(R.id.submit));
        // A chosen type alone is still refused until a description is typed.
        assertEquals("请输入错误描述，以便更好的追踪问题", ShadowToast.getTextOfLatestToast());
        type(correction.findViewById(R.id.question_describe), "答案应为C");
        click(correction.findViewById(R.id.submit));
        waitForToast("感谢您的纠错，我们将尽快处理！");
        // A successful report closes the screen and stores the theme id, the chosen type's code
        // and the description.
        assertTrue(correction.isFinishing());
        Map<String, Object> report = server.store().table("Corrections").get(0);
        assertEquals("1001", report.get("ThemeId"));
        assertEquals("2", report.get("QuestionType"));
        assertEquals("答案应为C", report.get("ErrorContent"));
    }

    @Test
    public void textAnalysisShowsTheThemesAnalysis() {
        View page = page(wrongTopics(), 0);
        click(page.findViewById(R.id.text_anylysis));
        TextAnalyticalActivity analysis = next(TextAnalyticalActivity.class);
        TextView text = analysis.findViewById(R.id.tv_textAnalytical);
        // The analysis text loads asynchronously, so it is polled until it equals the theme's
        // analysis.
        waitFor(() -> "小于0的数是负数，-2小于0。".equals(text.getText().toString()));
    }

    @Test
    public void linksOfThePointCostAPupilFiveBeansAndOpenTheirDetail() {
        for (int i = 0; i < 9; i++) {
            // Nine extra links of the same first point give more links than one page holds.
            server.store().table("Links").add(new HashMap<>(Map.of("FirstExPoint", "有理数", "Title", "链接" + i, "Remark", "<p/>")));
        }
        View page = page(wrongTopics(), 0);
        click(page.findViewById(R.id.link));
        LinkListActivity links = next(LinkListActivity.class);
        ListView list = links.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // Opening the links charges five beans: 50 − 5 = 45.
        assertEquals("将扣除5提分豆！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("有理数的概念", "数轴"), List.of(text(list.getAdapter().getView(1, null, list), R.id.title),
                text(list.getAdapter().getView(2, null, list), R.id.title)));
        // One page of ten links plus header and footer makes 12, and the second page adds one row
        // for 13.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("45", server.store().find("Members", "StuId", "xiaoming").get("GoldScore"));
        // a second page of links loads, also after a failed try
        loadMoreAfterAFailedTry("ExPointLink", list);
        waitFor(() -> list.getAdapter().getCount() == 13);

        slowerThanDoubleTap();
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent detail = nextIntent(LinkDetailActivity.class);
        // The tapped row's LinkBean travels as the linkBean extra, and the detail screen is built
        // from that intent.
        assertEquals("数轴", ((LinkBean) detail.getSerializableExtra("linkBean")).getTitle());
        LinkDetailActivity screen = Robolectric.buildActivity(LinkDetailActivity.class, detail).setup().get();
        assertEquals("数轴", text(screen.getWindow().getDecorView(), R.id.title));
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data
                .contains("规定了原点、正方向和单位长度的直线叫做数轴。"));
    }

    @Test
    public void theDetailScreenShowsAThemeGivenAsExtra() {
        // The detail screen is built straight from an extra, without a search; login still runs
        // first so a member exists for noting.
        HistoryDetail theme = new HistoryDetail();
        theme.setThemeId("1001");
        theme.setThemeTitle("下列各数中，是负数的是（　）");
        // Remark lines are split on \r into options, so four lines show option D and hide option
        // E.
        theme.setRemark("A. 3\rB. 0\rC. -2\rD. 1.5");
        theme.setThemeAnswer("C");
        theme.setDegree("B");
        startApp();
        login("xiaoming", "123456");
        GoodTopicDetailActivity detail = Robolectric.buildActivity(GoodTopicDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodTopicDetailActivity.class).putExtra("exPoint", theme)).setup().get();
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data.contains("是负数的是"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.option_d).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.option_e).getVisibility());
        assertEquals("正确答案:C", text(detail.getWindow().getDecorView(), R.id.true_answer));
        assertEquals("您选择的答案:B", text(detail.getWindow().getDecorView(), R.id.select_answer));
        click(detail.findViewById(R.id.join_good_topic_record));
        waitForToast("加入好题记录本成功！");
        // Noting from the detail screen leaves it open.
        assertFalse(detail.isFinishing());

        // a remark of six lines shows its first five
        theme.setRemark("A. 1\rB. 2\rC. 3\rD. 4\rE. 5\rF. 6");
        detail = Robolectric.buildActivity(GoodTopicDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodTopicDetailActivity.class).putExtra("exPoint", theme)).setup().get();
        // With six lines, option E becomes visible; per the comment above, the sixth line is not
        // shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.option_e).getVisibility());
    }
}

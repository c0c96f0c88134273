package com.wh.bdsd.quickscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.ProblemBean;
import com.wh.bdsd.quickscore.ui.problem.ProblemActivity;
import com.wh.bdsd.quickscore.ui.problem.SubjectActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PracticeTest extends AppTestCase {

    /** The sounds the answers played. */
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void knowTheSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    private static DataSource sound(int raw) {
        return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Map<String, Object> member(String id) {
        return server.store().find("Members", "StuId", id);
    }

    /** The member's last paper of the stand-in. */
    private static Map<String, Object> lastPaper() {
        List<Map<String, Object>> papers = server.store().table("Papers");
        return papers.get(papers.size() - 1);
    }

    private static void waitForItems(Spinner spinner) {
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
    }

    /**
     * Answers the question the screen shows, rightly or not, as a user ticks the boxes (A to E, or
     * 是/否, T/F), and confirms; the screen then shows the picture and goes on after 2 s.
     */
    private static void answer(ProblemActivity screen, boolean right) {
        int num = Integer.parseInt(text(screen, R.id.topic_num).replaceAll("\\D", ""));
        ProblemBean bean = MyApplication.getInstance().getmProblemBeanList().get(num - 1);
        String answer = bean.getThemeAnswer();
        int[] boxes = {R.id.result_a, R.id.result_b, R.id.result_c, R.id.result_d, R.id.result_e};
        List<Integer> ticks = new ArrayList<>();
        if (ProblemBean.TOPIC_TYPES[1].equals(bean.getThemeType())) {
            boolean yes = answer.equals("是") || answer.equalsIgnoreCase("Yes");
            ticks.add(yes == right ? 0 : 1);
        } else {
            for (char letter : (right ? answer : answer.startsWith("A") ? "B" : "A").toCharArray()) {
                ticks.add(letter - 'A');
            }
        }
        for (int tick : ticks) {
            click(screen.findViewById(boxes[tick]));
        }
        click(screen.findViewById(R.id.confirm));
        assertTrue(screen.findViewById(R.id.lv_tips).isShown());
    }

    /** Answers the paper's questions one screen after the other. */
    private void answerAll(boolean... rights) {
        for (boolean right : rights) {
            answer(next(ProblemActivity.class), right);
            idle(2000);
        }
    }

    private static String resultMessage() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aKnowledgePointPaperIsMarkedAndRecorded() {
        startApp();
        login("xiaoming", "123456");
        click(main.get().findViewById(R.id.ex_point_action));
        SubjectActivity subjects = next(SubjectActivity.class);
        assertEquals("提分豆：50", text(subjects, R.id.peas));
        Spinner subject = subjects.findViewById(R.id.sp_subject);
        Spinner first = subjects.findViewById(R.id.sp_first);
        Spinner second = subjects.findViewById(R.id.sp_second);
        waitForItems(second);
        subject.setSelection(1);
        waitFor(() -> "有理数".equals(first.getSelectedItem()));
        waitFor(() -> "正数和负数".equals(second.getSelectedItem()));
        click(subjects.findViewById(R.id.action));
        assertEquals("将扣除10提分豆！", ShadowToast.getTextOfLatestToast());

        ProblemActivity screen = next(ProblemActivity.class);
        assertEquals("考点通关，共3题，", text(screen, R.id.total));
        click(screen.findViewById(R.id.confirm));
        assertEquals("请先选择答案!", ShadowToast.getTextOfLatestToast());
        answer(screen, true);
        idle(2000);
        answerAll(false, true);
        assertEquals("您好，您这一关没有通过，通关尚未成功，同志仍需努力！您本次通关的成绩是：66分", resultMessage());

        Map<String, Object> paper = lastPaper();
        assertEquals("考点通关", paper.get("Kind"));
        assertEquals(List.of("1001", "1002", "1003"), paper.get("ThemeIds"));
        assertEquals(Map.of("1001", "C", "1002", "否", "1003", "AC"), paper.get("Answers"));
        assertEquals("66", paper.get("Score"));
        assertEquals("0", paper.get("Passed"));
        assertEquals("40", member("xiaoming").get("GoldScore"));
        assertEquals(List.of(sound(R.raw.yes), sound(R.raw.no), sound(R.raw.yes)), sounds);
    }
}

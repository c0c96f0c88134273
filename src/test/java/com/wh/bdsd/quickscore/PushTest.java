/*
 * Checks what the app does with push-service messages and system broadcasts. push() and deliver()
 * hand an intent to the app's receivers. appIsRunning() sets up the running tasks that decide
 * whether a push marks the open screens or posts a notification. A notification's content intent
 * is then followed through TransitionActivity into BaseActivity and on to the target screen. The
 * last tests cover the network-loss toast and the request cache in DBManager.
 */
package com.wh.bdsd.quickscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.History;
import com.wh.bdsd.quickscore.db.DBManager;
import com.wh.bdsd.quickscore.ui.BaseActivity;
import com.wh.bdsd.quickscore.ui.TransitionActivity;
import com.wh.bdsd.quickscore.ui.answer.AnswerDetailActivity;
import com.wh.bdsd.quickscore.ui.pk.PKRecordActivity;
import com.wh.bdsd.quickscore.util.Constant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTestCase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The push service delivering a message to the app. */
    private static void push(String message) throws Exception {
        Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE);
        // The tests' payloads pair an id with a number after a colon; 88 is the question id the
        // screens then carry.
        intent.putExtra("message", message);
        deliver(intent);
    }

    /** The host reports the app's task as running. */
    private static void appIsRunning() {
        // One task with BaseActivity on top and at its base is enough for a running-task check to
        // find the app. A test that skips this gets a notification instead.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), BaseActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    private static Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // The newest notification is last; with none posted, get(-1) throws.
        return all.get(all.size() - 1);
    }

    @Test
    public void aPushWhileTheAppRunsMarksTheScreens() throws Exception {
        startApp();
        login("xiaoming", "123456");
        appIsRunning();
        View mark = main.get().findViewById(R.id.img_circle_mark);
        // With the app running, the push marks the circle and stores the question id in
        // Constant.QUESTIONID rather than notifying.
        push("88:1");
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals("88", Constant.QUESTIONID);

        // This payload brings the PK invite banner on the main screen instead.
        push("5:0");
        TextView invite = main.get().findViewById(R.id.tv_invite);
        assertEquals("有小伙伴向您发起了挑战，快去看看吧", invite.getText().toString());
        click(main.get().findViewById(R.id.invite));
        assertEquals(PKRecordActivity.class.getName(), startedScreen());
    }

    @Test
    public void aPushWhileTheAppIsNotRunningNotifiesAndOpensItsScreen() throws Exception {
        // No startApp and no running task, so the push is shown as a notification.
        push("88:2");
        Notification notification = lastNotification();
        assertEquals("您的回答被采纳了！快去看看吧", shadowOf(notification).getContentText().toString());
        // Auto-cancel makes the notification go away once it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TransitionActivity.class.getName(), opened.getComponent().getClassName());

        // TransitionActivity passes on to BaseActivity, which then opens the question and selects
        // tab 3.
        Robolectric.buildActivity(TransitionActivity.class, opened).setup();
        main = Robolectric.buildActivity(BaseActivity.class, nextIntent(BaseActivity.class)).setup();
        Intent question = nextIntent(AnswerDetailActivity.class);
        assertEquals("88", question.getStringExtra("QuestionBean_Id"));
        assertEquals(3, main.get().getPosition());
        // turning the screen opens the question no second time and keeps the tab
        main.recreate();
        idle(0);
        assertNull(startedScreen());
        assertEquals(3, main.get().getPosition());
        // the question's picture, tapped before the question has come, opens nothing
        AnswerDetailActivity detail = Robolectric.buildActivity(AnswerDetailActivity.class, question).setup().get();
        click(detail.findViewById(R.id.img));
        assertNull(startedScreen());
    }

    /** In a new process the launcher logs the saved member in, so the PK notification opens its battles. */
    @Test
    public void theLauncherLogsTheSavedMemberInForThePkNotification() throws Exception {
        startApp();
        login("lilei", "123456");
        // The paper is added as a mutable HashMap so the app can later write responses into it;
        // lilei is the only one invited.
        server.store().table("Papers").add(new HashMap<>(Map.of("PaperId", "900", "Kind", "好友PK",
                "SubjectName", "语文", "Inviter", "xiaoming", "Invited", List.of("lilei"))));
        // Clearing the member leaves nobody logged in before the push arrives.
        MyApplication.getInstance().setmMemBean(null);
        push("5:0");
        assertEquals("有好友邀请您PK了！快去应战吧", shadowOf(lastNotification()).getContentText().toString());
        Robolectric.buildActivity(TransitionActivity.class, shadowOf(lastNotification().contentIntent).getSavedIntent()).setup();
        main = Robolectric.buildActivity(BaseActivity.class, nextIntent(BaseActivity.class)).setup();
        ListView records = next(PKRecordActivity.class).findViewById(R.id.listView);
        waitFor(() -> records.getChildCount() > 0);
        assertEquals("小明", text(records.getChildAt(0), R.id.invite));

        click(main.get().findViewById(R.id.mine));
        click(main.get().findViewById(R.id.content).findViewById(R.id.logout));
        // After logout a fresh start finds no saved member to log in.
        startApp();
        assertNull(MyApplication.getInstance().getmMemBean());
    }

    @Test
    public void theMembersIdBecomesTheDevicesPushTag() throws Exception {
        startApp();
        login("lilei", "123456");
        // The response to list_tags reports only a tag other than the member's; after it, the
        // member's StuId is among the tags.
        Intent listed = new Intent(FrontiaPushMessageReceiver.ACTION_RESPONSE);
        listed.putExtra("method", "list_tags");
        listed.putStringArrayListExtra("tags", new ArrayList<>(List.of("someone")));
        deliver(listed);
        assertTrue(PushManager.getTags().contains("lilei"));
    }

    @Test
    public void aLostNetworkIsToldOnce() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how ConnectivityManager reports a lost connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("网络未连接！", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().isNetworkEnable());
        // Cleared so that a second toast would show; none does, because the loss is told only
        // once.
        ShadowToast.reset();
        deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(ShadowToast.getTextOfLatestToast());

        // A connected Wi-Fi network makes the application report the network enabled again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(MyApplication.getInstance().isNetworkEnable());
    }

    @Test
    public void theRequestCacheKeepsOneRecordPerAddress() {
        // getInstance opens the database the static methods use, so it must be called first.
        DBManager.getInstance(app());
        String url = "http://api.example/ReturnJson.aspx?params=params&ClassType=Subject";
        assertEquals(0, DBManager.getCount(url));
        assertNull(DBManager.queryData(url));
        DBManager.insertData(url, "[1]");
        // The update replaces the JSON of the row for this address instead of adding a second row,
        // so the count stays 1.
        DBManager.updateData(url, "[2]");
        History history = DBManager.queryData(url);
        assertEquals(url, history.getmUrl());
        assertEquals("[2]", history.getmJson());
        assertEquals(1, DBManager.getCount(url));
        DBManager.deleteData(url);
        assertEquals(0, DBManager.getCount(url));
    }
}

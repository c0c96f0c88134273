/*
 * Drives the app's screens in Robolectric as a user does: tapping, typing and delivering
 * broadcasts while one shared StandInServer answers the app's requests. startServer runs before
 * every test. It starts the server once per JVM through the static field, resets its store and
 * clears the two static Constant push fields, so state does not carry from one test to the next.
 * startApp must run first, because login and the subclasses use main. Later screens are reached
 * through nextIntent, which polls the application shadow for the started intent, and the test then
 * builds that activity. click, idle and waitFor advance the paused main looper; waitFor also
 * sleeps real time so work on other threads can post back.
 */
package com.wh.bdsd.quickscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.wh.bdsd.quickscore.ui.BaseActivity;
import com.wh.bdsd.quickscore.ui.TransitionActivity;
import com.wh.bdsd.quickscore.ui.account.LoginActivity;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;
import quickscore.standin.StandInServer;

/** Runs the app's screens as a user does, against the stand-in server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static, so the server started by the first test serves every later test in the same JVM.
     */
    protected static StandInServer server;
    /** The main screen startApp brought up. */
    protected ActivityController<BaseActivity> main;

    @Before
    public void startServer() throws Exception {
        // Started as a proxy on the first test only; later tests reuse it and only reset its
        // store.
        if (server == null) {
            server = StandInServer.startAsProxy();
        }
        // Reset before every test, so records a test changed, such as member scores or added
        // cards, start from the seeded data again.
        server.store().reset();
        // the host's media player plays the app's sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Constant fields are static and outlive a single test in the same JVM, so they are
        // cleared here.
        Constant.PUSHTYPE = "";
        Constant.QUESTIONID = "";
    }

    /** Runs the steps while the server fails every request of the class type. */
    protected static void whileFailing(String classType, Runnable steps) {
        // server.on returns the handler it replaced, kept so the finally block puts it back even
        // when a step throws.
        StandInServer.Handler handler = server.on(classType, request -> {
            throw new IllegalStateException("down");
        });
        try {
            steps.run();
        } finally {
            server.on(classType, handler);
        }
    }

    /** Scrolls the list to its last row as a user's swipes do. */
    protected static void scrollToEnd(ListView list) {
        // Each pass scrolls half the list's height and lets layout run, until the last adapter row
        // is visible.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
            idle(0);
        }
    }

    /** Taps the list's footer while the server fails its request, then once more. */
    protected static void loadMoreAfterAFailedTry(String classType, ListView list) {
        scrollToEnd(list);
        whileFailing(classType, () -> {
            // The footer's clickable view is the parent of xlistview_footer_content; waiting for
            // the toast makes sure the failed request was handled before the original handler
            // returns.
            click((View) list.findViewById(R.id.xlistview_footer_content).getParent());
            waitForToast("服务器异常，请稍后重试");
        });
        scrollToEnd(list);
        // This second tap runs with the original handler restored, so it is the attempt expected
        // to load.
        click((View) list.findViewById(R.id.xlistview_footer_content).getParent());
    }

    /** Starts the launcher the manifest names and returns the main screen it opens. */
    protected BaseActivity startApp() {
        // The launcher is resolved from the manifest rather than named, and it must point at
        // TransitionActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        assertEquals(TransitionActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(TransitionActivity.class, launcher).setup();
        // Robolectric does not launch started activities itself, so the BaseActivity that
        // TransitionActivity asked for is built from its intent here.
        main = Robolectric.buildActivity(BaseActivity.class, nextIntent(BaseActivity.class)).setup();
        return main.get();
    }

    /** Logs in through the login screen the main screen's mine tab opens, and comes back. */
    protected void login(String account, String password) {
        click(main.get().findViewById(R.id.mine));
        LoginActivity login = next(LoginActivity.class);
        type(login.findViewById(R.id.ed_name), account);
        type(login.findViewById(R.id.ed_password), password);
        click(login.findViewById(R.id.btn_login));
        // The login screen finishes after the server's reply is handled; pausing and resuming main
        // then mimics coming back to it.
        waitFor(login::isFinishing);
        main.pause().resume();
    }

    /** Waits for the screen the app starts next and brings it up. */
    protected <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(type)).setup().get();
    }

    protected static Intent nextIntent(Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep what it polled; getNextStartedActivity
        // removes the intent it returns, so successive calls see started screens in order.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Taps a view the way a user does: slower than the app's double-tap guard (500 ms). */
    protected static void click(View view) {
        // Advancing 600 ms of looper time lets delayed posts from the previous step run before the
        // view is checked.
        idle(600);
        assertTrue("clickable " + view, view.isShown() && view.isEnabled());
        // The guard's clock is not the looper's, so advancing looper time alone would not get past
        // it.
        slowerThanDoubleTap();
        view.performClick();
        idle(0);
    }

    /** MultipleClicksUtil reads the wall clock; a user's next tap comes long after the last one. */
    protected static void slowerThanDoubleTap() {
        try {
            Field last = MultipleClicksUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The target is null because the field is static; 0 makes any current time count as
            // long after the last tap.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The class of the screen the app asked to open last, or null. */
    protected static String startedScreen() {
        // Also removes the intent, so each call reports only screens started since the previous
        // poll.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static void type(TextView view, String text) {
        view.setText(text);
        idle(0);
    }

    /** Runs the main looper, letting fake time pass. */
    protected static void idle(long millis) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // idleFor advances the clock and runs tasks due by then; idle then runs anything those
        // tasks posted for the current time.
        looper.idleFor(Duration.ofMillis(millis));
        looper.idle();
    }

    /** Lets the server's replies reach the main thread until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // 200 rounds of 50 ms of real sleep make the 10 s limit; the condition is checked before
        // sleeping, so one that already holds returns at once.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs tasks other threads posted during the sleep, without moving looper time.
            looper.idle();
        }
        throw new AssertionError("waited 10 s");
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The host delivering a broadcast to the receiver the manifest declares for it. */
    protected static void deliver(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the package limits the query to the app's own receivers, and exactly one must
        // match.
        intent.setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        // The receiver is built by its class name and called on the test thread, so delivery is
        // synchronous; idle then runs what it posted.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(app, intent);
        idle(0);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The width of the picture a view shows, or -1 when it shows none. */
    protected static int width(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A missing or non-bitmap drawable gives -1, so a wait for a width holds off until a
        // decoded bitmap is set.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }
}

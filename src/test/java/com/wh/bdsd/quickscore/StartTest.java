package com.wh.bdsd.quickscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.ui.BaseActivity;
import com.wh.bdsd.quickscore.ui.account.LoginActivity;
import java.security.Permission;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestCase {

    private static ListView ranking(BaseActivity main) {
        // the drawer holds a listView too; the ranking is the one in the main tab
        return (ListView) main.findViewById(R.id.content).findViewById(R.id.listView);
    }

    @Test
    public void launcherOpensTheMainScreenWithTheRanking() {
        BaseActivity main = startApp();
        ListView ranking = ranking(main);
        // The adapter is read only once waitFor sees it set; reading it straight after startApp
        // could meet null.
        waitFor(() -> ranking.getAdapter() != null);
        // the stand-in ranks pupils by medals
        assertEquals(5, ranking.getAdapter().getCount());
        // getView with a null convertView builds a new row from the adapter, so the first row can
        // be checked without depending on which children the ListView has laid out.
        View first = ranking.getAdapter().getView(0, null, ranking);
        assertEquals("李雷", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("1000枚E百勋章", ((TextView) first.findViewById(R.id.model)).getText().toString());

        Calendar today = Calendar.getInstance();
        // Calendar months count from 0, hence the +1, and nothing is zero-padded: month index 2
        // with day 5 must read as "-3-5", not "-03-05".
        assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                + today.get(Calendar.DAY_OF_MONTH), ((TextView) main.findViewById(R.id.date)).getText().toString());
        assertEquals("这里显示小伙伴的挑战信息", ((TextView) main.findViewById(R.id.tv_invite)).getText().toString());
        assertEquals("未登录", ((TextView) main.findViewById(R.id.split_menu).findViewById(R.id.name)).getText().toString());
        ListView drawer = (ListView) main.findViewById(R.id.split_menu).findViewById(R.id.listView);
        assertEquals(7, drawer.getAdapter().getCount());
        // the stand-in offers version 1.1 while the app is 1.0
        assertTrue(MyApplication.getInstance().isUpdate());
    }

    @Test
    public void loggedOutTabsAndDrawerRowsOpenTheLoginScreen() {
        BaseActivity main = startApp();
        // startedScreen is checked after every single click, so each of the four tabs on its own
        // must lead to LoginActivity.
        for (int tab : new int[] {R.id.ask, R.id.answer, R.id.circle, R.id.mine}) {
            click(main.findViewById(tab));
            assertEquals(LoginActivity.class.getName(), startedScreen());
        }
        click(main.findViewById(R.id.ex_point_action));
        assertEquals(LoginActivity.class.getName(), startedScreen());

        DrawerLayout drawerLayout = main.findViewById(R.id.drawerLayout);
        View menu = main.findViewById(R.id.split_menu);
        click(main.findViewById(R.id.menu));
        // The drawer opens through an animation, so settle has to move it on before isDrawerOpen
        // can report true.
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(menu));
        // back closes the open drawer and leaves the main screen
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(menu));
        assertFalse(main.isFinishing());
        click(main.findViewById(R.id.menu));
        settle(drawerLayout);
        ListView rows = (ListView) menu.findViewById(R.id.listView);
        slowerThanDoubleTap();
        // Clicks the fifth drawer row (position 4, id 4) with a row view built by the adapter, as
        // a click on that row would.
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        assertEquals(LoginActivity.class.getName(), startedScreen());
    }

    /**
     * Ten rounds of idle(300) each followed by computeScroll; computeScroll steps DrawerLayout's
     * drag helpers toward their target, which moves the open or close animation on without a draw
     * pass.
     */
    private static void settle(DrawerLayout drawerLayout) {
        for (int i = 0; i < 10; i++) {
            idle(300);
            drawerLayout.computeScroll();
        }
    }

    @Test
    public void backTwiceEndsTheApp() {
        BaseActivity main = startApp();
        // The first back press is not handled as an exit: onKeyDown returns false and only shows
        // the toast.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        // System.exit(0) now throws instead of ending the test JVM, while the empty
        // checkPermission allows every other check, so the runner and the restore in finally keep
        // working.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the app should end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring in finally puts the earlier manager back even when the assertion fails, so
            // later tests are not left unable to exit.
            System.setSecurityManager(before);
        }
        // Because the throwing exit cuts onKeyDown short, isFinishing being true proves that
        // finish ran before the exit call.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRankingHeadOpensTheMembersCard() {
        BaseActivity main = startApp();
        ListView ranking = ranking(main);
        // getChildAt(1) needs at least two laid-out rows, so the test waits for them. Row 1 is the
        // second pupil of the ranking, whose card is checked below.
        waitFor(() -> ranking.getChildCount() > 1);
        click(ranking.getChildAt(1).findViewById(R.id.head_icon));
        // ShadowDialog.getLatestDialog gives the dialog created most recently, which here is the
        // one the head-icon click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("韩梅梅", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        assertEquals("举人", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("600枚E百勋章", ((TextView) dialog.findViewById(R.id.medal)).getText().toString());
    }
}

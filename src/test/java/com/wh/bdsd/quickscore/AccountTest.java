/*
 * Robolectric tests that drive the account flows through real views, using helpers from
 * AppTestCase and the data in server.store(). They cover registration, login by user name or
 * mobile number, the class settings form, daily sign-in, and adding a friend from the ranking
 * list. Each test starts the app, clicks and types, and waits for asynchronous replies with
 * waitFor or waitForToast. It then checks the toasts, the beans held by MyApplication, and the
 * server's stored records.
 */
package com.wh.bdsd.quickscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.ui.BaseActivity;
import com.wh.bdsd.quickscore.ui.account.LoginActivity;
import com.wh.bdsd.quickscore.ui.account.RegisterActivity;
import com.wh.bdsd.quickscore.ui.account.SettingClassInfoActivity;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

    /**
     * Walks each register validation in order, then a taken name, then a successful registration
     * whose result fills the login form and whose login opens class settings.
     */
    @Test
    public void registerThenTheLoginScreenHoldsTheAccount() {
        startApp();
        click(main.get().findViewById(R.id.mine));
        LoginActivity login = next(LoginActivity.class);
        click(login.findViewById(R.id.btn_register));
        Intent registerIntent = nextIntent(RegisterActivity.class);
        // The register screen is built from the captured intent rather than launched, so its
        // result is handed to the login screen manually further down.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();

        // Submitting the empty form gives the empty-name message first.
        click(register.findViewById(R.id.btn_affirm));
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        type(register.findViewById(R.id.ed_name), "xiaoming");
        type(register.findViewById(R.id.ed_password), "secret");
        // The two passwords differ only in case, which must still count as a mismatch.
        type(register.findViewById(R.id.ed_password_again), "secreT");
        click(register.findViewById(R.id.btn_affirm));
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(register.findViewById(R.id.ed_password_again), "secret");
        click(register.findViewById(R.id.btn_affirm));
        // xiaoming already exists in the server data, so this reply arrives asynchronously and the
        // test waits for its toast.
        waitForToast("注册失败！用户名已存在");

        type(register.findViewById(R.id.ed_name), "xiaoli");
        click(register.findViewById(R.id.btn_affirm));
        waitFor(register::isFinishing);
        // receiveResult gives login the register screen's result code and intent, as
        // startActivityForResult would.
        shadowOf(login).receiveResult(registerIntent, shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        assertEquals("xiaoli", text(login, R.id.ed_name));
        assertEquals("secret", text(login, R.id.ed_password));

        // the new account logs in; with no school yet it goes on to the class settings
        click(login.findViewById(R.id.btn_login));
        Intent settings = nextIntent(SettingClassInfoActivity.class);
        assertEquals("xiaoli", settings.getStringExtra("account"));
        assertEquals("secret", settings.getStringExtra("password"));
        // The member is stored in MyApplication by the time the settings screen is opened.
        assertEquals("小学", MyApplication.getInstance().getmMemBean().getGradeRank());
    }

    @Test
    public void loginShowsTheMemberAndTheSchoolOnTheMainScreen() {
        startApp();
        click(main.get().findViewById(R.id.mine));
        LoginActivity login = next(LoginActivity.class);
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入用户名或手机号！", ShadowToast.getTextOfLatestToast());
        type(login.findViewById(R.id.ed_name), "xiaoming");
        type(login.findViewById(R.id.ed_password), "wrong");
        click(login.findViewById(R.id.btn_login));
        waitForToast("用户名或密码错误！");
        // A failed login must not leave a member stored.
        assertNull(MyApplication.getInstance().getmMemBean());

        // a mobile number logs in through MobileLogin
        server.store().find("Members", "StuId", "xiaoming").put("Mobile", "17700000001");
        type(login.findViewById(R.id.ed_name), "17700000001");
        type(login.findViewById(R.id.ed_password), "123456");
        click(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        assertEquals("xiaoming", MyApplication.getInstance().getmMemBean().getStuId());

        // The pause and resume cycle is what the test relies on for the side menu to show the
        // logged-in member.
        main.pause().resume();
        BaseActivity screen = main.get();
        TextView school = (TextView) screen.findViewById(R.id.split_menu).findViewById(R.id.school);
        // The school name arrives asynchronously, so it is polled rather than read once.
        waitFor(() -> "武汉实验学校".equals(school.getText().toString()));
        assertEquals("小明", ((TextView) screen.findViewById(R.id.split_menu).findViewById(R.id.name)).getText().toString());
        // Role and class info arrive separately, so both are awaited before they are checked.
        waitFor(() -> MyApplication.getInstance().getmRoleBean() != null && MyApplication.getInstance().getmClassInfoBean() != null);
        assertEquals("1", MyApplication.getInstance().getmRoleBean().getRoleId());
        assertEquals("初一(3)班", MyApplication.getInstance().getmClassInfoBean().getGradeName());
    }

    @Test
    public void classSettingsStoreTheSchoolAndSaveTheAccount() {
        startApp();
        login("xiaogang", "123456");
        SettingClassInfoActivity settings = next(SettingClassInfoActivity.class);
        Spinner province = settings.findViewById(R.id.sp_province);
        Spinner city = settings.findViewById(R.id.sp_city);
        Spinner district = settings.findViewById(R.id.sp_district);
        assertEquals("北京市", province.getSelectedItem());
        // idle(0) lets the selection listeners run, so the city and district spinners refill
        // before they are read.
        province.setSelection(1);
        idle(0);
        assertEquals("武汉市", city.getSelectedItem());
        assertEquals("江岸区", district.getSelectedItem());

        AutoCompleteTextView school = settings.findViewById(R.id.act_school);
        type(school, "武汉");
        // A partial name must give exactly one autocomplete match before the full name is typed.
        waitFor(() -> school.getAdapter() != null && school.getAdapter().getCount() == 1);
        type(school, "武汉实验学校");
        Spinner grade = settings.findViewById(R.id.sp_grade);
        Spinner clazz = settings.findViewById(R.id.sp_clazz);
        // Picking the full school name loads its grades and classes; the class list changes again
        // when the grade changes.
        waitFor(() -> clazz.getAdapter() != null);
        assertEquals("一年级", grade.getSelectedItem());
        assertEquals("一年级(1)班", clazz.getSelectedItem());
        grade.setSelection(1);
        idle(0);
        waitFor(() -> "初一(3)班".equals(clazz.getSelectedItem()));

        click(settings.findViewById(R.id.btn_submit));
        // With school and class chosen, the name is the first missing field.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(settings.findViewById(R.id.ed_name), "小刚");
        type(settings.findViewById(R.id.ed_phone), "13800000001");
        ((Spinner) settings.findViewById(R.id.sp_section)).setSelection(1);
        // a school name edited away from the match is no school
        type(school, "武汉实验");
        click(settings.findViewById(R.id.btn_submit));
        assertEquals("请填写学校信息", ShadowToast.getTextOfLatestToast());
        // Retyping the school name reloads the grade and class spinners from the start, so the
        // second grade has to be picked again.
        type(school, "武汉实验学校");
        waitFor(() -> "一年级(1)班".equals(clazz.getSelectedItem()));
        grade.setSelection(1);
        idle(0);
        waitFor(() -> "初一(3)班".equals(clazz.getSelectedItem()));
        click(settings.findViewById(R.id.btn_submit));
        // The server rejects 13800000001 for this member, so the test waits for that message
        // before trying another number.
        waitForToast("该手机号已注册，请使用手机号登录");
        type(settings.findViewById(R.id.ed_phone), "13800000009");
        click(settings.findViewById(R.id.btn_submit));
        waitFor(settings::isFinishing);
        // The member bean now holds the chosen school and grade ids and the typed name.
        assertEquals("1", MyApplication.getInstance().getmMemBean().getSchoolId());
        assertEquals("101", MyApplication.getInstance().getmMemBean().getGradeId());
        assertEquals("小刚", MyApplication.getInstance().getmMemBean().getStuName());
        Map<String, Object> stored = server.store().find("Members", "StuId", "xiaogang");
        // The server record gets the chosen province as Area and 初中 as grade rank.
        assertEquals("湖北省", stored.get("Area"));
        assertEquals("初中", stored.get("GradeRank"));

        // a new start logs the saved account in
        MyApplication.getInstance().setmMemBean(null);
        startApp();
        assertEquals("xiaogang", MyApplication.getInstance().getmMemBean().getStuId());
    }

    @Test
    public void signInGivesBeansOnceADay() {
        startApp();
        login("xiaoming", "123456");
        Button signIn = main.get().findViewById(R.id.sign_in);
        click(signIn);
        waitForToast("签到成功！获得5个提分豆，请继续保持！");
        assertEquals("已签到", signIn.getText().toString());
        assertEquals("55", server.store().find("Members", "StuId", "xiaoming").get("GoldScore"));
        click(signIn);
        // This is read straight after the click, with no wait, so the refusal comes from the
        // screen itself without a server reply.
        assertEquals("您今天已签过到！请明天再来！", ShadowToast.getTextOfLatestToast());

        // a new main screen asks again, and the stand-in refuses a second sign-in today
        ShadowToast.reset();
        Button again = startApp().findViewById(R.id.sign_in);
        click(again);
        waitForToast("您今天已签过到！请明天再来！");
        // The refused sign-in leaves GoldScore at 55.
        assertEquals("55", server.store().find("Members", "StuId", "xiaoming").get("GoldScore"));
    }

    @Test
    public void aRankingCardAddsAFriend() {
        startApp();
        ListView ranking = (ListView) main.get().findViewById(R.id.content).findViewById(R.id.listView);
        // Ranking rows load asynchronously, so the test waits for the first child view.
        waitFor(() -> ranking.getChildCount() > 0);
        click(ranking.getChildAt(0).findViewById(R.id.head_icon));
        // The first card is kept so the end of the test can show that the second click opened a
        // new dialog.
        Dialog card = ShadowDialog.getLatestDialog();
        click(card.findViewById(R.id.btn_friends));
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        login("xiaoming", "123456");
        click(ranking.getChildAt(0).findViewById(R.id.head_icon));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_friends));
        waitForToast("添加好友成功！");
        // Adding a friend is mutual: each member's Friends list holds the other.
        assertEquals(List.of("lilei"), server.store().find("Members", "StuId", "xiaoming").get("Friends"));
        assertEquals(List.of("xiaoming"), server.store().find("Members", "StuId", "lilei").get("Friends"));
        assertTrue(card != ShadowDialog.getLatestDialog());
    }
}

/*
 * Hosts the app's main screen. It has a five-tab bottom bar that swaps fragments in one content
 * area, and a side drawer with the user's avatar, name, school and a list of shortcuts. The field
 * position is the one index shared by the tab buttons, both drawable arrays and the fragment
 * array, so all four must keep the same order. On a fresh start, onCreate builds the views and
 * lets judgePush act on an incoming notification before the first fragment is placed. onResume
 * then refreshes the drawer from the member, role, class and school beans cached in MyApplication,
 * and fetches missing ones through HttpGetData. Every tab except the first, and every drawer
 * action, first requires a logged-in member.
 */
package com.wh.bdsd.quickscore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.ClassInfoBean;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.bean.ResponseBean;
import com.wh.bdsd.quickscore.bean.RoleBean;
import com.wh.bdsd.quickscore.bean.SchoolBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.account.LoginActivity;
import com.wh.bdsd.quickscore.ui.adapter.SplitAdapter;
import com.wh.bdsd.quickscore.ui.answer.AnswerDetailActivity;
import com.wh.bdsd.quickscore.ui.answer.FragmentAnswer;
import com.wh.bdsd.quickscore.ui.ask.FragmentAsk;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.ui.custom.CustomsClearanceRecordActivity;
import com.wh.bdsd.quickscore.ui.fragment.FragmentMain;
import com.wh.bdsd.quickscore.ui.good_topic.GoodTopicOptionsActivity;
import com.wh.bdsd.quickscore.ui.mem.FragmentMember;
import com.wh.bdsd.quickscore.ui.mem.ModifyDataActivity;
import com.wh.bdsd.quickscore.ui.message.FragmentMessage;
import com.wh.bdsd.quickscore.ui.pk.PKRecordActivity;
import com.wh.bdsd.quickscore.ui.problem.SubjectActivity;
import com.wh.bdsd.quickscore.ui.top_up.TopUpActivity;
import com.wh.bdsd.quickscore.ui.view.ImageViewButton;
import com.wh.bdsd.quickscore.ui.view.RoundImageView;
import com.wh.bdsd.quickscore.ui.wrong_homework_collection.WHwCSearchActivity;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.VerificationUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class BaseActivity extends ActivitySupport implements AdapterView.OnItemClickListener {

    /**
     * Index of the selected bottom tab, 0 to 4. It picks the entry in imgBtns, resIds,
     * resId_selects and fragments alike, and is saved across recreation under the key "position".
     */
    private int position = 0;//当前底部按钮选中位置

    private ImageViewButton centre_action, ask, answer, circle, mine;//底部按钮

    /**
     * Filled in initView in the same order as the drawable arrays and the fragments: centre
     * action, ask, answer, circle, mine.
     */
    private ImageViewButton[] imgBtns;

    /**
     * Each slot holds one instance that is reused for the life of the activity; setFragment puts
     * fragments[position] into the content area.
     */
    private Fragment[] fragments = new Fragment[5];//界面集合

    /**
     * Selected icons, one per tab index. resIds below holds the matching unselected icons in the
     * same order.
     */
    private int[] resId_selects = {R.drawable.centre_action_select, R.drawable.ask_select,//选中顺序
            R.drawable.answer_select, R.drawable.circle_select, R.drawable.mine_select};

    private int[] resIds = {R.drawable.centre_action, R.drawable.ask,//未选中顺序
            R.drawable.answer, R.drawable.circle, R.drawable.mine};

    private DrawerLayout drawerLayout;//主界面侧滑对象

    private ActionBarDrawerToggle drawerToggle;//侧滑点击按钮

    private LinearLayout menu;//打开侧滑按钮

    private RelativeLayout split_menu;//侧滑内容布局

    private RoundImageView head_icon;//个人头像

    private TextView name, school, modify_setting, personal_center;//侧滑布局的个人中心

    private ListView listView;//侧滑布局的ListView

    private HttpGetData httpGetData;

    private FinalBitmap finalBitmap;

    private static final int RESULTCODE = 8;

    private static final int REQUESTCODE = 7;

    /**
     * Back-press counter for the press-twice-to-exit rule in onKeyDown. 1 means no recent press,
     * and the handler sets it back to 1 two seconds after a first press.
     */
    private int backCount = 1;

    /**
     * Hidden in initView and shown while a non-PK push type is pending; opening the circle tab
     * hides it again.
     */
    private ImageView img_circle_mark;//讨论圈提醒标识

    /**
     * Registered in initView and unregistered in onDestroy, so it reacts only while the activity
     * exists.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A PK push leaves the mark as it is; any other non-empty push type stored in
            // Constant.PUSHTYPE shows it, whichever tab is open.
            if ("com.wh.bdsd.quickscore.broadcast.action".equals(action)) {
                //接收Push消息
                if (!TextUtils.isEmpty(Constant.PUSHTYPE) && !Constant.PUSHTYPE_PK.equals(Constant.PUSHTYPE))
                    img_circle_mark.setVisibility(View.VISIBLE);

            }
        }
    };

    /**
     * Created on the main thread, so the delayed message from onKeyDown runs there and can change
     * backCount without locking.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Ends the two-second window, so the next back press counts as a first press
                    // again.
                    backCount = 1;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The views, click listeners, fragments, image loader, receiver and httpGetData must all
        // exist before judgePush or setFragment use them.
        initView();

        // The push is read and the fragment placed only on a fresh start. After a recreation the
        // fragment manager restores the one that was showing, and position is restored with it.
        if (savedInstanceState == null) {
            // judgePush runs before setFragment. A push can therefore set position to 2 or 3 and
            // choose the first fragment shown. Its result is kept in MyApplication as the jump flag.
            MyApplication.getInstance().setWhetherJump(judgePush());
            setFragment();
        } else
            position = savedInstanceState.getInt("position");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when savedInstanceState is not null; onResume then restyles the
        // tabs from it.
        outState.putInt("position", position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the drawer when the user returns from a screen opened from it, such as
        // ModifyDataActivity.
        if (drawerLayout != null && split_menu != null)
            drawerLayout.closeDrawer(split_menu);//个人界面返回时打开时关闭掉

        // Also sets the text colours, which the name, avatar and personal-centre clicks leave
        // unchanged because they only swap icons.
        setShowImageViewButtonStyle(position);

        // A null member bean means nobody is logged in. Each refresh below needs the student id
        // from it, and the member itself is re-requested on every resume.
        if (MyApplication.getInstance().getmMemBean() != null) {
            // Uses the student id as the label when the member has no name.
            if (TextUtils.isEmpty(MyApplication.getInstance().getmMemBean().getStuName())) {
                name.setText(MyApplication.getInstance().getmMemBean().getStuId());
            } else
                name.setText(MyApplication.getInstance().getmMemBean().getStuName());
            //获取个人信息
            requestGetUser(MyApplication.getInstance().getmMemBean().getStuId());
            //获取角色信息
            if (MyApplication.getInstance().getmRoleBean() == null)
                requestGetRole(MyApplication.getInstance().getmMemBean().getStuId());
            //获取班级信息
            if (MyApplication.getInstance().getmClassInfoBean() == null && VerificationUtil.validator(MyApplication.getInstance().getmMemBean().getGradeId()))
                requestClassInfo(MyApplication.getInstance().getmMemBean().getGradeId());
            //获取学校信息
            if (VerificationUtil.validator(MyApplication.getInstance().getmMemBean().getSchoolId())) {
                // The school is fetched only while no SchoolBean is cached. Once requestGetSchool
                // stores one, later resumes show the cached name and send no request.
                if (MyApplication.getInstance().getmSchoolBean() == null) {
                    school.setText("正在获取中");
                    // The request starts right after the label shows the loading text; its
                    // callback then overwrites that text with the school name or the failure text.
                    if (!school.getText().equals("") || !school.getText().equals("正在获取中") || !school.getText().equals("获取学校失败")) {
                        requestGetSchool(MyApplication.getInstance().getmMemBean().getSchoolId());
                    }
                } else {
                    school.setText(MyApplication.getInstance().getmSchoolBean().getSchoolName());
                }
            }
            // The image path from the member bean is appended to a fixed server base. FinalBitmap
            // shows empty_photo while the image loads and if the load fails.
            finalBitmap.display(head_icon, "http://app.example/" + MyApplication.getInstance().getmMemBean().getImageUrl());
            // Same rule as in the broadcast receiver, applied on each resume so the mark matches
            // Constant.PUSHTYPE after the user comes back from another screen.
            if (!TextUtils.isEmpty(Constant.PUSHTYPE)) {
                if (!Constant.PUSHTYPE_PK.equals(Constant.PUSHTYPE))
                    img_circle_mark.setVisibility(View.VISIBLE);
                else
                    img_circle_mark.setVisibility(View.GONE);
            } else
                img_circle_mark.setVisibility(View.GONE);
        } else {
            // When logged out, the drawer keeps whatever school text and avatar it already had;
            // only the name label and the mark are reset.
            name.setText("未登录");
            img_circle_mark.setVisibility(View.GONE);
        }

    }

    /**
     * Must run before judgePush and setFragment, which use the fragments and view fields set here.
     */
    private void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        listView = (ListView) findViewById(R.id.listView);
        ask = (ImageViewButton) findViewById(R.id.ask);
        answer = (ImageViewButton) findViewById(R.id.answer);
        circle = (ImageViewButton) findViewById(R.id.circle);
        mine = (ImageViewButton) findViewById(R.id.mine);
        img_circle_mark = (ImageView) findViewById(R.id.img_circle_mark);
        centre_action = (ImageViewButton) findViewById(R.id.action);
        menu = (LinearLayout) findViewById(R.id.menu);
        split_menu = (RelativeLayout) findViewById(R.id.split_menu);
        head_icon = (RoundImageView) findViewById(R.id.head_icon);
        name = (TextView) findViewById(R.id.name);
        school = (TextView) findViewById(R.id.school);
        modify_setting = (TextView) findViewById(R.id.modify_setting);
        personal_center = (TextView) findViewById(R.id.personal_center);

        // The activity handles all these clicks itself, and onClick dispatches on the view id.
        ask.setOnClickListener(this);
        answer.setOnClickListener(this);
        circle.setOnClickListener(this);
        mine.setOnClickListener(this);
        centre_action.setOnClickListener(this);

        imgBtns = new ImageViewButton[5];
        imgBtns[0] = centre_action;
        imgBtns[1] = ask;
        imgBtns[2] = answer;
        imgBtns[3] = circle;
        imgBtns[4] = mine;
        // Stays hidden until onResume or the receiver decides from the push type.
        img_circle_mark.setVisibility(View.GONE);

        menu.setOnClickListener(this);
        modify_setting.setOnClickListener(this);
        personal_center.setOnClickListener(this);
        head_icon.setOnClickListener(this);
        name.setOnClickListener(this);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // The open and close callbacks only call the parent; the toggle is attached below as the
        // drawer listener.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.drawer_icon, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        // onItemClick switches on the SplitAdapter row indexes 0 to 6, so any change to the row
        // order must be matched there.
        listView.setAdapter(new SplitAdapter(this));//初始化侧滑内容界面
        listView.setOnItemClickListener(this);

        //初始化界面集合
        fragments[0] = new FragmentMain();
        fragments[1] = new FragmentAsk();
        fragments[2] = new FragmentAnswer();
        fragments[3] = new FragmentMessage();
        fragments[4] = new FragmentMember();
        //初始化内部图片下载器
        finalBitmap = FinalBitmap.create(this);
        // Both placeholders use the same drawable, so a failed avatar load looks the same as one
        // still in progress.
        finalBitmap.configLoadingImage(R.drawable.empty_photo);//默认图片
        finalBitmap.configLoadfailImage(R.drawable.empty_photo);//下载错误图片

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wh.bdsd.quickscore.broadcast.action");
        // Registered in every onCreate and paired with unregisterReceiver in onDestroy, which
        // gives one registration per activity instance.
        registerReceiver(mBroadcastReceiver, filter);

        // Shared by all request methods below; each call passes its own listener.
        httpGetData = new HttpGetData(this);
    }

    /**
     * 更换fragment界面.
     */
    public void setFragment() {
        // Only the member tab is guarded here. When logged out, it opens LoginActivity and returns
        // without replacing the fragment, and position keeps the value 4 that the caller set.
        if (position == 4) {
            MyApplication myApplication = MyApplication.getInstance();
            if (myApplication.getmMemBean() == null) {
                jump(LoginActivity.class);
                return;
            }
        }
        // commitAllowingStateLoss lets the replace go through even after onSaveInstanceState, but
        // then the change may be missing from the saved state.
        if (fragments != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragments[position]).commitAllowingStateLoss();
    }

    /**
     * 更换图片按钮.
     */
    public void setShowImageViewButtonStyle(int position) {
        // The parameter shadows the field, so a caller can restyle for any index. A value outside
        // 0 to 4 leaves every button in the unselected style.
        for (int i = 0; i < imgBtns.length; i++) {
            if (i == position) {
                imgBtns[position].setSrc(resId_selects[position]);
                imgBtns[position].setTextColor(getResources().getColor(R.color.bottle_green));
            } else {
                imgBtns[i].setSrc(resIds[i]);
                imgBtns[i].setTextColor(getResources().getColor(R.color.dark_gray));
            }
        }
    }

    /**
     * 判断是否有Push消息
     */
    private boolean judgePush() {
        // The notification extras carry the push type and, for question and adopt pushes, the
        // question id.
        String type = getIntent().getExtras().getString("notify_key_status");
        // The type is stored even when no branch below jumps, so onResume and the receiver can
        // still show the circle mark for it.
        if (!TextUtils.isEmpty(type))
            Constant.PUSHTYPE = type;
        // A question push with an id selects the answer tab (2) beneath the detail screen. Without
        // an id it falls through to false, and position stays at its starting value.
        if (Constant.PUSHTYPE_QUESTION.equals(type)) {
            String questionId = getIntent().getExtras().getString("notify_key_question");
            if (!TextUtils.isEmpty(questionId)) {
                Constant.QUESTIONID = questionId;
                position = 2;
                Bundle bundle = new Bundle();
                bundle.putString("QuestionBean_Id", questionId);
                jump(AnswerDetailActivity.class, bundle, false);
                return true;
            }
        } else if (Constant.PUSHTYPE_PK.equals(type)) {
            // A PK push needs no id and leaves position unchanged, so tab 0 is placed beneath the
            // record screen on a fresh start.
            jump(PKRecordActivity.class, false);
            return true;
        } else if (Constant.PUSHTYPE_ADOPT.equals(type)) {
            // Handled like a question push, but it selects the circle tab (3).
            String questionId = getIntent().getExtras().getString("notify_key_question");
            if (!TextUtils.isEmpty(questionId)) {
                position = 3;
                Constant.QUESTIONID = questionId;
                Bundle bundle = new Bundle();
                bundle.putString("QuestionBean_Id", questionId);
                jump(AnswerDetailActivity.class, bundle, false);
                return true;
            }
        }

        // Reached for an empty or unmatched type, and for a question or adopt push that has no id.
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Drops a click that follows the previous one too quickly, before any login check or jump.
        if (MultipleClicksUtil.isFastDoubleClick()) return;
        switch (v.getId()) {
            // The name, avatar and personal-centre entries all open the member tab. They swap the
            // icons directly instead of calling setShowImageViewButtonStyle.
            case R.id.name:
                if (verifycationLogin()) {
                    if (position != 4) {
                        position = 4;
                        centre_action.setSrc(R.drawable.centre_action);
                        ask.setSrc(R.drawable.ask);
                        answer.setSrc(R.drawable.answer);
                        circle.setSrc(R.drawable.circle);
                        mine.setSrc(R.drawable.mine_select);
                        setFragment();
                    }
                }
                break;
            case R.id.menu:
                controlDrawLayout();
                break;
            // The centre action tab is the only tab that opens without a login check.
            case R.id.action:
                if (position != 0) {
                    position = 0;
                    setShowImageViewButtonStyle(position);
                    setFragment();
                }
                break;
            case R.id.ask:
                if (verifycationLogin()) {
                    if (position != 1) {
                        position = 1;
                        setShowImageViewButtonStyle(position);
                        setFragment();
                    }
                }
                break;
            case R.id.answer:
                if (verifycationLogin()) {
                    if (position != 2) {
                        position = 2;
                        setShowImageViewButtonStyle(position);
                        setFragment();
                    }
                }
                break;
            case R.id.circle:
                if (verifycationLogin()) {
                    if (position != 3) {
                        // Opening the circle tab counts as seeing the pending push, so the mark is
                        // hidden; Constant.PUSHTYPE itself is left as it is.
                        img_circle_mark.setVisibility(View.GONE);
                        position = 3;
                        setShowImageViewButtonStyle(position);
                        setFragment();
                    }
                }
                break;
            case R.id.mine:
                if (verifycationLogin()) {
                    if (position != 4) {
                        position = 4;
                        setShowImageViewButtonStyle(position);
                        setFragment();
                    }
                }
                break;
            case R.id.head_icon:
                if (verifycationLogin()) {
                    if (position != 4) {
                        position = 4;
                        centre_action.setSrc(R.drawable.centre_action);
                        ask.setSrc(R.drawable.ask);
                        answer.setSrc(R.drawable.answer);
                        circle.setSrc(R.drawable.circle);
                        mine.setSrc(R.drawable.mine_select);
                        setFragment();
                    }
                }
                break;
            // Opens the profile editor without changing the tab; onResume closes the drawer when
            // the user returns.
            case R.id.modify_setting:
                if (verifycationLogin()) {
                    jump(ModifyDataActivity.class);
                }
                break;
            case R.id.personal_center:
                if (verifycationLogin()) {
                    if (position != 4) {
                        position = 4;
                        centre_action.setSrc(R.drawable.centre_action);
                        ask.setSrc(R.drawable.ask);
                        answer.setSrc(R.drawable.answer);
                        circle.setSrc(R.drawable.circle);
                        mine.setSrc(R.drawable.mine_select);
                        setFragment();
                    }
                }
                break;
        }
    }

    /**
     * 判断用户是否登录
     */
    private boolean verifycationLogin() {
        // Used as a guard: when it returns false, the login screen is already open, so callers
        // simply skip their action.
        MyApplication myApplication = MyApplication.getInstance();
        if (myApplication.getmMemBean() == null) {
            jump(LoginActivity.class);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 控制侧滑框
     */
    private void controlDrawLayout() {
        // Chooses open or close from the current drawer state; used by both the menu button and
        // the hardware menu key.
        if (!drawerLayout.isDrawerOpen(split_menu))
            drawerLayout.openDrawer(split_menu);
        else
            drawerLayout.closeDrawer(split_menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            controlDrawLayout();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!drawerLayout.isDrawerOpen(split_menu)) {
                // Example: a first press with backCount 1 posts the reset for 2000 ms later, shows
                // the hint and sets backCount to 2. A second press within those two seconds finds
                // 2 and exits; a later press finds 1 again.
                if (backCount < 2){
                    // Repeated first presses each post another delayed reset, and each of them
                    // sets the counter back to 1.
                    handler.sendEmptyMessageDelayed(1, 2000);
                    ShowToast.showToast(this, "再按一次退出程序");
                    backCount++;
                    return false;
                }
                // Exits through MyApplication and consumes the key.
                MyApplication.getInstance().exit();
                return true;
            } else {
                // While the drawer is open, back only closes it and leaves the exit counter alone.
                drawerLayout.closeDrawer(split_menu);
                return true;
            }
        }
        // Other keys, and the menu key after it toggles the drawer, fall through to the parent.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same fast-click guard as in onClick. Here position is the drawer row index, not the tab
        // field.
        if (MultipleClicksUtil.isFastDoubleClick()) return;
        if (verifycationLogin()) {
            switch (position){
                case 0:
                    // The local sign-in flag skips the request when the user has already signed in
                    // today; otherwise the server's reply is handled in requestSignIn.
                    if (!MyApplication.getInstance().isSignIn())
                        requestSignIn(MyApplication.getInstance().getmMemBean().getStuId());
                    else
                        ShowToast.showToast(this, "您今天已签过到！请明天再来！");
                    break;
                // Row 1 asks the server whether the daily task is still open before it opens the
                // task.
                case 1:
                    requestGetTaskIsComplete();
                    break;
                case 2:
                    jump(CustomsClearanceRecordActivity.class, Constant.CUSTOM_CLEARENCE, false);
                    break;
                case 3:
                    jump(PKRecordActivity.class, false);
                    break;
                case 4:
                    jump(WHwCSearchActivity.class);
                    break;
                case 5:
                    jump(GoodTopicOptionsActivity.class);
                    break;
                case 6:
                    jump(TopUpActivity.class);
                    break;
            }
        }
    }

    /**
     * 请求签到
     */
    private void requestSignIn(String stuId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ClassType", "UserSign");
        hashMap.put("Uid", stuId);
        // The reply is parsed as a list of strings, and only the first entry is read.
        httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object object) {
            }

            @Override
            public void getError(String error) {
                ShowToast.showToast(BaseActivity.this, error);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                if (arrayList != null && arrayList.size() > 0) {
                    String count = (String) arrayList.get(0);
                    // "0" means no beans were granted and is shown as already signed in. Any other
                    // value is shown as the number of beans earned; for example, "5" gives a toast
                    // about 5 beans.
                    if ("0".equals(count))
                        ShowToast.showToast(BaseActivity.this, "您今天已签过到！请明天再来！");
                    else
                        ShowToast.showToast(BaseActivity.this, "签到成功！获得" + count + "个提分豆，请继续保持！");
                }
            }
        }, String.class, true);
    }

    /**
     * 获取学校
     */
    private void requestGetSchool(String id) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ClassType", "GetSchool");
        hashMap.put("SchoolID", id);

        httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object object) {
            }

            // On failure the label shows the failure text in place of the loading text set in
            // onResume.
            @Override
            public void getError(String error) {
                school.setText("获取学校失败");
                ShowToast.showToast(BaseActivity.this, "获取学校信息时：" + error);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                if (arrayList != null && arrayList.size() > 0) {
                    SchoolBean schoolBean = (SchoolBean) arrayList.get(0);
                    // Caching the bean here is what stops onResume from requesting the school
                    // again.
                    MyApplication.getInstance().setmSchoolBean(schoolBean);
                    school.setText(schoolBean.getSchoolName());
                } else {
                    ShowToast.showToast(BaseActivity.this, "未获取到数据");
                    school.setText("获取学校失败");
                }

            }
        }, SchoolBean.class, false);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Only sets the field. It neither restyles the tabs nor swaps the fragment, so a caller needs
     * setShowImageViewButtonStyle and setFragment for those.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    //获取个人信息
    private void requestGetUser(String stuId) {
        // Runs on every resume of a logged-in user and refreshes the cached member.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ClassType", "GetUser");
        hashMap.put("Uid", stuId);

        httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object object) {
            }

            @Override
            public void getError(String error) {
                ShowToast.showToast(BaseActivity.this, error);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                if (arrayList != null && arrayList.size() > 0) {
                    // Replaces the member bean in MyApplication; the drawer name and avatar read
                    // from it only on the next onResume.
                    MyApplication.getInstance().setmMemBean((MemberBean) arrayList.get(0));
                }
            }
        }, MemberBean.class, true);

    }

    /**
     * onResume calls this only while no RoleBean is cached.
     */
    private void requestGetRole(String userId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ClassType", "GetRole");
        hashMap.put("Uid", userId);

        httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object object) {
            }

            // Errors are ignored, so the role stays null and the next onResume tries again.
            @Override
            public void getError(String error) {
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                if (arrayList != null && arrayList.size() > 0) {
                    RoleBean roleBean = (RoleBean) arrayList.get(0);
                    MyApplication.getInstance().setmRoleBean(roleBean);
                }
            }
        }, RoleBean.class, false);
    }

    /**
     * The grade id must pass VerificationUtil.validator, which onResume checks before calling
     * this.
     */
    private void requestClassInfo(String gradeId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ClassType", "GetGradeInfoByID");
        hashMap.put("GradeID", gradeId);

        httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object object) {
            }

            @Override
            public void getError(String error) {
                ShowToast.showToast(BaseActivity.this, error);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                // An empty list stores nothing, so the next resume asks again.
                if (arrayList != null && arrayList.size() > 0) {
                    ClassInfoBean classInfoBean = (ClassInfoBean) arrayList.get(0);
                    MyApplication.getInstance().setmClassInfoBean(classInfoBean);
                }
            }
        }, ClassInfoBean.class, false);
    }

    /**
     * 判断每日任务是否完成
     */
    private void requestGetTaskIsComplete() {
        // Sent through getData rather than getArrayData, so the reply arrives as one object in
        // getObject.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ClassType", "GetIsTask");
        // Called only from onItemClick after verifycationLogin has passed, so the member bean is
        // present.
        hashMap.put("Uid", MyApplication.getInstance().getmMemBean().getStuId());
        httpGetData.getData(hashMap, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object obj) {
                if (obj != null) {
                    ResponseBean responseBean = (ResponseBean) obj;
                    // A state of "True", in any letter case, means the task is still open, so
                    // SubjectActivity is opened on the daily-task entry.
                    if ("True".equalsIgnoreCase(responseBean.getState())) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("activity_num", Constant.EVERYDAY_TASK_INDEX);
                        jump(SubjectActivity.class, bundle, false);
                    } else {
                        ShowToast.showToast(BaseActivity.this, "今日任务已完成，请明天再来！");
                    }
                } else {
                    // A null reply is treated the same as a finished task.
                    ShowToast.showToast(BaseActivity.this, "今日任务已完成，请明天再来！");
                }
            }

            @Override
            public void getError(String error) {
                ShowToast.showToast(BaseActivity.this, error);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {

            }
        }, ResponseBean.class, true);
    }

    /**
     * Only passes the call to the parent; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removes the registration made in initView before the activity is torn down.
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}

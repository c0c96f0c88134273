/*
 * Shows the detail of one question: the title and up to five answer options are rendered into
 * WebViews, with the correct answer and, for history entries, the chosen answer. The data comes
 * from whichever of three intent extras is present, and the matching show method fills the views
 * and sets the shared fields themeId and video_source. onClick later reads those fields to add the
 * question to the good-question book, play its video, open related links or error correction, or
 * fetch more questions. Fetching more may first load and cache the user's role, then checks the
 * bean balance before requesting.
 */
package com.wh.bdsd.quickscore.ui.good_topic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.HistoryDetail;
import com.wh.bdsd.quickscore.bean.ProblemBean;
import com.wh.bdsd.quickscore.bean.RoleBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.ui.link.LinkListActivity;
import com.wh.bdsd.quickscore.ui.problem.ProblemActivity;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 好题详情界面
 */

public class GoodTopicDetailActivity extends ActivitySupport {

    private TextView subject_type, true_answer, select_answer, join_good_topic_record, video_anylysis, text_anylysis, topic_error_recovery, more, link;
    private WebView content, option_a, option_b, option_c, option_d, option_e;
    /**
     * Holds the five option WebViews in order A to E, so option index i from the split remark maps
     * straight to slot i.
     */
    private WebView[] options_web;
    private HttpGetData httpGetData;
    /**
     * Both are filled only by the show methods and read in onClick; themeId stays null when the
     * screen is opened with a ProblemBean, so every themeId-guarded button then does nothing.
     */
    private String video_source, themeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_topic_detail);
        initView();
    }

    private void initView() {
        subject_type = (TextView) findViewById(R.id.subject_type);
        content = (WebView) findViewById(R.id.content);
        true_answer = (TextView) findViewById(R.id.true_answer);
        select_answer = (TextView) findViewById(R.id.select_answer);
        option_a = (WebView) findViewById(R.id.option_a);
        option_b = (WebView) findViewById(R.id.option_b);
        option_c = (WebView) findViewById(R.id.option_c);
        option_d = (WebView) findViewById(R.id.option_d);
        option_e = (WebView) findViewById(R.id.option_e);
        join_good_topic_record = (TextView) findViewById(R.id.join_good_topic_record);
        video_anylysis = (TextView) findViewById(R.id.video_anylysis);
        link = (TextView) findViewById(R.id.link);
        more = (TextView) findViewById(R.id.more);
        text_anylysis = (TextView) findViewById(R.id.text_anylysis);
        topic_error_recovery = (TextView) findViewById(R.id.topic_error_recovery);
        httpGetData = new HttpGetData(this);
        join_good_topic_record.setOnClickListener(this);
        video_anylysis.setOnClickListener(this);
        link.setOnClickListener(this);
        more.setOnClickListener(this);
        text_anylysis.setOnClickListener(this);
        topic_error_recovery.setOnClickListener(this);
        options_web = new WebView[5];
        options_web[0] = option_a;
        options_web[1] = option_b;
        options_web[2] = option_c;
        options_web[3] = option_d;
        options_web[4] = option_e;
        // The extras are checked in a fixed priority: "problem" first, then "exPoint", then
        // "historyDetail"; if none is present the views keep their layout defaults.
        ProblemBean bean = (ProblemBean) getIntent().getSerializableExtra("problem");
        HistoryDetail point = (HistoryDetail) getIntent().getSerializableExtra("exPoint");
        HistoryDetail detail = (HistoryDetail) getIntent().getSerializableExtra("historyDetail");
        if (bean != null) {
            show(bean);
        } else if (point != null) {
            showEX(point);
        } else if (detail != null) {
            show(detail);
        }
    }

    private void show(ProblemBean bean) {
        // Builds a label such as subject plus the theme type in 【】 brackets.
        subject_type.setText(bean.getSubjectId() + "【" + bean.getThemeType() + "】");
        showWebViewInfo(content, bean.getThemeTitle());

        // Options, answer text and video URL are set only when the remark is non-empty; otherwise
        // only the title is shown and video_source stays null.
        if (!TextUtils.isEmpty(bean.getRemark())) {
            // The remark holds all options separated by carriage returns; blank pieces are dropped
            // before they are mapped onto the WebViews.
            String[] options = bean.getRemark().split("\r");
            options = removeNullOptions(options);
            video_source = "http://media.example/" + bean.getSource();
            true_answer.setText("正确答案:" + bean.getThemeAnswer());
            // Both bounds are needed: a remark with more than five options would overrun
            // options_web, so extra options are ignored, and slots past the option count keep
            // their layout visibility.
            for (int i = 0; i < options.length && i < options_web.length; i++) {
                if (options[i] == null) {
                    options_web[i].setVisibility(View.GONE);
                } else {
                    options_web[i].setVisibility(View.VISIBLE);
                    showWebViewInfo(options_web[i], options[i]);
                }
            }
        }
    }

    /**
     * Used for the "exPoint" extra: like the history view but the subject line is hidden and left
     * without text, and both the correct and the chosen answers are shown trimmed.
     */
    private void showEX(HistoryDetail bean) {
        themeId = bean.getThemeId();
        subject_type.setVisibility(View.GONE);
        showWebViewInfo(content, bean.getThemeTitle());
        if (!TextUtils.isEmpty(bean.getRemark())) {
            String[] options = bean.getRemark().split("\r");
            options = removeNullOptions(options);
            video_source = "http://media.example/" + bean.getSource();
            true_answer.setText("正确答案:" + bean.getThemeAnswer().trim());
            // The user's chosen answer is read from getDegree.
            select_answer.setText("您选择的答案:" + bean.getDegree().trim());
            for (int i = 0; i < options.length && i < options_web.length; i++) {
                if (options[i] == null) {
                    options_web[i].setVisibility(View.GONE);
                } else {
                    options_web[i].setVisibility(View.VISIBLE);
                    showWebViewInfo(options_web[i], options[i]);
                }
            }
        }
    }

    // 历史作业界面跳转
    private void show(HistoryDetail bean) {
        // Setting themeId here is what enables the join, link, more and correction buttons.
        themeId = bean.getThemeId();
        subject_type.setText(bean.getSubjectId() + "【" + bean.getThemeType() + "】");
        subject_type.setVisibility(View.GONE);
        showWebViewInfo(content, bean.getThemeTitle());
        if (!TextUtils.isEmpty(bean.getRemark())) {
            String[] options = bean.getRemark().split("\r");
            options = removeNullOptions(options);
            video_source = "http://media.example/" + bean.getSource();
            true_answer.setText("正确答案:" + bean.getThemeAnswer().trim());
            select_answer.setText("您选择的答案:" + bean.getDegree().trim());
            for (int i = 0; i < options.length && i < options_web.length; i++) {
                if (options[i] == null) {
                    options_web[i].setVisibility(View.GONE);
                } else {
                    options_web[i].setVisibility(View.VISIBLE);
                    showWebViewInfo(options_web[i], options[i]);
                }
            }
        }
    }

    /**
     * Keeps every entry whose trimmed text is non-empty, but adds the untrimmed original, so
     * surrounding spaces survive. For example, pieces "A．x", " ", "B．y" become "A．x", "B．y".
     */
    private String[] removeNullOptions(String[] strs) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < strs.length; i++) {
            if (!TextUtils.isEmpty(strs[i].trim())) {
                list.add(strs[i]);             //排除为空和空格的字符串。
            }
        }
        String[] s = new String[list.size()];
        return list.toArray(s);
    }

    // 将选项分离出来
    private String[] subStringOptions(String str) {
        String[] options = {"A．", "B．", "C．", "D．", "E．"};
        String[] answers = new String[options.length];
        for (int i = options.length - 1; i >= 0; i--) {
            if (str.indexOf(options[i]) != -1) {
                answers[i] = str.substring(str.lastIndexOf(options[i]));
                str = str.substring(0, str.lastIndexOf(options[i]));
            }
        }
        return answers;
    }

    /**
     * An empty or null info leaves the WebView untouched, so it keeps whatever it showed before.
     */
    private void showWebViewInfo(WebView content, String info) {
        if (!TextUtils.isEmpty(info)) {
            content.getSettings().setJavaScriptEnabled(true);
            // Single-column layout is applied only to content without a table, so table markup
            // keeps its own width instead of being reflowed.
            if (info.indexOf("<table") == -1) {
                content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
            content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            StringBuffer sb = new StringBuffer();
            // The fragment is wrapped in the constant start and end tags so it loads as one HTML
            // page.
            sb.append(Constant.START_TAGS);
            sb.append(info);
            sb.append(Constant.END_TAGS);
            // Color 0 is fully transparent, letting the screen background show through the
            // WebView.
            content.setBackgroundColor(0); // 设置背景色
            // A null base URL with inline data means the content is loaded from the string, not
            // fetched.
            content.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
        }
    }

    // 加入好题本
    private void requestJoin(String uid, String themeId) {
        // The ClassType entry selects the server operation; the same map shape with UserID and
        // ThemeId is reused by requestMore.
        HashMap<String, String> map = new HashMap<>();
        map.put("ClassType", "GoodThemeNotepad");
        map.put("UserID", uid);
        map.put("ThemeId", themeId);
        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object t) {
            }

            @Override
            public void getError(String error) {
                ShowToast.showToast(GoodTopicDetailActivity.this, error);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                // An empty or null list shows no toast at all.
                if (arrayList != null && arrayList.size() > 0) {
                    // The server answers with a string list: a first element of "true" in any case
                    // means it was added, any other value is read as already present.
                    if (((String) arrayList.get(0)).equalsIgnoreCase("true")) {
                        ShowToast.showToast(GoodTopicDetailActivity.this, "加入好题记录本成功！");
                    } else {
                        ShowToast.showToast(GoodTopicDetailActivity.this, "该题已存在于好题记录本中！");
                    }
                }
            }
        }, String.class, true);
    }

    // 获取更多题目
    private void requestMore(String uid, String themeId) {
        // Guards the request itself because requestMore is also reached from requestGetRole, which
        // passes the field themeId.
        if (TextUtils.isEmpty(themeId)) {
            ShowToast.showToast(GoodTopicDetailActivity.this, "题目Id为空", true);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("ClassType", "GivingTopPriority");
            map.put("UserID", uid);
            map.put("ThemeId", themeId);
            httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
                @Override
                public void getObject(Object t) {
                }

                @Override
                public void getError(String error) {
                    ShowToast.showToast(GoodTopicDetailActivity.this, error);
                }

                @Override
                public void getArrayList(ArrayList<?> arrayList) {
                    if (arrayList != null && arrayList.size() > 0) {
                        // The fetched questions travel through the application singleton; only the
                        // isMore flag is put in the bundle for ProblemActivity.
                        MyApplication.getInstance().setmProblemBeanList((ArrayList) arrayList);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isMore", true);
                        jump(ProblemActivity.class, bundle, false);
                    }
                }
            }, ProblemBean.class, true);
        }
    }

    private void exPointByMore(String themeId) {
        // Users whose trimmed role id is one of the two listed values request more questions
        // without a bean check; all others go through judgeBeats(1).
        if (MyApplication.getInstance().getmRoleBean().getRoleId().trim().equals("10010") || MyApplication.getInstance().getmRoleBean().getRoleId().trim().equals("10012")) {
            requestMore(MyApplication.getInstance().getmMemBean().getStuId(), themeId);
        } else {
            if (judgeBeats(1)) {
                // The toast only announces the deduction; no balance is changed here.
                ShowToast.showToast(GoodTopicDetailActivity.this, "将扣除1提分豆！");
                requestMore(MyApplication.getInstance().getmMemBean().getStuId(), themeId);
            } else {
                ShowToast.showToast(GoodTopicDetailActivity.this, "提分豆不足！请充值！");
            }
        }
    }

    // 判断当前用户的提分豆是否足够使用
    private boolean judgeBeats(int num) {
        // If the gold score cannot be parsed, beats stays 0 and the check fails.
        int beats = 0;
        try {
            beats = Integer.parseInt(MyApplication.getInstance().getmMemBean().getGoldScore());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The test is strict: with a balance of 1 and num 1, 1 - 1 = 0 is not greater than 0, so
        // false; a balance of 2 passes.
        if (beats - num > 0) {
            return true;
        }
        return false;
    }

    // 获取人员角色
    private void requestGetRole(String uid) {
        // Note the key here is "Uid", not "UserID" as in the other requests.
        HashMap<String, String> map = new HashMap<>();
        map.put("ClassType", "GetRole");
        map.put("Uid", uid);
        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object t) {
            }

            @Override
            public void getError(String error) {
                ShowToast.showToast(GoodTopicDetailActivity.this, error);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                if (arrayList != null && arrayList.size() > 0) {
                    // Caches the first role on the application so later taps on "more" skip this
                    // request, then continues with the field themeId.
                    MyApplication.getInstance().setmRoleBean((RoleBean) arrayList.get(0));
                    exPointByMore(themeId);
                }
            }
        }, RoleBean.class, true);
    }

    @Override
    public void onClick(View v) {
        // A tap arriving too soon after the previous one is dropped entirely, including the base
        // class handling.
        if (MultipleClicksUtil.isFastDoubleClick()) {

        } else {
            // The base handler runs first for every accepted tap, before this screen's own cases.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.join_good_topic_record:
                    // 加入好题本
                    if (themeId != null && !themeId.equals("")) {
                        // The student id from the cached member bean is sent as the user id.
                        requestJoin(MyApplication.getInstance().getmMemBean().getStuId(), themeId);
                    }
                    break;
                case R.id.text_anylysis:
                    // 文字解析
                    break;
                case R.id.video_anylysis: // 直接调用手机中安装的播放器播放视频
                    // video_source is only set when the remark was non-empty, so without options
                    // no player is launched.
                    if (video_source != null && !video_source.equals("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(video_source);
                        // Hands the URL to any installed app that handles video/mp4 via
                        // ACTION_VIEW.
                        intent.setDataAndType(uri, "video/mp4");
                        startActivity(intent);
                    }
                    break;
                case R.id.link: // 关联
                    if (themeId != null && !themeId.equals("")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("themeId", themeId);
                        jump(LinkListActivity.class, bundle, false);
                    }
                    break;
                case R.id.more: // 更多 消耗豆
                    if (themeId != null && !themeId.equals("")) {
                        // Without a cached role the role is fetched first; its callback then runs
                        // exPointByMore, so the order of role lookup then bean check is kept
                        // either way.
                        if (MyApplication.getInstance().getmRoleBean() != null) {
                            exPointByMore(themeId);
                        } else {
                            requestGetRole(MyApplication.getInstance().getmMemBean().getStuId());
                        }
                    }
                    break;
                case R.id.topic_error_recovery: // 题目纠错
                    if (themeId != null && !themeId.equals("")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("themeId", themeId);
                        // Passes themeId in the bundle, as the link case does for
                        // LinkListActivity.
                        jump(ErrorCorrectionActivity.class, bundle, false);
                    }
                    break;
            }
        }
    }
}

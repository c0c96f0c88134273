/*
 * Runs one question of a multi-question quiz per screen instance. The question comes from the
 * application-wide problem list at position num - 1, with its title and options rendered as HTML
 * in WebViews and answers picked with five check boxes. On confirm, the choice is appended to an
 * answer string, a right or wrong animation and sound play for two seconds, and a handler message
 * then advances. Advancing either starts a new instance with the answer string, score and mode in
 * intent extras, or, after the last question, submits everything to the server request that fits
 * the mode. Finishing from a result or exit dialog clears the shared problem list.
 */
package com.wh.bdsd.quickscore.ui.problem;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.GivingTopBean;
import com.wh.bdsd.quickscore.bean.ProblemBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.ui.view.MyGifView;
import com.wh.bdsd.quickscore.util.ConnectDialog;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.DensityUtil;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ProblemActivity extends ActivitySupport implements
		CompoundButton.OnCheckedChangeListener{
	/**
	 * Handler message that ends the feedback animation and moves on; sent 2000 ms after confirm.
	 */
	private static final int GONE_GIF = 0x5;
	private static final String NOT_CHECK = "not_check";
	private static final String SHOW_DIALOG = "show_dialog";
	private static final String SHOW_GIF = "show_gif";
	/**
	 * Question shown on this screen, taken from the shared list at index num - 1.
	 */
	private ProblemBean bean;
	private WebView[] options_web;
	/**
	 * Correct answer, trimmed in show(); compared case-insensitively with select_answer on
	 * confirm.
	 */
	private String answer;
	private WebView content;
	private CheckBox result_a;
	private CheckBox result_b;
	private CheckBox result_c;
	private CheckBox result_d;
	private CheckBox result_e;
	private LinearLayout back;
	private CheckBox[] radios;
	private LinearLayout lv_tips;
	private MyGifView gifView;
	private TextView total;
	private TextView topic_num;
	private Button confirm;
	/**
	 * One-based question position, so the last question is the one where num equals the shared
	 * list size.
	 */
	private int num;
	private Dialog dialog;
	private MediaPlayer media;
	private LinearLayout ll_options;
	private LinearLayout ll_content;
	private String select_answer = "";
	private HttpGetData httpGetData;
	private TextView topic_type;
	/**
	 * Accumulated answers of all questions so far, as themeId:choice pairs joined by commas, e.g.
	 * "12:A,13:AC". Each instance adds its theme id in show() and its choice on confirm, then
	 * hands the string on.
	 */
	private String str_answer;
	/**
	 * True for the follow-up practice mode, which overrides mark for the title and submits through
	 * GivingTopSubmit.
	 */
	private boolean isMore = false;
	/**
	 * Only read in the friends PK mode, to report elapsed seconds on submit.
	 */
	private long start_time = 0;
	/**
	 * Mode of the run, one of the Constant action indexes; picks the title and the submit request.
	 */
	private int mark = 0;
	private String pageId;
	/**
	 * Running score, 10 per correct answer, carried between instances through the "score" extra
	 * outside follow-up practice mode.
	 */
	private int score = 0;
	/**
	 * Holds NOT_CHECK before confirm and SHOW_GIF once feedback starts.
	 */
	private String status;// 当前答题状态，用于保存和恢复
											
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_problem);
		// initView must run first: restoreAnswerState reads bean and checks the boxes that
		// initView wires up.
		initView();
		restoreAnswerState(savedInstanceState);// 恢复保存的答题状态
	}

	private void initView() {
		topic_num = (TextView) findViewById(R.id.topic_num);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		result_a = (CheckBox) findViewById(R.id.result_a);
		result_b = (CheckBox) findViewById(R.id.result_b);
		result_c = (CheckBox) findViewById(R.id.result_c);
		result_d = (CheckBox) findViewById(R.id.result_d);
		result_e = (CheckBox) findViewById(R.id.result_e);

		back = (LinearLayout) findViewById(R.id.back);
		lv_tips = (LinearLayout) findViewById(R.id.lv_tips);
		gifView = (MyGifView) findViewById(R.id.myGifView);
		total = (TextView) findViewById(R.id.total);
		confirm = (Button) findViewById(R.id.confirm);
		ll_options = (LinearLayout) findViewById(R.id.ll_options);
		topic_type = (TextView) findViewById(R.id.topic_type);
		
		// The question body WebView is built in code and added to ll_content, with margins
		// converted from dp.
		content = new WebView(getApplicationContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = DensityUtil.dip2px(this, 20);
		params.topMargin = DensityUtil.dip2px(this, 10);
		content.setLayoutParams(params);
		
		ll_content.addView(content);
		// Defaults to 1 when no extra is given, which also resets the answer string below.
		num = getIntent().getIntExtra("activity_num", 1);
		str_answer = getIntent().getStringExtra("activity_str");
		pageId = getIntent().getStringExtra("pageId");
		isMore = getIntent().getBooleanExtra("isMore", false);
		mark = getIntent().getIntExtra("point_type", Constant.EX_POINT_ACTION_INDEX);
		score = getIntent().getIntExtra("score", 0);
		// The first PK screen has no start_time extra and takes the current time; later screens
		// receive it forward, so the clock spans the whole run.
		if (mark == Constant.FRIENDS_PK_ACTION_INDEX) {
			start_time = getIntent().getLongExtra("start_time",
					System.currentTimeMillis());
		}
		// The first question always starts a fresh answer string, whatever the extra holds.
		if (num == 1)
			str_answer = "";
		topic_num.setText("第" + num + "题");
		// The total label names the mode and shows the shared list size; the follow-up practice
		// mode wins over mark.
		if (!isMore) {
			if (mark == Constant.FRIENDS_PK_ACTION_INDEX) {
				total.setText("好友PK，共"
						+ MyApplication.getInstance().getmProblemBeanList()
								.size() + "题，");
			} else if (mark == Constant.SYNCHRONIZATION_ACTION_INDEX) {
				total.setText("同步通关，共"
						+ MyApplication.getInstance().getmProblemBeanList()
								.size() + "题，");
			} else if (mark == Constant.EVERYDAY_TASK_INDEX) {
				total.setText("每日任务，共"
						+ MyApplication.getInstance().getmProblemBeanList()
								.size() + "题，");
			} else if (mark == Constant.EX_POINT_ACTION_INDEX) {
				total.setText("考点通关，共"
						+ MyApplication.getInstance().getmProblemBeanList()
								.size() + "题，");
			}
		} else {
			total.setText("举一反三，共"
					+ MyApplication.getInstance().getmProblemBeanList().size()
					+ "题，");
		}
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		// Makes the feedback overlay background mostly transparent (50 of 255).
		lv_tips.getBackground().setAlpha(50);
		bean = MyApplication.getInstance().getmProblemBeanList().get(num - 1);
		// Boxes in fixed order a to e; onClick builds multiple answers in this order.
		radios = new CheckBox[5];
		radios[0] = result_a;
		radios[1] = result_b;
		radios[2] = result_c;
		radios[3] = result_d;
		radios[4] = result_e;
		// Every box reports to onCheckedChanged, which enforces single choice for radio and judge
		// questions.
		for (int i = 0; i < radios.length; i++) {
			radios[i].setOnCheckedChangeListener(this);
		}
		httpGetData = new HttpGetData(this);
		show(bean);
		// Set after show(). restoreAnswerState runs later and may overwrite it with the saved state.
		status = NOT_CHECK;
	}
	
	/**
	 * Rechecks the box matching the saved choice when the screen is recreated after confirm. Judge
	 * answers may be saved as the Chinese labels or as Yes/No, as onClick writes them, and both
	 * map to the first two boxes. Other types match single letters only, so a multiple answer such
	 * as "AC" rechecks no box.
	 */
	private void restoreAnswerState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			status = savedInstanceState.getString("status");
			
			if (NOT_CHECK.equals(status)) {
				
			} else {
				select_answer = savedInstanceState.getString("select_answer");
				if (bean.getThemeType().equals(ProblemBean.TOPIC_TYPES[ProblemBean.JUDGE_INDEX])) {
					if ("是".equals(select_answer)) {
						result_a.setChecked(true);
						
					} else if ("否"
							.equals(select_answer)) {
						result_b.setChecked(true);
					} else if ("Yes".equalsIgnoreCase(select_answer)) {
						result_a.setChecked(true);
						
					} else if ("No".equalsIgnoreCase(select_answer)) {
						result_b.setChecked(true);
					}
				} else {
					if ("A".equals(select_answer)) {
						result_a.setChecked(true);
					} else if ("B".equals(select_answer)) {
						result_b.setChecked(true);
					} else if ("C".equals(select_answer)) {
						
						result_c.setChecked(true);
					} else if ("D".equals(select_answer)) {
						result_d.setChecked(true);
					} else if ("E".equals(select_answer)) {
						
						result_e.setChecked(true);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
	}

	/**
	 * Appends this question's theme id to the answer string, so the choice added later on confirm
	 * forms an id:choice pair. Options come from the remark split on carriage returns, with blank
	 * pieces dropped, and one WebView is created per option.
	 */
	private void show(ProblemBean bean) {
		str_answer = str_answer + bean.getThemeId();
		/* 显示题文 */
		showWebViewInfo(content, bean.getThemeTitle());
		ArrayList<String> options = new ArrayList<String>();
		answer = bean.getThemeAnswer().trim();
		topic_type.setText("【" + bean.getThemeType() + "】");
		String[] split_remark;
		// Radio and multiple questions with an empty remark return before createOptions, leaving
		// options_web null, which onDestroy checks.
		if (bean.getThemeType().equals(ProblemBean.TOPIC_TYPES[ProblemBean.RADIO_INDEX])) {
			if (TextUtils.isEmpty(bean.getRemark())) {
				return;
			}
			split_remark = bean.getRemark().split("\r");
			split_remark = removeNullOptions(split_remark);
			for (int i = 0; i < split_remark.length; i++) {
				if (split_remark[i] != null
						&& !"".equals(split_remark[i].trim())) {
					options.add(split_remark[i]);
				}
			}
		} else if (bean.getThemeType().equals(ProblemBean.TOPIC_TYPES[ProblemBean.JUDGE_INDEX])) {
			// Judge questions without a remark fall back to the two yes/no labels as options.
			if(!(bean.getRemark() == null|| bean.getRemark().trim().equals(""))){
				split_remark = bean.getRemark().split("\r");
				split_remark = removeNullOptions(split_remark);
				for (int i = 0; i < split_remark.length; i++) {
					if (split_remark[i] != null
							&& !"".equals(split_remark[i].trim())) {
						options.add(split_remark[i]);
					}
				}
			} else {
				options.add("是");
				options.add("否");
			}
			// English-subject judge questions label the boxes T and F; onClick turns these into
			// Yes and No.
			if(!bean.getSubjectId().equals(String.valueOf(ProblemBean.EN_SUBID))) {
				radios[0].setText("是");
				radios[1].setText("否");
			} else {
				radios[0].setText("T");
				radios[1].setText("F");
			}	
			// Judge questions use only the first two boxes.
			radios[2].setVisibility(View.GONE);
			radios[3].setVisibility(View.GONE);
			radios[4].setVisibility(View.GONE);
		}else if (bean.getThemeType().equals(ProblemBean.TOPIC_TYPES[ProblemBean.MULTIPLE_INDEX])) {
			
			if (TextUtils.isEmpty(bean.getRemark())) {
				return;
			}
			split_remark = bean.getRemark().split("\r");
			split_remark = removeNullOptions(split_remark);
			for (int i = 0; i < split_remark.length; i++) {
				if (split_remark[i] != null
						&& !"".equals(split_remark[i].trim())) {
					options.add(split_remark[i]);
				}
			}
		}
		options_web = createOptions(options.size());
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i) == null) {
				options_web[i].setVisibility(View.GONE);
			} else {
				if (!bean.getThemeType().equals(ProblemBean.TOPIC_TYPES[ProblemBean.JUDGE_INDEX])) {
					options_web[i].setVisibility(View.VISIBLE);
					showWebViewInfo(options_web[i], options.get(i));
				} else {
					options_web[i].setVisibility(View.VISIBLE);
					// Plain yes/no options are hidden, since the box labels already show them;
					// other judge option text is rendered.
					if (!options.get(i).equals("是") && !options.get(i).equals("否")) {
						showWebViewInfo(options_web[i], options.get(i));
					} else {
						options_web[i].setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private WebView[] createOptions(int length) {
		WebView[] webs = new WebView[length];
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < webs.length; i++) {
			WebView webView = new WebView(getApplicationContext());
			webView.setLayoutParams(params);
			webView.setPadding(DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 2),
					DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 2));
			ll_options.addView(webView);
			webs[i] = webView;
		}
		return webs;
	}

	/**
	 * 若有空的选项则移除
	 * 
	 * @param strs
	 */
	private String[] removeNullOptions(String[] strs) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++) {
			if (!TextUtils.isEmpty(strs[i].trim())) {
				list.add(strs[i]);
			}
		}
		String[] s = new String[list.size()];
		return list.toArray(s);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void showWebViewInfo(WebView content, String info) {
		if (!TextUtils.isEmpty(info)) {
			
			content.getSettings().setJavaScriptEnabled(true);
			content.getSettings().setLoadWithOverviewMode(true);
			content.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
			content.setVerticalScrollbarOverlay(false); // 是否使用overlay滚动条
			content.setHorizontalScrollBarEnabled(false); // 水平不显示滚动条
			content.setHorizontalScrollbarOverlay(false); // 是否使用overlay滚动条
			// Content without a table is laid out in a single column; table content keeps the
			// normal layout.
			if (info.indexOf("<table")==-1) {
				content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
			}
			
			// 滚动条覆盖在内容区域之内
			content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 

			StringBuffer sb = new StringBuffer();
			sb.append(Constant.START_TAGS);
			sb.append(info.trim());
			sb.append(Constant.END_TAGS);
			/**
			 * 将背景设置为透明色
			 */
			content.setBackgroundColor(0);
			content.loadDataWithBaseURL(null, sb.toString(), "text/html",
					"utf-8", null);
		}
	}

	/**
	 * Plays the sound from the given raw resource, shows the overlay with the given GIF, and
	 * schedules GONE_GIF after two seconds to advance.
	 */
	private void showGif(int resId, int resMediaId) {
		status = SHOW_GIF;
		media = MediaPlayer.create(this, resMediaId);
		media.start();
		lv_tips.setVisibility(View.VISIBLE);
		gifView.setGif(resId);
		handler.sendEmptyMessageDelayed(GONE_GIF, 2000);
	}

	/**
	 * Setting media to null makes a repeated call skip the player; the overlay is hidden every
	 * time.
	 */
	private void stopGif() {
		if (media != null) {
			media.stop();
			media.release();
			media = null;
		}
		lv_tips.setVisibility(View.GONE);
		gifView.setStop();
	}

	/**
	 * Handles the delayed GONE_GIF: clears the feedback, then advances to the next question or
	 * submits.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GONE_GIF:
				stopGif();
				jumpNextTopic();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * On the last question, submits according to mode: exam point and synchronization go through
	 * resurgence, PK sends elapsed seconds, daily task and follow-up practice submit directly. For
	 * example, a PK run begun 95,400 ms earlier reports "95". Otherwise it starts the next
	 * instance with num + 1 and the carried extras.
	 */
	private void jumpNextTopic() {
		if (num == MyApplication.getInstance().getmProblemBeanList().size()) {
			if (!isMore) {
				if (mark == Constant.EX_POINT_ACTION_INDEX) {
					resurgence(Constant.EX_POINT_ACTION_INDEX,score);
				} else if (mark == Constant.SYNCHRONIZATION_ACTION_INDEX) {
					resurgence(Constant.SYNCHRONIZATION_ACTION_INDEX,score);
				} else if (mark == Constant.FRIENDS_PK_ACTION_INDEX) {
					// Submission needs a non-empty answer string and paper id, or only a failure
					// toast appears.
					if (!TextUtils.isEmpty(str_answer) && !TextUtils.isEmpty(pageId))
						submitAnswer(MyApplication.getInstance().getmMemBean()
								.getStuId(), str_answer, pageId,
								String.valueOf(((System.currentTimeMillis() - start_time) / 1000)));
					else
						ShowToast.showToast(ProblemActivity.this, "答案提交失败", true);
				} else if (mark == Constant.EVERYDAY_TASK_INDEX) {
					if (TextUtils.isEmpty(str_answer))
						ShowToast.showToast(ProblemActivity.this, "答案提交失败", true);
					else
						submitAnswerEveryDayTask(MyApplication
								.getInstance().getmMemBean().getStuId(),
								str_answer);
				}
			} else {
				if (TextUtils.isEmpty(str_answer))
					ShowToast.showToast(ProblemActivity.this, "答案提交失败", true);
				else
					submitAnswer(MyApplication.getInstance().getmMemBean()
							.getStuId(), str_answer);
			}
		} else {
			// Score and paper id are forwarded only outside follow-up practice mode; that mode
			// forwards the isMore flag instead.
			Bundle bundle = new Bundle();
			bundle.putString("activity_str", str_answer);
			bundle.putInt("activity_num", num + 1);
			bundle.putInt("point_type", mark);
			if (!isMore) {
				bundle.putString("pageId", pageId);
				bundle.putInt("score", score);
			} else
				bundle.putBoolean("isMore", true);
			if (mark == Constant.FRIENDS_PK_ACTION_INDEX)
				bundle.putLong("start_time", start_time);
			jump(ProblemActivity.class, bundle, true);
		}
	}
	
	/**
	 * 询问是否复活，否则直接提交答案
	 * 
	 * @param mark
	 * @param socre
	 */
	private void resurgence(int mark,int socre) {
		resurgence(mark, score, null);
	}
	
	/**
	 * Offers a revive only for a score from 80 to 99, e.g. 90; any other score submits at once.
	 * The message argument replaces the default prompt, as on a retry after a failed revive
	 * request.
	 */
	private void resurgence(final int mark,int socre,String msg) {
		if (score >= 80 && score < 100) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// Declining the revive submits to the request of the current mode.
					case DialogInterface.BUTTON_NEGATIVE:
						if (!TextUtils.isEmpty(str_answer) && !TextUtils.isEmpty(pageId)) {
							if (mark == Constant.SYNCHRONIZATION_ACTION_INDEX) {
								submitAnswerSYN(MyApplication.getInstance()
										.getmMemBean().getStuId(), str_answer,
										pageId);
							} else if (mark == Constant.EX_POINT_ACTION_INDEX) {
								submitAnswer(MyApplication.getInstance()
										.getmMemBean().getStuId(), str_answer,
										pageId);
							}
						} else {
							ShowToast.showToast(ProblemActivity.this, "答案提交失败", true);
						}
						break;
					case DialogInterface.BUTTON_POSITIVE:
						// Without a theme id no revive can be requested, so the answers are
						// submitted instead.
						if (TextUtils.isEmpty(bean.getThemeId())) {
							ShowToast.showToast(ProblemActivity.this, "复活失败，将直接提交答案", true);
							if (!TextUtils.isEmpty(str_answer) && !TextUtils.isEmpty(pageId)) {
								if (mark == Constant.SYNCHRONIZATION_ACTION_INDEX) {
									submitAnswerSYN(MyApplication.getInstance()
											.getmMemBean().getStuId(), str_answer,
											pageId);
								} else if (mark == Constant.EX_POINT_ACTION_INDEX) {
									submitAnswer(MyApplication.getInstance()
											.getmMemBean().getStuId(), str_answer,
											pageId);
								}
							} else {
								ShowToast.showToast(ProblemActivity.this, "答案提交失败", true);
							}
							return;
						}
						requestResurgence(MyApplication.getInstance()
								.getmMemBean().getStuId(), bean.getThemeId(),
								mark);
						break;
					}
				}
			};
			if (msg == null)
				dialog.setTitle("温馨提示")
						.setMessage("是否需要复活？")
						.setPositiveButton("复活", listener)
						.setNegativeButton("提交答案", listener).show();
			else
				dialog.setTitle("温馨提示").setMessage(msg)
						.setPositiveButton("复活", listener)
						.setNegativeButton("提交答案", listener).show();
		} else {
			// Scores outside the revive range submit directly through the same mode-dependent
			// request.
			if (!TextUtils.isEmpty(str_answer) && !TextUtils.isEmpty(pageId)) {
				if (mark == Constant.SYNCHRONIZATION_ACTION_INDEX) {
					submitAnswerSYN(MyApplication.getInstance().getmMemBean()
							.getStuId(), str_answer, pageId);
				} else if (mark == Constant.EX_POINT_ACTION_INDEX) {
					submitAnswer(MyApplication.getInstance().getmMemBean()
							.getStuId(), str_answer, pageId);
				}
			} else {
				ShowToast.showToast(ProblemActivity.this, "答案提交失败", true);
			}
		}
	}

	/**
	 * 请求复活
	 * 
	 * @param userId
	 * @param themeId
	 * @param mark
	 */
	private void requestResurgence(String userId, String themeId, final int mark) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GetOneSelf");
		map.put("UserID", userId);
		map.put("ThemeId", themeId);
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {
			}

			@Override
			public void getError(String error) {
				resurgence(mark, score, "复活失败，是否重试？");
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {

					// Revival restarts the count once its theme has come, so a failed request
					// still offers the retry. The next instance receives no "score" extra, so it
					// starts at 0 as well.
					score = 0;
					MyApplication.getInstance().getmProblemBeanList()
							.addAll((Collection<? extends ProblemBean>) list);
					Bundle bundle = new Bundle();
					// The last answer had no trailing comma, so one is added before the next
					// screen appends its theme id, e.g. "12:A,13:B" becomes "12:A,13:B,".
					str_answer = str_answer + ",";
					bundle.putString("activity_str", str_answer);
					// num + 1 is now a valid position because the shared list was just extended.
					bundle.putInt("activity_num", num + 1);
					bundle.putInt("point_type", mark);
					bundle.putString("pageId", pageId);
					jump(ProblemActivity.class, bundle, true);
				} else {
					ShowToast.showToast(ProblemActivity.this,
							"未获取到复活的题目！将直接提交答案", true);
					if (mark == Constant.SYNCHRONIZATION_ACTION_INDEX) {
						submitAnswerSYN(MyApplication.getInstance()
								.getmMemBean().getStuId(), str_answer, pageId);
					} else if (mark == Constant.EX_POINT_ACTION_INDEX) {
						submitAnswer(MyApplication.getInstance().getmMemBean()
								.getStuId(), str_answer, pageId);
					}
				}
			}
		}, ProblemBean.class, true);
	}

	/**
	 * Exam-point submission; the first element of the response is read as a "score|checkpoint"
	 * string by submitAfterTips.
	 */
	private void submitAnswer(String uid, String str_answer, String pageId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "SubmitAnswer");
		map.put("Uid", uid);
		map.put("ThemeAnswer", str_answer);
		map.put("PaperID", pageId);
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {

			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(ProblemActivity.this, error);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {
					submitAfterTips((String) list.get(0));
				} else {
					ShowToast.showToast(ProblemActivity.this, "数据错误！");
				}
			}
		}, String.class, true);
	}

	/**
	 * Synchronization submission; its response goes through submitAfterTips like the exam-point
	 * one.
	 */
	private void submitAnswerSYN(String userId, String themeAnswer,
			String pagerId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "SynchSubmitAnswer");
		map.put("Uid", userId);
		map.put("ThemeAnswer", themeAnswer);
		map.put("PaperID", pagerId);
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {

			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(ProblemActivity.this, error);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {
					submitAfterTips((String) list.get(0));
				} else {
					ShowToast.showToast(ProblemActivity.this, "数据错误！");
				}
			}
		}, String.class, true);
	}

	/**
	 * PK submission with elapsed seconds; the first response element is parsed as the score.
	 */
	private void submitAnswer(String userId, String themeAnswer,
			String pagerId, String second) {
		System.out.println("消耗时间：" + second);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "SubmitPKAnswer");
		map.put("Uid", userId);
		map.put("ThemeAnswer", themeAnswer);
		map.put("PaperID", pagerId);
		map.put("SubmitTimer", second);
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {

			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(ProblemActivity.this, error);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {
					int score = 0;
					try {
						score = Integer.parseInt((String) list.get(0));
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
					// 100 is the pass mark; an unparsable score stays 0 and counts as a fail,
					// while the message shows the raw value.
					if (score < 100) {
						complete("您好，您这一关没有通过，通关尚未成功，同志仍需努力！您本次通关的成绩是："
								+ list.get(0) + "分");
					} else
						complete("恭喜您通过完成挑战！您获得了15个提分豆。");
				} else {
					ShowToast.showToast(ProblemActivity.this, "数据错误！");
				}
			}
		}, String.class, true);
	}

	/**
	 * Daily-task submission; a response of "0" means the task failed, any other value is shown as
	 * the reward.
	 */
	private void submitAnswerEveryDayTask(String userId, String themeAnswer) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "SubmitTaskAnswer");
		map.put("Uid", userId);
		map.put("ThemeAnswer", themeAnswer);
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {

			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(ProblemActivity.this, error);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {
					String score = (String) list.get(0);
					if (score.equals("0")) {
						complete("对不起！任务失败，请明天再来挑战！");
					} else
						complete("任务完成成功！获得" + score + "提分豆");
				} else {
					ShowToast.showToast(ProblemActivity.this, "数据错误");
				}
			}
		}, String.class, true);
	}

	/**
	 * Splits the response at "|" into score and checkpoint, e.g. "100|3" gives score 100 and
	 * checkpoint 3. A part that fails to parse stays 0.
	 */
	private void submitAfterTips(String string) {
		int score = 0;
		try {
			score = Integer.parseInt(string.substring(0, string.indexOf("|")));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		int checkpoint = 0;
		try {
			checkpoint = Integer.parseInt(string.substring(string
					.indexOf("|") + 1));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Below 100 is a fail; a pass with checkpoint below 10 reports that many medals, and 10 or
		// more means the whole exam point is passed.
		if (score < 100) {
			complete("您好，您这一关没有通过，通关尚未成功，同志仍需努力！您本次通关的成绩是："
					+ score + "分");
		} else if (checkpoint < 10) {
			complete("恭喜您通过了这一关！您是我们学习的榜样！您这一关获得E百勋章"
					+ checkpoint + "枚，15个提分豆。");
		} else
			complete("恭喜您这个考点全部通关成功，您已获得30个提分豆和E百勋章10枚的奖励和一次免费抽取提分豆的机会！");

	}

	/**
	 * Follow-up practice submission; only a GivingTopBean state of "true", in any case, shows the
	 * success toast and closes the screen.
	 */
	private void submitAnswer(String uid, String str_answer) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GivingTopSubmit");
		map.put("UserID", uid);
		map.put("ThemeAnswer", str_answer);
		httpGetData.getData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {
				GivingTopBean bean = (GivingTopBean) obj;
				if (obj != null) {

					if (bean.getState().equalsIgnoreCase("true")) {
						ShowToast.showToast(ProblemActivity.this,
								"答案提交成功，如果有错题，将会把错题添加到错题集中！", true);
						ProblemActivity.this.finish();
					}

				} else {
					ShowToast.showToast(ProblemActivity.this, "未获取到数据！");
				}
			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(ProblemActivity.this, error);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {

			}
		}, GivingTopBean.class, true);
	}

	/**
	 * Shows the result message; confirming closes the screen and clears the shared problem list.
	 */
	private void complete(String msg) {
		ConnectDialog.createAnswerDialog(ProblemActivity.this, msg, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ProblemActivity.this.finish();
						MyApplication.getInstance().setmProblemBeanList(null);
					}
				}).show();
	}

	/**
	 * Locks every box after confirm so the answer cannot change during feedback.
	 */
	private void setDisabled() {
		for (CheckBox radio : radios) {
			radio.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			if (!MultipleClicksUtil.isFastDoubleClick()) {
				exitTips();
			}
			break;
		case R.id.confirm:
			if (!MultipleClicksUtil.isFastDoubleClick()) {
				// Locks orientation so the feedback runs without the screen being rotated.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
				boolean hasSelected = false;
				// Built afresh from the ticked boxes, also on a screen restored with its answer.
				select_answer = "";
				// Multiple answers join box labels in box order, so ticking A and C gives "AC".
				for (int i = 0; i < radios.length; i++) {
					if (radios[i].isChecked()) {
						hasSelected = true;
						if (bean.getThemeType().equals(
								ProblemBean.TOPIC_TYPES[ProblemBean.JUDGE_INDEX])) {
							if (!String.valueOf(ProblemBean.EN_SUBID).equals(bean.getSubjectId())) {
								select_answer += radios[i].getText();
							} else {
								if (radios[i].getText().toString().equalsIgnoreCase("T")) {
									select_answer += "Yes";
								} else if (radios[i].getText().toString().equalsIgnoreCase("F")) {
									select_answer += "No";
								}
							}
						} else {
							select_answer += radios[i].getText();
						}
					}
				}
				if (!hasSelected) {
					ShowToast.showToast(this, "请先选择答案!");
				} else {
					setDisabled();

					// Answers are comma-separated except after the last question, e.g.
					// "12:A,13:B".
					if (num != MyApplication.getInstance()
							.getmProblemBeanList().size()) {
						str_answer = str_answer + ":" + select_answer + ",";
					} else {
						str_answer = str_answer + ":" + select_answer;
					}
					confirm.setEnabled(false);

					// Compared case-insensitively, but letter order counts: "CA" would not match
					// "AC".
					if (select_answer.equalsIgnoreCase(answer.trim())) {
						score += 10;
						showGif(R.drawable.yes, R.raw.yes);

					} else
						showGif(R.drawable.no, R.raw.no);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (NOT_CHECK.equals(status)) {
			outState.putString("status", NOT_CHECK);
		} else if (SHOW_DIALOG.equals(status)) {
			outState.putString("status", SHOW_DIALOG);
			
			if (select_answer != null && !select_answer.equals("")) {
				outState.putString("select_answer", select_answer);
			}
		}else if (SHOW_GIF.equals(status)) {
			// Stops sound and overlay before the state is saved.
			stopGif();
			outState.putString("status", SHOW_GIF);
			if (select_answer != null && !select_answer.equals("")) {
				outState.putString("select_answer", select_answer);
			}
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		exitTips();
	}

	/**
	 * Cancels the pending advance and stops the feedback before asking whether to quit. Confirming
	 * closes the screen and clears the shared list. Cancelling advances only if an answer was
	 * already confirmed, since the advance was removed.
	 */
	private void exitTips() {
		handler.removeMessages(GONE_GIF);
		stopGif();
		new AlertDialog.Builder(ProblemActivity.this)
				.setTitle("提示！")
				.setMessage("要结束这次通关吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ProblemActivity.this.finish();
						MyApplication.getInstance().setmProblemBeanList(null);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (select_answer != null && !select_answer.equals("")) {
							jumpNextTopic();
						}
					}
				}).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (bean.getThemeType().equals(ProblemBean.TOPIC_TYPES[ProblemBean.RADIO_INDEX])
				|| bean.getThemeType().equals(ProblemBean.TOPIC_TYPES[ProblemBean.JUDGE_INDEX])) {
			if (isChecked) {
				for (int i = 0; i < radios.length; i++) {
					if (buttonView != radios[i]) {
						radios[i].setChecked(false);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A pending move to the next question belongs to this screen only.
		handler.removeMessages(GONE_GIF);
		ll_content.removeAllViews();
		content.removeAllViews();
		content.destroy();
		ll_options.removeAllViews();
		if (options_web != null) {
			for (int i = 0; i < options_web.length; i++) {
				options_web[i].removeAllViews();
				options_web[i].destroy();
			}
		}

		super.onDestroy();
	}

	/**
	 * Logs the rendered content height once a page finishes loading.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			int height = view.getContentHeight();
			Log.e("webView height", "webView is height:" + height);
		}
	}
}

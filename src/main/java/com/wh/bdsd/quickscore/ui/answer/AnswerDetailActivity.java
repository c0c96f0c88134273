/*
 * Shows one question with its answers and lets the user post an answer or append to the question.
 * The question comes either as a serialized QuestionBean extra or as an id fetched through
 * requestQuestion; either path runs show and then requestAnswerList. The bean field is the shared
 * state: the click handler and every callback read it, so it must be loaded before posting. The
 * "replenish" extra turns the send button into an append to the question, and "isAdopt" gives the
 * answer adapter a callback that reloads the question. Sends and appends reload the data they
 * changed once the server accepts them.
 */
package com.wh.bdsd.quickscore.ui.answer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.QuestionBean;
import com.wh.bdsd.quickscore.bean.ResponseBean;
import com.wh.bdsd.quickscore.http.HttpAsyncTask;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.http.HttpReqCallBackHandler;
import com.wh.bdsd.quickscore.ui.adapter.AnswerDetailAdapter;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.ui.mem.ImageShowActivity;
import com.wh.bdsd.quickscore.util.ConnectDialog;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.UtilTools;
import com.wh.bdsd.quickscore.util.VerificationUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class AnswerDetailActivity extends ActivitySupport {

	private LinearLayout head_back;
	private TextView head_title_name;
	private TextView grade;
	private TextView subject;
	private TextView date;
	private ImageView img;
	private TextView content;
	private TextView comment_num;
	private TextView name;
	private ListView listView;
	private Button btn_answer;
	private EditText ed_answer;
	private HttpGetData httpGetData;
	private TextView tv_offer_a_reward;
	private TextView tv_offer_a_reward_tips;
	private QuestionBean bean;
	private FinalBitmap finalBitmap;
	private TextView tv_solve;
	/**
	 * Set from the "replenish" extra; when true the send button appends to the question instead of
	 * answering it.
	 */
	private boolean isReplenish;
	/**
	 * Set from the "isAdopt" extra and cleared after the first adopt update, so later answer-list
	 * loads use the plain adapter.
	 */
	private boolean isAdopt;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_answer_detail);
		initView();
	}

	private void initView() {
		head_back = (LinearLayout) findViewById(R.id.head_back);
		head_title_name = (TextView) findViewById(R.id.head_title_name);
		grade = (TextView) findViewById(R.id.grade);
		subject = (TextView) findViewById(R.id.subject);
		date = (TextView) findViewById(R.id.date);
		img = (ImageView) findViewById(R.id.img);
		content = (TextView) findViewById(R.id.content);
		name = (TextView) findViewById(R.id.name);
		comment_num = (TextView) findViewById(R.id.comment_num);
		listView = (ListView) findViewById(R.id.listView);
		btn_answer = (Button) findViewById(R.id.btn_answer);
		ed_answer = (EditText) findViewById(R.id.ed_answer);
		tv_offer_a_reward = (TextView) findViewById(R.id.tv_offer_a_reward);
		tv_offer_a_reward_tips = (TextView) findViewById(R.id.tv_offer_a_reward_tips);
		tv_solve = (TextView) findViewById(R.id.tv_solve);
		head_title_name.setText("问题详情");
		head_back.setOnClickListener(this);
		btn_answer.setOnClickListener(this);
		img.setOnClickListener(this);
		httpGetData = new HttpGetData(this);
		finalBitmap = FinalBitmap.create(this);
	    finalBitmap.configLoadfailImage(R.drawable.empty_photo);
	    finalBitmap.configLoadingImage(R.drawable.empty_photo);
	    ed_answer.addTextChangedListener(watcher);
		// A bean extra wins over the id extra; with neither, nothing loads and the send button
		// does nothing because bean stays null.
		bean = (QuestionBean) getIntent().getSerializableExtra("questionBean");
		String questionId = getIntent().getStringExtra("QuestionBean_Id");
		isReplenish = getIntent().getBooleanExtra("replenish", false);
		isAdopt = getIntent().getBooleanExtra("isAdopt", false);
		if (bean != null) {
			// The append-mode labels are applied only on the bean path; a question loaded by id
			// keeps the answer labels.
			if (isReplenish) {
				head_title_name.setText("补充问题");
				btn_answer.setText("补充");
				ed_answer.setHint("请输入您对问题的补充");
			}
			show(bean);
			// 获取回答列表
			if (TextUtils.isEmpty(bean.getiD())) {
				ShowToast.showToast(this, "问题Id为空", true);
			} else {
				requestAnswerList(bean.getiD());
			}
		} else if (!TextUtils.isEmpty(questionId)) {
			requestQuestion(questionId);
		}
	}

	private void show(QuestionBean question) {
		grade.setText(question.getGradeName());
		subject.setText(question.getSubjectName());
		// The "T" between date and time becomes a space before parsing; a time from today shows as
		// HH:mm, any other day as MM-dd HH:mm.
		String str_date = bean.getReleaseTime().replace("T", " ");
		if (UtilTools.isToday(str_date)) {
			date.setText(UtilTools.DateToStr(UtilTools.StrToDate(str_date), "HH:mm"));
		} else {
			date.setText(UtilTools.DateToStr(UtilTools.StrToDate(str_date), "MM-dd HH:mm"));
		}
		// The image path is appended to the fixed server address, and the empty photo is shown
		// while loading or after a failed load.
		finalBitmap.display(img, "http://api.example/" + question.getImagePath());
		name.setText(question.getUid());
		comment_num.setText(question.getRemark());
		content.setText(question.getContentText());
		// Only state "0" counts as open, with reward and input enabled; any other value, null
		// included, shows the solved label and disables input.
		if("0".equals(bean.getState())){
			tv_offer_a_reward.setVisibility(View.VISIBLE);
			tv_offer_a_reward_tips.setVisibility(View.VISIBLE);
			tv_solve.setVisibility(View.GONE);
			ed_answer.setEnabled(true);
			btn_answer.setEnabled(true);
			// With no reward text the label keeps its layout text.
			if(!TextUtils.isEmpty(question.getReward())){
				tv_offer_a_reward.setText(question.getReward()+"提分豆");
			}
		}else{
			tv_offer_a_reward.setVisibility(View.GONE);
			tv_offer_a_reward_tips.setVisibility(View.GONE);
			tv_solve.setVisibility(View.VISIBLE);
			ed_answer.setEnabled(false);
			btn_answer.setEnabled(false);
		}
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only warns; text past 250 characters is kept and the toast repeats on every edit
			// while over the limit.
			if(s.length()>250){
				ShowToast.showToast(AnswerDetailActivity.this, "限制250个字符以内");
			}
		}
	};
	// 获取问题详情
	private void requestQuestion(String questionId) {
		// Loads a question by id and, through show and requestAnswerList, its answers; an empty
		// result changes nothing and shows no message.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "AppealMeAsk");
		map.put("QuestionID", questionId);
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {
			}

			@Override
			public void getError(String errorMsg) {
				ShowToast.showToast(AnswerDetailActivity.this, errorMsg);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {
					// The first element replaces bean, so later clicks and reloads use this loaded
					// question.
					bean = (QuestionBean) list.get(0);
					if (bean != null) {
						show(bean);
						if (!TextUtils.isEmpty(bean.getiD())) {
							requestAnswerList(bean.getiD());
						}
					}
				}
			}
		}, QuestionBean.class, true);
	}

	/**
	 * 提交回复
	 */
	private void uploadAsk(String userId, String contentText, String gradeName,
			String subjectName, String questionId) {
		// Posts the answer as a child of the question through ParentID, with State "0". It drives
		// HttpAsyncTask directly, so it shows ConnectDialog in onBegin and dismisses it on success
		// and on failure.
		HashMap<String, String> map = new HashMap<String, String>();
		// 学生ID
		map.put("Uid", userId);
		map.put("ContentText", contentText);
		map.put("GradeName", gradeName);
		map.put("SubjectName", subjectName);
		// 父ID：所回复的问题
		map.put("ParentID", questionId);
		map.put("State", "0");
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(
				new HttpReqCallBackHandler() {

					@Override
					public void onSucess(Object returnObj) {
						if (ConnectDialog.dialog != null) {
							ConnectDialog.dialog.dismiss();
						}
						ResponseBean responseBean = null;
						try {
							responseBean = (ResponseBean) HttpGetData
									.JSONObjectToObject(
											returnObj.toString(),
											ResponseBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A body that fails to parse leaves responseBean null and ends in the
						// failure toast.
						if (responseBean != null) {
							if (responseBean.getState().equalsIgnoreCase(
									"true")) {
								ShowToast.showToast(
										AnswerDetailActivity.this, "回复提交成功！");
								ed_answer.setText("");
								// On success the input is cleared and the answer list is reloaded,
								// so the new answer appears.
								requestAnswerList(bean.getiD());
							} else {
								ShowToast.showToast(
										AnswerDetailActivity.this, "回复提交失败！");
							}
						} else {
							ShowToast.showToast(AnswerDetailActivity.this,
									"回复提交失败！");
						}
					}

					@Override
					public void onProgressUpdate(Integer progressvalue) {

					}

					@Override
					public void onFailure(String errorMsg) {
						if (ConnectDialog.dialog != null) {
							ConnectDialog.dialog.dismiss();
						}
						Log.e("error", errorMsg);
						ShowToast.showToast(AnswerDetailActivity.this,
								"问题提交失败！");
					}

					@Override
					public void onBegin() {
						ConnectDialog.showDialog(AnswerDetailActivity.this);
					}

				});
		// The ClassType goes in the URL query, not in the map, unlike the other requests here.
		httpAsyncTask.execute(
				"http://api.example/ReturnJson.aspx?ClassType=IWantAsk", map,
				null);
	}

	// 获取回答列表
	private void requestAnswerList(String askId) {
		// Loads the answers for a question, passing the question state on to the adapter.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "IWantAnswerList");
		map.put("AskID", askId);
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {
				
			}

			@Override
			public void getError(String errorMsg) {
				ShowToast.showToast(AnswerDetailActivity.this, errorMsg);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				// An empty or null list keeps the previous adapter and count on screen.
				if (list != null && list.size() > 0) {
					// In adopt mode the adapter gets an UpdateListener; onUpdate reloads the
					// question, which reloads the answers, and clears isAdopt.
					if (isAdopt) {
						listView.setAdapter(new AnswerDetailAdapter(
								AnswerDetailActivity.this,
								(ArrayList<QuestionBean>) list, bean.getState(), new AnswerDetailAdapter.UpdateListener() {

									@Override
									public void onUpdate() {
										requestQuestion(bean.getiD());
										isAdopt = false;
									}
								}));
					} else {
					// The answer count is set only here; in adopt mode the count keeps the
					// question's Remark text from show.
					comment_num.setText(String.valueOf(list.size()));
					listView.setAdapter(new AnswerDetailAdapter(
							AnswerDetailActivity.this,
							(ArrayList<QuestionBean>) list, bean.getState()));
					}
				}
			}
		}, QuestionBean.class, true);
	}

	// 补充问题
	private void requestReplenishQuestion(String questionId, String content) {
		// Sends extra text for the question and expects one ResponseBean back, not a list.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "PhraseAsk");
		map.put("AskID", questionId);
		map.put("ContentText", content);
		httpGetData.getData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {
				if (obj != null) {
					// The server state is compared with "True" ignoring case; on success the input
					// is cleared and the question reloaded, which also reloads its answers.
					if ("True"
							.equalsIgnoreCase(((ResponseBean) obj).getState())) {
						ShowToast.showToast(AnswerDetailActivity.this, "补充问题成功！");
						ed_answer.setText("");
						requestQuestion(bean.getiD());
					}else{
						ShowToast.showToast(AnswerDetailActivity.this, "补充问题失败！请重试");
					}
				}else{
					ShowToast.showToast(AnswerDetailActivity.this, "补充问题失败！请重试");
				}
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
			}

			@Override
			public void getError(String errorMsg) {
				ShowToast.showToast(AnswerDetailActivity.this, errorMsg);
			}
		}, ResponseBean.class, true);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this switch handles this screen's own
		// views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.img:
			// A question still loading, or failed to load, has no image to show.
			if (bean != null) {
				Bundle bundle = new Bundle();
				bundle.putString("imgPath", bean.getImagePath());
				bundle.putString("type", "network");
				jump(ImageShowActivity.class, bundle,false);
			}
			break;
		case R.id.btn_answer:
			// Empty input, as judged by the validator, gives only the "请输入回答内容" toast.
			if (VerificationUtil.validator(ed_answer)) {
				if (bean != null) {
					if (isReplenish) {
						//补充问题
						requestReplenishQuestion(bean.getiD(), ed_answer.getText()
								.toString().trim());						
					} else {
						// Grade, subject and question id must all be present before an answer is
						// sent; the user id comes from the application's member bean.
						if (TextUtils.isEmpty(bean.getGradeName())
								|| TextUtils.isEmpty(bean.getSubjectName())
								|| TextUtils.isEmpty(bean.getiD())) {
							ShowToast.showToast(this, "程序异常，请重启程序！", true);
						} else {
							uploadAsk(
									MyApplication.getInstance().getmMemBean()
											.getStuId(), ed_answer.getText()
											.toString().trim(), bean
											.getGradeName(),
									bean.getSubjectName(), bean.getiD());
						}
					}
				}
			} else {
				ShowToast.showToast(this, "请输入回答内容");
			}
			break;
		default:
			break;
		}
	}
}

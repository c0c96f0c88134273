/*
 * Lets the user report an error in one question. The question id comes from the launching intent,
 * and the list of error types is fetched from the server to fill a drop-down popup under the
 * error_type field. Picking a row sets the visible label and stores the matching id in typeId,
 * linked by list position through beans. Submit needs themeId, typeId and a non-blank description,
 * then sends them with the logged-in student id. The popup is built only after a non-empty type
 * list arrives, so tapping error_type before then does nothing.
 */
package com.wh.bdsd.quickscore.ui.good_topic;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.QuestionTypeBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.adapter.PopAdapter;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 错题纠正界面
 */
public class ErrorCorrectionActivity extends ActivitySupport {

	private LinearLayout head_back;
	private TextView head_title_name;
	private EditText question_describe;
	private Button submit;
	private TextView error_type;
	// pop
	private PopupWindow popupWindow;
	private HttpGetData httpGetData;
	/**
	 * Server error types, in the same order as the popup rows, so a row position is also an index
	 * into this list.
	 */
	private ArrayList<QuestionTypeBean> beans;
	private String themeId;
	/**
	 * Set only by choosing a popup row; while null or empty, submit is refused.
	 */
	private String typeId;
	private TextView tv_themeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_correction);
		initView();
	}

	// 初始化控件和变量
	private void initView() {
		head_back = (LinearLayout) findViewById(R.id.head_back);
		head_title_name = (TextView) findViewById(R.id.head_title_name);
		error_type = (TextView) findViewById(R.id.error_type);
		question_describe = (EditText) findViewById(R.id.question_describe);
		submit = (Button) findViewById(R.id.submit);
		tv_themeId = (TextView) findViewById(R.id.tv_themeId);
		httpGetData = new HttpGetData(this);

		submit.setOnClickListener(this);
		head_back.setOnClickListener(this);
		error_type.setOnClickListener(this);
		head_title_name.setText("题目纠错");

		// An empty themeId leaves the number label unset, and submit is blocked later.
		themeId = getIntent().getExtras().getString("themeId");
		if (!TextUtils.isEmpty(themeId)) {
			tv_themeId.setText("题号：" + themeId);
		}
		requestList();

	}

	/**
	 * 请求错误类型列表
	 */
	private void requestList() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The ClassType value chooses the server action; here it asks for the error type list.
		map.put("ClassType", "GetQuestionType");
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object object) {
			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(ErrorCorrectionActivity.this, error);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void getArrayList(ArrayList<?> arrayList) {
				// On a null or empty result no popup is built, so popupWindow stays null and the
				// error_type click branch returns early.
				if (arrayList != null && arrayList.size() > 0) {
					// The unchecked cast assumes the elements match QuestionTypeBean.class, which
					// is passed as the element type below.
					beans = (ArrayList<QuestionTypeBean>) arrayList;
					// Labels are added in beans order, keeping row i tied to beans.get(i).
					ArrayList<String> datas = new ArrayList<String>();
					for (QuestionTypeBean bean : beans) {
						datas.add(bean.getErrorThemeType());
					}
					initData(datas);
				} else {
					return;
				}
			}
		}, QuestionTypeBean.class, true);

	}

	private void initData(final ArrayList<String> list) {

		View contentView = LayoutInflater.from(this).inflate(R.layout.wincontent, null);
		ListView listView = (ListView) contentView.findViewById(R.id.listView);

		PopAdapter adapter = new PopAdapter(this, list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A selection counts only while the popup is open; it closes the popup and applies
				// the choice.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					error_type.setText(list.get(position));
					// Example: tapping the third row shows datas' entry 2 as the label and stores
					// beans.get(2)'s id as typeId.
					typeId = beans.get(position).getiD();
				}

			}
		});
		// The initial size wraps content; the width is reset to error_type's width each time it
		// opens.
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 获取焦点
		popupWindow.setFocusable(true);
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.light_green_blue)));
	}

	/**
	 * 提交纠错内容
	 */
	private void requestSubmit(String userId, String themeId, String questionType, String content) {
		// Submits under ClassType "SendQuestion" with user, question, type id and description.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "SendQuestion");

		map.put("UserID", userId);
		map.put("ThemeId", themeId);
		map.put("QuestionType", questionType);
		map.put("ErrorContent", content);

		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object object) {
			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(ErrorCorrectionActivity.this, error);
			}

			@Override
			public void getArrayList(ArrayList<?> arrayList) {
				if (arrayList != null && arrayList.size() > 0) {
					// The reply is read as Strings, matching String.class below; only a first
					// element equal to "true" in any case counts as success.
					if (((String) arrayList.get(0)).equalsIgnoreCase("true")) {
						ShowToast.showToast(ErrorCorrectionActivity.this, "感谢您的纠错，我们将尽快处理！");
						// The screen closes only on success, so after a failure the user can edit
						// and resend.
						finish();
					} else {
						ShowToast.showToast(ErrorCorrectionActivity.this, "提交失败，请稍后重试！");
					}
				} else {
					ShowToast.showToast(ErrorCorrectionActivity.this, "提交失败，请稍后重试！");
				}
			}
		}, String.class, true);

	}

	@Override
	public void onClick(View v) {
		// Clicks that isFastDoubleClick flags are dropped entirely.
		if (!MultipleClicksUtil.isFastDoubleClick()) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.submit:
				// Question and type are checked before the description, so a missing type is
				// reported first.
				if (themeId == null || themeId.equals("") || typeId == null || typeId.equals("")) {
					ShowToast.showToast(ErrorCorrectionActivity.this, "试题为空或者没有选择错误类型");
					return;
				}
				// The description is trimmed, so whitespace-only text counts as empty and the
				// trimmed text is what gets sent.
				if (!TextUtils.isEmpty(question_describe.getText().toString().trim())) {
					requestSubmit(MyApplication.getInstance().getmMemBean().getStuId(), themeId, typeId,
							question_describe.getText().toString().trim());
				} else {
					ShowToast.showToast(ErrorCorrectionActivity.this, "请输入错误描述，以便更好的追踪问题", true);
				}

				break;
			case R.id.error_type:
				// 类型列表尚未加载成功时没有弹窗
				if (popupWindow == null) {
					break;
				}
				// Matching the field width on each open keeps the drop-down aligned with
				// error_type.
				int width = error_type.getWidth();
				popupWindow.setWidth(width);
				// Tapping the field again while the popup is open closes it.
				if (!popupWindow.isShowing()) {
					// 显示窗口
					popupWindow.showAsDropDown(error_type);
				} else {
					popupWindow.dismiss();
				}
				break;
			}
		}
	}

}

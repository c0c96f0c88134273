/*
 * Shows the text explanation of one question, identified by the "themeId" intent extra. The
 * explanation is requested for the current user and that id, and the remark from the response is
 * shown in tv_textAnalytical. If the id is empty, the response has no element, or the remark is
 * empty, the placeholder "该题没有解析" is shown instead. The back header closes the screen.
 */
package com.wh.bdsd.quickscore.ui.good_topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.HistoryDetail;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文本解析界面
 */
public class TextAnalyticalActivity extends ActivitySupport {
	private LinearLayout head_back;
	private TextView head_title_name;
	private TextView tv_textAnalytical;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_text_analytical);
		initView();
	}

	private void initView() {
		tv_textAnalytical = (TextView) findViewById(R.id.tv_textAnalytical);
		head_back = (LinearLayout) findViewById(R.id.head_back);
		head_title_name = (TextView) findViewById(R.id.head_title_name);
		head_title_name.setText("文本解析");
		head_back.setOnClickListener(this);
		// With no themeId extra, no request is made and the placeholder is shown at once.
		String themeId = getIntent().getStringExtra("themeId");
		if (!TextUtils.isEmpty(themeId)) {
			requestTextAnalytical(
					MyApplication.getInstance().getmMemBean().getStuId(),
					themeId);
		} else {
			tv_textAnalytical.setText("该题没有解析");
		}
	}

	/**
	 * 请求文本解析
	 * 
	 * @param userId
	 * @param themeId
	 */
	private void requestTextAnalytical(String userId, String themeId) {
		// The client is made for each call and kept only in this method.
		HttpGetData httpGetData = new HttpGetData(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "TextAnalytical");
		map.put("UserID", userId);
		map.put("ThemeId", themeId);
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {
				// In this path an empty remark leaves the view's current text as it is, unlike in
				// getArrayList, where an empty remark shows the placeholder.
				if (null != obj) {
					HistoryDetail historyDetail = (HistoryDetail) obj;
					if (!TextUtils.isEmpty(historyDetail.getRemark())) {
						tv_textAnalytical.setText(historyDetail.getRemark());
					}
				} else {
					tv_textAnalytical.setText("该题没有解析");
				}

			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(TextAnalyticalActivity.this, error);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (null != list && list.size() > 0) {
					// Only the first element is read; any further elements are ignored.
					HistoryDetail historyDetail = (HistoryDetail) list.get(0);
					if (null != historyDetail) {
						if (!TextUtils.isEmpty(historyDetail.getRemark())) {
							tv_textAnalytical.setText(historyDetail.getRemark());
						} else {
							tv_textAnalytical.setText("该题没有解析");
						}
					} else {
						tv_textAnalytical.setText("该题没有解析");
					}
				} else {
					tv_textAnalytical.setText("该题没有解析");
				}
			}
		}, HistoryDetail.class, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;

		default:
			break;
		}
	}
}

/*
 * Handles the login screen: it checks that both fields are filled, logs in by user ID or mobile
 * number, and then either closes or sends a user without a school to class setup. The static login
 * method is shared with TransitionActivity, so both screens build the same request. The register
 * screen is opened for a result, so a new account can be copied back into the fields.
 */
package com.wh.bdsd.quickscore.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.SaveToSharePreference;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.VerificationUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录界面：用户名或手机号登录，也可以去注册
 */
public class LoginActivity extends ActivitySupport {
	/**
	 * REQUESTCODE tags the register request; RESULTCODE must equal the code the register screen
	 * returns, or onActivityResult ignores the account it sends back.
	 */
	private static final int REQUESTCODE = 11;
	private static final int RESULTCODE = 12;
	private LinearLayout head_back;
	private TextView head_title_name;
	private EditText ed_name;
	private EditText ed_password;
	private Button btn_login;
	private Button btn_register;
	private HttpGetData httpGetData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		head_back = (LinearLayout) findViewById(R.id.head_back);
		head_title_name = (TextView) findViewById(R.id.head_title_name);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_password = (EditText) findViewById(R.id.ed_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		head_title_name.setText("登录");
		head_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		// Created once and reused for every login attempt from this screen.
		httpGetData = new HttpGetData(this);
	}

	/**
	 * 手机号用 MobileLogin，其他用 Login；用户名或密码不对时服务器不返回用户。启动界面也用它登录保存的账号
	 */
	public static void login(HttpGetData httpGetData, String account, String password,
			HttpGetData.GetResponseListener listener, boolean showDialog) {
		HashMap<String, String> map = new HashMap<String, String>();
		// String.matches tests the whole account against the VERIFYMOBILE pattern; input that
		// matches is sent as Mobile, and anything else is sent as UserID.
		if (account.matches(Constant.VERIFYMOBILE)) {
			map.put("ClassType", Constant.MOBILELOGIN);
			map.put("Mobile", account);
		} else {
			map.put("ClassType", Constant.LOGIN);
			map.put("UserID", account);
		}
		// The password goes in under the lowercase key "password" in both branches.
		map.put("password", password);
		// MemberBean.class is passed so that the list handed back can be cast to MemberBean by
		// both callers.
		httpGetData.getArrayData(map, listener, MemberBean.class, showDialog);
	}

	private void login(final String account, final String password) {
		login(httpGetData, account, password, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object object) {
			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(LoginActivity.this, error);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				// A null or empty list means the server returned no user, which is treated as
				// wrong credentials.
				if (list != null && list.size() > 0) {
					MemberBean bean = (MemberBean) list.get(0);
					MyApplication.getInstance().setmMemBean(bean);
					ShowToast.showToast(LoginActivity.this, "登录成功！");
					// 还没有设置学校的先去设置班级信息
					if (TextUtils.isEmpty(bean.getSchoolId())) {
						Bundle bundle = new Bundle();
						bundle.putString("account", account);
						bundle.putString("password", password);
						// In this branch the credentials are not saved; they are only passed on in
						// the Bundle to the class setup screen.
						jump(SettingClassInfoActivity.class, bundle, true);
					} else {
						// Credentials are saved only for users who already have a school;
						// TransitionActivity reads them back on the next start.
						new SaveToSharePreference().saveAccount(LoginActivity.this, account, password);
						finish();
					}
				} else {
					ShowToast.showToast(LoginActivity.this, "用户名或密码错误！");
				}
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		// A fast second tap is dropped entirely, and super.onClick is skipped for it too.
		if (!MultipleClicksUtil.isFastDoubleClick()) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.btn_login:
				// The views and the messages are paired by index, so each empty field shows its
				// own prompt.
				if (VerificationUtil.requiredFieldValidator(this, new View[] { ed_name, ed_password },
						new String[] { "请输入用户名或手机号！", "请输入密码！" })) {
					// Both values are trimmed, so spaces at either end of the password are not
					// sent.
					login(ed_name.getText().toString().trim(), ed_password.getText().toString().trim());
				}
				break;
			case R.id.btn_register:
				startActivityForResult(new Intent(this, RegisterActivity.class), REQUESTCODE);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功后带回账号和密码
		if (requestCode == REQUESTCODE && resultCode == RESULTCODE && data != null) {
			ed_name.setText(data.getStringExtra("account"));
			ed_password.setText(data.getStringExtra("password"));
		}
	}
}

/*
 * Registration screen that collects a username, a password typed twice, a school phase and a
 * school regime, checks them, and sends a "Register" request through HttpGetData. onCreate builds
 * the views in initView, which also wires the spinners and routes button clicks to onClick.
 * onClick drops rapid repeat taps, then either closes the screen or calls commit. commit validates
 * the input and sends an asynchronous request; its callback shows the outcome and, on success,
 * returns the account and password to the caller before finishing.
 */
package com.wh.bdsd.quickscore.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.bean.ResponseBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.VerificationUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 注册界面
 * 
 */
public class RegisterActivity extends ActivitySupport
{
	private static final int REQUESTCODE = 11;
	/**
	 * Passed to setResult after a successful registration, so the launching screen can recognise
	 * this outcome in onActivityResult.
	 */
	private static final int RESULTCODE = 12;
	/** 以下是头部组件 **/
	private LinearLayout head_back;
	private TextView head_title_name;
	private EditText ed_name;
	private EditText ed_password;
	private EditText ed_password_again;
	private Spinner sp_phase;
	private Spinner sp_regime;
	private Button btn_affirm;
	/**
	 * The selected string is sent unchanged as GradeRank, and the phase listener matches the "高中"
	 * entry by its text, so editing these entries changes both.
	 */
	private String[] phases = {"小学", "初中", "高中" };
	private String[] regimes = {"六三制", "五四制"};
	/**
	 * Built at the end of initView; commit uses it without a null check, so initView must run
	 * before any click.
	 */
	private HttpGetData httpGetData=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, otherwise its findViewById calls find no views.
		setContentView(R.layout.activity_register);
		initView();
	}
/**
 * 初始化view
 */
	private void initView()
	{
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_password = (EditText) findViewById(R.id.ed_password);
		ed_password_again = (EditText) findViewById(R.id.ed_password_again);
		sp_phase = (Spinner) findViewById(R.id.sp_phase);
		sp_regime = (Spinner) findViewById(R.id.sp_regime);
		btn_affirm = (Button) findViewById(R.id.btn_affirm);
		head_back = (LinearLayout) findViewById(R.id.head_back);
		head_title_name = (TextView) findViewById(R.id.head_title_name);
		
		head_title_name.setText("欢迎注册到快速提分王");
		sp_phase.setAdapter(new ArrayAdapter(this, R.layout.spiner_item_register, phases));
		sp_regime.setAdapter(new ArrayAdapter(this, R.layout.spiner_item_register, regimes));
		sp_phase.setSelection(0);
		sp_regime.setSelection(0);
		
		// Choosing high school resets the regime to the first entry and locks it. For example,
		// pick 初中 and 五四制, then switch to 高中: the regime becomes 六三制 and is disabled. Choosing
		// another phase enables it again.
		sp_phase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				//高中不分五四制
				if(phases[position].equals("高中")){
					sp_regime.setSelection(0);
					sp_regime.setEnabled(false);
				}else{
					sp_regime.setEnabled(true);
				}
			}
		
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		sp_regime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}
		
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		btn_affirm.setOnClickListener(this);
		head_back.setOnClickListener(this);
		httpGetData  = new HttpGetData(this);
	}
	
	private void commit(){
		// Each view is paired by position with its message; the rest of commit runs only when the
		// validator returns true.
		if(VerificationUtil.requiredFieldValidator(RegisterActivity.this, new View[]{ed_name,ed_password,ed_password_again},
				new String[]{"用户名不能为空！","请设置密码！","请确认密码！"})){
			if(TextUtils.isEmpty(sp_phase.getSelectedItem().toString())||TextUtils.isEmpty(sp_regime.getSelectedItem().toString())){
				ShowToast.showToast(RegisterActivity.this, "请保证学段或者学制不为空！", true);
				return;
			}
			// Both passwords are trimmed before comparing, so "abc " matches "abc", and the
			// trimmed value is what gets sent.
			if(!ed_password.getText().toString().trim().equals(ed_password_again.getText().toString().trim())){
				ShowToast.showToast(RegisterActivity.this, "两次密码输入不一致", true);
				return ;
			}else{
				HashMap<String,String> params=new HashMap<String,String>();
				params.put("ClassType", "Register");
				params.put("UserID", ed_name.getText().toString().trim());
				params.put("password", ed_password.getText().toString().trim());
				// The adapters hold the String arrays above, so these casts always succeed.
				params.put("GradeRank", (String) sp_phase.getSelectedItem());
				params.put("AcadermicYear", (String)sp_regime.getSelectedItem());
				
				httpGetData.getData(params, new HttpGetData.GetResponseListener() {
					public void getObject(Object list) {
						// A null result means nothing was received; only a toast is shown and the
						// screen stays open.
						if(list==null){
							ShowToast.showToast(RegisterActivity.this, "未获取到数据！");
						}else{
							ResponseBean response = (ResponseBean) list;
							// The comparison is case-sensitive: "True" means success, and "false"
							// is reported as a name that already exists.
							if(response.getState().equals("True")){
								//注册成功后，将账号和密码作为结果返回
								ShowToast.showToast(RegisterActivity.this, "注册成功！");
								Intent inte = new Intent();
								// Returns the same trimmed values that were sent, so the caller
								// can use them for logging in.
								inte.putExtra("account", ed_name.getText().toString().trim());
								inte.putExtra("password", ed_password.getText().toString().trim());
								setResult(RESULTCODE,inte);
								RegisterActivity.this.finish();
							}else if(response.getState().equals("false")){
								ShowToast.showToast(RegisterActivity.this, "注册失败！用户名已存在");
							}
						}
					}
					public void getError(String result) {
						ShowToast.showToast(RegisterActivity.this,result);
					}
					public void getArrayList(ArrayList<?> list) {
					}
				}, ResponseBean.class, true);
			}
		}
	}
	
	public void onClick(View v){
			// Taps that come too quickly after the previous one are ignored, which stops a double
			// tap from sending two register requests.
			if(!MultipleClicksUtil.isFastDoubleClick()){
				super.onClick(v);
				switch (v.getId()) {
				case R.id.head_back:
					RegisterActivity.this.finish();
					break;
				case R.id.btn_affirm:
					commit();
					break;
				}
			}
		
	}

}

/*
 * Collects a student's class details (name, phone, school, region, school section, grade and
 * class) and submits them to the server. Provinces, cities and districts come from a bundled XML
 * asset parsed with SAX, and onItemSelected cascades each choice into the next spinner. Typing in
 * the school box searches the server; once the text equals a returned school name, that school's
 * grades are fetched, and picking a grade fetches its classes. Submitting validates the form,
 * checks that the phone is unregistered, posts the details, reloads the member into MyApplication
 * and then finishes.
 */
package com.wh.bdsd.quickscore.ui.account;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.JsonRequest;
import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.ClassInfoBean;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.bean.ResponseBean;
import com.wh.bdsd.quickscore.bean.SchoolBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.adapter.MySpinnerAdapterByModify;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.SaveToSharePreference;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.VerificationUtil;
import com.wh.bdsd.quickscore.util.model.CityModel;
import com.wh.bdsd.quickscore.util.model.DistrictModel;
import com.wh.bdsd.quickscore.util.model.ProvinceModel;
import com.wh.bdsd.quickscore.util.xml_parse.XmlParseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SettingClassInfoActivity extends ActivitySupport implements AdapterView.OnItemSelectedListener {
	private Button btn_submit;
	private TextView head_title_name;
	private Spinner sp_section;
	private Spinner sp_grade;
	private Spinner sp_clazz;
	private LinearLayout head_back;
	private EditText ed_phone;
	private EditText ed_name;
	private AutoCompleteTextView act_school;
	private HttpGetData httpGetData;
	/**
	 * Results of the last school search, kept so afterTextChanged can compare the typed text
	 * against their names.
	 */
	private ArrayList<SchoolBean> list;
	/**
	 * Set only when the typed text equals a result's name and cleared on every new search, so a
	 * non-null value means a school was actually matched; onClick refuses to submit without it.
	 */
	private SchoolBean schoolBean;
	private ArrayAdapter<String> adapter;
	/**
	 * The previous school search request, handed back to getArrayData on the next search and
	 * replaced by whatever that call returns.
	 */
	private JsonRequest request;
	
	/**
	 * Login credentials passed in by the caller; they are saved after a successful submit only if
	 * both are non-empty.
	 */
	private String account;
	private String password;
	
	private Spinner sp_province;
	private Spinner sp_city;
	private Spinner sp_district;
	/**
	 * Parsed region tree; the province spinner's positions index straight into this list because
	 * its labels were added in the same order.
	 */
	private ArrayList<ProvinceModel> provinces;
	/**
	 * Cities of the currently selected province, indexed by the city spinner's position.
	 */
	private ArrayList<CityModel> citys;
	private ArrayList<String> str_provinces;
	private ArrayList<String> str_citys;
	/**
	 * Grades returned for the matched school, indexed by the grade spinner's position.
	 */
	private ArrayList<ClassInfoBean> classInfoBeans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_graderank);
		
		// initView must run first: initData fills str_provinces and the spinners, which initView
		// creates.
		initView();
		initData();
	}
	
	private void initView() {
		head_title_name = (TextView) findViewById(R.id.head_title_name);
		head_back = (LinearLayout) findViewById(R.id.head_back);
		sp_province  = (Spinner) findViewById(R.id.sp_province);
		sp_city  = (Spinner) findViewById(R.id.sp_city);
		sp_district  = (Spinner) findViewById(R.id.sp_district);		
		sp_section = (Spinner) findViewById(R.id.sp_section);
		sp_grade = (Spinner) findViewById(R.id.sp_grade);
		sp_clazz = (Spinner) findViewById(R.id.sp_clazz);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		act_school = (AutoCompleteTextView) findViewById(R.id.act_school);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		head_title_name.setText("班级设置");
		head_back.setVisibility(View.GONE);
		// Clicks reach onClick below, which calls the superclass handler before checking for the
		// submit button.
		btn_submit.setOnClickListener(this);
		// Every spinner reports to onItemSelected, which tells them apart by parent; district,
		// section and class selections are ignored there.
		sp_province.setOnItemSelectedListener(this);
		sp_city.setOnItemSelectedListener(this);
		sp_district.setOnItemSelectedListener(this);
		sp_grade.setOnItemSelectedListener(this);
		sp_clazz.setOnItemSelectedListener(this);
		sp_section.setOnItemSelectedListener(this);
		
		provinces = new ArrayList<ProvinceModel>();
		citys = new ArrayList<CityModel>();
		str_provinces = new ArrayList<String>();
		str_citys = new ArrayList<String>();
		classInfoBeans = new ArrayList<ClassInfoBean>();
		httpGetData = new HttpGetData(this);
		// The watcher field is initialised when the instance is built, before onCreate runs, so it
		// is non-null here.
		act_school.addTextChangedListener(watcher);
		account = getIntent().getStringExtra("account");
		password = getIntent().getStringExtra("password");
	}
	
	private void initData() {
		sp_section.setAdapter(new MySpinnerAdapterByModify(SettingClassInfoActivity.this, 
				new String[] { "小学", "初中", "高中" }));
		sp_section.setSelection(0);
		initProvince();
	}
	
	private void initProvince() {
		AssetManager am = getAssets();
		InputStream is;
		try {
			is = am.open("province_data.xml");
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XmlParseHandler handler = new XmlParseHandler();
			// Parsing runs synchronously on the calling thread and fills the handler's province
			// list.
			parser.parse(is, handler);
			is.close();

			provinces = handler.getProvinces();
			for (int i = 0; i < provinces.size(); i++) {
				str_provinces.add(provinces.get(i).getName());
			}
			// Installing the adapter and selecting position 0 makes the spinner report a
			// selection, which fills the city spinner and, through it, the district spinner.
			sp_province.setAdapter(new MySpinnerAdapterByModify(str_provinces, this));
			sp_province.setSelection(0);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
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
			// Example: after a search returned "A School" and "B School", typing "B School"
			// matches the second entry and fetches its grades with no new search; typing "B Schoo"
			// matches nothing, so the flag stays true and a new search runs with "B Schoo".
			// Picking a drop-down entry sets the text, so it re-enters here and matches.
			boolean isAgainRequest = true;
			if(list != null && list.size() > 0) {
				for (SchoolBean bean : list) {
					if(s.toString().trim().equals(bean.getSchoolName().trim())) {
						isAgainRequest = false;
						schoolBean = bean;
						if (schoolBean != null) {
							requestGradesInfoBySchool(schoolBean.getSchoolId());
						}
						break;
					} else {
						isAgainRequest = true;
					}
				}
			}
			if(isAgainRequest) {
				// Cleared so the form cannot be submitted with a school from an earlier match
				// while the text no longer equals any result name.
				schoolBean = null;
				requestSchool(s.toString(), new HttpGetData.GetResponseListener() {
					@Override
					public void getObject(Object obj) {
					}
					@Override
					public void getError(String error) {
					}
					@Override
					public void getArrayList(ArrayList<?> list) {
						// An empty result leaves the previous list and drop-down unchanged.
						if(list != null && list.size() > 0) {
							SettingClassInfoActivity.this.list = (ArrayList<SchoolBean>) list;
							ArrayList<String> strs = new ArrayList<String>();
							for (int i = 0; i < list.size(); i++) {
								SchoolBean bean = (SchoolBean) list.get(i);
								strs.add(bean.getSchoolName());
							}
							// A fresh adapter is built for each result set, with names in the same
							// order as the stored beans.
							adapter = new ArrayAdapter<String>(SettingClassInfoActivity.this, R.layout.auto_drop_item, strs);
							act_school.setAdapter(adapter);
							act_school.showDropDown();
						}
					}
				});
			}
		}
	};
	
	private void requestSchool(String keyword, HttpGetData.GetResponseListener getResponseListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GetSchoolByName");
		map.put("SchoolName", keyword);
		request = httpGetData.getArrayData(map, getResponseListener, SchoolBean.class, request);
	}
	
	private void requestGradesInfoBySchool(String schoolId) {
		// Without an id no request is sent and the grade spinner keeps its old contents.
		if(TextUtils.isEmpty(schoolId)) {
			ShowToast.showToast(SettingClassInfoActivity.this, "学校信息为空，获取年级以及班级信息失败");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GetGradeBySchoolID");
		map.put("SchoolId", schoolId);
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object obj) {
			}
			@Override
			public void getError(String error) {
				ShowToast.showToast(SettingClassInfoActivity.this, error);
			}
			@Override
			public void getArrayList(ArrayList<?> list) {
				if(list != null && list.size() > 0) {
					// Grade labels are added in list order, so spinner position i stays paired
					// with classInfoBeans.get(i) for onItemSelected.
					classInfoBeans = (ArrayList<ClassInfoBean>) list;
					ArrayList<String> str_grades = new ArrayList<String>();
					for (int i = 0; i < list.size(); i++) {
						str_grades.add(classInfoBeans.get(i).getGradeName());
					}
					sp_grade.setAdapter(new MySpinnerAdapterByModify(str_grades, SettingClassInfoActivity.this));
					// Selecting the first grade triggers onItemSelected, which in turn requests
					// that grade's classes.
					sp_grade.setSelection(0);
				} else {
					ShowToast.showToast(SettingClassInfoActivity.this, "获取该学校的年级信息失败");
				}
			}
		}, ClassInfoBean.class, true);
	}
	
	/**
	 * Both the school id and the grade id must be non-empty; otherwise a toast is shown and
	 * nothing is requested.
	 */
	private void requestClassInfoBySchoolIdAndGradeId(String schoolId,String gradeName, String gradeId) {
		if(TextUtils.isEmpty(schoolId)) {
			ShowToast.showToast(SettingClassInfoActivity.this, "学校信息为空，获取班级信息失败");
			return;
		}
		if(TextUtils.isEmpty(gradeId)) {
			ShowToast.showToast(SettingClassInfoActivity.this, "年级信息为空，获取班级信息失败");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GetClassBySchoolID");
		map.put("SchoolId", schoolId);
		map.put("GradeName", gradeName);
		map.put("GradeID", gradeId);
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object obj) {
			}
			@Override
			public void getError(String error) {
				ShowToast.showToast(SettingClassInfoActivity.this, error);
			}
			@Override
			public void getArrayList(ArrayList<?> list) {
				if(list != null && list.size() > 0) {
					ArrayList<String> str_classes = new ArrayList<String>();
					for (int i = 0; i < list.size(); i++) {
						ClassInfoBean bean = (ClassInfoBean) list.get(i);
						// Each returned bean's getGradeName value becomes a label in the class
						// spinner.
						str_classes.add(bean.getGradeName());
					}
					sp_clazz.setAdapter(new MySpinnerAdapterByModify(str_classes, SettingClassInfoActivity.this));
					sp_clazz.setSelection(0);
				} else {
					ShowToast.showToast(SettingClassInfoActivity.this, "获取该学校的班级信息失败");
				}
			}
		}, ClassInfoBean.class, true);
	}
	
	private void requestVerifyPhone(String phone) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "ValMobile");
		map.put("Mobile", phone);
		httpGetData.getData(map, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object obj) {
				ResponseBean bean = (ResponseBean) obj;
				// A state of "true" (in any case) means the number is free and the submit
				// proceeds; any other state is treated as already registered.
				if(bean.getState().equalsIgnoreCase("true")){
					// Spinner selections and field texts are read when this response arrives, not
					// when the button was pressed, so changes made in between are what gets sent.
					requestSubmit(MyApplication.getInstance().getmMemBean().getStuId(), 
							sp_section.getSelectedItem().toString(), 
							ed_name.getText().toString()+"",
							ed_phone.getText().toString()+"",
							schoolBean.getSchoolId(), 
							sp_province.getSelectedItem().toString(),
							sp_city.getSelectedItem().toString(),
							sp_district.getSelectedItem().toString(),
							sp_grade.getSelectedItem().toString(), 
							sp_clazz.getSelectedItem().toString());
				} else {
					ShowToast.showToast(SettingClassInfoActivity.this, "该手机号已注册，请使用手机号登录");
				}
			}
			@Override
			public void getError(String error) {
				ShowToast.showToast(SettingClassInfoActivity.this, error);
			}
			@Override
			public void getArrayList(ArrayList<?> list) {
			}
		}, ResponseBean.class, true);
	}
	
	private void requestSubmit(String userId, String gradeRank, String userName, String mobile, String schoolId, 
			String area, String city, String district, String gradeName, String className) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "SubmitUserInfo");
		// The user id comes from the member bean already held by MyApplication, and the province
		// name is sent under the Area key.
		map.put("Uid", userId);
		map.put("GradeRank", gradeRank);
		map.put("UserName", userName);
		map.put("Mobile", mobile);
		map.put("SchoolId", schoolId);
		map.put("Area", area);
		map.put("City", city);
		map.put("District", district);
		map.put("GradeName", gradeName);
		map.put("ClassName", className);
		httpGetData.getData(map, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object obj) {
				ResponseBean bean = (ResponseBean) obj;
				if(bean.getState().equalsIgnoreCase("true")){
					ShowToast.showToast(SettingClassInfoActivity.this, "资料设置成功！");
					if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
						new SaveToSharePreference().saveAccount(SettingClassInfoActivity.this, account, password);
					}
					// Reloading the user refreshes the application-wide member bean before the
					// screen closes.
					requestGetUser(MyApplication.getInstance().getmMemBean().getStuId());
				} else {
					ShowToast.showToast(SettingClassInfoActivity.this, "信息提交失败，请稍后重试");
				}
			}
			@Override
			public void getError(String error) {
				ShowToast.showToast(SettingClassInfoActivity.this, error);
			}
			@Override
			public void getArrayList(ArrayList<?> list) {
			}
		}, ResponseBean.class, true);
	}
	
	private void requestGetUser(String userId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GetUser");
		map.put("Uid", userId);
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object obj) {}
			@Override
			public void getError(String error) {
				ShowToast.showToast(SettingClassInfoActivity.this, error);
				// The screen closes after an error as well, leaving the previously stored member
				// bean in place.
				finish();
			}
			@Override
			public void getArrayList(ArrayList<?> list) {
				if(list != null && list.size() > 0) {
					// The first returned member replaces the stored one; an empty list keeps the
					// current bean and still finishes.
					MyApplication.getInstance().setmMemBean((MemberBean) list.get(0));
				}
				finish();
			}
		}, MemberBean.class, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit: {
			// Checks run in this order, and the first one to fail shows its toast and stops the
			// submit.
			if(!VerificationUtil.requiredFieldValidator(this, new View[]{ed_name, ed_phone}, new String[]{"请输入姓名", "请输入手机号"})) {
				return;
			}
			if(schoolBean == null || schoolBean.getSchoolId() == null) {
				ShowToast.showToast(SettingClassInfoActivity.this, "请填写学校信息");
				return;
			}
			// A null selection means a spinner has no entries yet, for example when the asset
			// failed to load or the server returned nothing.
			if(sp_province.getSelectedItem() == null || sp_city.getSelectedItem() == null || (sp_district.getSelectedItem() == null)) {
				ShowToast.showToast(SettingClassInfoActivity.this, "请选择你所在的城市以及区域");
				return;
			}
			if(sp_section.getSelectedItem() == null) {
				ShowToast.showToast(SettingClassInfoActivity.this, "请选择学段信息");
				return;
			}
			if(sp_grade.getSelectedItem() == null || (sp_clazz.getSelectedItem() == null)) {
				ShowToast.showToast(SettingClassInfoActivity.this, "请选择年级班级信息");
				return;
			}
			// The phone is trimmed for the check, while requestSubmit later reads the field again
			// without trimming it.
			requestVerifyPhone(ed_phone.getText().toString().trim());
			break;
		}
		}
	}
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // The back key is not passed to the superclass, so pressing back does not close this
        // screen; here it closes through finish in requestGetUser.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            return false;  
        } else {
        	return super.onKeyDown(keyCode, event);  
        }
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent == sp_province) {
			// The selected position indexes provinces directly; a new city list is built each
			// time, replacing the previous labels.
			if (provinces != null && provinces.get(sp_province.getSelectedItemPosition()) != null) {
				citys = provinces.get(sp_province.getSelectedItemPosition()).getCitys();
				str_citys = new ArrayList<String>();
				if (citys != null) {
					for (int i = 0; i < citys.size(); i++) {
						str_citys.add(citys.get(i).getName());
					}
					sp_city.setAdapter(new MySpinnerAdapterByModify(str_citys, this));
					// Selecting the first city triggers this method again for sp_city, which then
					// refills the districts.
					sp_city.setSelection(0);
				}
			}
		} else if(parent == sp_city) {
			if (citys != null && citys.get(sp_city.getSelectedItemPosition()) != null) {
				// Districts come from the city at the selected position of the current province's
				// city list.
				ArrayList<DistrictModel> districts = citys.get(sp_city.getSelectedItemPosition()).getDistricts();
				if (districts != null) {
					ArrayList<String> str_districts = new ArrayList<String>();
					for (int i = 0; i < districts.size(); i++) {
						str_districts.add(districts.get(i).getName());
					}
					sp_district.setAdapter(new MySpinnerAdapterByModify(str_districts, this));
					sp_district.setSelection(0);
				}
			}
		} else if(parent == sp_district) {
			
		} else if(parent == sp_grade) {
			// A grade pick needs a matched school; example: with grades [G1, G2] loaded and
			// position 1 chosen, classes are requested with the school id and G2's name and id.
			if(schoolBean != null) {
				if(classInfoBeans != null) {
					ClassInfoBean bean = classInfoBeans.get(sp_grade.getSelectedItemPosition());
					if(bean != null) {
						requestClassInfoBySchoolIdAndGradeId(schoolBean.getSchoolId(), bean.getGradeName(), bean.getGradeId());
					} else {
						ShowToast.showToast(SettingClassInfoActivity.this, "年级信息为空，获取班级信息失败");
					}
				} else {
					ShowToast.showToast(SettingClassInfoActivity.this, "年级信息为空，获取班级信息失败");
				}
			} else {
				ShowToast.showToast(SettingClassInfoActivity.this, "学校信息为空，获取班级信息失败");
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}

/*
 * Lets a signed-in member edit their profile fields and replace their head picture. onCreate finds
 * the views, show() fills them from the member, school and class-info beans held by MyApplication,
 * and initPopup() prepares the album/camera chooser. A picked or photographed image lands in
 * imgUrl through onActivityResult, and the upload button sends it with HttpAsyncTask. The modify
 * button reads the text fields and spinners into requestSubmit. A successful upload or submit
 * returns result code 8 with a "modify" extra and finishes the screen. The school-search
 * TextWatcher fills list and schoolBean, and submit uses schoolBean to decide which school id is
 * sent.
 */
package com.wh.bdsd.quickscore.ui.mem;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.JsonRequest;
import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.bean.ResponseBean;
import com.wh.bdsd.quickscore.bean.SchoolBean;
import com.wh.bdsd.quickscore.http.HttpAsyncTask;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.http.HttpReqCallBackHandler;
import com.wh.bdsd.quickscore.service.UpdateService;
import com.wh.bdsd.quickscore.ui.account.SettingClassInfoActivity;
import com.wh.bdsd.quickscore.ui.adapter.MySpinnerAdapterByModify;
import com.wh.bdsd.quickscore.ui.adapter.PopAdapter;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.ConnectDialog;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.DatePickerFragment;
import com.wh.bdsd.quickscore.util.DensityUtil;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.NativeImageLoader;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.UtilTools;
import com.wh.bdsd.quickscore.util.VerificationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * Description 修改资料界面
 */
public class ModifyDataActivity extends ActivitySupport implements
		AdapterView.OnItemSelectedListener {
	private LinearLayout head_back;// 头部左边的按钮
	private EditText ed_nickname;// 网名
	private TextView tv_birthday;// 生日
	/**
	 * Locked by initData once the member's stored school system matches one of the two options.
	 */
	private Spinner sp_section;//制式默认选中已选值
	/**
	 * 自动联想控件
	 *
	 */
	private AutoCompleteTextView act_school;

	private EditText ed_name;// 姓名
	private EditText ed_phone;// 手机号
	private Spinner sp_grade;// 年级
	private Spinner sp_clazz;// 班级
	private RelativeLayout set_sex;// 设置性别
	private RelativeLayout set_birthday;// 设置生日
	private RelativeLayout tell_schoolmate;// 一键告诉同学
	private RelativeLayout version_update;// 版本更新
	private Button btn_modify;// 修改按钮

	private TextView update_tips;// 更新提示
	private TextView head_title_name;// 头部名称
	private Spinner sp_sex;
	private ImageView head_icon;// 选择头像
	private Button btn_select_img;
	private Button btn_upload_img;
	/**
	 * Created once in initPopup and reused; the select-image button shows or hides it, and its
	 * width is reset on each click.
	 */
	private PopupWindow popupWindow;
	private ListView listView;
	// 相册的请求码
	private static final int REQUEST_CODE_IMAGE = 3;
	// 拍照的请求码
	private static final int REQUEST_CODE_CAMERA = 4;
	// 本界面返回码
	private static final int RESULTCODE = 8;
	/**
	 * Local file path of the chosen head picture; empty until a picture is picked, and the upload
	 * button refuses to send while it is empty.
	 */
	private String imgUrl = "";
	private FinalBitmap finalBitmap;

	private HttpGetData httpGetData;// 请求接口类
	private ArrayAdapter<String> adapter;// 数组适配器
	/**
	 * Handed back into getArrayData on every school search and replaced by whatever that call
	 * returns.
	 */
	private JsonRequest request;// 一次请求

	/**
	 * Suggestions from the most recent school search; afterTextChanged compares the typed text
	 * against their names.
	 */
	private ArrayList<SchoolBean> list;// 自动联想集合
	private ArrayList<String> clazzs;// 班级集合
	/**
	 * Set only when the typed school text exactly equals a suggested name. When non-null, its id
	 * is submitted and it is stored in MyApplication after any submit response.
	 */
	private SchoolBean schoolBean;// 学校实体类

	/**
	 * 上传结果提示
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored, so no toast appears.
			if (msg.what == 1) {
				ShowToast.showToast(ModifyDataActivity.this, "上传成功");
			} else if (msg.what == 2) {
				ShowToast.showToast(ModifyDataActivity.this, "上传失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_data);

		httpGetData = new HttpGetData(this);

		// show() writes into the views and the FinalBitmap that initView creates, so initView must
		// run first.
		initView();

		show();

		initPopup();

	}

	/**
	 * Binds every view, routes clicks to onClick and spinner selections to onItemSelected, and
	 * prepares the image loader. It then decides whether this screen can be used at all, based on
	 * the member's school id.
	 */
	private void initView() {
		head_icon = (ImageView) findViewById(R.id.head_icon);
		ed_nickname = (EditText) findViewById(R.id.ed_nickname);
		ed_name = (EditText) findViewById(R.id.ed_name);
		sp_sex = (Spinner) findViewById(R.id.sp_sex);
		set_sex = (RelativeLayout) findViewById(R.id.set_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		set_birthday = (RelativeLayout) findViewById(R.id.set_birthday);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		act_school = (AutoCompleteTextView) findViewById(R.id.act_school);
		sp_grade = (Spinner) findViewById(R.id.sp_grade);
		sp_clazz = (Spinner) findViewById(R.id.sp_clazz);
		tell_schoolmate = (RelativeLayout) findViewById(R.id.tell_schoolmate);
		version_update = (RelativeLayout) findViewById(R.id.version_update);
		update_tips = (TextView) findViewById(R.id.update_tips);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		head_title_name = (TextView) findViewById(R.id.head_title_name);
		head_back = (LinearLayout) findViewById(R.id.head_back);
		sp_section = (Spinner) findViewById(R.id.sp_section);
		btn_select_img = (Button) findViewById(R.id.btn_select_img);
		btn_upload_img = (Button) findViewById(R.id.btn_upload_img);
		head_title_name.setText("修改资料");
		// All three spinners share this activity's onItemSelected, which tells them apart by view
		// id.
		sp_section.setOnItemSelectedListener(this);
		sp_grade.setOnItemSelectedListener(this);
		sp_clazz.setOnItemSelectedListener(this);
		head_back.setOnClickListener(this);
		set_sex.setOnClickListener(this);
		set_birthday.setOnClickListener(this);
		tell_schoolmate.setOnClickListener(this);
		version_update.setOnClickListener(this);
		btn_modify.setOnClickListener(this);
		btn_upload_img.setOnClickListener(this);
		btn_select_img.setOnClickListener(this);

		// 图片加载器，上传失败时也用它
		finalBitmap = FinalBitmap.create(this);
		// The same placeholder appears while loading and when loading fails, so a bad or empty
		// image path still shows a picture.
		finalBitmap.configLoadfailImage(R.drawable.empty_photo);
		finalBitmap.configLoadingImage(R.drawable.empty_photo);

		// 没有学校时先去设置班级信息
		if (!VerificationUtil.validator(MyApplication.getInstance().getmMemBean()
				.getSchoolId())) {
			// A member without a valid school id is sent to class-info setup first.
			jump(SettingClassInfoActivity.class, true);
		} else {
			// A school is already set, so the school name cannot be edited here.
			act_school.setEnabled(false);
		}
	}

	/**
	 * Each text field shows the stored value when VerificationUtil accepts it, and otherwise a
	 * hint or placeholder. Spinners and the head picture are filled only when class info exists,
	 * because initData is called from the branch at the end.
	 */
	private void show() {
		MemberBean bean = MyApplication.getInstance().getmMemBean();
		if (VerificationUtil.validator(bean.getStuName())) {
			ed_name.setText(bean.getStuName());
		} else {
			ed_name.setHint("编辑姓名");
		}

		if (VerificationUtil.validator(bean.getBirthday())) {
			tv_birthday.setText(bean.getBirthday());
		} else {
			tv_birthday.setText("点击编辑生日");
		}

		if (VerificationUtil.validator(bean.getMobile())) {
			ed_phone.setText(bean.getMobile());
			// A stored mobile number is locked against editing.
			ed_phone.setEnabled(false);
			ed_phone.setFocusable(false);
		} else {
			ed_phone.setHint("编辑手机号");
		}

		if (VerificationUtil.validator(bean.getNetName())) {
			ed_nickname.setText(bean.getNetName());
		} else {
			ed_nickname.setHint("编辑昵称");
		}
		// Without a stored school bean the school field keeps whatever the layout gives it.
		if (MyApplication.getInstance().getmSchoolBean() != null) {
			 act_school.setText(MyApplication.getInstance()
			 .getmSchoolBean().getSchoolName());
		}


		if (MyApplication.getInstance().isUpdate()) {
			update_tips.setText("有新版本更新");
		} else {
			update_tips.setText("已是最新版本");
		}
		// If no class-info bean is stored, initData never runs: the section and sex spinners get
		// no adapters and the head picture is not loaded.
		if (MyApplication.getInstance().getmClassInfoBean()!=null){
			String grade = MyApplication.getInstance()
					.getmClassInfoBean().getGradeName();
			// The grade name holds grade and class together. For "七年级(3)班" the grade is "七年级" and
			// the class is "(3)班", since the class part starts at "(" inclusive. With no "(" both
			// are null, and gradesChangeData then sets neither spinner.
			if (grade.indexOf("(") != -1) {
				initData(grade.substring(0, grade.indexOf("(")),grade.substring(grade.indexOf("(")), bean
						.getAcadermicYear(),bean.getSex());
			} else {
				initData(null,null,bean
						.getAcadermicYear(),bean.getSex());
			}
		}
	}

	/**
	 * 初始化数据
	 * @param currGrade 当前年级
	 * @param currClassName 班级名称
	 * @param currSection 当前学制
	 * @param sex 性别
	 */
	private void initData(String currGrade, String currClassName, String currSection, String sex) {
		// The loop selects and locks the option equal to the stored school system. With no match,
		// including a null value, the spinner stays on position 0 and stays editable.
		String[] sections = { "六三制", "五四制" };
		MySpinnerAdapterByModify sectionAdapter = new MySpinnerAdapterByModify(this, sections);
		sp_section.setAdapter(sectionAdapter);

		for (int i = 0; i < sections.length; i++) {
			if(sections[i].equals(currSection)){
				sp_section.setSelection(i);
				sp_section.setEnabled(false);
			}
		}

		// Sex is preselected the same way but never locked, so it can always be changed.
		String[] sexs = { "男", "女" };
		MySpinnerAdapterByModify sexAdapter = new MySpinnerAdapterByModify(this, sexs);
		sp_sex.setAdapter(sexAdapter);
		for (int i = 0; i < sexs.length; i++) {
			if(sexs[i].equals(sex)){
				sp_sex.setSelection(i);
			}
		}

		// Grade and class become one-item, locked spinners when the parsed values are non-empty.
		gradesChangeData(currGrade,currClassName);
		/**
		 * 加载图片
		 */
		if (MyApplication.getInstance().getmMemBean() != null) {
			// The stored image path is relative, so the server base is prefixed before loading.
			finalBitmap.display(head_icon, "http://quickscore.example/"
					+ MyApplication.getInstance().getmMemBean().getImageUrl());

		}
	}

	/**
	 * 初始化弹出框
	 */
	private void initPopup() {
		// The layout is inflated once, with no parent. Item positions match the order of the
		// strings added below.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.wincontent, null, false);
		listView = (ListView) contentView.findViewById(R.id.listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Position 0 opens the system album and position 1 opens the in-app camera screen.
				// The popup is dismissed first so it does not stay over the new screen.
				switch (position) {
				case 0:
					setImage();
					break;
				case 1:
					start_The_Camera();
					break;
				}
			}
		});
		ArrayList<String> strings = new ArrayList<String>();
		strings.add("系统相册");
		strings.add("拍照");
		PopAdapter popAdapter = new PopAdapter(this, strings);
		listView.setAdapter(popAdapter);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a tap outside the popup dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A black background with alpha 50 out of 255 gives a translucent backdrop. A background
		// drawable is also what lets outside touches close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xff000000));
		popupWindow.getBackground().setAlpha(50);
	}

	/**
	 * 请求学校列表
	 * 
	 * @param listener
	 */
	private void requestSchool(String schoolName,
			HttpGetData.GetResponseListener listener) {
		// Asks the server for schools whose names match the typed text; results reach the given
		// listener as SchoolBean items.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GetSchoolByName");
		map.put("SchoolName", schoolName);
		request = httpGetData.getArrayData(map, listener, SchoolBean.class,request);
	}

	/**
	 * 请求班级列表
	 */
	private void requestClassName(String gradeName,final String gradeClass) {
		// Loads the class names of one grade into the class spinner and preselects gradeClass.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GetClassByGradeName");
		map.put("GradeName", gradeName);
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object returnObj) {

			}

			@Override
			public void getError(String error) {
				// 请求失败
				ShowToast.showToast(ModifyDataActivity.this, error);
			}

			/**
			 * 请求成功
			 *
			 * @param list
			 */
			@Override
			public void getArrayList(ArrayList<?> list) {
				// An empty or null result leaves the class spinner as it was.
				if (list != null && list.size() > 0) {
					clazzs = (ArrayList<String>) list;
					sp_clazz.setAdapter(new MySpinnerAdapterByModify(
							clazzs,ModifyDataActivity.this));
					for (int i=0;i<clazzs.size();i++){
						// Both sides are trimmed, so " (3)班" matches "(3)班". The first match is
						// selected and the spinner is locked; with no match the spinner stays on
						// position 0 and editable.
						if (clazzs.get(i).trim().equals(gradeClass.trim())){
							sp_clazz.setSelection(i);
							sp_clazz.setEnabled(false);
							break;
						}
					}
				}
			}
		}, String.class, false);
	}

	/**
	 * Each non-empty value becomes a single-item adapter, selected and disabled, so submit reads
	 * back exactly the parsed grade and class.
	 */
	private void gradesChangeData(String currGrade, String className){
		if (!TextUtils.isEmpty(currGrade)){
			ArrayList<String> grades = new ArrayList<String>();
			grades.add(currGrade);
			sp_grade.setAdapter(new MySpinnerAdapterByModify(grades,this));
			sp_grade.setSelection(0);
			sp_grade.setEnabled(false);
		}
		if (!TextUtils.isEmpty(className)){
			MySpinnerAdapterByModify classAdapter = new MySpinnerAdapterByModify(this,new String[]{className});
			sp_clazz.setAdapter(classAdapter);
			sp_clazz.setSelection(0);
			sp_clazz.setEnabled(false);
		}

	}

	/**
	 * 请求修改资料
	 */
	private void requestSubmit(String userId, String nickName,
			String stuName, String schoolId, String gradeName,
			String className, String mobileNum, String section, String sex,
							   String birthday) {

		// Uid is always sent. Every other field is added only when VerificationUtil accepts it, so
		// empty inputs are left out rather than sent blank.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "UpdateUserInfo");
		map.put("Uid", userId);
		if(VerificationUtil.validator(nickName)){
			map.put("NickName", nickName);
		}
		if(VerificationUtil.validator(stuName)){
			map.put("StuName", stuName);
		}
		if(VerificationUtil.validator(schoolId)){
			map.put("SchoolID", schoolId);
		}
		if(VerificationUtil.validator(gradeName)){
			map.put("GradeName", gradeName);
		}
		if(VerificationUtil.validator(className)){
			map.put("ClassName", className);
		}
		if(VerificationUtil.validator(mobileNum)){
			map.put("MobileNum", mobileNum);
		}
		if(VerificationUtil.validator(section)){
			map.put("AcadermicYear", section);
		}
		if(VerificationUtil.validator(sex)){
			map.put("Sex", sex);
		}
		// The birthday placeholder text from show() is excluded, so an untouched birthday field is
		// not submitted.
		if(VerificationUtil.validator(birthday)&&!birthday.equals("点击编辑生日")){
			map.put("Birthday", birthday);
		}
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object returnObj) {

			}

			@Override
			public void getError(String error) {
				// 请求失败
				ShowToast.showToast(ModifyDataActivity.this, error);
			}

			/**
			 * 请求成功
			 *
			 * @param list
			 */
			@Override
			public void getArrayList(ArrayList<?> list) {
				// The chosen school is stored globally as soon as any response arrives, before the
				// state is checked.
				if (schoolBean != null) {
					MyApplication.getInstance().setmSchoolBean(schoolBean);
				}
				if (list != null && list.size() > 0) {
					// The first item is read as "state|points". For "true|5" the state is "true"
					// and the points are 5, giving the reward toast. For "true|" parsing fails,
					// the points fall back to 0, and the plain success toast appears.
					String returnData = list.get(0).toString();
					String state = returnData.substring(0,returnData.indexOf("|"));
					String integral = returnData.substring(returnData.indexOf("|")+1);
					if(state.equalsIgnoreCase("true")){
						int jifen = 0;
						try {
							jifen = Integer.parseInt(integral);
						}catch (NumberFormatException e){
							jifen = 0;
							e.printStackTrace();
						}
						if(jifen!=0){
							ShowToast.showToast(ModifyDataActivity.this, "资料修改成功，系统奖励："+jifen+"个提分豆！");
						}else{
							ShowToast.showToast(ModifyDataActivity.this, "资料修改成功");
						}
						Intent intent = new Intent();
						intent.putExtra("modify", true);
						// Tells the caller, through code 8 and the "modify" extra, that profile
						// data changed.
						setResult(RESULTCODE, intent);
						finish();
					}else{
						ShowToast.showToast(ModifyDataActivity.this, "资料修改失败");
					}

				}
			}
		}, String.class, true);
	}

	/**
	 * 点击事件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Clicks that MultipleClicksUtil counts as a fast double click are dropped entirely,
		// including the base class handling.
		if (!MultipleClicksUtil.isFastDoubleClick()) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.btn_select_img:
					if (popupWindow != null) {
						// The popup is made 40dp wider than the button, with dp turned into pixels
						// for this screen's density. The same button toggles it open and closed.
						int itemWidth = btn_select_img.getWidth();
						popupWindow.setWidth(itemWidth + DensityUtil.dip2px(this,
								40));
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						} else {
							popupWindow.showAsDropDown(btn_select_img);
						}
					}
					break;
				case R.id.btn_upload_img:
					// imgUrl stays empty until onActivityResult stores a picked or photographed
					// path.
					if (TextUtils.isEmpty(imgUrl)) {
						ShowToast.showToast(this, "请选择图片后再上传");
					} else {
						uploadHeadIcon(MyApplication.getInstance().getmMemBean()
										.getStuId(), "http://quickscore.example/AndroidUpdateImage.aspx",
								imgUrl);
					}

					break;
				case R.id.set_birthday:// 生日弹框
					selectDialog(tv_birthday);
					break;
				case R.id.tell_schoolmate:// 一键告诉同学
					Intent shareInent = new Intent(Intent.ACTION_SEND);
					shareInent.setType("text/plain");
					shareInent.putExtra(Intent.EXTRA_SUBJECT, "好友分享");// 分享主题
					shareInent
							.putExtra(Intent.EXTRA_TEXT, "我正在使用快速提分王，你也加入吧！！");// 分享的内容
					// The chooser is started as a new task.
					shareInent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(shareInent, getTitle()));
					break;
				case R.id.version_update:
					// The update flag set elsewhere in MyApplication decides between starting the
					// download and reporting that this version is current.
					if (MyApplication.getInstance().isUpdate()) {
						downloadApp();
					} else {
						ShowToast.showToast(this, "当前是最新版本");
					}

					break;
				case R.id.btn_modify:
					// Three cases. A school chosen in this session sends its id. No stored school
					// id and no chosen school only shows a hint. An existing school id sends an
					// empty id, which requestSubmit leaves out because it passes no validation.
					if (schoolBean != null) {
						// A class must be selected before submitting; the grade and section
						// spinners are read without such a check.
						if(sp_clazz.getSelectedItem() == null){
							ShowToast.showToast(this, "请设置班级");
							return;
						}
						requestSubmit(MyApplication.getInstance()
										.getmMemBean().getStuId(),
								ed_nickname.getText().toString(), ed_name
										.getText().toString(), (schoolBean
										.getSchoolId()), sp_grade
										.getSelectedItem().toString(), sp_clazz
										.getSelectedItem().toString(), ed_phone
										.getText().toString(), sp_section
										.getSelectedItem().toString(),sp_sex.getSelectedItem().toString(),tv_birthday.getText().toString());
					} else if (!VerificationUtil
							.validator(MyApplication.getInstance().getmMemBean()
									.getSchoolId())) {
						ShowToast.showToast(this,"学校框中输入学校名称，根据提示，选择学校");
					} else {
						if(sp_clazz.getSelectedItem() == null){
							ShowToast.showToast(this, "请设置班级");
							return;
						}
						requestSubmit(MyApplication.getInstance()
										.getmMemBean().getStuId(),
								ed_nickname.getText().toString(), ed_name
										.getText().toString(), "", sp_grade
										.getSelectedItem().toString(), sp_clazz
										.getSelectedItem().toString(), ed_phone
										.getText().toString(), sp_section
										.getSelectedItem().toString(),sp_sex.getSelectedItem().toString(),tv_birthday.getText().toString());
					}

					break;
				case R.id.head_back:// 后退
					finish();
					break;
			}
		}
	}

	/**
	 * 选择日期对话框
	 */
	private void selectDialog(final TextView textView) {
		DialogFragment newFragment = new DatePickerFragment(this,
				new DatePickerFragment.OnDateChangeListener() {
					@Override
					public void setDate(int year, int month, int day) {
						setTextViewDate(textView, year, month, day);
					}
				});
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	/**
	 * 设置时间-day
	 *
	 * @param year
	 * @param month
	 * @param day
	 */
	private void setTextViewDate(TextView textView, int year, int month, int day) {
		// The picker's parts are joined into text and passed through the yyyy-MM-dd parse and
		// format in UtilTools, so the field shows the formatted string that submit later sends as
		// the birthday.
		Date date = UtilTools.StrToDate(year + "-" + month + "-" + day,
				"yyyy-MM-dd");
		String dateStr = UtilTools.DateToStr(date, "yyyy-MM-dd");
		textView.setText(dateStr);
	}
	/**
	 * 选择图片
	 */
	private void setImage() {
		// Picks from external storage images; the chosen item's URI comes back to onActivityResult
		// under request code 3.
		Intent picture = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(picture, REQUEST_CODE_IMAGE);
	}

	/**
	 * 打开相机
	 */
	private void start_The_Camera() {
		// The camera screen is expected to return the saved photo path in the "img_path" extra.
		Intent intent = new Intent(ModifyDataActivity.this,
				CameraImageShowActivity.class);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 上传头像
	 */
	private void uploadHeadIcon(String uid, String uri, final String path) {
		// Sends the member id and the fixed field name "file0" as form values, plus one file keyed
		// by its name. For "/a/b/123.jpg" the key is "123.jpg".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Uid", uid);
		map.put("Name", "file0");
		File file = new File(path);
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		HashMap<String, File> fileMap = new HashMap<String, File>();
		fileMap.put(fileName, file);
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(
				new HttpReqCallBackHandler() {
					@Override
					public void onSucess(Object returnObj) {
						// The progress dialog opened in onBegin is closed on both success and
						// failure.
						if (ConnectDialog.dialog != null) {
							ConnectDialog.dialog.dismiss();
						}
						Log.i("success", returnObj.toString());
						ResponseBean bean = null;
						try {
							// A reply that cannot be parsed leaves bean null and falls through to
							// the failure branch.
							bean = (ResponseBean) HttpGetData.JSONObjectToObject(
									returnObj.toString(), ResponseBean.class);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("error", e.toString());
						}
						if (bean != null) {
							if (bean.getState().equalsIgnoreCase("true")) {
								ShowToast.showToast(ModifyDataActivity.this,
										"头像修改成功！");
								Intent intent = new Intent();
								intent.putExtra("modify", true);
								setResult(RESULTCODE, intent);
								finish();
							} else {
								ShowToast.showToast(ModifyDataActivity.this,
										"头像修改失败！");
								// On failure the previewed local picture is replaced with the
								// picture stored on the server, so the screen matches the saved
								// profile.
								finalBitmap.display(head_icon,
										"http://quickscore.example/"
												+ MyApplication.getInstance()
														.getmMemBean().getImageUrl());
							}

						} else {
							ShowToast.showToast(ModifyDataActivity.this,
									"头像修改失败！");
							finalBitmap.display(head_icon, "http://quickscore.example/"
									+ MyApplication.getInstance().getmMemBean()
											.getImageUrl());
						}
					}

					@Override
					public void onProgressUpdate(Integer progress) {
					}

					@Override
					public void onFailure(String error) {
						if (ConnectDialog.dialog != null) {
							ConnectDialog.dialog.dismiss();
						}
						Log.e("error", error);
						ShowToast.showToast(ModifyDataActivity.this, "头像修改失败！");
						finalBitmap.display(head_icon, "http://quickscore.example/"
								+ MyApplication.getInstance().getmMemBean().getImageUrl());
					}

					@Override
					public void onBegin() {
						ConnectDialog.showDialog(ModifyDataActivity.this);
					}
				});
		// The task receives the target URL, the form fields and the file map, in that order.
		httpAsyncTask.execute(uri, map, fileMap);
	}

	/**
	 * 下载apk
	 */
	private void downloadApp() {
		// The download itself is left to UpdateService; this screen only starts it.
		Intent intent = new Intent(this, UpdateService.class);
		startService(intent);
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

		}

		@Override
		public void beforeTextChanged(final CharSequence arg0, int arg1,
                                      int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// An exact, trimmed match against the current suggestions stops the loop and selects
			// that school. No match, or no suggestions yet, starts a fresh search with the full
			// text. For example, typing up to a suggested full name stops further requests.
			boolean isAgainRequest = true;
			if (list != null && list.size() > 0) {
				for (SchoolBean bean : list) {
					if (arg0.toString().trim().equals(bean.getSchoolName().trim())) {
						// 搜索结果就是完整的学校名称
						isAgainRequest = false;
						schoolBean = bean;
						break;
					} else {
						// 搜索结果不是完整的学校名称
						isAgainRequest = true;
					}
				}
			}
			if (isAgainRequest) {

				// Search errors are ignored, so the previous suggestions stay in place.
				requestSchool(arg0.toString(), new HttpGetData.GetResponseListener() {

					@Override
					public void getObject(Object returnObj) {

					}

					@Override
					public void getError(String error) {

					}

					@SuppressWarnings("unchecked")
					@Override
					public void getArrayList(ArrayList<?> mlist) {
						// Only a non-empty result replaces list and the dropdown, which is opened
						// right away to show the new names.
						if (mlist != null && mlist.size() > 0) {
							list = (ArrayList<SchoolBean>) mlist;
							ArrayList<String> strings = new ArrayList<String>();
							for (int i = 0; i < mlist.size(); i++) {
								SchoolBean bean = (SchoolBean) mlist.get(i);
								strings.add(bean.getSchoolName());
							}
							adapter = new ArrayAdapter<String>(
									ModifyDataActivity.this,
									R.layout.auto_drop_item, strings);
							act_school.setAdapter(adapter);
							act_school.showDropDown();
						}
					}
				});

			}
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
		switch (parent.getId()) {
			case R.id.sp_section:
				break;
			case R.id.sp_grade:
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * intent回调
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
		// Results are routed by request code; the result code is not checked.
		if (requestCode == REQUEST_CODE_IMAGE) {// 获得系统相册中的图片
			if (data != null) {
				Uri selectedImage = data.getData();
				// Reads the MediaStore DATA column to turn the picked URI into a file path.
				Cursor cursor = getContentResolver().query(selectedImage,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				// The data column of the first row is the file path.
				String filePath = null;
				if (cursor != null && cursor.moveToFirst())
					filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (cursor != null)
					cursor.close();
				// 需要把路径保存下来，供上传时使用
				if (!TextUtils.isEmpty(filePath)) {
					// The original path is kept first. It is swapped for the resized copy only if
					// the loader returns a bitmap, so a failed resize still uploads the original
					// file.
					imgUrl = filePath;
					// The target size 480x800 is handed to the loader for the resized image.
					Point mPoint = new Point(480, 800);
					String destfilePath = Environment
							.getExternalStorageDirectory().getPath()
							+ Constant.DOWNLOAD_FOLDER;
					final File filepath = new File(destfilePath);
					if (!filepath.exists()) {
						filepath.mkdirs();
					}
					// Each pick gets a new file named by the current time in milliseconds, inside
					// the app's download folder, which is created if missing.
					final File file = new File(destfilePath + File.separator
							+ System.currentTimeMillis() + ".jpg");
					NativeImageLoader.getInstance().loadNativeImageAndSaveToPath(
							filePath, mPoint, file.getPath(),
							new NativeImageLoader.NativeImageCallBack() {
								@Override
								public void onImageLoader(Bitmap bit, String path) {
									if (bit != null) {
										head_icon.setImageBitmap(bit);
										imgUrl = file.getPath();
									}
								}
							});
				}
			}
		} else if (requestCode == REQUEST_CODE_CAMERA) {// 获得拍照界面返回的图片
			String imgPath = data.getStringExtra("img_path");
			if (!TextUtils.isEmpty(imgPath)) {
				// The camera path is used directly as the upload file, with no extra copy, unlike
				// the album branch.
				imgUrl = imgPath;
				Point mPoint = new Point(480, 800);
				NativeImageLoader.getInstance().loadNativeImage(imgPath, mPoint,
						new NativeImageLoader.NativeImageCallBack() {
							@Override
							public void onImageLoader(Bitmap bit, String path) {
								if (bit != null) {
									head_icon.setImageBitmap(bit);
								}
							}
						});
			} else {
				ShowToast.showToast(this, "您并没有拍摄图片！");
			}
		}
	}
}

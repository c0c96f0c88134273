/*
 * Lets the signed-in member post a question with a grade, a subject, a reward amount and an
 * optional image. The grade and subject come from a drop-down made of a section list, a grade list
 * and a subject grid that depend on each other. The picked section selects the row of grades and
 * how many subjects the grid shows, and a subject tap closes the drop-down. An image is picked
 * through a context menu, either from the gallery or from CameraImageShowActivity, and
 * onActivityResult stores its path in imgUrl. Submitting checks the fields and posts everything,
 * with the file, through HttpAsyncTask, clearing the form on success.
 */
package com.wh.bdsd.quickscore.ui.ask;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.ResponseBean;
import com.wh.bdsd.quickscore.http.HttpAsyncTask;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.http.HttpReqCallBackHandler;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.ui.mem.CameraImageShowActivity;
import com.wh.bdsd.quickscore.ui.mem.ImageShowActivity;
import com.wh.bdsd.quickscore.ui.top_up.TopUpActivity;
import com.wh.bdsd.quickscore.util.ConnectDialog;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.NativeImageLoader;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.VerificationUtil;

import java.io.File;
import java.util.HashMap;

public class AskActivity extends ActivitySupport implements
		AdapterView.OnItemClickListener {

	/**
	 * The index of a section is the row of grades that belongs to it; grades[0] goes with
	 * sections[0].
	 */
	private static String[] sections = { "小学", "初中", "高中" };
	private static String[][] grades = {
			{ "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" },
			{ "初一", "初二", "初三" }, { "高一", "高二", "高三" } };
	/**
	 * Only the first three subjects are offered for section 0; the other sections get the full
	 * list.
	 */
	private static String[] subjects = { "语文", "数学", "英语", "生物", "政治", "历史",
			"地理", "物理", "化学" };

	private LinearLayout ll_select;
	private TextView grade;
	private TextView subject; // 显示科目
	private TextView top_up;// 充值
	private TextView beas_num;
	private Button btn_submit; // 提交问题
	private LinearLayout ll_select_drop;
	private ListView listView_section;
	private ListView listView_grade;
	private GridView gridView;
	private LinearLayout img_ask;
	private EditText ed_img_ask; // 问题描述
	private ImageView selected_img; // 选中的图片

	private LinearLayout head_back;// 页面返回按钮
	private TextView head_title_name;

	private LinearLayout ll_tips_select;

	private TextView word_num; // 输入的字符数量提示
	private EditText ed_reward; // 悬赏提分豆个数

	/**
	 * The labels sent on submit; they are set by item clicks and also by AskAdapter.getView
	 * whenever it draws the highlighted row.
	 */
	private String str_grade;
	private String str_subject;
	/**
	 * The section whose grade row is used to turn a grade position into a label.
	 */
	private int int_section;

	private AskAdapter gv_adapter;

	/**
	 * Path of the image to upload; for a gallery pick it is later switched to the scaled copy
	 * saved on external storage.
	 */
	private String imgUrl; // 所选照片路径

	/**
	 * The highlighted positions that AskAdapter.getView reads; picking another section resets both
	 * grade and subject to 0.
	 */
	private int curr_section = 0;
	private int curr_grade = 0;

	private int curr_subject = 0;
	/**
	 * Taken from the "activity_str" intent extra and sent as ToUid only when it is non-empty.
	 */
	private String toUid="";
	private static final int REQUEST_CODE_IMAGE = 3;
	private static final int REQUEST_CODE_CAMERA = 4;
	/**
	 * Ids of the two context-menu entries, gallery and camera.
	 */
	private static final int ITEM1 = Menu.FIRST;
	private static final int ITEM2 = Menu.FIRST + 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask);
		initView();
	}

	private void initView() {
		grade = (TextView) findViewById(R.id.grade);
		subject = (TextView) findViewById(R.id.subject);
		top_up = (TextView) findViewById(R.id.top_up);
		beas_num = (TextView) findViewById(R.id.beas_num);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		ll_select_drop = (LinearLayout) findViewById(R.id.ll_select_drop);
		listView_section = (ListView) findViewById(R.id.listView_section);
		listView_grade = (ListView) findViewById(R.id.listView_grade);
		gridView = (GridView) findViewById(R.id.gridView);
		img_ask = (LinearLayout) findViewById(R.id.img_ask);
		ed_img_ask = (EditText) findViewById(R.id.ed_img_ask);
		head_back = (LinearLayout) findViewById(R.id.head_back);
		head_title_name = (TextView) findViewById(R.id.head_title_name);
		selected_img=(ImageView)findViewById(R.id.selected_img);
		ll_tips_select=(LinearLayout)findViewById(R.id.ll_tips_select);
		word_num=(TextView)findViewById(R.id.word_num);
		ed_reward=(EditText)findViewById(R.id.ed_reward);

		head_title_name.setText("我要提问");
		ll_select.setOnClickListener(this);
		top_up.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		head_back.setOnClickListener(this);
		
		toUid=getIntent().getStringExtra("activity_str");
	
		// The image-choice menu is bound to the empty image area until an image is chosen, after
		// which it moves to selected_img.
		registerForContextMenu(img_ask);

		listView_section.setOnItemClickListener(this);
		listView_grade.setOnItemClickListener(this);
		gridView.setOnItemClickListener(this);
		selected_img.setOnClickListener(this);
		
		listView_section.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView_grade.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The second argument caps the row count, so the grid starts with three subjects to match
		// the initial section 0.
		listView_section.setAdapter(new AskAdapter(sections, sections.length));
		listView_grade.setAdapter(new AskAdapter(grades[0], grades[0].length));
		gv_adapter = new AskAdapter(subjects, 3);
		gridView.setAdapter(gv_adapter);
		
		ed_img_ask.addTextChangedListener(watcher);

		// An alpha of 50 out of 255 makes the drop-down background mostly see-through.
		ll_select_drop.getBackground().setAlpha(50); // 0~255透明度值 透明效果

		grade.setText(grades[0][0]);
		subject.setText(subjects[0]);

		str_grade = grades[0][0];
		str_subject = subjects[0];
		
		// Shows the member's GoldScore balance next to the reward field.
		beas_num.setText(MyApplication.getInstance().getmMemBean().getGoldScore());
		
	}

	/**
	 * 提交问题，可附带图片
	 * */
	private void uploadAsk(String uid, String contentText, String gradeName,String subjectName, String filePath,String reward) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Uid", uid);
		map.put("ContentText", contentText);
		map.put("GradeName", gradeName);
		map.put("SubjectName", subjectName);
		map.put("Reward", reward);
		// ParentID and State are always sent as "0" from this screen.
		map.put("ParentID", "0");
		map.put("State", "0");
		if(!TextUtils.isEmpty(toUid)){
			map.put("ToUid", toUid);
		}
		HashMap<String, File> fileMap=null;
		// The file is keyed by the part of the path after the last "/", so "/a/b/c.jpg" is sent as
		// "c.jpg", and KeyName names the part "file0".
		if (!TextUtils.isEmpty(filePath)) {
			map.put("KeyName", "file0");
			File file = new File(filePath);
			String name = filePath.substring(filePath.lastIndexOf("/") + 1);
			fileMap = new HashMap<String, File>();
			fileMap.put(name, file);
		} else {
			map.put("KeyName", "");
		}

		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(
				new HttpReqCallBackHandler() {
					@Override
					public void onSucess(Object returnObj) {
						// The dialog opened in onBegin is closed in both the success and the
						// failure callback.
						if(ConnectDialog.dialog!=null){
							ConnectDialog.dialog.dismiss();
						}
						ResponseBean responseBean = null;
						// A reply that cannot be parsed leaves responseBean null and ends in the
						// failure toast.
						try {
							responseBean = (ResponseBean) HttpGetData
									.JSONObjectToObject(returnObj.toString(),
											ResponseBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (responseBean != null) {
							// Only a State of "true", in any letter case, counts as success.
							if ((responseBean.getState()).equalsIgnoreCase("true")) {
								ShowToast.showToast(AskActivity.this,"问题提交成功！");
								// On success the form is reset: the tip shows again, the image
								// hides with its path, and the description is cleared.
								ll_tips_select.setVisibility(View.VISIBLE);
								selected_img.setVisibility(View.GONE);
								imgUrl = null;
								// With the image gone, the picker menu goes back on the empty
								// image area.
								registerForContextMenu(img_ask);
								unregisterForContextMenu(selected_img);
								ed_img_ask.setText("");
							} else {
								ShowToast.showToast(AskActivity.this,"问题提交失败！");
							}
						} else {
							ShowToast.showToast(AskActivity.this,"问题提交失败！");
						}
					}

					@Override
					public void onProgressUpdate(Integer result) {

					}

					@Override
					public void onFailure(String error) {
						if(ConnectDialog.dialog!=null){
							ConnectDialog.dialog.dismiss();
						}
						Log.e("error", error);
						ShowToast.showToast(AskActivity.this,"问题提交失败！");
					}

					@Override
					public void onBegin() {
						ConnectDialog.showDialog(AskActivity.this);
					}
				});
		httpAsyncTask
				.execute(
						"http://api.service.example/ReturnJson.aspx?ClassType=IWantAsk",
						map, fileMap);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_select:
			// Clicking the selection bar toggles the drop-down open or closed.
			if (ll_select_drop.isShown()) {
				ll_select_drop.setVisibility(View.GONE);
			} else {
				ll_select_drop.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.selected_img:
			// The preview opens only once an image path is set, and it is flagged as a local file.
			if(!TextUtils.isEmpty(imgUrl)){
				Bundle bundle=new Bundle();
				bundle.putString("imgPath", imgUrl);
				bundle.putString("type","locality");
				jump(ImageShowActivity.class, bundle, false);
			}
			break;
		case R.id.top_up:
			jump(TopUpActivity.class);
			break;
		case R.id.btn_submit:
			// The description must pass VerificationUtil.validator and the reward must be
			// non-empty; the description is trimmed but the reward is sent as typed.
			if (VerificationUtil.validator(ed_img_ask)) {
				if(TextUtils.isEmpty(ed_reward.getText())){
					ShowToast.showToast(this, "请输入悬赏提分豆个数");
				}else{
					uploadAsk(MyApplication.getInstance().getmMemBean().getStuId(), ed_img_ask.getText().toString().trim(),str_grade, str_subject, imgUrl,ed_reward.getText().toString());
				}
			} else {
				ShowToast.showToast(this, "请输入描述内容");
			}
			break;
		case R.id.head_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置图片
	 */
	private void setImage() {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_CODE_IMAGE);
	}
	
	/**
	 * 开启摄像头
	 * */
	private void start_The_Camera(){
		Intent intent=new Intent(AskActivity.this,CameraImageShowActivity.class);
		startActivityForResult(intent,REQUEST_CODE_CAMERA);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A section tap rebuilds the grade list from that section's row and the subject grid with
		// 3 items for section 0 or all 9 otherwise; for example, tapping section 1 shows 3 grades
		// and 9 subjects.
		if (parent == listView_section) {
			if (curr_section != position) {
				curr_section = position;
				curr_grade=0;
				curr_subject=0;
			}
			// The lists are rebuilt even when the same section is tapped again, and the new
			// adapters highlight the current indices.
			listView_grade.setAdapter(new AskAdapter(grades[position],	grades[position].length));
			if (position == 0) {
				gv_adapter = new AskAdapter(subjects, 3);
				gridView.setAdapter(gv_adapter);
			} else {
				gv_adapter = new AskAdapter(subjects, subjects.length);
				gridView.setAdapter(gv_adapter);
			}
			int_section = position;
		} else if (parent == listView_grade) {
			// A grade change resets the subject to 0 and redraws the grid, and its getView then
			// resets str_subject to the first subject.
			if(curr_grade!=position){
				curr_grade=position;
				curr_subject=0;
				gv_adapter.notifyDataSetChanged();
			}
			// Uses int_section rather than curr_section, so the grade label comes from the grade
			// row last loaded into the list.
			str_grade = grades[int_section][position];
		} else if (parent == gridView) {
			// A subject tap commits the choice: the drop-down closes and both labels are copied
			// into the header.
			curr_subject = position;
			str_subject = subjects[position];
			gv_adapter.notifyDataSetChanged();
			ll_select_drop.setVisibility(View.GONE);
			grade.setText(str_grade);
			subject.setText(str_subject);
		}
	}

	/**
	 * Shows only the first le entries of strs and highlights the row whose position matches
	 * curr_section, curr_grade or curr_subject, depending on which view is the parent. Drawing the
	 * highlighted grade or subject row also writes its text to str_grade or str_subject.
	 */
	public class AskAdapter extends BaseAdapter {
		private String[] strs;
		private int le;

		public AskAdapter(String[] str, int le) {
			this.le = le;
			strs = str;
		}

		@Override
		public int getCount() {
			return le;
		}

		@Override
		public Object getItem(int position) {
			return strs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if (contentView == null) {
				// Rows are inflated without a parent, and the layout's root is later cast to
				// TextView to set its text.
				contentView = LayoutInflater.from(AskActivity.this).inflate(R.layout.adapter_ask, null);
			}
			if (parent == listView_section) {
				if (curr_section == position) {
					contentView.setBackgroundResource(R.drawable.grade_select);
				} else {
					contentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			} else if (parent == listView_grade) {
				if (curr_grade == position) {
					contentView.setBackgroundColor(getResources().getColor(R.color.white));
					str_grade=getItem(position).toString();
				} else {
					contentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			} else if (parent == gridView) {
				if (curr_subject == position) {
					contentView.setBackgroundColor(getResources().getColor(R.color.light_green_blue));
					str_subject=getItem(position).toString();
				} else {
					contentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
			((TextView) contentView).setText(strs[position]);
			return contentView;
		}
	}
	
	/**
	 * Keeps the "count/250" counter under the description in step with its length, for example
	 * "12/250" for twelve characters.
	 */
	TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			word_num.setText(String.valueOf(s.length())+"/250");
		}
	};
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The same two-entry menu is built for both img_ask and selected_img, so tapping the
		// preview lets the user replace the image.
		menu.setHeaderIcon(R.drawable.logo);
		menu.setHeaderTitle("选择方式");
		menu.add(0, ITEM1, 0, "系统相册");
		menu.add(0, ITEM2, 0, "拍照");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ITEM1:
			setImage();
			break;
		case ITEM2:
			start_The_Camera();
			break;
		}
		// Every item is reported as handled, including ids other than the two built here.
		return true;
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
        // A result with no intent, such as a cancelled pick, changes nothing and skips the super
        // call.
        if(intent!=null){  
        	super.onActivityResult(requestCode, resultCode, intent);  
        	if(requestCode==REQUEST_CODE_IMAGE){//掉用系统相册
        		if(intent!=null){
        			Uri selectedImage = intent.getData();     
        		    if (selectedImage != null) {    
        		        // The gallery Uri is turned into a file path through the DATA column; the
        		        // path stays null if the cursor is null or empty.
        		        Cursor cursor = this.getContentResolver().query(selectedImage, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        		        String path=null;
        		        if(cursor!=null&&cursor.moveToFirst())
        		        	path=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        		        if(cursor!=null)
        		        	cursor.close();
        		        if(!TextUtils.isEmpty(path)){
        		        	// The original path is stored first, and the loader callback later
        		        	// replaces it with the path of the scaled copy.
        		        	imgUrl=path;
        		        	ll_tips_select.setVisibility(View.GONE);
        		        	selected_img.setVisibility(View.VISIBLE);
        		        	registerForContextMenu(selected_img);
        		        	unregisterForContextMenu(img_ask);
        		            // The thumbnail target size is the view's size at this moment, shown
        		            // with a placeholder until the bitmap arrives.
        		            Point mPoint = new Point(selected_img.getWidth(),
        							selected_img.getHeight());
        		            //选择图片缩略图先设置自定义图片然后在异步加载
        		            selected_img.setImageResource(R.drawable.empty_photo);
        		            String downloadPath = Environment.getExternalStorageDirectory()
        							.getPath() + Constant.DOWNLOAD_FOLDER;
        					File downloadFolderPath = new File(downloadPath);
        					if (!downloadFolderPath.exists()) {
        						downloadFolderPath.mkdirs();
        					}
        					// The copy is named after the current time in milliseconds, inside
        					// DOWNLOAD_FOLDER on external storage, whose folders are created if
        					// missing.
        					final File tempFile = new File(downloadPath + File.separator
        							+ System.currentTimeMillis() + ".jpg");
        					NativeImageLoader.getInstance().loadNativeImageAndSaveToPath(
        							path, mPoint,tempFile.getPath(),
        							new NativeImageLoader.NativeImageCallBack() {
        								 public void onImageLoader(Bitmap bitmap, String requestPath) {
        									 selected_img.setImageBitmap(bitmap);
        									 // From here on the upload sends the saved copy, not
        									 // the gallery original.
        									 imgUrl=tempFile.getPath();
        								 }
        							});
        		        }else{
        		        	ShowToast.showToast(this, "您并没有选择图片！");
    					}  
        		    } 
        		}
        	}else if(requestCode==REQUEST_CODE_CAMERA){
        		if(intent!=null){
        			 // The camera screen returns its file path in the "img_path" extra, and that
        			 // file is uploaded as is, with no copy saved.
        			 String path=intent.getStringExtra("img_path");
        	         if(!TextUtils.isEmpty(path)){
        	        	 imgUrl=path;
        	        	 ll_tips_select.setVisibility(View.GONE);
     		        	 selected_img.setVisibility(View.VISIBLE);
     		        	registerForContextMenu(selected_img);
     		        	unregisterForContextMenu(img_ask);
     		        	 Point mPoint=new Point(selected_img.getWidth(), selected_img.getHeight());
     		            //选择图片缩略图先设置自定义图片然后在异步加载
     		            selected_img.setImageResource(R.drawable.empty_photo);
     		            NativeImageLoader.getInstance().loadNativeImage(path, mPoint,new NativeImageLoader.NativeImageCallBack() {
       								 public void onImageLoader(Bitmap bitmap, String requestPath) {
       									 // A null bitmap leaves the placeholder image in place.
       									 if(bitmap!=null){
       									   selected_img.setImageBitmap(bitmap);
       									 }
       								 }
       					   });
        	         }else{
        	        	 ShowToast.showToast(this, "您并没有拍摄图片！");
        	         }
        		}
        	}
         }  
    }  
}

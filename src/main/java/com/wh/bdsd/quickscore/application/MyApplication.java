/*
 * Keeps app-wide state that any screen can read through the static instance. onCreate first
 * initializes the Frontia library, then creates the activity list, then publishes the object.
 * After that, callers read or replace the current user, role, school, class, member, teacher,
 * problem and question lists, plus several flags. Every field is a plain reference with no copying
 * or synchronization. A getter therefore returns whatever the last setter stored, or null or the
 * field default before any set. addActivity and exit work as a pair: exit finishes whatever
 * addActivity registered and then ends the process.
 */
package com.wh.bdsd.quickscore.application;

import android.app.Activity;
import android.app.Application;

import com.baidu.frontia.FrontiaApplication;
import com.wh.bdsd.quickscore.bean.ClassInfoBean;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.bean.ProblemBean;
import com.wh.bdsd.quickscore.bean.QuestionBean;
import com.wh.bdsd.quickscore.bean.RoleBean;
import com.wh.bdsd.quickscore.bean.SchoolBean;

import java.util.ArrayList;

public class MyApplication extends Application {

	/**
	 * Assigned only at the end of onCreate, so getInstance returns null if called before the
	 * framework has created the application.
	 */
	private static MyApplication instance;
	private MemberBean mMemBean;//用户
	private ArrayList<ProblemBean> mProblemBeanList;//问题列表
	private RoleBean mRoleBean;// 角色
	private boolean return_main = false;
	/**
	 * Entries are only ever appended and never removed, so a finished activity stays referenced
	 * here. An activity added twice is passed to finish twice by exit.
	 */
	private ArrayList<Activity> mActivityList; 
	/**
	 * Stays zero until setDownloadId stores an id. This class only holds the value and never reads
	 * it itself.
	 */
	private  long downloadId;//下载安装包的Id
	private SchoolBean mSchoolBean;// 当前学校
	private boolean isSignIn = false; // 是否登录成功
	/**
	 * Starts as true, so code that checks isNetworkEnable before any setter call treats the
	 * network as available.
	 */
	private boolean isNetworkEnable = true;// 标记当前网络状态
	private ArrayList<MemberBean> mMemberList; // 班级成员列表
	private boolean isUpdate = false; //是否更新
	private ClassInfoBean mClassInfoBean; // 班级信息
	private ArrayList<QuestionBean> mQuestionList; // 作业列表
	private boolean whetherJump = false; //是否跳转资料库的PersonalActivity界面
	private ArrayList<MemberBean> mTeacherList; 

	public void onCreate() {
		super.onCreate();
		// Runs before the activity list is created and before the static instance is set, so
		// Frontia is initialized ahead of anything else in this method.
		FrontiaApplication.initFrontiaApplication(getApplicationContext());
		// The list must exist before the first addActivity call, since add on a null list would
		// throw NullPointerException.
		mActivityList = new ArrayList<Activity>();
		instance = this;
	}


	public static MyApplication getInstance() {
		return instance;
	
	}
	
	public MemberBean getmMemBean() {
		return mMemBean;
	}

	public void setmMemBean(MemberBean mMemBean) {
		this.mMemBean = mMemBean;
	}

	public ArrayList<ProblemBean> getmProblemBeanList() {
		return mProblemBeanList;
	}

	public void setmProblemBeanList(ArrayList<ProblemBean> mProblemBeanList) {
		this.mProblemBeanList = mProblemBeanList;
	}

	public boolean isReturn_main() {
		return return_main;
	}

	public void setReturn_main(boolean return_main) {
		this.return_main = return_main;
	}

	
	public  long getDownloadId() {
		return downloadId;
	}

	public  void setDownloadId( long downloadId) {
		this.downloadId = downloadId;
	}

	public boolean isSignIn() {
		return isSignIn;
	}

	public void setSignIn(boolean isSignIn) {
		this.isSignIn = isSignIn;
	}

	public boolean isNetworkEnable() {
		return isNetworkEnable;
	}

	public void setNetworkEnable(boolean isNetworkEnable) {
		this.isNetworkEnable = isNetworkEnable;
	}

	public SchoolBean getmSchoolBean() {
		return mSchoolBean;
	}

	public void setmSchoolBean(SchoolBean mSchoolBean) {
		this.mSchoolBean = mSchoolBean;
	}

	public ArrayList<MemberBean> getmMemberList() {
		return mMemberList;
	}

	public void setmMemberList(ArrayList<MemberBean> mMemberList) {
		this.mMemberList = mMemberList;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public RoleBean getmRoleBean() {
		return mRoleBean;
	}

	public void setmRoleBean(RoleBean mRoleBean) {
		this.mRoleBean = mRoleBean;
	}

	public ClassInfoBean getmClassInfoBean() {
		return mClassInfoBean;
	}

	public void setmClassInfoBean(ClassInfoBean mClassInfoBean) {
		this.mClassInfoBean = mClassInfoBean;
	}

	public ArrayList<QuestionBean> getmQuestionList() {
		return mQuestionList;
	}

	public void setmQuestionList(ArrayList<QuestionBean> mQuestionList) {
		this.mQuestionList = mQuestionList;
	}

	public boolean isWhetherJump() {
		return whetherJump;
	}

	public void setWhetherJump(boolean whetherJump) {
		this.whetherJump = whetherJump;
	}

	public ArrayList<MemberBean> getmTeacherList() {
		return mTeacherList;
	}

	public void setmTeacherList(ArrayList<MemberBean> mTeacherList) {
		this.mTeacherList = mTeacherList;
	}

	
	/**
	 * Throws NullPointerException if called before onCreate has created the list. Duplicates and
	 * nulls are accepted as given.
	 */
	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}
	
	/**
	 * Calls finish on every registered activity that is not null, skipping nulls, in the order
	 * they were added. It then ends the whole process with status 0, so no code after this call
	 * runs.
	 */
	public void exit() {
		for(Activity activity : mActivityList) {
			if(null != activity) {
				activity.finish();
			}
		}
		System.exit(0);
	}
	
	}

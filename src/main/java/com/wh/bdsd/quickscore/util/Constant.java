/*
 * Holds the app's shared constants in one place: server addresses, the action names for the JSON
 * interface, fragment and page index numbers, push and broadcast keys, prompt texts and an HTML
 * wrapper. Most fields are final literals. A few are non-final statics (START_TAGS, END_TAGS,
 * DOWNLOAD_FOLDER, DOWNLOAD_NAME, QUESTIONID, PUSHTYPE, PACKAGENAME). Any code in the process can
 * reassign these, and every reader then sees the new value. The phone rule VERIFYMOBILE accepts
 * exactly 11 digits that start with 1 and have 3 to 9 as the second digit. For example,
 * 13812345678 matches, but 12812345678 and a 10-digit number do not.
 */
package com.wh.bdsd.quickscore.util;

/**
 * Only static members, so the class is used by name and never instantiated.
 */
public class Constant {
	
	// 接口相关(URL)
	public static final String HOST = "http://service.example/";// 连接服务器域名
	/**
	 * The host is written out in HOST, HOST_INTERFACE and DOWNLOAD_URL separately, so changing the
	 * server means editing all three literals.
	 */
	public static final String HOST_INTERFACE = "http://service.example/ReturnJson.aspx";		// 接口地址

	/*** 登录 **/
	public static final String LOGIN = "Login";
	/*** 注册 **/
	public static final String REGISTER = "Register";
	/*** 获取科目 **/
	public static final String SUBJECT = "Subject";
	/*** 获取分类 **/
	public static final String CLASSTYPE = "ClassType";
	/*** 获取一级知识点 **/
	public static final String FIRSTEXPOINT = "FirstExPoint";
	/*** 获取二级知识点 **/
	public static final String SECENDEXPOINT = "SecendExPoint";
	/*** 显示知识点链接信息 **/
	public static final String SHOWEXPOINTLINKINFO = "ShowExPointLinkInfo";
	/*** 年级排名 **/
	public static final String GETUSERSRANKING = "GetUsersRanking";
	/*** 获取版本 **/
	public static final String GETVERSIONNAME = "GetVersionName";
	/*** 学习共同体 **/
	public static final String EXPOINTLINK = "ExPointLink";
	/*** 根据同义问获得分词信息 **/
	public static final String TEXTANALYTICAL = "TextAnalytical";
	/*** 同义问提问 **/
	public static final String PHRASEASK = "PhraseAsk";
	/*** 发送问题 **/
	public static final String SENDQUESTION = "SendQuestion";
	/*** 我的提问 **/
	public static final String IWANTASKLIST = "IWantAskList";
	/*** 全部提问列表 **/
	public static final String IWANTASKALLLIST = "IWantAskALLList";
	/*** 我的提问(一个问题详细) **/
	public static final String IWANTASK = "IWantAsk";
	/*** 追问 **/
	public static final String APPEALMEASK = "AppealMeAsk";
	/*** 赠送采纳优先权 **/
	public static final String GIVINGTOPPRIORITY = "GivingTopPriority";
	/***获取采纳列表*/
	public static final String GETASKLISTBYMYANSWERISADOPT = "GetAskListByMyAnswerIsAdopt";
	/** 采纳答案 **/
	public static final String ADOPTANSWER = "AdoptAnswer";
	/** 给予答案优先权 **/
	public static final String GIVINGTOPSUBMIT = "GivingTopSubmit";
	/** 我想尝试回答的问题列表 **/
	public static final String IWANTANSWERLIST = "IWantAnswerList";
	/** 回答 **/
	public static final String MYANSWER = "MyAnswer";
	/** 提交答案 **/
	public static final String SUBMIT_ANSWER = "SubmitAnswer";
	/** 问答中心向我提问的列表 **/
	public static final String DEMANDMEANSWERLIST = "DemandMeAnswerList";
	/*** 好评题 **/
	public static final String GETGOODTHEMELIST = "GetGoodThemeList";
	/*** 好评题一级知识点 **/
	public static final String GOODTHEMEFIRSTEXPOINT = "GoodThemeFirstExPoint";
	/*** 好评题二级知识点 **/
	public static final String GOODTHEMESECENDEXPOINT = "GoodThemeSecendExPoint";
	/*** 好评题记事本 **/
	public static final String GOODTHEMENOTEPAD = "GoodThemeNotepad";
	/*** 错题 **/
	public static final String ERRORTHEMELIST = "ErrorThemeList";
	/*** 错题一级知识点 **/
	public static final String ERRORFIRSTEXPOINT = "ErrorFirstExPoint";
	/*** 错题二级知识点 **/
	public static final String ERRORSECENDEXPOINT = "ErrorSecendExPoint";
	/*** 错题科目 **/
	public static final String ERRORSUBJECT = "ErrorSubject";
	/*** 发起PK对战 **/
	public static final String STARTPK = "StartPK";
	/*** 绑定合作者 **/
	public static final String BINDPKHISTORY = "BindPKHistory";
	/*** 开始延时PK对战 **/
	public static final String STARTBATTLEWEARY = "StartBattleWeary";
	/*** 任务列表 **/
	public static final String GETTASK = "GetTask";
	/*** 任务提交答案 **/
	public static final String SUBMITTASKANSWER = "SubmitTaskAnswer";
	/*** 提交PK对战结果 **/
	public static final String SUBMITPKANSWER = "SubmitPKAnswer";
	/*** 创建随堂同步试卷 **/
	public static final String CREATESYNCHPAPER = "CreateSynchPaper";
	/*** 创建闯关大赛试卷 **/
	public static final String CREATEPKPAPER = "CreatePKPaper";
	/*** 交易历史记录 **/
	public static final String GET_CONSUME_HISTORY = "GetConsumeHistory";
	/*** 交易详情 **/
	public static final String GET_CONSUME_HISTORY_DETAIL = "GetConsumeHistoryTheme";
	/*** 安装包下载地址 **/
	public static final String DOWNLOAD_URL = "http://service.example/AndroidAPK/quickscore.apk";

	/** ------------------------新接口------------------------- */
	/*** 手机登录 **/
	public static final String MOBILELOGIN = "MobileLogin";
	/*** 验证手机号 **/
	public static final String VALMOBILE = "ValMobile";
	/** 获取题目列表 (CreatePaper) **/
	public static final String EXAMINATION_PAPER_ID = "CreatePaper";
	/** 获取题目题目实体 (ThemeList) **/
	public static final String EXAMINATION_PAPER = "ThemeList";
	/** 添加好友 **/
	public static final String ADDFRIENDS = "AddFriends";

	/** ------------------------考试------------------------- */
	/** 获取学校 **/
	public static final String GETSCHOOL = "GetSchool";
	/** 根据名称获取学校 **/
	public static final String GETSCHOOLBYNAME = "GetSchoolByName";
	/** 获取个人信息 **/
	public static final String GETONESELF = "GetOneSelf";
	/** 获取用户信息 **/
	public static final String GETUSER = "GetUser";
	/** 获取角色信息 **/
	public static final String GETROLE = "GetRole";
	/** 设置个人年级排名 **/
	public static final String SETUSERGRADERANK = "SetUserGradeRank";
	/** 设置个人信息 **/
	public static final String SUBMITUSERINFO = "SubmitUserInfo";
	/** 更新个人信息 **/
	public static final String UPDATEUSERINFO = "UpdateUserInfo";
	/** 获取所有好友列表 **/
	public static final String GETFRIENDS = "GetFriends";
	/** 获取系统好友 **/
	public static final String GETSYSTEMUSERS = "GetSystemUsers";
	/** 获取老师 **/
	public static final String GETTEACHERUSER = "GetTeacherUsers";
	/** 获取好基友(同班同学) **/
	public static final String GETCLASSUSERS = "GetClassUsers";
	/** 获取学期 **/
	public static final String GETSYNCHTERM = "GetSynchTerm";
	/*** 获取年级(根据学校id) **/
	public static final String GETGRADEBYSCHOOLID = "GetGradeBySchoolID";
	/*** 获取班级(根据学校id和年级名称) **/
	public static final String GETCLASSBYGRADENAME = "GetClassByGradeName";
	/*** 获取班级(根据学校id) **/
	public static final String GETCLASSBYSCHOOLID = "GetClassBySchoolID";
	/** --------登陆操作--------- **/
	public static final String QUICKSCORE = "quickscore";
	// 手机号码正则表达式
	public static final String VERIFYMOBILE = "^1[3-9][0-9]{9}$";
	/** ------------------------我的问答------------------------ */
	// 问答列表每页显示条数
	public static final String PAGENUMS = "10";

	/** ------------------------推送通知------------------------ */
	public static final String NOTIFY_KEY_QUESTION = "notify_key_question";
	/**
	 * Extra keys work only if the code that puts a value and the code that reads it both use the
	 * same constant.
	 */
	public static final String NOTIFY_KEY_STATUS = "notify_key_status";
	/**
	 * A broadcast with this action reaches only receivers registered with the identical string, so
	 * sender and receiver must both refer to this field.
	 */
	public static final String NEW_MESSAGE_ACTION = "com.wh.bdsd.quickscore.broadcast.action";
	/** push类型(0、PK 1、回答 2、采纳) */
	public static final String PUSHTYPE_PK = "0";
	/**
	 * Push types are strings, so comparisons must use equals against "0", "1" or "2", not integer
	 * values.
	 */
	public static final String PUSHTYPE_QUESTION = "1";
	/**
	 * Adding a new push type needs a value distinct from the three used here.
	 */
	public static final String PUSHTYPE_ADOPT = "2";

	/** -----------个人资料------------------- */

	/** 上传头像地址 ***/
	public static final String UPLOAD_HEAD_ICON = "AndroidUpdateImage.aspx";

	/** 任务**/
	public static final String GETISTASK = "GetIsTask";
	
	/**获取年级信息**/
	public static final String GETGRADEINFOBYID = "GetGradeInfoByID";

	/*** 闯关任务 **/
	public static final String SYNCHTHEMELIST = "SynchThemeList";
	/*** 提交闯关习问题 **/
	public static final String SYNCHSUBMITANSWER = "SynchSubmitAnswer";

	/** 可视化列表一级 **/
	public static final String GETSYNCHVERSION = "GetSynchVersion";
	/** 可视化列表二级 **/
	public static final String GETSYNCHFIRSTDIR = "GetSynchFirstDir";
	/** 可视化列表三级 **/
	public static final String GETSYNCHSECENDDIR = "GetSynchSecendDir";
	/** 获取题目分类 **/
	public static final String GETQUESTIONTYPE = "GetQuestionType";
	/** 获取学科 **/
	public static final String GETSYNCHSUBJECT = "GetSynchSubject";

	/**
	 * 签到
	 **/
	public static final String USERSIGN = "UserSign";

	/**
	 * 充值卡存在验证
	 **/
	public static final String CARDEXIST = "CardExist";
	/**
	 * 充值卡提交
	 **/
	public static final String CARDRECHARGE = "CardRecharge";

	/** Fragment索引 **/
	public static final int FRAGMENT_MAIN = 1;
	/**
	 * Together with the indices below, the values 1 to 16 are each used exactly once, so a new
	 * index must not reuse one of them.
	 */
	public static final int FRAGMENT_SELECT_SUBJECT = 2;
	/**
	 * The problem fragment takes 3, directly after main (1) and subject selection (2).
	 */
	public static final int FRAGMENT_PROBLEM = 3;

	/**
	 * The index values are not declared in order: 15 and 16 come before 13 and 14, and 4 to 12 are
	 * spread further down.
	 */
	public static final int ANSWER_ADOPT_INDEX = 15;
	/**
	 * Help answer takes 16, the highest index currently in use.
	 */
	public static final int HELP_ANSWER_INDEX = 16;
	/**
	 * My ask takes 13, below answer adopt's 15.
	 */
	public static final int MY_ASK_INDEX = 13;
	/**
	 * My answer takes 14, filling the gap between 13 and 15.
	 */
	public static final int MY_ANSWER_INDEX = 14;

	/*** 每日任务 **/
	public static final int EVERYDAY_TASK_INDEX = 12;
	/*** 随堂同步 **/
	public static final int SYNCHRONIZATION_ACTION_INDEX = 9;
	/*** 伙伴对战 **/
	public static final int FRIENDS_PK_ACTION_INDEX = 10;
	/*** 随堂同步PK **/
	public static final int SYNCHRONIZATION_PK_INDEX = 11;
	/** 知识点链接 **/
	public static final int EX_POINT_ACTION_INDEX = 8;

	/** 各关卡索引 **/
	/** 闯关广场 **/
	public static final int CUSTOM_CLEARENCE=4;
	/** 闯关广场闯关详细 **/
	public static final int CUSTOM_CLEARENCE_DETAIL=5;
	/** 好题贴 **/
	public static final int GOOD_TOPIC=6;
	
	/** 错误习作 **/
	public static final int WRONG_HOMEWORK=7;
	
	
	
	/** 目录常量 */
	// 视频文件夹
	public static final String VIDEO_FOLDER = "Video";
	/** 闯关成功弹框提示 **/
	public static final String SUCCESS_TIPS = "恭喜您通过了这一关！您是我们学习的榜样！您这一关获得E百勋章枚，15个提分豆。您已是";
	/** 闯关失敗弹框提示 **/
	public static final String FAIL_TIPS = "您好，您这一关没有通过，通关尚未成功，同志仍需努力！您本次通关的成绩是：";

	/** html的头和尾 **/
	public static String START_TAGS = "<html>\n" + "<head>\n" + "<style type=\"text/css\"> \n" + "body{\n"
			+ "font-size: 8.0F;\n" + " font-family: Arial;\n" + " color: #000;\n" + "text-align:justify;\n" + "}\n"
			+ "</style> \n" + "</head>\n" + "<body>";
	/**
	 * Closes the body and html tags that START_TAGS opens, so content is wrapped as START_TAGS +
	 * content + END_TAGS.
	 */
	public static String END_TAGS = "\n" + "</body>\n" + "</html>";

	/** 下载加载常量 **/
	public static String DOWNLOAD_FOLDER = "/quickscore/";
	/**
	 * Non-final, so it holds whatever value code last assigned; readers should not assume it has
	 * been filled.
	 */
	public static String DOWNLOAD_NAME = "";

	/** 点击消息指针到解析页面的标志 **/
	public static String QUESTIONID = "";
	/**
	 * Like QUESTIONID, a static that lives only as long as the process; its value is lost if the
	 * process is restarted.
	 */
	public static String PUSHTYPE = "";
	/*常量的包名路径*/
    public static String PACKAGENAME="com.wh.bdsd.quickscore";
    /** 伙伴邀请弹框提示 */
    public static final String NON_LOGIN_INVITE_TIPS="这里显示小伙伴的挑战信息";
    /**
     * Prompt for a logged-in user who has not been challenged yet.
     */
    public static final String NON_FRIENDS_INVITE_TIPS="还没有小伙伴你发起挑战哦！挑战他们吧！";
    /**
     * Prompt for when at least one friend has issued a challenge.
     */
    public static final String FRIENDS_INVITE_TIPS="有小伙伴向您发起挑战，快去看看吧";
}

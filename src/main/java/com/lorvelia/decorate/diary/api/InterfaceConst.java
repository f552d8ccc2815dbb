/*
 * Request codes that InterfaceBase subclasses store in cmdType_ and UpNotify sends as
 * Message.what, so one handler can tell replies apart. All values in this class are distinct:
 * general requests use 0X1000 to 0X1019, diary screens 0X2000 to 0X2006, and account requests
 * 0X1091 to 0X1093.
 */
package com.lorvelia.decorate.diary.api;

/**
 * Codes are matched by value, not by position: apply (0X1004) and longpic (0X1010) sit out of
 * numeric order. Choose a new code by checking every listed value, not just the last one.
 */
public class InterfaceConst {
   /**广告推广、应用安装*/
   public final static int mapWaters = 0X1000;
   /**类型配置、预算描述、验房描述*/
   public final static int type_congig = 0X1001;
   /**经验中心首页列表*/
   public final static int exper = 0X1002;
   /**经验中心详情*/
   public final static int experinfo = 0X1003;
   /**公第*/
   public final static int gongdi = 0X1005;
   /**城市*/
   public final static int city = 0X1006;
   /**免费申请*/
   public final static int free = 0X1007;
   /**登录注册*/
   public final static int longlogin = 0X1008;
   /**长期申请*/
   public final static int longapply = 0X1009;
   /**申请发放*/
   public final static int apply = 0X1004;
   /**预算*/
   public final static int yusuan = 0X1011;
   /**渐进化生成长图*/
   public final static int longpic = 0X1010;
   /**毕读列表*/
   public final static int bidu_list = 0X1013;
   /**qq玩家登陆*/
   public final static int qq_login = 0X1012;
   /**保存预算员预算图片*/
   public final static int saveyusyuan = 0X1014;
   /**在客户端保存账本*/
   public final static int savejizhang = 0X1015;
   /**优惠券*/
   public final static int youhuijuan = 0X1016;
   /**用户的登录*/
   public final static int to8to_login = 0X1017;
   /**预约*/
   public final static int yuyue = 0X1018;
   /**发消息*/
   public final static int sendmessage = 0X1019;
   /** 首页 */
	public static final int homechoose = 0X2000;
	/** 日志列表 */
	public static final int rizi = 0X2001;
	/** 日志详情装修 */
	public static final int rizi_info = 0X2002;
	/** 日志类型 */
	public static final int diarytype = 0X2003;
	/** 添加装修人 */
	public static final int addview = 0X2004;
	/** 下载优惠券 */
	public static final int downloadyhj = 0X2005;
	/**精华点评*/
	public static final int rizi_jh =0X2006;
	
	/**意见反馈*/
	public static final int yijianfankui=0X1091;
	/**客户端用户信息*/
	public static final int cilentuserinfor=0X1092;
	/**修改用户名称*/
	public static final int editeusername=0X1093;
	
}

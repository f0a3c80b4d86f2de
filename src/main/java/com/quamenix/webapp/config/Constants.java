/*
 * Gathers app-wide settings as static fields: server endpoints, cache and timeout values, handler
 * message codes, intent extra keys, and mutable runtime state such as screen size, device
 * identifiers, the offline flag and the session id. The final endpoint strings are built from URL
 * once, when the class is first loaded.
 */
package com.quamenix.webapp.config;

/**
 * <b>表名:Constants<b>
 * <p>
 * <b>描述:常量类，定义了应用常用信息，以及扩展功能常量<b>
 * 
 * 
 */
public class Constants {
	
	public static final int FILE_CACHE_DAYS = 3;
	public static final String FILE_CACHE_PICS_LARGE = "pics_large";
	public static float SCREEN_DENSITY = 0;
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 800;
	/**
	 * Read from the webapp.url system property, with the literal as the fallback; setURL can
	 * replace it later.
	 */
	public static String URL = System.getProperty("webapp.url", "http://portal.example/");
	//查询设备码号
	public static String HOSTPORT = "mobile/getParameterconfig.do";
	/**
	 * 应用名称，主要在一些提示信息和软件导出APK的时候使用
	 */
	public static String APP_NAME = "WebApp";
	/** 请求时间超时间 */
	public static final int CONNECTED_TIME_OUT = 10 * 1000;


	/**
	 * 文件存储的SD卡路径
	 */
	public static final String SD_PATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
	
	public static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;  
	
	public static String IMEI = "";
	
	public static String TEL = "";
	
	
	
	/**
	 * 是否离线模式
	 */
	public static boolean isOfflineModel = false;
	
	/**session过期标识*/
	public static String sessionId = "";
	
	
	/**
	 * Three consecutive message codes, 0x11000 to 0x11002, so a handler can tell them apart by
	 * their what value.
	 */
	public static final int MSG_WHAT_UPDATE_PROGRESS = 0x11000;
	public static final int MSG_ATTENTION = 0x11001;
	public static final int MSG_ATTENTION_FAIL = 0x11002;
	
	/**
	 * 开发者模式
	 */
	public static class Config {
		/**
		 * A compile-time constant, so any branch on it is settled when the code is built.
		 */
		public final static boolean DEVELOPER_MODE = false;
	}

	public static class Extra {
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
		public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
	}

	/** 获取短地址 */
	public static final String SHORT_URL_SHORTEN = Constants.URL + "/short_url/shorten.json";

	/** 短地址转换为原内容字符串 */
	public static final String SHORT_URL_EXPAND = Constants.URL + "/short_url/expand.json";

	/** 精编了列表全部信息 */
	public static final String SHORT_URL_WEMEDIA_LIST = Constants.URL + "/mobile/WeMediaList.do?classid=16";

	/** 更新最新版本 */
	public static final String UPDATE = Constants.URL + "";
	/** 上传图片接口 */
	public static final String UPLOAD_PIC = Constants.URL + "/mobile/uploadPicture.do";

	/** 上传精编文本 */
	public static final String UPLOAD_URL_TEXT = Constants.URL + "/mobile/createWeMedia.do";
	
	/**获取系统配置*/
	public static final String GETREVISION = Constants.URL + "/mobile/getRevision.do";


	public static String getURL(){
		return URL;
	}
	
	/**
	 * Changes URL only. SHORT_URL_SHORTEN, UPLOAD_PIC, GETREVISION and the other final endpoint
	 * strings were fixed from the earlier URL at class load, and they keep that value.
	 */
	public static void setURL(String str){
		URL = str;
	}
	
	
	
}

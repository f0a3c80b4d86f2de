/*
 * Hosts the app's bottom-navigation screen: a TabHost holding the main news tab plus three
 * child-activity tabs, switched by a RadioGroup, with a double-press back gesture to exit.
 * onCreate prepares an external-storage cache directory, registers with AppManager, builds the
 * tabs, starts a background thread that downloads top-level category icons into the ACache, may
 * show a one-off LuckyDialog and launches an update check through UpdateHelper. The radio
 * listener, dispatchKeyEvent and onActivityResult all switch tabs by tag, so the tag strings given
 * to addTab must match the ones they use. UpdataVersionTask offers a second update path that
 * compares the installed versionName with a version read from a server XML.
 */
package com.quamenix.webapp.ui;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cache.ACache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.quamenix.webapp.AppManager;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.GetDataBiz;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Category;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.entity.NewsClasses;
import com.quamenix.webapp.service.FileDownLoadService;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.widgets.AlertDialog;
import com.quamenix.webapp.widgets.LuckyDialog;
import com.quamenix.webapp.widgets.update.UpdateHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

public class TabNewsActivity extends TabActivity {

    /** 底部导航栏元素 **/
    public static final String TAB_MAIN = "MAIN_ACTIVITY";// 首页
    public static final String TAB_SEARCH = "SEARCH_ACTIVITY";// 搜索
    public static final String TAB_PERSONAL = "PERSONAL_ACTIVITY";// 个人

    private TabHost tabHost; // 定义 一个 TabHost
    private RadioGroup radioGroup;
    private RadioButton tabMainBtn;
    Intent mIntent = null;
    private RelativeLayout bottom_layout;
    ArrayList<NewsClasses> jlist = null;
    /**
     * Time of the last back press on the main tab, in milliseconds; it starts at zero, so the
     * first press always shows the toast instead of exiting.
     */
    private long mExitTime;
    private BaseApplication application;
    private Context mContext;
    /**
     * Directory under external storage that backs mCache; onCreate creates it if it is absent.
     */
    private File mdirs;
    private ACache mCache;
    private OkHttpClient client;
    AlertDialog mUpdataDialog = null;
    private String version;
    /**
     * Shared singleton whose category list feeds the icon download thread in onCreate.
     */
    private FileMessage fileMessage = FileMessage.getInstance();
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView, so this block and the no-title
    	// request run before anything sets content.
    	if (android.os.Build.VERSION.SDK_INT >= 21) {
    		requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
    		getWindow().setAllowEnterTransitionOverlap(true);
    		getWindow().setAllowReturnTransitionOverlap(true);
    	}
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;
        client = new OkHttpClient();
		mdirs = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "youhuibao");
		if (!mdirs.exists()) {
			mdirs.mkdirs();
		}
		// mCache must exist before the icon thread below starts, because that thread writes into
		// it.
		mCache = ACache.get(mdirs);
        // 添加窗体
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.tabhost_news_layout);
        // findViewById and initView look up views in tabhost_news_layout, so they must run after
        // setContentView.
        findViewById();
        initView();
        // 后台下载一级分类图标并缓存
        new Thread(){
			@Override
			public void run() {
				try {
					if(fileMessage != null){
						ArrayList<Category> cate = fileMessage.getCategory();
						if(cate != null){
							// curry counts top-level categories, not successful downloads, so the
							// keys follow category order: for [A parent 0, B parent 5, C parent
							// 0], A goes to cateBitmap0 and C to cateBitmap1, even if A's download
							// returned null.
							int curry = 0;
							for(int i = 0 ; i < cate.size(); i ++){
								boolean index = cate.get(i).getIcon() != null;
								// Only categories that have an icon and parentId 0 are treated as
								// top level.
								if(index & cate.get(i).getParentId() == 0){
									Bitmap tempMap = returnBitmap(cate.get(i).getIcon());
									if(tempMap != null){
										mCache.put("cateBitmap" + curry, tempMap);
									}
									curry ++;
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
        }.start();
    	// The "lucky" preferences map a user id, as a string, to whether that user already got the
    	// draw, defaulting to false.
    	shareprefernce = getSharedPreferences("lucky",0);
		 if(BaseApplication.getInstance().getUser_2() != null){//判断首页抽奖
    		 BaseApplication.getInstance().setHadGetLucky(shareprefernce.getBoolean(String.valueOf(BaseApplication.getInstance().getUser_2() .getId()), false));
    	 }
		 application = BaseApplication.getInstance();
		 // The dialog appears only for a logged-in user who has not seen it in this run and has
		 // not already won; onDestroy resets both flags.
		 if(application.getUser_2() != null && !application.getIsShowedDialog() && !application.getIsHadGetLucky() ){

		     SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
			 try {
				Date dt1 = sf.parse("2015-02-28 08:30");//开始时间
				Date dt2 = sf.parse("2015-03-05 18:00"); //结束时间
				Date dt = new Date(System.currentTimeMillis());
				String card = "";
				if(application.getUser_2() != null){
					card = application.getUser_2().getCardN();
				 }
				 // Date.compareTo returns 1 or -1 here only when now lies strictly between the
				 // start and end times; card numbers containing '<' are excluded.
				 if(dt.compareTo(dt1) == 1 && dt.compareTo(dt2) == -1 && !card.contains("<")){
					 DisplayMetrics dm = new DisplayMetrics();
					 getWindowManager().getDefaultDisplay().getMetrics(dm);
					 LuckyDialog luckyDialog = new LuckyDialog(this, R.style.dialog,dm.widthPixels,dm.heightPixels);
					 luckyDialog.setCancelable(false);
					 luckyDialog.show();
					 // Marks the dialog as shown so later creations in the same process skip it.
					 application.setIsShowedDialog(true);
				 }
			} catch (ParseException e) {
				e.printStackTrace();
			}
		 }
		    try {
			// version is compared by UpdataVersionTask with the server's version name.
			version = getPackageInfo().versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
			// The check URL carries the IMEI and ANDROID_ID as query parameters, and automatic
			// install is enabled.
			UpdateHelper updateHelper = new UpdateHelper.Builder(this)
			.checkUrl(String.format(Constants.GETREVISION+ "?imei=%s&deviceid=%s",getImei(),getDeviceId_2()))
			.isAutoInstall(true).isHintNewVersion(false).build();
			updateHelper.check();
    }
	/**
	 * Looks up this app's own package with no extra flags; the caller reads versionName from it.
	 */
	protected PackageInfo getPackageInfo() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
		return packInfo;
	}
    /**
     * Caches the first radio button, which dispatchKeyEvent re-checks when returning to the main
     * tab; the EditText it creates is registered for a context menu without being placed in the
     * layout.
     */
    private void findViewById() {
    	tabMainBtn = (RadioButton) findViewById(R.id.radio0);
		EditText localhost=new EditText(this);
		registerForContextMenu(localhost);
	}
    /**
     * Each tab's content is a child activity started from an Intent, and the tags given here are
     * the keys that tab switching uses everywhere else.
     */
    private void initView() {

        mIntent = getIntent(); // 获取上一个页面 传递过来的intent数据
        bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom);
        tabHost = getTabHost();

        Intent i_shops = new Intent(this, IndexActivity.class);

        Intent i_eight = new Intent(this, EightActivity.class);

        Intent i_personal = new Intent(this, PersonalActivity_1.class);

        if (tabHost != null) {
			if (mIntent != null) {
				// The NewsClasses list from the launching intent, which may be null, is forwarded
				// under the same key to NewsInfoActivity.
				jlist = (ArrayList<NewsClasses>) mIntent.getSerializableExtra("NewsClassesKey");
				Intent toNewsInfoIntent = new Intent(this, NewsInfoActivity.class);
				Bundle pBundle = new Bundle();
				pBundle.putSerializable("NewsClassesKey", jlist);
				toNewsInfoIntent.putExtras(pBundle);
				if (toNewsInfoIntent != null) {
					tabHost.addTab(tabHost.newTabSpec(TAB_MAIN).setIndicator(TAB_MAIN).setContent(toNewsInfoIntent));
				}
			}

            tabHost.addTab(tabHost.newTabSpec("shops").setIndicator("shops")
                    .setContent(i_shops));
            tabHost.addTab(tabHost.newTabSpec("message").setIndicator("message")
                    .setContent(i_eight));
            tabHost.addTab(tabHost.newTabSpec("topic").setIndicator("topic")
                    .setContent(i_personal));

            // The listener is attached after all tabs exist, because it switches by tag.
            radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
            radioGroup.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Blocking download. Returns null on a non-success response, an undecodable body, an
     * IOException or a malformed address.
     */
    private Bitmap returnBitmap(String biturl) {
		Bitmap bitmap = null;
		InputStream is ;
		try {
			Request request = new Request.Builder().url(biturl).build();
			// execute() blocks the calling thread, so this method must only run off the UI thread,
			// as the icon thread does.
			Response response = client.newCall(request).execute();
			is = response.body().byteStream();
			// Only a 2xx response is decoded, and decodeStream yields null for bytes that are not
			// an image.
			if (response.isSuccessful()) {
				bitmap = BitmapFactory.decodeStream(is);
			} 
			is.close();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
		return bitmap;
	}


    // 当底部单选按钮点击时，切换相应的tab
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {
                case R.id.radio0:

                    tabHost.setCurrentTabByTag(TAB_MAIN);
                    break;
                case R.id.radio1:

                    tabHost.setCurrentTabByTag("shops");

                    break;
                case R.id.radio2:
                	// The message tab needs a logged-in user; otherwise the selection moves to
                	// radio3, which fires this listener again and shows the topic tab, and
                	// LoginActivity starts with request code 123, which onActivityResult handles.
                	if(application.getUser_2()==null){
						group.check(R.id.radio3);
						Intent intentLogin = new Intent(TabNewsActivity.this, LoginActivity.class);
						startActivityForResult(intentLogin, 123);
					}else {
						tabHost.setCurrentTabByTag("message");
					}

                    break;
                case R.id.radio3:

                    tabHost.setCurrentTabByTag("topic");

                    break;
                case R.id.radio4:

                    tabHost.setCurrentTabByTag("answer");

                    break;

                default:
                    break;
            }


        }
    };




   @Override 
   public boolean dispatchKeyEvent(KeyEvent event) { 
	// Back key-down is always consumed here; every other event goes to the default dispatch.
	boolean iskeycode = true;
       if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&event.getAction() == KeyEvent.ACTION_DOWN) {
    	   // On the main tab, a second back press within 2000 ms exits through AppManager: presses
    	   // at t=0 and t=1500 exit, while presses at t=0 and t=2500 just show the toast again.
    	   if (tabHost.getCurrentTabTag().equals(TAB_MAIN)) {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					AppManager.getInstance().AppExit(getApplicationContext());
				}

			} else {
				// From any other tab, back returns to the main tab instead of leaving; checking
				// tabMainBtn also fires the listener, which selects that same tab.
				tabMainBtn.setChecked(true);
				tabHost.setCurrentTabByTag(TAB_MAIN);

			} 
       }else {
		iskeycode = super.dispatchKeyEvent(event);
	}
	return iskeycode;
   } 



	/**
	 * Reads a two-element array from the server XML, where index 0 is a version name and index 1 a
	 * download path, and offers an update dialog on the UI thread.
	 */
	public class UpdataVersionTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			GetDataBiz getData = new GetDataBiz();
			// If the fetch throws, this array of two nulls is returned unchanged.
			String[] version = new String[2];
			try {
				version = getData.getVersion(Constants.URL + "upload/webappapk/webapp2.xml");
			} catch (IOException | XmlPullParserException e) {
				e.printStackTrace();
			}
			return version;
		}

		@Override
		protected void onPostExecute(final String[] result) {
			super.onPostExecute(result);
			if (!EmptyUtils.isEmptyString(result[0])&& !EmptyUtils.isEmptyString(result[1])) {
				// Any difference from the installed versionName triggers the offer, not only a
				// higher version.
				if (!version.equals(result[0].trim())) {
					// An earlier dialog that is still showing is dismissed, so only one is ever on
					// screen.
					if (mUpdataDialog != null && mUpdataDialog.isShowing()) {
						mUpdataDialog.dismiss();
						mUpdataDialog = null;
					}
					mUpdataDialog = new AlertDialog(TabNewsActivity.this).builder().setCancelable(false)
							.setTitle("当前版本" + version)
							.setMsg("有新的版本"+ result[0]+ "，建议立即更新")
							.setPositiveButton("更新", new View.OnClickListener() {
										public void onClick(View v) {
											Intent intent = new Intent(
													TabNewsActivity.this,
													FileDownLoadService.class);
											// FileDownLoadService receives the new version name
											// and the download path as extras.
											intent.putExtra("version",result[0]);
											intent.putExtra("path",result[1]);
											startService(intent);
										}
									})
							.setNegativeButton("取消", new View.OnClickListener() {
										public void onClick(View view) {
										}
									});
					// The task can finish after the activity starts closing, so the dialog is
					// shown only while the activity is not finishing.
					if (!isFinishing()) {
						mUpdataDialog.show();
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the lucky-draw flags and amount on the shared application, so the next
		// TabNewsActivity evaluates the dialog again.
		application.setIsShowedDialog(false);
		application.setHadGetLucky(false);
		application.setLuckyMoney(null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired across the activity lifecycle.
		StatService.onResume(this); 
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this); 
	}
	
	/**
	 * Returns a random integer from 0 to 50 padded to two digits: 7 becomes "07", while 42 and 50
	 * stay as they are.
	 */
	public String getLuckyMoney(){
		Random rd = new Random();
		String random = String.valueOf(rd.nextInt(51));
		if(random.length() == 1){
			random = "0" + random;
		}
		return random;
	}
	 /**
	  * Assigned in onCreate before it is first read.
	  */
	 private SharedPreferences shareprefernce;
	 


	/**
	 * ANDROID_ID from secure settings, sent as the deviceid parameter of the update URL.
	 */
	protected String getDeviceId_2() {
	        String deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
	        return deviceId;
		}
	
	/**
	 * Returns an empty string when there is no TelephonyManager; getDeviceId needs the phone-state
	 * permission.
	 */
	protected String  getImei() {
		String imei = "";
		TelephonyManager telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(telemamanger != null){
		 imei = telemamanger.getDeviceId();
		}
		return imei;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login, request 123, switches to the message tab; a cancelled login
		// leaves the topic tab that the listener already selected.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				// 登录返回结果
				case 123:
					tabHost.setCurrentTabByTag("message");
					break;
			}
		}
	}
}

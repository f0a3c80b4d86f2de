/*
 * Sets up the home screen as a TabActivity with three tabs, each hosting an activity, and a radio
 * group that switches between them. The back key returns to the main tab, and on the main tab two
 * presses within 2000 ms exit through AppManager. On creation, a logged-in user may be shown a
 * non-cancellable LuckyDialog once: the user must not have been shown it already and must not
 * already have the prize. The time must also fall inside a fixed window, and the user's card field
 * must not contain "<". Both flags live on BaseApplication and are reset in onDestroy.
 */
package com.quamenix.webapp.ui;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.quamenix.webapp.AppManager;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.widgets.LuckyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class HomeActivity extends TabActivity {

    public static final String TAG = HomeActivity.class.getSimpleName();
    private RadioGroup mTabButtonGroup; // tab按钮容器

    /**
     * Each tag names a tab and also serves as its indicator text; setCurrentTabByTag and
     * dispatchKeyEvent look tabs up by these strings.
     */
    public static final String TAB_MAIN = "MAIN_ACTIVITY";
    public static final String TAB_SEARCH = "SEARCH_ACTIVITY";
    public static final String TAB_PERSONAL = "PERSONAL_ACTIVITY";

    private RadioButton rgTabMain;

    private TabHost mTabHost;

    /**
     * Time of the last back press on the main tab; it starts at 0, so the first press always shows
     * the toast.
     */
    private long mExitTime;

    private LuckyDialog dialog;

    private SharedPreferences shareprefernce;

    private BaseApplication application;

    /**
     * Menu item ids counted from Menu.FIRST.
     */
    static final int POPULATE_ID = Menu.FIRST;
    static final int CLEAR_ID = Menu.FIRST + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The activity registers with AppManager so that AppExit can finish it along with the rest
        // of the app.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_home);
        findViewById();
        initView();

        // Whether the prize was already received is stored per user, keyed by the user id as a
        // string and defaulting to false.
        shareprefernce = getSharedPreferences("lucky", MODE_PRIVATE);
        if (BaseApplication.getInstance().getUser_2() != null) {
            BaseApplication.getInstance().setHadGetLucky(shareprefernce.getBoolean(BaseApplication.getInstance().getUser_2().getId() + "", false));
        }

        this.application = BaseApplication.getInstance();

        // The dialog is considered only for a logged-in user who has not seen it yet and has not
        // received the prize.
        if (application.getUser_2() != null && !application.getIsShowedDialog() && !application.getIsHadGetLucky()) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            try {
                Date start = sf.parse("2015-02-28 08:30");
                Date end = sf.parse("2015-03-05 18:00");
                Date current = new Date(System.currentTimeMillis());
                String card = "";
                if (application.getUser_2() != null && application.getUser_2().getCardN() != null) {
                    card = application.getUser_2().getCardN();
                }
                // Date.compareTo returns 1 or -1 here, so the current time must lie strictly
                // between start and end; a card value containing "<" excludes the user.
                if (current.compareTo(start) == 1 && current.compareTo(end) == -1 && !card.contains("<")) {

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // The dialog is given the screen's width and height in pixels.
                    dialog = new LuckyDialog(this, R.style.dialog, dm.widthPixels, dm.heightPixels);
                    // The dialog cannot be cancelled, so it closes from its own controls or when
                    // this activity is destroyed.
                    dialog.setCancelable(false);
                    dialog.show();
                    // This flag stops the dialog from showing again until onDestroy clears it.
                    application.setIsShowedDialog(true);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定id
     */
    private void findViewById() {
        mTabButtonGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
        rgTabMain = (RadioButton)findViewById(R.id.home_tab_main);
        // The EditText is created in code and registered for a context menu without being added to
        // the layout.
        EditText localhost = new EditText(this);
        registerForContextMenu(localhost);
    }

    /**
     * 初始化view
     */
    private void initView() {

        mTabHost = getTabHost();

        // 政务首页首页Tab
        Intent i_main = new Intent(this, IndexActivity.class);
        // 搜索Tab
        Intent i_search = new Intent(this, SearchActivity.class);
        // 我的Tab
        Intent i_personal = new Intent(this, PersonalActivity.class);

        // Tabs are added in main, search, personal order, and each one hosts its own activity.
        mTabHost.addTab(mTabHost.newTabSpec(TAB_MAIN).setIndicator(TAB_MAIN).setContent(i_main));

        mTabHost.addTab(mTabHost.newTabSpec(TAB_SEARCH).setIndicator(TAB_SEARCH).setContent(i_search));

        mTabHost.addTab(mTabHost.newTabSpec(TAB_PERSONAL).setIndicator(TAB_PERSONAL).setContent(i_personal));

        // 默认首页
        mTabHost.setCurrentTabByTag(TAB_MAIN);

        // Maps each tab button's id to its tab; other ids are ignored.
        mTabButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.home_tab_main:
                        mTabHost.setCurrentTabByTag(TAB_MAIN);
                        break;

                    case R.id.home_tab_search:
                        mTabHost.setCurrentTabByTag(TAB_SEARCH);
                        break;

                    case R.id.home_tab_personal:
                        mTabHost.setCurrentTabByTag(TAB_PERSONAL);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 双击退出程序
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key-down is always consumed and returns true; all other events, including back
        // key-up, go to the default dispatch.
        boolean exit = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!mTabHost.getCurrentTabTag().equals(TAB_MAIN)) {
                rgTabMain.setChecked(true);
                mTabHost.setCurrentTabByTag(TAB_MAIN);
            } else if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().AppExit(getApplicationContext());
            }
        } else {
            exit = super.dispatchKeyEvent(event);
        }
        return exit;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        // Clears the session flags and prize amount, so the next HomeActivity can show the dialog
        // again.
        application.setIsShowedDialog(false);
        application.setHadGetLucky(false);
        application.setLuckyMoney(null);
    }

    /**
     * True when any one of card, IC card, real name or telephone is empty; a null user throws.
     */
    private boolean isEmpty(User u) {
        return EmptyUtils.isEmptyString(u.getCardN()) || EmptyUtils.isEmptyString(u.getIccard()) || EmptyUtils.isEmptyString(u.getRealName())
                || EmptyUtils.isEmptyString(u.getTelephone());
    }

    public String getLuckyMoney() {
        // nextInt(51) yields 0 to 50, padded to two digits: 7 becomes "07", and 50 stays "50".
        String random = String.valueOf(new Random().nextInt(51));
        if (random.length() == 1) {
            random = "0" + random;
        }
        return random;
    }
}

/*
 * Lets the user pick an area (department) for a lottery, then fetches the branch list for that
 * choice and opens LotteryBank. onCreate builds one radio button per department of every
 * LotteryAreaDto in the extras, keeping the department id in the hint and the area's record id in
 * the tag; the checked-change listener copies these into tbdeptid and recordid. The next button
 * sends a GET with both, and a non-empty reply in which no entry has departments stops with a
 * toast instead of moving on. isLottery and drawandgiftclassid are forwarded, and isLottery is
 * returned to the caller on finish.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.LotteryAreaDto;
import com.quamenix.webapp.entity.LotteryBankDto;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.PhoneInfo;

import java.util.ArrayList;

/**
 * 地区
 */
public class LotteryArea extends Activity {
    private BaseApplication app;
    private Button nextButton = null;
    private RadioGroup areasGroup = null;
    private RadioButton newRadioButton = null;
    private ArrayList<LotteryAreaDto> areaList = null;
    private Gson gson = new Gson();
    private Context context = null;
    private RequestQueue request = null;
    private boolean isLottery = false;
    private Intent intent = null;
    /**
     * Department id sent as the second request parameter; set first by the loop in onCreate, then
     * by the checked-change listener.
     */
    private String tbdeptid = "";
    private String recordid = "";
    /**
     * Passed through unchanged from the incoming intent to LotteryBank.
     */
    private String drawandgiftclassid = "";
    private ProgressDialog progress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        request = Volley.newRequestQueue(context);
        app = BaseApplication.getInstance();
        setContentView(R.layout.lottery_area);
        areasGroup = (RadioGroup) findViewById(R.id.areas_group);
        nextButton = (Button) findViewById(R.id.next_bt);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Showing the dialog also starts the request queue; the response and error
                // handlers each call it again to close it.
                showProgressDialog();
                // submitNext reads the record id as params[0] and the department id as params[1].
                submitNext(Method.GET, recordid, tbdeptid);
            }
        });

        intent = getIntent();
        isLottery = intent.getBooleanExtra("isLottery", false);
        // Unchecked cast of the serialized extra; the list must be present or the loop below
        // throws.
        areaList = (ArrayList<LotteryAreaDto>) intent.getExtras()
                .getSerializable("LotteryAreaDtokey");
        drawandgiftclassid = intent.getStringExtra("drawandgiftclassid");

        // recordid starts with the last area's record id; the listener takes the checked one's.
        for (LotteryAreaDto obj : areaList) {
            recordid = obj.getRecordid();
            for (int i = 0; i < obj.getDepts().size(); i++) {
                newRadioButton = new RadioButton(this);
                // View id is the department id times 100, e.g. "12" gives 1200; the id must parse
                // as an int, and distinct department ids keep the ids findViewById relies on
                // distinct.
                newRadioButton.setId(Integer.parseInt(obj.getDepts().get(i)
                        .getTbdeptid()) * 100);
                // The hint holds the raw department id string that the listener reads back.
                newRadioButton.setHint(obj.getDepts().get(i).getTbdeptid());
                newRadioButton.setTag(obj.getRecordid());
                newRadioButton.setText(obj.getDepts().get(i).getTbdeptname());
                newRadioButton.setPadding(8, 8, 8, 8);
                // Each area's first department is checked, but RadioGroup keeps one checked
                // button, so the last area's first department ends up selected, matching the
                // tbdeptid and recordid left by the loop.
                if (i == 0) {
                    newRadioButton.setChecked(true);
                    tbdeptid = obj.getDepts().get(i).getTbdeptid();
                }
                areasGroup.addView(newRadioButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
            }
        }

        // Registered after the loop so the checks made while building the buttons don't fire it;
        // that is why the loop sets the fields itself.
        areasGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton tempButton = (RadioButton) findViewById(checkedId);
                tbdeptid = tempButton.getHint().toString();
                recordid = (String) tempButton.getTag();
            }
        });
    }

    private void submitNext(int method, String... params) {
        User mUser = app.getUser_2();
        String url = Constants.URL
                + "mobile/couponBranchList.do?recordid="+params[0]+"&tbdeptid=" + params[1];
        if(mUser!=null){
            url+="&memberid="+mUser.getId();
        }
        // memberid is added only with a logged-in user; the lower-case MAC address is always
        // appended.
        url+="&mac="+PhoneInfo.getMacAddressLower();
        StringRequest sq = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        ArrayList<LotteryBankDto> bankList = gson.<ArrayList<LotteryBankDto>>fromJson(
                                json, new TypeToken<ArrayList<LotteryBankDto>>() {
                                }.getType());
                        // A null or empty list skips this check and goes on to LotteryBank; a
                        // non-empty list goes on only if at least one entry has departments.
                        if (!EmptyUtils.isEmptyList(bankList)) {
                            boolean bo = false;
                            for (LotteryBankDto obj: bankList) {
                                if (!EmptyUtils.isEmptyList(obj.getDepts())) {
                                    bo = true;
                                    break;
                                }
                            }
                            if (!bo) {
                                // Closes the dialog before the toast and stays on this screen.
                                showProgressDialog();
                                CommonTools.showShortToast(context, "该项没有抽奖活动", 1);
                                return;
                            }
                        }

                        showProgressDialog();
                        Intent intent = new Intent(LotteryArea.this, LotteryBank.class);
                        Bundle extras = new Bundle();
                        extras.putSerializable("LotteryBankDtokey", bankList);
                        extras.putBoolean("isLottery", isLottery);
                        extras.putString("drawandgiftclassid", drawandgiftclassid);
                        intent.putExtras(extras);
                        // Request code 5; this screen then finishes at once, returning isLottery
                        // to its caller.
                        startActivityForResult(intent, 5);
                        finishActivity(null);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // The dialog is closed after the toast so the user can press next again.
                        CommonTools.showShortToast(context, "网络错误,无法进行下一步");
                        showProgressDialog();
                    }
                });
        request.add(sq);
    }

    /**
     * Same toggle as in the detail screen, except the queue is started here when the dialog is
     * shown rather than just before a request is added.
     */
    private void showProgressDialog() {
        if (progress == null) {
            progress = new ProgressDialog(context);
            progress.setMessage("正在载入中...");
            progress.setIndeterminate(true);
            progress.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    request.stop();
                }
            });
        }
        if (progress.isShowing()) {
            progress.dismiss();
            progress = null;
            request.stop();
        } else {
            request.start();
            progress.show();
        }
    }


    /**
     * Writes the current isLottery into the launching intent and returns it with RESULT_OK.
     */
    public void finishActivity(View v) {
        intent.putExtra("isLottery", isLottery);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before the default back handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity(null);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Assumes a returned intent always has extras; the child's flag replaces this screen's
            // own.
            boolean isLotteryTemp = data.getExtras().getBoolean("isLottery", false);
            isLottery = isLotteryTemp;
        }
    }
}

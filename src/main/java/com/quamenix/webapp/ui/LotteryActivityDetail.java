/*
 * Shows the details of one lottery activity handed over by the launching screen and, on request,
 * fetches that activity's gift classes before moving on to GiftclassActivity. onCreate reads a
 * LotteryDetailVo, a LotteryActivityDto and an isLottery flag from the intent extras, fills four
 * text views and hides the next button when the record status is "已抽". Pressing next sends a
 * Volley GET with the activity and record ids, and the JSON reply is parsed by Gson into a gift
 * class list for the next screen. The isLottery flag goes forward in each launched intent and back
 * to the caller through finishActivity, which the back key also uses.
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
import android.widget.TextView;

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
import com.quamenix.webapp.entity.GiftClassDto;
import com.quamenix.webapp.entity.LotteryActivityDto;
import com.quamenix.webapp.entity.LotteryDetailVo;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.PhoneInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 抽奖活动详细信息
 *
 */
public class LotteryActivityDetail extends Activity {
    private BaseApplication app;
    private TextView tv1, tv2, tv3, tv4;
    private Button next;
    /**
     * The launching intent; finishActivity writes the current isLottery into it and returns it as
     * this screen's result.
     */
    private Intent intent = null;
    /**
     * Null whenever no dialog exists; showProgressDialog creates it, shows it, and clears it back
     * to null on dismissal.
     */
    private ProgressDialog progress = null;
    private Gson gson = new Gson();
    private Context context = null;
    /**
     * Created in onCreate, started before each request is added and stopped whenever the progress
     * dialog is dismissed.
     */
    private RequestQueue request = null;
    private LotteryDetailVo vo;
    private LotteryActivityDto dto;
    private Intent itemIntent = null;
    private Bundle bundle = null;
    /**
     * 是否抽奖过
     */
    private boolean isLottery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_activity_detail);
        context = this;
        intent = getIntent();
        app = BaseApplication.getInstance();
        request = Volley.newRequestQueue(context);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());

        vo = (LotteryDetailVo) intent
                .getSerializableExtra("LotteryDetailVoKey");
        dto = (LotteryActivityDto) intent
                .getSerializableExtra("LotteryActivityDtoKey");
        isLottery = intent.getBooleanExtra("isLottery", false);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);

        next = (Button) findViewById(R.id.next);

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // showProgressDialog toggles, so this call shows the dialog; the response or error
                // handler calls it again to close it. In the else branch the second call closes it
                // at once before the toast.
                showProgressDialog();
                if (dto != null) {
                    // The order matters: giftclassRequest reads the activity id as params[0] and
                    // the record id as params[1].
                    giftclassRequest(Method.GET, dto.getActivityid(),
                            dto.getRecordid());
                } else {
                    showProgressDialog();
                    CommonTools.showShortToast(context, "没有数据");
                }

            }
        });

        // When a dto is present its record status must be non-null, since equalsIgnoreCase is
        // called on it directly.
        if (dto != null && dto.getRecordstatus().equalsIgnoreCase("已抽")) {
            next.setVisibility(View.GONE);
        } else {
            next.setVisibility(View.VISIBLE);
        }


        if (vo == null) {
            tv1.setText("");
            tv2.setText("");
            tv3.setText("");
            tv4.setText("");
        } else {
            tv1.setText(vo.getActivitytitle());
            tv2.setText(vo.getActivityinfo());
            // Dates arrive as strings of epoch milliseconds; for example "86400000" formats as
            // 1970-01-02 in UTC, shifted by the device's default time zone. A non-numeric string
            // makes Long.parseLong throw.
            if (!EmptyUtils.isEmptyString(vo.getActivitystartdate())) {
                tv3.setText(sdf.format(new Date(Long.parseLong(vo.getActivitystartdate()))));
            } else {
                tv3.setText("无");
            }

            if (!EmptyUtils.isEmptyString(vo.getActivityenddate())) {
                tv4.setText(sdf.format(new Date(Long.parseLong(vo.getActivityenddate()))));
            } else {
                tv4.setText("无");
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the same visibility rule as onCreate each time the screen returns to the
        // foreground.
        if (dto != null) {
            if (dto.getRecordstatus().equalsIgnoreCase("已抽")) {
                next.setVisibility(View.GONE);
            } else {
                next.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The URL always carries activityid, recordid and the lower-case MAC address; memberid is
     * added only when the application has a user.
     */
    private void giftclassRequest(int method, String... params) {
        User mUser = app.getUser_2();
        String url;
        url = Constants.URL + "mobile/giftclassList.do?activityid="
                + params[0] + "&recordid=" + params[1];
        if (mUser != null) {
            url += "&memberid=" + mUser.getId();
        }
        url += "&mac=" + PhoneInfo.getMacAddressLower();

        StringRequest sq = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        // Closes the dialog opened by the click before leaving this screen.
                        showProgressDialog();
                        // This local list shadows the dto field, so the field keeps the activity
                        // passed in.
                        ArrayList<GiftClassDto> dto = gson.fromJson(json,
                                new TypeToken<ArrayList<GiftClassDto>>() {
                                }.getType());
                        itemIntent = new Intent(context, GiftclassActivity.class);
                        bundle = new Bundle();
                        bundle.putSerializable("GiftClassDtokey", dto);
                        bundle.putBoolean("isLottery", isLottery);
                        itemIntent.putExtras(bundle);
                        // Request code 1; this screen then finishes right away, returning
                        // isLottery to its own caller.
                        startActivityForResult(itemIntent, 1);
                        finishActivity(null);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        showProgressDialog();
                        CommonTools.showShortToast(context, "网络连接失败");
                    }
                });
        // The queue may have been stopped by an earlier dismissal, so it is started again before
        // the request is queued.
        request.start();
        request.add(sq);
    }

    /**
     * Each call flips the dialog: if showing, it is dismissed, the field is reset to null and the
     * queue stopped; otherwise it is shown, built first if needed. The dismiss listener also stops
     * the queue when the user cancels the dialog, so a pending request is halted.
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
            progress.show();
        }
    }

    /**
     * Takes a View to match the signature of a layout click handler; callers here pass null.
     */
    public void finishActivity(View v) {
        intent.putExtra("isLottery", isLottery);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result before the default back handling finishes the activity.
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

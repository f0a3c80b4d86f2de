/*
 * Runs one lottery draw for the record and gift or coupon ids passed in the launching intent, and
 * shows the prize in a dialog. A button click shows a progress dialog and sends a Volley GET to
 * operateDraw.do with those ids, the member id when logged in, and the mac. The reply is parsed
 * into LotteryResult objects that decide whether to toast a message, stop silently, or build the
 * prize text. A won draw sets isLottery both in the field and in the intent. The back key and
 * finishActivity return that intent with RESULT_OK.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.LotteryResult;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.PhoneInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 用类描述：开始抽奖
 */
public class LotteryStart extends Activity {

  @Override
  protected void onPause() {
    super.onPause();
  }

  /** The startLottery[抽奖按钮]. */
  private Button startLottery = null;
  /** The request queue. */
  private RequestQueue requestQueue = null;
  /** The recordid[抽奖记录]. */
  private String recordid;
  /** The drawandgiftclassid. */
  private String drawandgiftclassid;
  /** The couponactivityid. */
  private String couponactivityid;
  /** The drawandcouponid. */
  private String drawandcouponid;
  /** The gson. */
  private Gson gson = new Gson();
  /** The context. */
  private Context context = null;
  /** The intent. */
  private Intent intent = null;
  /** The resultinfo. */
  private TextView resultInfo;
  /** The is lottery. */
  private boolean isLottery = false;
  /** The progress. */
  private ProgressDialog progress = null;
  private BaseApplication application;

  @Override
  protected void onResume() {
    super.onResume();
  }

  public boolean isStartAnimation = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lottery_start);
    requestQueue = Volley.newRequestQueue(this);
    context = this;
    intent = getIntent();
    application = BaseApplication.getInstance();
    // When the caller says the draw was already made, the button only warns, and below it is
    // relabelled to close the screen.
    isLottery = intent.getBooleanExtra("isLottery", false);
    recordid = intent.getStringExtra("recordid");
    drawandgiftclassid = intent.getStringExtra("drawandgiftclassid");
    couponactivityid = intent.getStringExtra("couponactivityid");
    drawandcouponid = intent.getStringExtra("drawandcouponid");
    startLottery = (Button) findViewById(R.id.start_lottery_button);
    startLottery.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Null ids become empty strings before they are joined into the URL; string concatenation
        // would otherwise insert the text "null".
        if (recordid == null) {
          recordid = "";
        }
        if (drawandgiftclassid == null) {
          drawandgiftclassid = "";
        }
        if (couponactivityid == null) {
          couponactivityid = "";
        }
        if (drawandcouponid == null) {
          drawandcouponid = "";
        }
        if (isLottery) {
          MyDialog dialog = new MyDialog(context, "您已经抽过奖品了!");
          dialog.show();
        } else {
          showProgressDialog();
          submitLottery(recordid, drawandgiftclassid, couponactivityid,
            drawandcouponid);
        }
      }
    });
    if (isLottery) {
      TextView child = new TextView(context);
      child.setTextColor(Color.RED);
      child.setTextSize(18);
      child.setGravity(Gravity.CENTER);
      child.setText("您已经抽过奖品了!");
      startLottery.setText("完成");
      // Replaces the draw listener set above, so a repeated draw cannot be sent from this screen.
      startLottery.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    }
  }

  /**
   * 用类描述：弹窗显示中奖信息
   */
  class MyDialog extends Dialog {
    /**
     * Assigns the activity's resultInfo field, so the field always refers to the text view of the
     * most recently built dialog.
     */
    public MyDialog(Context context, String result) {
      super(context, R.style.dialog);
      setContentView(R.layout.dialog_layout);
      resultInfo = (TextView) findViewById(R.id.result_lottery_info);
      resultInfo.setText(result);
    }
  }

  /**
   * 提交抽奖并获取抽奖结果。
   * 
   * @param params
   *          recordid, drawandgiftclassid, couponactivityid, drawandcouponid
   */
  private void submitLottery(String... params) {
    User mUser = application.getUser_2();
    // The four ids go into the query string in this order: recordid, drawandgiftclassid,
    // couponactivityid, drawandcouponid.
    String url =
        Constants.URL + "mobile/operateDraw.do?recordid=" + params[0]
          + "&drawandgiftclassid=" + params[1] + "&couponactivityid="
          + params[2] + "&drawandcouponid=" + params[3];
    if (mUser != null) {
      url = url + "&memberid=" + mUser.getId();
    }
    url = url + "&mac=" + PhoneInfo.getMacAddressLower();
    Log.v("抽奖", url);
    StringRequest sq =
        new StringRequest(Method.GET, url, new Listener<String>() {
          @Override
          public void onResponse(String json) {
            String result = json;
            ArrayList<LotteryResult> lotteryResult =
                gson.fromJson(result, new TypeToken<ArrayList<LotteryResult>>() {
                }.getType());
            // The progress dialog was shown before the request, so this call dismisses it. Placing
            // it before the loop means the early returns below also close it.
            LotteryStart.this.showProgressDialog();
            String giftname = "", drawsendnum = "", lastupdatetime = "", giftprice = "";
            String resultInfo = "";
            for (LotteryResult obj : lotteryResult) {
              // A result of "0" ends the handling with no message or dialog; "false" shows the
              // server's msg as a toast.
              if (obj.getResult().equalsIgnoreCase("0")) {
                return;
              } else if (obj.getResult().equalsIgnoreCase("false")) {
                CommonTools.showShortToast(context, obj.getMsg());
                return;
              } else {
                // Fields are overwritten only when non-empty, so with several results each value
                // comes from the last entry that supplied it.
                if (!EmptyUtils.isEmptyString(obj.getGiftname())) {
                  giftname = obj.getGiftname();
                }
                if (!EmptyUtils.isEmptyString(obj.getGiftcount())) {
                  obj.getGiftcount();
                }
                if (!EmptyUtils.isEmptyString(obj.getDrawsendnum())) {
                  drawsendnum = obj.getDrawsendnum();
                }
                if (!EmptyUtils.isEmptyString(obj.getLastupdatetime())) {
                  String time = obj.getLastupdatetime();
                  SimpleDateFormat sdf =
                      new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                  lastupdatetime =
                      sdf.format(new Date(Long.parseLong(time)));
                }
                if (!EmptyUtils.isEmptyString(obj.getGiftprice())) {
                  giftprice = obj.getGiftprice();
                }
                // Example: gift "X", count "2", empty price gives "恭喜您获得<br />奖品:X<br />数量:2";
                // lines for empty quantity or price are left out.
                resultInfo =
                    "恭喜您获得<br />奖品:"
                      + giftname
                      + (drawsendnum.trim().equalsIgnoreCase("") ? ""
                          : ("<br />数量:" + drawsendnum))
                      + (giftprice.trim().equalsIgnoreCase("") ? ""
                          : ("<br />金额:" + giftprice));
                // Html.fromHtml turns each <br /> into a newline, so the dialog receives plain
                // multi-line text.
                resultInfo = Html.fromHtml(resultInfo).toString();
                // The flag is stored in the intent so it reaches LotteryActivity on the next click
                // and the caller through setResult.
                intent.putExtra("isLottery", true);
                isLottery = true;
                startLottery.setText("完成");
                // After a win the button reopens LotteryActivity with the updated intent and
                // closes this screen.
                startLottery.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    intent.setClass(context, LotteryActivity.class);
                    startActivity(intent);
                    finish();
                  }
                });
              }
            }
            MyDialog dialog = new MyDialog(context, resultInfo);
            dialog.show();
          }
        }, new ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            CommonTools.showShortToast(context, "网络请求错误");
            // Dismisses the progress dialog shown before the request.
            LotteryStart.this.showProgressDialog();
          }
        });
    // start() is called before each add because dismissing the progress dialog stops the queue.
    requestQueue.start();
    requestQueue.add(sq);
  }

  /**
   * 显示请求网络的提示进度条。
   */
  private void showProgressDialog() {
    // Toggles the dialog: a call while it is showing dismisses it and stops the queue, any other
    // call shows it. Each click therefore needs exactly one later call from a response or error
    // handler.
    if (progress == null) {
      progress = new ProgressDialog(context);
      progress.setMessage("正在抽奖中...");
      progress.setIndeterminate(true);
      OnDismissListener listener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          // Also runs when the user cancels the dialog, so a cancelled draw stops the queue's
          // dispatch.
          requestQueue.stop();
        }
      };
      progress.setOnDismissListener(listener);
    }
    if (progress.isShowing()) {
      progress.dismiss();
      // Cleared so the next call builds a fresh dialog.
      progress = null;
      requestQueue.stop();
    } else {
      progress.show();
    }
  }

  /**
   * 用方法描述：GO BACK ON CLICK。
   * 
   * @param v
   *          the v
   */
  public void finishActivity(View v) {
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The result is set before finishing so the caller receives the intent, with isLottery
      // updated if a prize was won.
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

}

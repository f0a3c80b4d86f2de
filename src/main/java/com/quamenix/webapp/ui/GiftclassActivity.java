/*
 * Lets the user pick one gift class from the radio buttons built out of the intent's gift class
 * list, checks the card and phone fields that the choice requires, and posts them with Volley. The
 * selection listener stores recordid and drawandgiftclassid in fields, and the submit button
 * stores the typed values; getParams reads all five fields when the request is sent.
 * showProgressDialog acts as a toggle: it is called once to show the dialog and start the queue,
 * and once more to hide it and stop the queue. Each element of the server's answer either shows an
 * error toast or opens the screen its frontstep names. This screen then finishes with RESULT_OK,
 * passing back the isLottery flag.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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
import com.quamenix.webapp.entity.GiftClassesVo;
import com.quamenix.webapp.entity.LotteryAreaDto;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.PhoneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftclassActivity extends Activity {
    private Button next_bt = null;
    private RadioGroup giftRadioGroup = null;
    private BaseApplication application = null;
    private ArrayList<GiftClassDto> giftClassList = null;
    private EditText card_number_et, card_realname_et, mobile_phone_et;
    private LinearLayout cardNumberLayout, mobilePhoneLayout;
    private RequestQueue request = null;
    private Context context;
    private RadioButton classesRadioButton;
    private Gson gson = new Gson();
    /**
     * Read from the launching intent and replaced by any child screen's returned flag; it is
     * passed to every next screen and put on the result intent by finishActivity.
     */
    private boolean isLottery =false;
    /**
     * The launching intent, kept so that finishActivity can reuse it as the result intent.
     */
    private Intent intent = null;
    /**
     * Null while no dialog exists; showProgressDialog creates it, and sets it back to null when it
     * dismisses it.
     */
    private ProgressDialog progress = null;

    /**
     * The first two are set by the radio selection listener and the other three by the submit
     * button; getParams reads all five only when Volley builds the request body.
     */
    private String params_recordid;
    private String params_drawandgiftclassid;
    private String params_cardno;
    private String params_cardrealname;
    private String params_tell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, or Android throws when the window feature is requested
        // too late.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.lottery_giftclass);
        // The queue is started and stopped only by showProgressDialog and the dialog's dismiss
        // listener.
        request = Volley.newRequestQueue(this);
        application = BaseApplication.getInstance();
        intent = getIntent();
        isLottery = intent.getBooleanExtra("isLottery",false);
        // The launching intent must carry this list, because initRadioGroup at the end of onCreate
        // iterates it directly.
        giftClassList = (ArrayList<GiftClassDto>) intent.getExtras().getSerializable("GiftClassDtokey");
        next_bt = (Button) findViewById(R.id.next_bt);
        card_number_et = (EditText) findViewById(R.id.card_number_et);
        card_realname_et = (EditText) findViewById(R.id.card_realname_et);
        mobile_phone_et = (EditText) findViewById(R.id.mobile_phone_et);
        cardNumberLayout = (LinearLayout) findViewById(R.id.card_number_layout);
        mobilePhoneLayout = (LinearLayout) findViewById(R.id.mobile_phone_layout);
        // Card number and phone are prefilled from the logged-in user; the real-name field is
        // always left for the user to type.
        if (application != null && application.getUser_2() != null) {
            // 府政卡号
            card_number_et.setText(getCard(application.getUser_2()));
            // 手机号
            if (application.getUser_2().getTelephone() != null) {
                mobile_phone_et.setText(application.getUser_2().getTelephone());
            }
        }
        giftRadioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        giftRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedid) {
                // The checked id equals the parsed giftclassid that initRadioGroup gave the
                // button, and its tag holds the matching GiftClassesVo with its parent recordid
                // filled in.
                RadioButton selectRadio = (RadioButton) group.findViewById(checkedid);// 找到选中的radiobutton
                GiftClassesVo classVo = (GiftClassesVo) selectRadio.getTag();
                if (classVo != null) {
                    params_recordid = classVo.getRecordid();
                    params_drawandgiftclassid = classVo.getDrawandgiftclassid();
                    String isInputcardno = classVo.getInputcardno();
                    String isInputtell = classVo.getInputtell();
                    // The flags are "0"/"1" strings, and a null flag throws NullPointerException.
                    // When both are "1" both layouts are shown.
                    if( isInputcardno.equalsIgnoreCase("0") && isInputtell.equalsIgnoreCase("0")){
                        cardNumberLayout.setVisibility(View.GONE);
                        mobilePhoneLayout.setVisibility(View.GONE);
                    } else if( isInputcardno.equalsIgnoreCase("0") && isInputtell.equalsIgnoreCase("1")){
                        cardNumberLayout.setVisibility(View.GONE);
                        mobilePhoneLayout.setVisibility(View.VISIBLE);
                    } else if ( isInputcardno.equalsIgnoreCase("1") && isInputtell.equalsIgnoreCase("0")){
                        cardNumberLayout.setVisibility(View.VISIBLE);
                        mobilePhoneLayout.setVisibility(View.GONE);
                    } else if ( isInputcardno.equalsIgnoreCase("1") && isInputtell.equalsIgnoreCase("1")){
                        cardNumberLayout.setVisibility(View.VISIBLE);
                        mobilePhoneLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before validation; each failing branch below calls
                // showProgressDialog again, which dismisses the dialog and stops the queue.
                showProgressDialog();
                params_cardno = card_number_et.getText().toString().trim();
                params_cardrealname = card_realname_et.getText().toString().trim();
                params_tell = mobile_phone_et.getText().toString().trim();

                // Checks run in this order and only the first failure is reported; the real-name
                // check depends on the card layout's visibility, not on a separate flag, and
                // hidden fields may be submitted empty.
                if ( EmptyUtils.isEmptyString(params_cardno) && cardNumberLayout.getVisibility() == View.VISIBLE) {
                    CommonTools.showShortToast(view.getContext(), "邮政卡号不能为空");
                    showProgressDialog();
                } else if ( EmptyUtils.isEmptyString(params_cardrealname) && cardNumberLayout.getVisibility() == View.VISIBLE) {
                    CommonTools.showShortToast(view.getContext(), "真实姓名不能为空");
                    showProgressDialog();
                } else if ( EmptyUtils.isEmptyString(params_tell) && mobilePhoneLayout.getVisibility() == View.VISIBLE) {
                    CommonTools.showShortToast(view.getContext(), "手机号码不能为空");
                    showProgressDialog();
                } else if ( giftRadioGroup.getCheckedRadioButtonId() == -1) {
                    CommonTools.showShortToast(view.getContext(), "请选择礼品类别");
                    showProgressDialog();
                } else {
                    // The varargs are not read by submitGiftclass; the body comes from the params_
                    // fields when getParams runs.
                    submitGiftclass(Request.Method.POST, params_recordid, params_drawandgiftclassid,
                            params_cardno, params_cardrealname, params_tell);
                }
            }
        });
        initRadioGroup(giftClassList);
    }

    /**
     * 动态创建获奖类型的radiobutton
     *
     * @param list
     */
    private void initRadioGroup(ArrayList<GiftClassDto> list) {
        // Flattens every group's gift classes into one radio group; groups with an empty class
        // list add nothing.
        for (GiftClassDto obj : list) {
            if (!EmptyUtils.isEmptyList(obj.getGiftclasses())) {
                for (GiftClassesVo classVo : obj.getGiftclasses()) {
                    String classId = classVo.getGiftclassid();
                    String recordid = obj.getRecordid();
                    // Copies the parent group's recordid onto each class so that the selection
                    // listener can get it from the button tag alone.
                    classVo.setRecordid(recordid);
                    // Classes with an empty id get no button.
                    if (!EmptyUtils.isEmptyString(classId)) {
                        classesRadioButton = new RadioButton(context);
                        // The class id must parse as an int, or NumberFormatException is thrown;
                        // it becomes the view id that the selection listener receives.
                        classesRadioButton.setId(Integer.parseInt(classId)); // 设置id
                        classesRadioButton.setText(classVo.getGiftclassname());
                        classesRadioButton.setTag(classVo);
                        if (giftRadioGroup != null) {
                            giftRadioGroup.addView(classesRadioButton);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取府政卡号
     *
     * @param user
     * @return
     */
    private String getCard(User user) {
        String cardN = "";
        // Both "<A" and the marker must be present, and only the text before "<A" is returned; for
        // example "abc<A勿删括号信息>" gives "abc", while a value without the marker gives "".
        if (null != user && user.getCardN() != null && user.getCardN().indexOf("<A") != -1 && user.getCardN().indexOf("勿删括号信息>") != -1) {
            cardN = user.getCardN().substring(0, user.getCardN().indexOf("<A"));
        }
        return cardN;
    }

    /**
     * 提交礼品类别
     *
     * @param method
     * @param params
     */
    private void submitGiftclass(int method, final String... params) {
        User mUser = application.getUser_2();
        // The base always ends in ".do?", so the first parameter needs no "&". With a user of id 7
        // the URL becomes "...submitGiftclass.do?memberid=7&mac=<mac>"; without a user it becomes
        // "...submitGiftclass.do?mac=<mac>".
        String url = Constants.URL + "mobile/submitGiftclass.do?";
        if (mUser != null) {
            if (url.endsWith(".do?")) {
                url += "memberid=" + mUser.getId();
            } else {
                url += "&memberid=" + mUser.getId();
            }
        }
        if (url.endsWith(".do?")) {
            url += "mac=" + PhoneInfo.getMacAddressLower();
        } else {
            url += "&mac=" + PhoneInfo.getMacAddressLower();
        }
        StringRequest sq = new StringRequest(method, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                String resultHint = null;
                boolean isErrorHint = false;
                try {
                    // Any array element with non-null "msg" and "result" marks the reply as an
                    // error, and the last such msg is the one shown.
                    JSONArray jsonArray = new JSONArray(json);
                    JSONObject jsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (!jsonObject.isNull("msg") && !jsonObject.isNull("result")) {
                            resultHint = jsonObject.getString("msg");
                            isErrorHint = true;
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } finally {
                    // Runs once for every reply, hiding the dialog that the click opened, whatever
                    // the parse outcome.
                    showProgressDialog();
                }
                if (!isErrorHint) {
                    // Each element is handled in turn, so each element with a valid frontstep
                    // starts its own screen.
                    ArrayList<LotteryAreaDto> areaList = gson.fromJson(json, new TypeToken<ArrayList<LotteryAreaDto>>() {
                    }.getType());
                    for (LotteryAreaDto dto : areaList) {
                        if (dto.getFrontstep() != null) {
                            // 当有抽奖券的时候，跳至申请抽奖券的步骤
                            if (dto.getDrawandcouponid() != null) {
                                dto.setFrontstep("4");
                            }
                            // A non-null frontstep picks the next screen; "1" reopens this same
                            // activity with the reply reparsed as gift class groups.
                            switch (dto.getFrontstep()) {
                                case "1": // 跳转至实名填写界面
                                    // Every step passes the server's list under the key and type its
                                    // screen reads, isLottery and drawandgiftclassid, and uses the step
                                    // number as the request code. Step 4 also passes recordid and drawandcouponid.
                                    Intent intent = new Intent(GiftclassActivity.this,
                                            GiftclassActivity.class);
                                    Bundle extras = new Bundle();
                                    extras.putSerializable("GiftClassDtokey", gson.<ArrayList<GiftClassDto>>fromJson(json, new TypeToken<ArrayList<GiftClassDto>>() {}.getType()));
                                    extras.putBoolean("isLottery", isLottery);
                                    extras.putString("drawandgiftclassid", params_drawandgiftclassid);
                                    intent.putExtras(extras);
                                    startActivityForResult(intent, 1);
                                    // After the next screen is launched, this screen closes with
                                    // RESULT_OK and its isLottery flag.
                                    finishActivity(null);
                                    break;
                                case "2":
                                    intent = new Intent(GiftclassActivity.this,
                                            LotteryArea.class);
                                    extras = new Bundle();
                                    extras.putSerializable("LotteryAreaDtokey", areaList);
                                    extras.putBoolean("isLottery", isLottery);
                                    extras.putString("drawandgiftclassid", params_drawandgiftclassid);
                                    intent.putExtras(extras);
                                    startActivityForResult(intent, 2);
                                    finishActivity(null);
                                    break;
                                case "3":  // 跳转至银行卡填写的
                                    intent = new Intent(GiftclassActivity.this,
                                            LotteryBank.class);
                                    extras = new Bundle();
                                    extras.putSerializable("LotteryBankDtokey", gson.<ArrayList<com.quamenix.webapp.entity.LotteryBankDto>>fromJson(json, new TypeToken<ArrayList<com.quamenix.webapp.entity.LotteryBankDto>>() {}.getType()));
                                    extras.putBoolean("isLottery", isLottery);
                                    extras.putString("drawandgiftclassid", params_drawandgiftclassid);
                                    intent.putExtras(extras);
                                    startActivityForResult(intent, 3);
                                    finishActivity(null);
                                    break;
                                case "4":  // 跳转至申请抽奖券的界面
                                    intent = new Intent(GiftclassActivity.this,
                                            LotteryStart.class);
                                    extras = new Bundle();
                                    extras.putSerializable("LotteryAreaDtokey", areaList);
                                    extras.putBoolean("isLottery", isLottery);
                                    extras.putString("recordid", params_recordid);
                                    extras.putString("drawandgiftclassid", params_drawandgiftclassid);
                                    extras.putString("drawandcouponid", dto.getDrawandcouponid());
                                    intent.putExtras(extras);
                                    startActivityForResult(intent, 4);
                                    finishActivity(null);
                                    break;
                                // Any other frontstep value only shows a toast, and this screen
                                // stays open.
                                default:
                                    CommonTools.showShortToast(context, "未知的跳转类型");
                                    break;
                            }
                        } else {
                            CommonTools.showShortToast(context, "未知的跳转类型");
                        }
                    }
                } else {
                    // 弹出当前提示信息
                    CommonTools.showShortToast(context, resultHint);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure shows a toast and calls showProgressDialog to hide the dialog
                // and stop the queue.
                CommonTools.showShortToast(context, "网络连接失败");
                showProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form-encoded POST body; each value is the field as
                // it stands when the request is built.
                Map<String, String> params = new HashMap<>();
                //即recordid, drawandgiftclassid ,cardno, realname, tell
                params.put("recordid", params_recordid);
                params.put("drawandgiftclassid", params_drawandgiftclassid);
                params.put("cardno", params_cardno);
                params.put("realname", params_cardrealname);
                params.put("tell", params_tell);
                return params;
            }

            /**
             * 重写getHeaders，伪造http头
             *
             * @throws AuthFailureError
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // The Content-Type declares a form-encoded UTF-8 body, which matches the getParams
                // map.
                headers.put("Accept", "application/x-www-form-urlencoded");
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                return headers;
            }
        };
        // The request is only dispatched while the queue is started; the click starts it through
        // showProgressDialog.
        request.add(sq);
    }

    /**
     * Toggles the dialog: the first call creates and shows it and starts the queue; the next call
     * dismisses it, discards it and stops the queue.
     */
    private void showProgressDialog() {
        if (progress == null) {
            progress = new ProgressDialog(context);
            progress.setMessage("正在载入中...");
            progress.setIndeterminate(true);

            // Dismissing the dialog by any route, including the back key, stops the queue, so
            // queued requests are not dispatched.
            progress.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    request.stop();
                }
            });
        }
        if (progress.isShowing()) {
            progress.dismiss();
            // Setting the dialog to null makes the next call build a fresh one with the same
            // listener.
            progress = null;
            request.stop();
        } else {
            request.start();
            progress.show();
        }
    }

    /**
     * Reuses the launching intent as the result and adds the current isLottery flag, so the caller
     * always receives RESULT_OK.
     */
    public void finishActivity(View v) {
        intent.putExtra("isLottery",isLottery);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity(null);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned intent replaces isLottery with its own flag, or with false when that extra is
        // absent.
        if (data != null) {
            boolean isLotteryTemp = data.getExtras().getBoolean("isLottery",false);
            isLottery = isLotteryTemp;
        }
    }
}

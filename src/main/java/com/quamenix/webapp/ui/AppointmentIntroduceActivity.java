/*
 * Lets a logged-in user book a visit for a referred customer. It loads areas and their branches
 * from the server into two linked spinners, collects the visitor's and the referrer's details,
 * confirms them in a dialog and sends them as a GET request. onCreate builds the views and starts
 * the branch request, and DeptCallBack stores the parsed areas in mAreaList. Picking an area
 * copies its branches into mDeptList for the second spinner, and picking a branch sets deptid and
 * deptAddress, which the submit check and the booking URL read later. Both network callbacks share
 * one loading-dialog field, replacing it before a request and dismissing it afterwards.
 */
package com.quamenix.webapp.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Appointment;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.DateTimePickDialogUtil;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;
import com.quamenix.webapp.widgets.AppointmentDialogIntroduce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentIntroduceActivity extends BaseActivity {
  private Spinner spnDeptAddress;
  private Spinner spnAreaAddress;
  private TextView tvDetailedAddress;
  private EditText etPrebooknum;
  private EditText etReadname;
  private EditText etTellNumber;
  private EditText etComeTime;
  private EditText etIntroduceName;//填写引荐人姓名
  private EditText etIntroducePhone;//填写引荐人电话
  private EditText etIntroduceRemark;//填写引荐人备注
  private EditText etIntroduceAddress;//填写引荐人客源地
  private Button btnRefresh;
  private Button btnSubmit;
  private Context context;
  private User mUser;
  private BaseApplication mApplication;
  private AppointmentDialogIntroduce mSubmitDialog;
  /**
   * Advert id from the launching intent's "adid" extra, 0 when absent; it is appended unencoded to
   * the booking URL.
   */
  private int adid;
  /**
   * String form of the logged-in user's id, set in onCreate before the views are built, and sent
   * unencoded as memberid.
   */
  private String memberid = "";
  /**
   * Set together with deptAddress when a branch is picked, and both are reset to null when the
   * chosen area has no branches; submission is refused while deptAddress is empty.
   */
  private String deptid;
  private String deptAddress;
  /**
   * Loading dialog shared by DeptCallBack and SubmitCallback; each onBefore closes a showing one
   * before creating its own, so a second request does not leave the first dialog open.
   */
  private Dialog showWatingDialog;
  private Gson mGson = new Gson();

  /**
   * mAreaList holds areas whose getSub() lists their depts. mDeptList holds the depts of the area
   * currently selected.
   */
  private List<Appointment> mAreaList = new ArrayList<Appointment>();
  private List<Appointment> mDeptList = new ArrayList<Appointment>();
  /**
   * Created in onCreate before initView attaches the adapters, which need it to inflate every row.
   */
  private LayoutInflater mInflater;
  @Override
  protected void findViewById() {
    spnDeptAddress = (Spinner) findViewById(R.id.spn_dept_address);
    spnAreaAddress = (Spinner) findViewById(R.id.spn_dept_area);
    tvDetailedAddress = (TextView) findViewById(R.id.tv_detailed_address);//详细地址
    etPrebooknum = (EditText) findViewById(R.id.et_prebooknum);//意向购买金额
    etReadname = (EditText) findViewById(R.id.et_realname);//预约人姓名
    etTellNumber = (EditText) findViewById(R.id.et_tellnum);//预约人电话
    etComeTime = (EditText) findViewById(R.id.et_come_time);//到访时间
    //引荐人信息
    etIntroduceName = (EditText) findViewById(R.id.et_introduce_name);//填写引荐人姓名
    etIntroducePhone = (EditText) findViewById(R.id.et_introduce_phone);//填写引荐人电话
    etIntroduceRemark = (EditText) findViewById(R.id.et_introduce_remark);//填写引荐人备注
    etIntroduceAddress = (EditText) findViewById(R.id.et_introduce_address);//填写引荐人客源地

    btnRefresh = (Button) findViewById(R.id.btn_refresh);
    btnSubmit = (Button) findViewById(R.id.btn_submit);

  }

  @Override
  protected void initView() {
    if(!mUser.getRealName().equals("点击设置")){
      etReadname.setText(mUser.getRealName());
    }
    if(!mUser.getTelephone().equals("点击设置")){
      etTellNumber.setText(mUser.getTelephone());
    }
    etComeTime.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Only the press opens the picker, so one tap shows one dialog rather than one per move or
        // release event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          // The keyboard is both suppressed for later focus and hidden now, so the picker is the
          // only way to fill the visit time.
          disableShowSoftInput(etComeTime);
          hideIM(v);
          InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
          DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                  AppointmentIntroduceActivity.this, null);
          dateTimePicKDialog.dateTimePicKDialog(etComeTime);

        }
        // Returning false lets the EditText still take focus and handle the touch as usual.
        return false;
      }
    });
    // Both adapters read mAreaList and mDeptList directly, so they can be attached before any data
    // arrives and show no rows while the lists are empty.
    spnAreaAddress.setAdapter(areaAddressAdapter);
    spnDeptAddress.setAdapter(deptAddressAdapter);
    spnAreaAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        showDeptOfArea(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    spnDeptAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The dept adapter's getItem returns the Appointment itself, unlike the area adapter, so
        // this cast holds; the branch name becomes deptAddress and its street address fills the
        // detail line.
        Appointment obj = (Appointment) parent.getItemAtPosition(position);
        deptid = obj.getDeptid();
        deptAddress = obj.getDeptname();
        tvDetailedAddress.setText(obj.getAddress());
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    btnRefresh.setOnClickListener(mOnClicklistener);
    btnSubmit.setOnClickListener(mOnClicklistener);
  }

  View.OnClickListener mOnClicklistener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btn_refresh: {//刷新网点
          getOutletsRequest();
          break;
        }
        case R.id.btn_submit: {//提交预约
          // All fields are read up front; the four referrer fields are optional and are passed on
          // even when empty.
          String name = etReadname.getText().toString();
          String tell = etTellNumber.getText().toString();
          String money = etPrebooknum.getText().toString();
          String detailAddress = tvDetailedAddress.getText().toString();
          String visittime = etComeTime.getText().toString();//到访时间
          String introduceName= etIntroduceName.getText().toString();
          String introducePhone= etIntroducePhone.getText().toString();
          String introduceRemark= etIntroduceRemark.getText().toString();
          String introduceAddress= etIntroduceAddress.getText().toString();
          // Checks run in this order and stop at the first failure, so only one toast shows; for
          // example, an empty name hides a missing phone.
          if (EmptyUtils.isEmptyString(name)) {
            Toast.makeText(v.getContext(), "姓名不能为空", Toast.LENGTH_LONG).show();
            break;
          }
          if (EmptyUtils.isEmptyString(tell)) {
            Toast.makeText(v.getContext(), "联系电话不能为空", Toast.LENGTH_LONG).show();
            break;
          }
          if (EmptyUtils.isEmptyString(money)) {
            Toast.makeText(v.getContext(), "请填写意向购买金额", Toast.LENGTH_LONG).show();
            break;
          }
          if (EmptyUtils.isEmptyString(visittime)) {
            Toast.makeText(v.getContext(), "预约上门时间不能为空", Toast.LENGTH_LONG).show();
            break;
          }
          // deptAddress is empty until a branch is selected, and again after an area with no
          // branches is chosen.
          if (EmptyUtils.isEmptyString(deptAddress)) {
            Toast.makeText(v.getContext(), "请选择网点,或刷新获取网点", Toast.LENGTH_LONG).show();
            break;
          }
          // No dialog is shown once the activity is finishing, since a dialog needs a live window.
          if (!AppointmentIntroduceActivity.this.isFinishing()) {
            // Any earlier confirmation dialog is dismissed first, so repeated taps leave only one
            // on screen.
            if (mSubmitDialog != null) {
              mSubmitDialog.dismiss();
              mSubmitDialog = null;
            }
            mSubmitDialog = AppointmentDialogIntroduce.getInstance(v.getContext());
            // The confirmation only displays the entered values; the booking is sent solely from
            // its first button.
            mSubmitDialog.setContentView(name, tell, money, deptAddress, detailAddress, visittime, "",introduceName,introducePhone,introduceRemark,introduceAddress);
            mSubmitDialog.setButton1Click(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        // getAdPrebookRequest reads the form fields again rather than the strings
                        // captured above.
                        mSubmitDialog.dismiss();
                        getAdPrebookRequest();
                      }
                    }).show();
          }
          break;
        }
      }
    }
  };


  /**
   * Shows the branch names of mDeptList in black. It keeps no data set observers, so changes to
   * mDeptList reach the spinner only when showDeptOfArea re-attaches it.
   */
  SpinnerAdapter deptAddressAdapter = new SpinnerAdapter() {

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public boolean isEmpty() {
      // Always false, even with no rows; getCount alone decides how many rows the spinner draws.
      return false;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public int getViewTypeCount() {
      return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = mInflater.inflate(
                android.R.layout.simple_dropdown_item_1line, parent, false);
      }
      TextView tvItemText = (TextView) convertView
              .findViewById(android.R.id.text1);
      tvItemText.setTextColor(Color.BLACK);
      tvItemText.setText(mDeptList.get(position).getDeptname());
      return convertView;
    }

    @Override
    public int getItemViewType(int position) {
      return 0;
    }

    @Override
    public long getItemId(int position) {
      // Every id is 0, so rows can be told apart only by position, as the dept listener does.
      return 0;
    }

    @Override
    public Object getItem(int position) {
      return mDeptList.get(position);
    }

    @Override
    public int getCount() {
      // Zero for an empty list, so the spinner draws no rows before an area with branches is
      // chosen.
      return EmptyUtils.isEmptyList(mDeptList) ? 0 : mDeptList.size();
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
      if (convertView == null) {
        convertView = mInflater.inflate(
                android.R.layout.simple_dropdown_item_1line, parent, false);
      }
      TextView tvItemText = (TextView) convertView
              .findViewById(android.R.id.text1);
      tvItemText.setTextColor(Color.BLACK);
      tvItemText.setText(mDeptList.get(position).getDeptname());
      return convertView;
    }
  };

  //显示所选区域的网点
  private void showDeptOfArea(int position) {
    // The area adapter's getItem returns the area's sub-list rather than the area, hence the cast
    // to a list.
    List<Appointment> mDeptItemList = (List<Appointment>) areaAddressAdapter.getItem(position);
    // The area's list is copied into mDeptList instead of assigned, so clearing mDeptList on the
    // next selection leaves the area's own branch list intact.
    mDeptList.clear();
    if (!EmptyUtils.isEmptyList(mDeptItemList)) {
      mDeptList.addAll(mDeptItemList);
    } else {
      // With no branches, the previous branch choice is wiped, so submit asks the user to pick a
      // branch or refresh again.
      deptid = null;
      deptAddress = null;
      tvDetailedAddress.setText("");
    }
    // Setting null first makes the spinner rebuild. The adapters ignore data set observers, so
    // re-attaching is the only way a spinner picks up new data.
    spnDeptAddress.setAdapter(null);
    spnDeptAddress.setAdapter(deptAddressAdapter);
  }

  /**
   * Lists area names from mAreaList; getItem hands out the area's branch list, so showDeptOfArea
   * can fill the second spinner from a position alone.
   */
  SpinnerAdapter areaAddressAdapter = new SpinnerAdapter() {

    @SuppressLint("NewApi")
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public boolean isEmpty() {
      return false;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public int getViewTypeCount() {
      return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = mInflater.inflate(
                android.R.layout.simple_dropdown_item_1line, parent, false);
      }
      TextView tvItemText = (TextView) convertView
              .findViewById(android.R.id.text1);
      // Unlike the drop-down rows, the closed spinner keeps the layout's default text colour.
      tvItemText.setText(mAreaList.get(position).getDeptname());
      // The branches of the selected area are loaded by showDeptOfArea when an area is selected,
      // not while rows are drawn.
      return convertView;
    }

    @Override
    public int getItemViewType(int position) {
      return 0;
    }

    @Override
    public long getItemId(int position) {
      // Ids are positions here, unlike the dept adapter's constant 0.
      return position;
    }

    @Override
    public Object getItem(int position) {
      // Returns the branch list of the area, which may be null or empty; showDeptOfArea handles
      // both cases.
      return mAreaList.get(position).getSub();
    }

    @Override
    public int getCount() {
      return EmptyUtils.isEmptyList(mAreaList) ? 0 : mAreaList.size();
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
      if (convertView == null) {
        convertView = mInflater.inflate(
                android.R.layout.simple_dropdown_item_1line, parent, false);
      }
      TextView tvItemText = (TextView) convertView
              .findViewById(android.R.id.text1);
      tvItemText.setTextColor(Color.BLACK);
      tvItemText.setText(mAreaList.get(position).getDeptname());
      return convertView;
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // requestWindowFeature runs before super.onCreate and setContentView, because Android requires
    // window features to be requested before content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.appointment_introduce);
    context = this;
    mApplication = BaseApplication.getInstance();
    mInflater = LayoutInflater.from(context);
    adid = getIntent().getIntExtra("adid", 0);

    // Without a user, the activity sends the user to LoginActivity and finishes, and none of the
    // views, listeners or requests are set up.
    mUser = mApplication.getUser_2();
    if (mApplication == null || mUser == null) {
      CommonTools.showShortToast(this, "请登录");
      openActivity(LoginActivity.class);
      finish();
    } else {
      memberid = String.valueOf(mUser.getId());
      findViewById();
      initView();
      // The branch list is fetched on every start; the refresh button repeats the same call.
      getOutletsRequest();//刷新网点
    }
  }
  /**
   * Handles the branch-list request: onBefore shows the loading dialog, onResponse parses the JSON
   * array into mAreaList, and onAfter closes the dialog and refreshes the area spinner.
   */
  private class DeptCallBack extends ResultCallback<String> {

    @Override
    public void onAfter() {
      super.onAfter();
      // Re-attaching the area adapter after each request, whatever its result, makes the spinner
      // read the possibly replaced mAreaList, since the adapter ignores observers.
      spnAreaAddress.setAdapter(areaAddressAdapter);
      if (showWatingDialog != null && showWatingDialog.isShowing()) {
        showWatingDialog.dismiss();
        showWatingDialog = null;
      }
    }

    @Override
    public void onBefore(Request request) {
      super.onBefore(request);
      if (showWatingDialog != null && !AppointmentIntroduceActivity.this.isFinishing()
              && showWatingDialog.isShowing()) {
        showWatingDialog.dismiss();
        showWatingDialog = null;
      }
      showWatingDialog = CommonTools
              .createLoadingDialog(context);
      showWatingDialog.show();
    }

    @Override
    public void onError(Request request, Exception e) {
      // Posted through runOnUiThread, so the toast shows on the UI thread whichever thread calls
      // onError.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "网络不怎么好", Toast.LENGTH_LONG).show();
        }
      });

    }

    @Override
    public void onResponse(String response) {

      JSONArray jsons;
      // An empty body leaves mAreaList unchanged and shows no message.
      boolean emptyString = EmptyUtils.isEmptyString(response);
      try {
        if (!emptyString) {
          jsons = new JSONArray(response);
          for (int i = 0; i < jsons.length(); i++) {
            JSONObject jsonObj = jsons.getJSONObject(i);
            // An element counts as area data only if it has a deptid and neither msg nor result;
            // for example, [{"result":"false"}] shows the failure toast instead.
            if (jsonObj.isNull("msg") && jsonObj.isNull("result") && !jsonObj.isNull("deptid")) {
              // Gson parses the entire response array into mAreaList, not only the current
              // element.
              mAreaList = mGson.fromJson(response,
                      new TypeToken<List<Appointment>>() {
                      }.getType());
              // A null or empty parse leaves an empty list, so getCount returns 0 and the spinner
              // shows nothing.
              if (EmptyUtils.isEmptyList(mAreaList)) {
                mAreaList = new ArrayList<Appointment>();
              }
            } else {
              Toast.makeText(getApplicationContext(), "领取失败,数据异常",
                      Toast.LENGTH_LONG).show();
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        Toast.makeText(getApplicationContext(), "领取失败,数据异常",
                Toast.LENGTH_LONG).show();
      }
    }
  }

  private void getOutletsRequest() {
    // Path relative to Constants.URL, fetched with GET and no parameters.
    String url = "/mobile/getOutlets.do";
    new OkHttpRequest.Builder().url(Constants.URL + url)
            .get( new AppointmentIntroduceActivity.DeptCallBack());
  }
  /**
   * Reports the booking outcome with a toast only; the form is not cleared and the activity stays
   * open.
   */
  private class SubmitCallback extends ResultCallback<String> {

    @Override
    public void onAfter() {
      super.onAfter();
      if (showWatingDialog != null && showWatingDialog.isShowing()) {
        showWatingDialog.dismiss();
        showWatingDialog = null;
      }
    }

    @Override
    public void onBefore(Request request) {
      super.onBefore(request);
      if (showWatingDialog != null && !AppointmentIntroduceActivity.this.isFinishing()
              && showWatingDialog.isShowing()) {
        showWatingDialog.dismiss();
        showWatingDialog = null;
      }
      showWatingDialog = CommonTools
              .createLoadingDialog(context);
      showWatingDialog.show();
    }

    @Override
    public void onError(Request request, Exception e) {
      e.printStackTrace();
      Toast.makeText(context, "预约失败,网络不好",
              Toast.LENGTH_LONG).show();
    }

    /**
     * A plain substring test on the raw body: only the quoted form "result":"false" counts as a
     * refusal, and any other body, for example {"result":true}, shows the success toast.
     */
    @Override
    public void onResponse(String response) {
      // The server refuses a booking with a result of false.
      if (response.contains("\"result\":\"false\"")) {
        Toast.makeText(context, "预约失败", Toast.LENGTH_LONG).show();
        return;
      }
      Toast.makeText(context, "预约成功",
              Toast.LENGTH_LONG).show();
    }
  }

  private void getAdPrebookRequest() {
    // Builds the GET URL by hand: user-typed values go through encodeParam, while deptid, adid and
    // memberid are appended as they are; type=3 is fixed for this screen.
    StringBuffer sBuffer = new StringBuffer(Constants.URL
            + "/mobile/AdPrebook.do?");
    sBuffer.append("deptid=").append(deptid);// 接待部门id
    sBuffer.append("&adid=").append(adid);
    sBuffer.append("&realname=").append(encodeParam(etReadname.getText().toString()));
    sBuffer.append("&tellnum=").append(encodeParam(etTellNumber.getText().toString()));
    sBuffer.append("&memberid=").append(memberid);
    sBuffer.append("&visittime=").append(encodeParam(etComeTime.getText().toString()));//到访时间
    sBuffer.append("&prebooknum=").append(encodeParam(etPrebooknum.getText().toString()));//意向购买金额
    //引荐人信息
    sBuffer.append("&recomname=").append(encodeParam(etIntroduceName.getText().toString()));//引荐人姓名
    sBuffer.append("&recomtell=").append(encodeParam(etIntroducePhone.getText().toString()));//引荐人电话
    sBuffer.append("&remark=").append(encodeParam(etIntroduceRemark.getText().toString()));//引荐人备注
    sBuffer.append("&address=").append(encodeParam(etIntroduceAddress.getText().toString()));//引荐人客源地
    sBuffer.append("&type=3");

    String url = sBuffer.toString();
    new OkHttpRequest.Builder().url(url)
            .get( new AppointmentIntroduceActivity.SubmitCallback());
  }

  /**
   * URL 编码用户输入的参数值
   */
  private static String encodeParam(String value) {
    // Uses form encoding, which turns spaces into '+' and percent-escapes reserved characters; for
    // example, "a b&c" becomes "a+b%26c", so an ampersand typed by the user cannot start a new
    // parameter.
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this fallback to the raw value is not expected
      // to run.
      return value;
    }
  }

  /**
   * 隐藏虚拟键盘
   */
  private void hideIM(View edt) {
    // Skips views that have no window token, and swallows any exception so a touch on the time
    // field never fails here.
    try {
      InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      IBinder windowToken = edt.getWindowToken();
      if (windowToken != null) {
        im.hideSoftInputFromWindow(windowToken, 0);
      }
    } catch (Exception e) {
    }
  }

  /**
   * 当EditText 获取焦点时候 自动弹出软键盘处理办法
   */
  public void disableShowSoftInput(EditText editText) {
    // On API level 10 and below, TYPE_NULL stops the keyboard but also plain typing; newer levels
    // keep the input type and instead turn off showing the keyboard on focus.
    if (Build.VERSION.SDK_INT <= 10) {
      editText.setInputType(InputType.TYPE_NULL);
    }
    else {
      Class<EditText> clazz = EditText.class;
      Method method;
      try {

        // getMethod finds only public methods of EditText and its superclasses; if this name is
        // absent, the exception is swallowed and the second name is still tried.
        method = clazz.getMethod("setShowSoftInputOnFocus", boolean.class);
        // 可以使 setShowSoftInputOnFocus 方法可访问
        method.setAccessible(true);
        // 调用 setShowSoftInputOnFocus 传入参数false
        method.invoke(editText, false);
      }
      catch (Exception e) {

      }
      // Tried whatever the first attempt's outcome, so whichever of the two method names exists on
      // the device gets called with false.
      try {
        method = clazz.getMethod("setSoftInputShownOnFocus", boolean.class);
        // 可以使 setSoftInputShownOnFocus 方法可访问
        method.setAccessible(true);
        // 调用 setSoftInputShownOnFocus 传入参数false
        method.invoke(editText, false);
      }
      catch (Exception e) {

      }
    }
  }
}

/*
 * Shows a booking form that, once a logged-in user is found, loads a two-level list of areas and
 * their branches from the server, lets the user pick a branch and a visit time, and submits the
 * booking as a GET request. onCreate builds the views and starts the branch request. DeptCallBack
 * fills mAreaList, and choosing an area copies that area's branch list into mDeptList through
 * showDeptOfArea. Choosing a branch sets deptid and deptAddress, which the submit check and the
 * booking query read. Both response callbacks share showWatingDialog, closing any dialog still
 * showing before opening a new one.
 */
package com.quamenix.webapp.ui;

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
import com.quamenix.webapp.widgets.AppointmentDialogBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写预约单
 */
public class AppointmentFillActivity extends BaseActivity
{
	private Spinner spnDeptAddress;//所属网点
	private Spinner spnAreaAddress;//区域
	private TextView tvDetailedAddress;//详细地址
	private EditText etReadname;//真实姓名
	private EditText etTellNumber;//联系电话
	private EditText etPrebooknum;//意向购买金额
	private EditText etComeTime;//预约上门时间

	private Button btnRefresh;
	private Button btnSubmit;

	private BaseApplication mApplication;
	private LayoutInflater mInflater;
	private Context context;
	private Dialog showWatingDialog;
	/**
	 * Read from the "adid" intent extra; it is 0 when the extra is absent and is appended to the
	 * booking query unencoded.
	 */
	private int adid;
	/**
	 * Stays empty until onCreate finds a user, then holds that user's id as text.
	 */
	private String memberid = "";
	private AppointmentDialogBuilder mSubmitDialog;
	private Gson mGson = new Gson();
	private User mUser;

	/**
	 * Replaced wholesale by DeptCallBack on each successful load; areaAddressAdapter reads
	 * whatever instance this field holds at draw time.
	 */
	private List<Appointment> mAreaList = new ArrayList<Appointment>();
	/**
	 * Always the same list instance, cleared and refilled by showDeptOfArea, because
	 * deptAddressAdapter reads it directly.
	 */
	private List<Appointment> mDeptList = new ArrayList<Appointment>();

	/**
	 * Shared by the refresh and submit buttons and dispatched on the clicked view's id.
	 */
	View.OnClickListener mOnClicklistener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_submit:
				String name = etReadname.getText().toString();
				String tell = etTellNumber.getText().toString();
				String money = etPrebooknum.getText().toString();
				String detailAddress = tvDetailedAddress.getText().toString();
				String visittime = etComeTime.getText().toString();
				// The checks run in order and the first empty field shows its message and stops;
				// the detailed address is not checked.
				if (EmptyUtils.isEmptyString(name))
				{
					Toast.makeText(v.getContext(), "姓名不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if (EmptyUtils.isEmptyString(tell))
				{
					Toast.makeText(v.getContext(), "联系电话不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if (EmptyUtils.isEmptyString(money))
				{
					Toast.makeText(v.getContext(), "请填写意向购买金额", Toast.LENGTH_LONG).show();
					return;
				}
				if (EmptyUtils.isEmptyString(visittime))
				{
					Toast.makeText(v.getContext(), "预约上门时间不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				// deptAddress is null until a branch is chosen and is reset to null when the
				// chosen area has no branches, so submitting waits until the branch list has
				// loaded.
				if(EmptyUtils.isEmptyString(deptAddress))
				{
					Toast.makeText(v.getContext(), "请选择网点,或刷新获取网点", Toast.LENGTH_LONG).show();
					return;
				}
				// Does not open the confirmation dialog while the activity is finishing.
				if (!isFinishing())
				{
					// Any earlier confirmation dialog is dismissed before getInstance builds a new
					// one, so only one is open at a time.
					if (mSubmitDialog != null)
					{
						mSubmitDialog.dismiss();
						mSubmitDialog = null;
					}
					mSubmitDialog = AppointmentDialogBuilder.getInstance(v.getContext());
					mSubmitDialog.setContentView(name, tell,money, deptAddress,detailAddress, visittime, "");
				
					mSubmitDialog.setButton1Click(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							mSubmitDialog.dismiss();
							// The request reads the fields again and uses deptid, rather than the
							// strings passed to the dialog.
							getAdPrebookRequest();
						}
					}).show();
				}
				break;

			case R.id.btn_refresh:
				// Reloads the areas; the area spinner is rebuilt in DeptCallBack.onAfter.
				getOutletsRequest();
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Must run before initView, which dereferences every field assigned here.
	 */
	@Override
	protected void findViewById()
	{
		spnDeptAddress = (Spinner) findViewById(R.id.spn_dept_address);
		spnAreaAddress = (Spinner) findViewById(R.id.spn_dept_area);
		tvDetailedAddress = (TextView) findViewById(R.id.tv_detailed_address);
		etPrebooknum = (EditText) findViewById(R.id.et_prebooknum);
		etReadname = (EditText) findViewById(R.id.et_realname);
		etTellNumber = (EditText) findViewById(R.id.et_tellnum);
		etComeTime = (EditText) findViewById(R.id.et_come_time);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

	}
	/**
	 * Relies on mUser being non-null, which onCreate guarantees by calling this only in its
	 * logged-in branch.
	 */
	@Override
	protected void initView()
	{
		//设置预置姓名和电话
		if(!mUser.getRealName().equals("点击设置"))
		{
			etReadname.setText(mUser.getRealName());
		}
		
		if(!mUser.getTelephone().equals("点击设置"))
		{
			etTellNumber.setText(mUser.getTelephone());
		}
		// Returning false lets the EditText still handle the touch, while the keyboard is
		// suppressed so the date-time picker is the way to fill the field.
		etComeTime.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					//关闭键盘事件
					disableShowSoftInput(etComeTime);
					//关闭软键盘
					hideIM(v);
					InputMethodManager imm = (InputMethodManager)AppointmentFillActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);      
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(AppointmentFillActivity.this,null);
					dateTimePicKDialog.dateTimePicKDialog(etComeTime);
				}
				return false;
			}
		});
		// Both adapters are set before any data arrives; their getCount returns 0 until the lists
		// are filled.
		spnAreaAddress.setAdapter(areaAddressAdapter);
		spnDeptAddress.setAdapter(deptAddressAdapter);
		spnAreaAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes mAreaList, whose entry supplies that area's branch list.
				showDeptOfArea(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
		spnDeptAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// deptAddressAdapter.getItem returns the Appointment at this position in
				// mDeptList.
				Appointment obj = (Appointment) parent.getItemAtPosition(position);
				deptid = obj.getDeptid();
				deptAddress = obj.getDeptname();
				tvDetailedAddress.setText(obj.getAddress());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
		btnRefresh.setOnClickListener(mOnClicklistener);
		btnSubmit.setOnClickListener(mOnClicklistener);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Has to come before setContentView, since window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment_fill);
		
		this.context = AppointmentFillActivity.this;
		mApplication = BaseApplication.getInstance();
		mInflater = LayoutInflater.from(context);

		// Without a logged-in user the form is never built; a message is shown, the login screen
		// opens and this activity finishes.
		adid = getIntent().getIntExtra("adid", 0);
		//判断是否登录
		mUser = mApplication.getUser_2();
		if (mApplication != null && mUser != null)
		{
			memberid = String.valueOf(mUser.getId());
			findViewById();
			initView();
			getOutletsRequest();
		}
		else
		{
			// 请登陆
			CommonTools.showShortToast(this , "请登录");
			openActivity(LoginActivity.class);
			finish();
		}
	}
	/**
	 * Hold the chosen branch and are set together; both are null until a branch is chosen and
	 * again after choosing an area with no branches.
	 */
	private String deptid, deptAddress;
	/**
	 * Takes no parameters; the response is handled by DeptCallBack.
	 */
	private void getOutletsRequest()
	{
		String url = "/mobile/getOutlets.do";
		new OkHttpRequest.Builder()//
				.url(Constants.URL + url)//
				.get(new DeptCallBack());
	}

	private void getAdPrebookRequest()
	{
		// Only the text fields are URL-encoded; deptid, adid and memberid are appended as they
		// are, so deptid 12 and adid 3 give "…/mobile/AdPrebook.do?deptid=12&adid=3&realname=…".
		StringBuffer sBuffer = new StringBuffer(Constants.URL + "/mobile/AdPrebook.do?");
		sBuffer.append("deptid=").append(deptid);
		sBuffer.append("&adid=").append(adid);
		sBuffer.append("&realname=").append(encodeParam(etReadname.getText().toString()));
		sBuffer.append("&tellnum=").append(encodeParam(etTellNumber.getText().toString()));
		sBuffer.append("&memberid=").append(memberid);
		sBuffer.append("&visittime=").append(encodeParam(etComeTime.getText().toString()));
		sBuffer.append("&prebooknum=").append(encodeParam(etPrebooknum.getText().toString()));
		String url = sBuffer.toString();
		new OkHttpRequest.Builder()//
				.url(url)//
				.get(new SubmitCallback());
	}

	//参数值做URL编码,避免特殊字符破坏查询串
	private String encodeParam(String value)
	{
		try
		{
			// Form encoding, so a space becomes "+" and a colon "%3A": "10:30 am" is sent as
			// "10%3A30+am".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			// UTF-8 is supported on every Java platform, so this fallback sends the value
			// unencoded only if the lookup fails.
			return value;
		}
	}

	//显示所选区域的网点
	private void showDeptOfArea(int position)
	{
		// The cast depends on areaAddressAdapter.getItem returning the area's branch list instead
		// of an Appointment.
		List<Appointment> mDeptItemList = (List<Appointment>) areaAddressAdapter.getItem(position);
		mDeptList.clear();
		if (!EmptyUtils.isEmptyList(mDeptItemList))
		{
			mDeptList.addAll(mDeptItemList);
		} else
		{
			// An area without branches clears the previous choice, so the submit check rejects the
			// form until another area is chosen.
			deptid = null;
			deptAddress = null;
			tvDetailedAddress.setText("");
		}
		// The adapter ignores data-set observers, so setting it again is what makes the spinner
		// redraw from the refilled mDeptList; the spinner then selects its first row, which
		// reaches the branch listener and sets deptid.
		spnDeptAddress.setAdapter(null);
		spnDeptAddress.setAdapter(deptAddressAdapter);
	}

	/**
	 * Shows each Appointment in mDeptList by its branch name in black text; registered observers
	 * are never notified.
	 */
	SpinnerAdapter deptAddressAdapter = new SpinnerAdapter()
	{
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
			}
			TextView tvItemText = (TextView) convertView.findViewById(android.R.id.text1);
			tvItemText.setTextColor(Color.BLACK);
			tvItemText.setText(mDeptList.get(position).getDeptname());
			return convertView;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer)
		{
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer)
		{
		}

		@Override
		public int getCount()
		{
			// Gives 0 for an empty list, so the spinner draws no rows before a load.
			return EmptyUtils.isEmptyList(mDeptList) ? 0 : mDeptList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mDeptList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0.
			return 0;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
			}
			TextView tvItemText = (TextView) convertView.findViewById(android.R.id.text1);
			tvItemText.setTextColor(Color.BLACK);
			tvItemText.setText(mDeptList.get(position).getDeptname());
			return convertView;
		}

		@Override
		public int getItemViewType(int position)
		{
			return 0;
		}

		@Override
		public int getViewTypeCount()
		{
			return 1;
		}

		@Override
		public boolean isEmpty()
		{
			// Reports non-empty even when getCount is 0.
			return false;
		}

	};

	/**
	 * Lists areas by name from mAreaList; like deptAddressAdapter it ignores observers and is
	 * rebuilt by setting it again.
	 */
	SpinnerAdapter areaAddressAdapter = new SpinnerAdapter()
	{
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
			}
			TextView tvItemText = (TextView) convertView.findViewById(android.R.id.text1);
			tvItemText.setTextColor(Color.BLACK);
			tvItemText.setText(mAreaList.get(position).getDeptname());
			return convertView;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer)
		{
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer)
		{
		}

		@Override
		public int getCount()
		{
			return EmptyUtils.isEmptyList(mAreaList) ? 0 : mAreaList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the area's list of branches rather than an Appointment. showDeptOfArea
			// relies on this.
			return mAreaList.get(position).getSub();
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is its position in mAreaList.
			return position;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
			}
			TextView tvItemText = (TextView) convertView.findViewById(android.R.id.text1);
			tvItemText.setText(mAreaList.get(position).getDeptname());
			// The branches of the selected area are loaded by showDeptOfArea when an area is
			// selected, not while rows are drawn.
			return convertView;
		}

		@Override
		public int getItemViewType(int position)
		{
			return 0;
		}

		@Override
		public int getViewTypeCount()
		{
			return 1;
		}

		@Override
		public boolean isEmpty()
		{
			return false;
		}

	};

	/**
	 * Shows the loading dialog before the booking request and dismisses it afterwards, then
	 * reports the outcome as a toast.
	 */
	private class SubmitCallback extends ResultCallback<String>
	{

		@Override
		public void onAfter()
		{
			super.onAfter();
			if (showWatingDialog != null && showWatingDialog.isShowing())
			{
				showWatingDialog.dismiss();
				showWatingDialog = null;
			}
		}

		@Override
		public void onBefore(Request request)
		{
			super.onBefore(request);
			// A dialog still showing from an earlier request is closed first, so showWatingDialog
			// always names the one on screen.
			if (showWatingDialog != null && !AppointmentFillActivity.this.isFinishing() && showWatingDialog.isShowing())
			{
				showWatingDialog.dismiss();
				showWatingDialog = null;
			}
			showWatingDialog = CommonTools.createLoadingDialog(context);
			showWatingDialog.show();
		}

		@Override
		public void onResponse(String response)
		{
			// The server refuses a booking with a result of false.
			if (response.contains("\"result\":\"false\""))
			{
				Toast.makeText(context, "预约失败", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(context, "预约成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(Request request, Exception e)
		{
			e.printStackTrace();
			// Network failures print the stack trace and show a failure message.
			Toast.makeText(context, "预约失败,网络不好", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Loads the area list, shows the loading dialog during the request and rebuilds the area
	 * spinner when it ends.
	 */
	private class DeptCallBack extends ResultCallback<String>
	{

		@Override
		public void onAfter()
		{
			super.onAfter();
			// Runs after every response, including a failed one, so the area spinner rebuilds from
			// whatever mAreaList now holds.
			spnAreaAddress.setAdapter(areaAddressAdapter);
			if (showWatingDialog != null && showWatingDialog.isShowing())
			{
				showWatingDialog.dismiss();
				showWatingDialog = null;
			}
		}

		@Override
		public void onBefore(Request request)
		{
			super.onBefore(request);
			if (showWatingDialog != null && !AppointmentFillActivity.this.isFinishing() && showWatingDialog.isShowing())
			{
				showWatingDialog.dismiss();
				showWatingDialog = null;
			}
			showWatingDialog = CommonTools.createLoadingDialog(context);
			showWatingDialog.show();
		}

		@Override
		public void onError(Request request, Exception e)
		{
			// The toast is posted to the UI thread.
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					Toast.makeText(context, "网络不怎么好", Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onResponse(String response)
		{
			// An empty body leaves mAreaList and the spinners unchanged.
			boolean emptyString = EmptyUtils.isEmptyString(response);
			try
			{
				if (!emptyString)
				{
					// A body that is not a JSON array throws and ends in the failure message.
					JSONArray jsons = new JSONArray(response);
					for (int i = 0; i < jsons.length(); i++)
					{
						JSONObject jsonObj = jsons.getJSONObject(i);
						// An element passes when it has no msg or result and has a deptid; each
						// passing element reparses the whole body with Gson, so the outcome is the
						// same however many pass.
						if (jsonObj.isNull("msg") && jsonObj.isNull("result") && !jsonObj.isNull("deptid"))
						{
							mAreaList = mGson.fromJson(response, new TypeToken<List<Appointment>>()
							{
							}.getType());
							if (EmptyUtils.isEmptyList(mAreaList))
							{
								// Keeps mAreaList non-null so the adapter's getCount and getView
								// can read it.
								mAreaList = new ArrayList<Appointment>();
							}
						} else
						{
							// Each element that fails the test shows its own message; elements
							// that pass may still update mAreaList.
							Toast.makeText(getApplicationContext(), "领取失败,数据异常", Toast.LENGTH_LONG).show();
						}

					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "领取失败,数据异常", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Hides the keyboard only when the view is attached to a window, that is when its token is
	 * non-null; any exception is ignored.
	 */
	private void hideIM(View edt)
	{
		try
		{
			InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null)
			{
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e)
		{

		}
	}

	public void disableShowSoftInput(EditText editText)
	{
		// API 10 and lower use a null input type; later levels look up the two method names by
		// reflection.
		if (android.os.Build.VERSION.SDK_INT <= 10)
		{
			editText.setInputType(InputType.TYPE_NULL);
		} else
		{
			Class<EditText> cls = EditText.class;
			try
			{
				Method method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(editText, false);
			} catch (Exception e)
			{
				
			}

			// Tried separately so that a missing first method does not skip the second; getMethod
			// only finds public methods.
			try
			{
				Method method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(editText, false);
			} catch (Exception e)
			{
				
			}
		}
	}

}

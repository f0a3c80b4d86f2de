/*
 * Shows a paged list of SalerDetail records for the SalerSingleLog passed in the extra
 * "SalerSingleLogKey". initView creates the adapter and loads page 1 through mRequest, and a
 * pull-down refresh resets page to 1 and loads again. mRequest builds a GET URL and sends it with
 * OkHttpRequest. Its callback sorts the body by shape into a record list, an empty array or a
 * server error object. The shared page counter advances only after a non-empty record list.
 */
package com.quamenix.webapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.SalerDetailAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.SalerDetail;
import com.quamenix.webapp.entity.SalerSingleLog;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalerDetailActivity extends BaseActivity implements View.OnClickListener {

    private BaseApplication application;
    private RequestQueue mQueue;
    private SalerDetailAdapter mAdapter;
    private TextView tvNone;
    /**
     * Sent as the page query parameter. It starts at 1, is reset to 1 on refresh, and goes up by
     * one after each non-empty result.
     */
    private int page = 1;
    private String memberid;
    private SalerSingleLog itemObj;
    private PullToRefreshListView pulllist;
    /**
     * Stays null until the first response, so the adapter is created with null.
     */
    private List<SalerDetail> list = null;
    private Gson gson = new Gson();
    /**
     * Kept as a field so that the Runnable posted to the UI thread can read the error object found
     * in the loop.
     */
    private JSONObject jsonObj;

    /**
     * Ignores msg.what and only re-attaches the adapter so the list view rebinds after setData.
     * Returning false lets the Handler go on to its own handleMessage.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            pulllist.setAdapter(mAdapter);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saler_detail);
        mQueue = Volley.newRequestQueue(this);
        application = BaseApplication.getInstance();
        // Must run before initView, because initView uses pulllist right away.
        findViewById();
        initView();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void findViewById() {
        pulllist = (PullToRefreshListView) findViewById(R.id.lv_list);
        initPtr();
        tvNone = (TextView) findViewById(R.id.tv_none_data);
    }

    private void initPtr() {
        if (pulllist != null) {
            // The arguments (true, false) pick only the pull-down header layout, so only that
            // header gets the loading label.
            ILoadingLayout startLabels = pulllist.getLoadingLayoutProxy(
                    true, false);
            startLabels.setRefreshingLabel(getString(R.string.ssdk_oks_loading));
        }
    }

    @Override
    protected void initView() {
        User user = BaseApplication.getInstance().getUser_2();
        itemObj = (SalerSingleLog) getIntent().getSerializableExtra("SalerSingleLogKey");
        mAdapter = new SalerDetailAdapter(this, list);
        pulllist.setAdapter(mAdapter);
        if(user!=null){
            memberid = new StringBuilder().append(user.getId()).toString();
        }
        // itemObj must be non-null, since mRequest reads its id to build the URL.
        mRequest(itemObj);
        pulllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            }
        });
        pulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Writes the current date and time, abbreviated, as the header's last-updated text
                // before reloading.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);
                // Do work to refresh the list here.
                page = 1;
                mRequest(itemObj);
            }
        });
    }

    public void finish(View view) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    private void mRequest(SalerSingleLog itemObj) {
        User mUser = application.getUser_2();
        // For example, id 7 on page 1 gives "mobile/detailListForSaler.do?exchangeid=7&page=1",
        // then memberid when a user is stored, then mac.
        String url = Constants.URL + "mobile/detailListForSaler.do?" + "exchangeid="
                + itemObj.getId() + "&page=" + page;
        if (mUser != null)
            url += "&memberid=" + mUser.getId();
        url += "&mac=" + PhoneInfo.getMacAddressLower();

        new OkHttpRequest.Builder().url(url).get(new ResultCallback<String>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Puts the list into its refreshing state unless a pull already did, for example
                // on the first load.
                if (pulllist != null && !pulllist.isRefreshing()) {
                    pulllist.setRefreshing(false);
                }

            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the refreshing state started by onBefore or by a pull.
                if (pulllist != null)
                    pulllist.onRefreshComplete();
            }

            @Override
            public void onError(Request request, Exception e) {
                CommonTools.showShortToast(SalerDetailActivity.this, "连接网络失败。");

            }

            @Override
            public void onResponse(String response) {
                // A non-empty body shaped like "[{...}]" that contains "code" is parsed by Gson
                // into List<SalerDetail>. This branch is tested first, so a body with both "code"
                // and "msg" lands here. setData receives only this page's list.
                if (!TextUtils.isEmpty(response) && response.startsWith("[{") && response.endsWith("}]") && response.contains("code")) {
                    list = gson.fromJson(response,
                            new TypeToken<List<SalerDetail>>() {
                            }.getType());
                    mAdapter.setData(list);
                    mHandler.sendEmptyMessage(1);
                    // An empty page leaves page unchanged, so the next request asks for the same
                    // page.
                    if (list != null && !list.isEmpty()) {
                        page += 1;
                    }
                    setEmptyView(list);
                } else if (!TextUtils.isEmpty(response) && response.equals("[]") && page == 1) {
                    list = new ArrayList<SalerDetail>();
                    setEmptyView(list);
                } else if (!TextUtils.isEmpty(response) && response.startsWith("[{") && response.endsWith("}]") && response.contains("msg") && response.contains("result")) {
                    try {
                        JSONArray jsonArr = new JSONArray(response);
                        for (int i = 0; i < jsonArr.length(); i++) {
                            if (!jsonArr.isNull(i)) {
                                jsonObj = jsonArr.getJSONObject(i);
                                if (!jsonObj.isNull("msg") && !jsonObj.isNull("result")) {
                                    list = new ArrayList<SalerDetail>();
                                    // The toast is posted to the UI thread, and jsonObj is read
                                    // only when the Runnable runs.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                CommonTools.showShortToast(SalerDetailActivity.this, String.format("服务器内部错误：%s", jsonObj.getString("msg")));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    /**
     * Only a list that EmptyUtils.isEmptyList reports as empty installs a centred "没有数据。" hint as
     * the list's empty view. A non-empty result leaves any earlier empty view in place.
     */
    private void setEmptyView(List<SalerDetail> result) {
        if (EmptyUtils.isEmptyList(result)) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setHint("没有数据。");
            pulllist.setEmptyView(tv);
        }
    }
}

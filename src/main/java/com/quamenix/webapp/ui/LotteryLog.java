/*
 * Shows the logged-in user's lottery draw records in a pull-to-refresh list and opens
 * LotteryLogDetail for a tapped record. onResume resets the page to 1 and loads the first page;
 * each pull, in either direction, calls refresh() with the current page. Both requests are GETs to
 * drawrecordList.do carrying page, memberid and mac. Both share JsonResultCallback, which appends
 * parsed records to the adapter, advances page, or sets the list's empty view. The page field is
 * the state they share: only a non-empty result moves it forward, and onResume and the retry view
 * set it back to 1.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.LotteryLogAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.LotteryLogVo;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 用类描述：抽奖记录
 */
public class LotteryLog extends Activity {

  private RequestQueue requestQueue;
  private BaseApplication application;
  private ProgressBar pb;
  /**
   * Status codes read by setEmptyView's switch; they are compile-time constants so they can serve
   * as case labels.
   */
  private final int isError = 0;
  private final int isEmpty = 1;
  private final int isMessage = 2;
  private TextView emptyView;
  private List<LotteryLogVo> logList;
  private PullToRefreshListView pullToRefreshListView = null;
  private LotteryLogAdapter logAdapter = null;
  /**
   * Next page to request; starts at 1 and grows by one after each non-empty result.
   */
  private int page = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lottery_log);
    // Assigned before initEmptyView because the empty TextView is built with this context.
    context = this;
    initEmptyView();
    requestQueue = Volley.newRequestQueue(this);
    application = BaseApplication.getInstance();
    pb = (ProgressBar) findViewById(R.id.progressBar1);
    pullToRefreshListView =
        (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
    pullToRefreshListView.setMode(Mode.BOTH);
    pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulls only reach the server when a user is logged in, otherwise the indicator is
        // simply dismissed.
        if (application.getUser_2() != null) {
          refresh();
        } else {
          pullToRefreshListView.onRefreshComplete();
        }
      }
    });
    pullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id) {
        // Items are read from the adapter the list wraps, so the position already takes any header
        // row into account.
        LotteryLogVo vo =
            (LotteryLogVo) parent.getAdapter().getItem(position);
        Intent intent = new Intent(LotteryLog.this, LotteryLogDetail.class);
        Bundle bundle = new Bundle();
        // The record travels as a Serializable extra under "vo", which LotteryLogDetail reads.
        bundle.putSerializable("vo", vo);
        intent.putExtras(bundle);
        startActivity(intent);
      }

    });
    logAdapter = new LotteryLogAdapter(this, null);
    // Posting to the handler defers setAdapter until after onCreate returns, as a later message on
    // the main thread.
    mHandler.sendEmptyMessage(1);
  }

  private Handler mHandler = new Handler(new Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      pullToRefreshListView.setAdapter(logAdapter);
      // Returning false lets the Handler's own handleMessage run too; the default one does
      // nothing.
      return false;
    }
  });

  @Override
  protected void onResume() {
    super.onResume();
    StatService.onResume(this);
    // Each time the screen is shown the list restarts from page 1 and the adapter is handed a null
    // list before the reload.
    page = 1;
    logAdapter.add(null);
    executeRequestTask();
  }

  /**
   * Execute request task.
   */
  private void executeRequestTask() {
    // Without a logged-in user no request is made and the list stays as the adapter left it.
    if (application.getUser_2() != null) {
      getLotteryLog();
    }
  }

  /**
   * Inits the empty view.
   */
  private void initEmptyView() {
    emptyView = new TextView(context);
    emptyView.setGravity(Gravity.CENTER);
    emptyView.setTextColor(getResources().getColor(R.color.comment_text_1));
    emptyView.setTextSize(18);
  }

  /**
   * Gets the user id.
   * 
   * @return the user id
   */
  private String getUserId_2() {
    // An empty id is sent when there is no application instance or no logged-in user.
    String uId = "";
    if (application != null) {
      User mUser = application.getUser_2();
      if (mUser != null) {
        uId = String.valueOf(mUser.getId());
      }
    }
    return uId;
  }

  /**
   * Same request as getLotteryLog, but it leaves the progress bar alone; it only closes the pull
   * indicator once the call ends.
   */
  private void refresh() {
    final Map<String, String> params = new HashMap<String, String>();
    params.put("page", String.valueOf(page));
    params.put("memberid", getUserId_2());
    params.put("mac", PhoneInfo.getMacAddressLower());
    new OkHttpRequest.Builder().url(url).params(params)
        .get(new JsonResultCallback<String>() {
          @Override
          public void onBefore(Request request) {
            super.onBefore(request);
          }

          @Override
          public void onAfter() {
            super.onAfter();
            if (pullToRefreshListView != null) {
              pullToRefreshListView.onRefreshComplete();
            }
          }
        });
  }

  /**
   * 获取抽奖记录。
   */
  private void getLotteryLog() {
    final Map<String, String> params = new HashMap<String, String>();
    params.put("page", String.valueOf(page));
    params.put("memberid", getUserId_2());
    params.put("mac", PhoneInfo.getMacAddressLower());
    new OkHttpRequest.Builder().url(url).params(params)
        .get(new JsonResultCallback<String>() {
          @Override
          public void onBefore(Request request) {
            super.onBefore(request);
            // The list is hidden behind the progress bar while the first load runs and shown again
            // in onAfter.
            if (pb != null && pullToRefreshListView != null) {
              pb.setVisibility(View.VISIBLE);
              pullToRefreshListView.setVisibility(View.GONE);
            }
          }

          @Override
          public void onAfter() {
            super.onAfter();
            if (pb != null) {
              pb.setVisibility(View.GONE);
            }

            if (pullToRefreshListView != null) {
              pullToRefreshListView.setVisibility(View.VISIBLE);
              // Closes any pull indicator that was started while this load ran.
              pullToRefreshListView.onRefreshComplete();
            }
          }
        });
  }

  /**
   * Shared by both requests: errors and non-list replies go to setEmptyView, and record lists go
   * to the adapter.
   */
  private abstract class JsonResultCallback<T> extends ResultCallback<T> {

    @Override
    public void onBefore(Request request) {
      super.onBefore(request);
    }

    @Override
    public void onAfter() {
      super.onAfter();
    }

    @Override
    public void onError(Request request, Exception e) {
      setEmptyView(null, isError, "");
    }

    @Override
    public void onResponse(T response) {
      // A null or non-String reply is reported as the server not answering.
      if (response != null && (response instanceof String)) {
        String json = (String) response;
        // Only a bracketed array of objects is parsed. A bare "[]" on page 1 means no records.
        // Anything else, including "[]" on a later page, shows the retry view.
        if (json.startsWith("[{") && json.endsWith("}]")) {
          try {
            // A reply that mentions both "msg" and "result" is taken as a server message, not
            // records. Each element with both fields non-null sets the hint, so the last such
            // element wins, and nothing is added to the adapter.
            if (json.contains("msg") && json.contains("result")) {
              JSONArray jarray = new JSONArray(json);
              for (int i = 0; i < jarray.length(); i++) {
                JSONObject jobj = jarray.getJSONObject(i);
                if (!jobj.isNull("result") && !jobj.isNull("msg")) {
                  setEmptyView(null, isMessage, jobj.getString("msg"));
                }
              }
              return;
            }
            logList = gson.fromJson(json, new TypeToken<List<LotteryLogVo>>() {}.getType());
            logAdapter.add(logList);
            // Example: page 1 returns 10 records, they are appended and page becomes 2, so the
            // next pull asks for page 2.
            if (!EmptyUtils.isEmptyList(logList)) {
              page++;
            }
          } catch (JSONException e) {
            e.printStackTrace();
            setEmptyView(null, isMessage, "解析数据错误。");
          }
        } else if (json.equals("[]") && page == 1) {
          setEmptyView(null, isEmpty, "");
        } else {
          setEmptyView(null, isError, ""); 
        }
      } else {
        setEmptyView(null, isMessage, "服务器没有响应。");
      }
    }
  };

  /** The request url. */
  private String url = Constants.URL + "mobile/drawrecordList.do";
  /** The context. */
  private Context context = null;

  /** The gson. */
  private Gson gson = new Gson();

  /**
   * Sets the empty view.
   * 
   * @param data
   *          the data
   * @param status
   *          the status
   * @param msg
   *          the msg
   */
  private void setEmptyView(List<LotteryLogVo> data, int status,
                            final String msg) {
    // Every caller passes null, so this branch always runs.
    if (EmptyUtils.isEmptyList(data)) {
      // Text is cleared so the hint shows for the empty and message cases; the error case sets
      // real text instead.
      emptyView.setText("");
      switch (status) {
        case isEmpty:
          emptyView.setHint("暂时没有数据。");
          emptyView.setOnClickListener(null);
          break;
        case isError:
          emptyView.setText("网络不给力，点击重试。");
          emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              // Retrying reloads from page 1, as onResume does.
              page = 1;
              logAdapter.add(null);
              executeRequestTask();
            }
          });
          break;
        case isMessage:
          emptyView.setHint(msg);
          emptyView.setOnClickListener(null);
          break;
        default:
          emptyView.setHint("服务器内部错误,点击重试。");
          emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              page = 1;
              logAdapter.add(null);
              executeRequestTask();
            }
          });
          break;
      }
      // The list shows this view only while its adapter has no items.
      pullToRefreshListView.setEmptyView(emptyView);
    }
  }

  public void finishActivity(View v) {
    finish();
  }

  @Override
  public void onPause() {
    super.onPause();
    StatService.onPause(this);
  }

  @Override
  protected void onDestroy() {
    // Stops the Volley queue created in onCreate.
    requestQueue.stop();
    super.onDestroy();
  }

}

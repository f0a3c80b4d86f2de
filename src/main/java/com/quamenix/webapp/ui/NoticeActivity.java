/*
 * Lists the logged-in user's notices in a pull-to-refresh list, fetched page by page through
 * UserService, and shows one in a dialog when it is tapped. GetNoticeTask loads a page in the
 * background: pulling down reloads page 1, and pulling up asks for the page after the last one
 * loaded. Opening an unread notice marks it read on the server from a worker thread. The handler
 * then sets its status on the main thread and refreshes the list.
 */
package com.quamenix.webapp.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.NoticeAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.Notice;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.widgets.AlertDialog;

import java.util.ArrayList;

public class NoticeActivity extends BaseActivity {
    private ListView lvNotice;//通知消息列表
    private TextView tvTitle;
    private TextView tvNone;
    private NoticeAdapter adapter;//适配器
    private Dialog loadingDialog;//提示显示对话框

    private Handler handler;
    private BaseApplication application;
    private UserService service;
    private PullToRefreshListView pullNotice;
    private Notice notice;
    /**
     * The last page loaded successfully; only onPostExecute advances it.
     */
    private int page = 1;

    /**
     * Handler message for a notice the server accepted as read.
     */
    private static final int MSG_READ = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        findViewById();
        initView();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_READ:
                        Notice read = (Notice) msg.obj;
                        // obj is null when the server did not answer "ok", and then nothing
                        // changes.
                        if (read != null) {
                            // Status 1 means read; a notice is only sent to the server while its
                            // status is 0.
                            read.setStatus(1);
                            adapter.notifyDataSetChanged();//刷新数据
                        }
                        break;
                }
            }
        };
    }



    @Override
    protected void findViewById() {
        pullNotice = (PullToRefreshListView) this.findViewById(R.id.lv_list);
        lvNotice = pullNotice.getRefreshableView();
        // Both directions are enabled: pulling from the start reloads, and pulling from the end
        // loads more.
        pullNotice.setMode(PullToRefreshBase.Mode.BOTH);
        tvTitle = (TextView) this.findViewById(R.id.index_top_title);

        tvNone = (TextView) this.findViewById(R.id.tv_none_data);
    }


    @Override
    protected void initView() {
        tvTitle.setText("我的消息");
        pullNotice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                GetNoticeTask mTask = new GetNoticeTask();
                // For example, after pages 1 and 2 have loaded, pulling up requests page 3 and
                // pulling down requests page 1.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    mTask.execute(application.getUser_2().getId(), 1);
                } else {
                    mTask.execute(application.getUser_2().getId(), page + 1);
                }

            }
        });
        // Assigned after the refresh listener is set; the listener only reads it when a refresh
        // runs later.
        application = BaseApplication.getInstance();//初始化
        adapter = new NoticeAdapter(this);
        // The adapter starts empty until the first page arrives.
        adapter.setData(null);//设置数据为空
        lvNotice.setAdapter(adapter);//设置适配器

        service = new UserServiceImpl();

        lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private AlertDialog dialog;
            private String message = "";
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog = new AlertDialog(NoticeActivity.this).builder();
                // The adapter item is read at position - 1.
                notice = adapter.getItem(position - 1);

                // A remark that is the literal text "null" is left out, and only the content and
                // date are shown.
                if (!notice.getRemark().equals("null")) {
                    message = notice.getContent()+"\n\n"+"备注："+notice.getRemark()+"\n日期："+notice.getCreatetime();
                } else {
                    message = (notice.getContent()+"\n\n日期："+notice.getCreatetime());
                }
                dialog.setTitle(notice.getLabel()).setMsg(message).setNegativeButton("确定", null);
                dialog.show();
                if (notice.getStatus() == 0) {// 通知为未读状态时才执行
                    // A final copy is captured for the thread, because the notice field changes on
                    // the next tap.
                    final Notice item = notice;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                String result = service.readNotice(item.getId());
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_READ;
                                // An exception skips sending the message, so the notice stays
                                // unread in the list.
                                msg.obj = "ok".equals(result) ? item : null;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });

        loadingDialog = CommonTools.createLoadingDialog(this);
        loadingDialog.show();

        GetNoticeTask task = new GetNoticeTask();
        // The first load asks for page 1 behind a loading dialog, which onPostExecute dismisses.
        task.execute(application.getUser_2().getId(), page);//加载通知
    }

    private class GetNoticeTask extends AsyncTask<Integer, Void, ArrayList<Notice>> {
        /**
         * Kept so onPostExecute knows which page it received.
         */
        private int requestPage;

        @Override
        protected ArrayList<Notice> doInBackground(Integer... params) {
            ArrayList<Notice> notices = null;
            requestPage = params[1];
            try {
                service = new UserServiceImpl();
                notices = service.getNotice(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return notices;
        }

        @Override
        protected void onPostExecute(ArrayList<Notice> result) {
            loadingDialog.dismiss();
            if (result != null) {
                if (requestPage == 1) {
                    // A page-1 result replaces the list; later pages are appended.
                    adapter.setData(null);
                }
                // A failed request returns null and leaves page unchanged, so the next pull-up
                // asks for the same page again.
                page = requestPage;
                adapter.addNotice(result);
                tvNone.setVisibility(View.GONE);
            }
            // The no-data text is shown whenever the list ends up empty, including after a failed
            // first load.
            if (adapter.getCount() == 0) {//没有收到通知时显示没有通知内容
                tvNone.setVisibility(View.VISIBLE);
            }
            // Ends the refresh indicator whether or not the request succeeded.
            pullNotice.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this); // 记录Activity 的页面起始
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);// 记录Activity 的页面结束
    }
}

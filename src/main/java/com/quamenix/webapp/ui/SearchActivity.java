/*
 * Searches shops by keyword, category or area and keeps a keyword history that survives restarts.
 * initData loads the history from a serialized file in the cache directory into the shared
 * FileMessage instance when that instance has none, and onDestroy writes it back on a background
 * task. initView wires an expandable list whose groups hold categories, areas and history. The
 * search button, a category or area child, and a history child each start a SearchTask. SearchTask
 * runs the query off the main thread behind a progress dialog and opens SearcherResultActivity
 * with the shops, URL and keyword, or shows a toast when nothing was found.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.baidu.mobstat.StatService;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.ExpandListAdapter;
import com.quamenix.webapp.adapter.WrapperExpandableListAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.Category;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.widgets.AutoClearEditText;
import com.quamenix.webapp.widgets.FloatingGroupExpandableListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SearchActivity extends BaseActivity {
	private AutoClearEditText mEditText = null;
	private ImageButton mImageButton = null;
	private FloatingGroupExpandableListView elType = null;// type
	/**
	 * Shared object holding categories, areas and the search history; every history edit on this
	 * screen goes through it.
	 */
	private FileMessage fileMessage = null;
	private String cateUrl;
	/**
	 * Reset to 1 before each search is started; nothing here moves it further.
	 */
	private int page = 1;
	private ExpandListAdapter adapter;
	private Button btnHistoryClear;
	private UserService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findViewById();
		// initData must run before initView, because initView hands fileMessage's lists to the
		// adapter.
		initData();
		initView();

	}

	@Override
	protected void findViewById() {
		mEditText = (AutoClearEditText) findViewById(R.id.search_edit);
		mImageButton = (ImageButton) findViewById(R.id.search_button);
		elType = (FloatingGroupExpandableListView) findViewById(R.id.list_type);
		btnHistoryClear = (Button) findViewById(R.id.btn_history_clear);
	}

	@Override
	protected void initView() {
		btnHistoryClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the history list in place; onDestroy later writes that empty list to the
				// cache file.
				fileMessage.getHistory().clear();
				adapter.refreshHistoryData(fileMessage.getHistory());
				btnHistoryClear.setVisibility(View.GONE);
			}
		});
		mImageButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				boolean isContain = false;
				String key = mEditText.getText().toString();
				// 判断历史记录中是否已有该关键字
				if (fileMessage.getHistory() != null) {
					for (String k : fileMessage.getHistory()) {
						if (k.equals(key))
							isContain = true;
					}
				} else {
					fileMessage.setHistory(new ArrayList<String>());
				}
				// 保存历史记录
				if (!isContain)
					fileMessage.getHistory().add(key);
				adapter.refreshHistoryData(fileMessage.getHistory());

				page = 1;
				// 查询
				SearchActivity.SearchTask task = new SearchActivity.SearchTask();
				// The task is built without a URL, so doInBackground falls back to the default
				// shop-search URL with this keyword and page 1.
				task.execute(key, "" + page);

				btnHistoryClear.setVisibility(View.VISIBLE);
			}
		});
		// 分类条目的展开
		elType.setGroupIndicator(null);
		adapter = new ExpandListAdapter(this);
		adapter.setIndustry(fileMessage.getCategory());
		adapter.setAreaData(fileMessage.getAreas());
		adapter.setHistory(fileMessage.getHistory());
		WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(
				adapter);
		elType.setAdapter(wrapperAdapter);
		// Opens the third group at start; the child-click handler treats every group other than
		// the first two as history.
		elType.expandGroup(2);
		elType.setClickable(true);

		// 列表项点击事件
		elType.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Category (group 0) and area (group 1) clicks build a filter URL and search with
				// an empty keyword; for example category id 5 gives URL +
				// "webapp/site/shopselectlist.do?categoryId=5". Any other group is a history
				// keyword, searched like the button.
				if (groupPosition == 0) {
					Category item = (Category) adapter.getChild(groupPosition,
							childPosition);
					cateUrl = Constants.URL
							+ "webapp/site/shopselectlist.do?categoryId="
							+ item.getId();
				} else if (groupPosition == 1) {
					Area item = (Area) adapter.getChild(groupPosition,
							childPosition);
					cateUrl = Constants.URL
							+ "webapp/site/shopselectlist.do?areaId="
							+ item.getId();
				} else {
					// 历史记录的点击事件
					String item = (String) adapter.getChild(groupPosition,
							childPosition);
					page = 1;
					// 查询
					SearchActivity.SearchTask task = new SearchActivity.SearchTask();
					task.execute(item, "" + page);
					return true;
				}
				SearchTask task = new SearchTask(cateUrl);
				task.execute("", page + "");
				return true;
			}
		});
	}

	private void initData() {
		fileMessage = FileMessage.getInstance();

		// The file is read only when the shared object has no history yet, so a history already in
		// memory wins over the cached copy.
		if (fileMessage.getHistory() == null) {
			String path = getCacheDir().getPath() + File.separator
					+ "SearchHistory";
			File file = new File(path);
			try {
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					ArrayList<String> list;
					try {
						ObjectInputStream ois = new ObjectInputStream(fis);
						// The file holds one serialized ArrayList of strings; any read or cast
						// failure is printed and leaves the history null, which the search button
						// later replaces with a new list.
						list = (ArrayList<String>) ois.readObject();
						ois.close();
					} finally {
						fis.close();
					}

					if (list != null) {
						fileMessage.setHistory(list);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Writes the history on a background thread: the old file is deleted and replaced by a
		// fresh serialization of the current list, and failures are only printed.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				String path = getCacheDir().getPath() + File.separator
						+ "SearchHistory";
				File file = new File(path);
				if (file.exists())
					file.delete();
				try {
					ObjectOutputStream oos = new ObjectOutputStream(
							new FileOutputStream(file));
					oos.writeObject(fileMessage.getHistory());
					oos.flush();
					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		task.execute();

		super.onDestroy();
	}

	/**
	 * 更新UI
	 */
	@Override
	protected void onResume() {
		// Re-syncs the adapter with the shared history and lists each time the screen returns, and
		// hides the clear button when the history is null or empty.
		adapter.refreshHistoryData(fileMessage.getHistory());
		if (fileMessage.getHistory() == null
				|| fileMessage.getHistory().size() <= 0) {
			btnHistoryClear.setVisibility(View.GONE);
		} else {
			btnHistoryClear.setVisibility(View.VISIBLE);
		}
		adapter.setIndustry(fileMessage.getCategory());
		adapter.setAreaData(fileMessage.getAreas());

		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/*************************************************************
	 * 访问服务器查询信息
	 ************************************************************/
	public class SearchTask extends AsyncTask<String, Void, ArrayList<Shop>> {
		/**
		 * Null for keyword searches, in which case doInBackground fills in the default URL; the
		 * final value is forwarded to the result screen.
		 */
		private String url;
		private String keyWord;

		public SearchTask(String url) {
			this.url = url;
		}

		public SearchTask() {
		}

		@Override
		protected void onPreExecute() {
			// Dialog id 0 is shown here and dismissed in onPostExecute, both on the main thread.
			showDialog(0);
		}

		/**
		 * params[0] is the keyword and params[1] the page number as text; any exception from the
		 * service leaves the result null.
		 */
		@Override
		protected ArrayList<Shop> doInBackground(String... params) {
			ArrayList<Shop> shops = null;
			service = new UserServiceImpl();
			keyWord = params[0];
			try {
				if (url == null)
					url = Constants.URL
							+ "webapp/site/shopselect/index.html";
				shops = service.search(url, params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return shops;
		}

		@Override
		protected void onPostExecute(ArrayList<Shop> result) {
			dismissDialog(0);
			// A null result from a failed call and an empty list both end in the same "no results"
			// toast.
			if (result == null || result.size() == 0) {
				CommonTools.showShortToast(SearchActivity.this, "抱歉，没有相关结果");
			} else {
				// 跳转到结果列表
				Intent intent = new Intent(SearchActivity.this,
						SearcherResultActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("shops", result);
				b.putString("url", url);
				b.putString("key", keyWord);
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	}

}

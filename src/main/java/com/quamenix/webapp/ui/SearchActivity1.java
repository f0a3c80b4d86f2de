/*
 * Shows a shop search screen whose results come from a paged server query filtered by keyword,
 * area, category and sort order. Three drop-down popups let the user pick an area, a category and
 * a sort order. Each pick stores the choice in a shared field, resets page to 1 and starts a
 * SearchTask, which builds its query from those fields and replaces the list. Pulling up at the
 * end of the list runs a SearchMoreTask that asks for the next page with the same filters and
 * appends it. Task results and errors are turned into toasts through mHandler, and a broadcast can
 * clear the stored keyword.
 */
package com.quamenix.webapp.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.SearchChooseAreaAdapter;
import com.quamenix.webapp.adapter.SearchChooseCategoryAdapter;
import com.quamenix.webapp.adapter.ShopResultAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.Category;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.view.MyLinearLayout;
import com.quamenix.webapp.widgets.AutoClearEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity1 extends BaseActivity {
	private Button btnSearch;

	private AutoClearEditText editText;
	/**
	 * Pull-to-refresh wrapper around lvResult; only the pull from the end is enabled, and that
	 * pull drives paging.
	 */
	private PullToRefreshListView mPullRefreshListView;
	private View lineView;
	private ListView lvResult;

	// 搜索框里的左右两个view
	private MyLinearLayout chooseCategoryLayout;
	private MyLinearLayout chooseAreaLayout;
	private TextView chooseCategoryTv;
	private TextView chooseAreaTv;

	// 排序的view
	private MyLinearLayout chooseSortLayout;
	private TextView chooseSortTv;

	/**
	 * Holds the list currently shown; SearchTask replaces its data and SearchMoreTask appends to
	 * it.
	 */
	private ShopResultAdapter adapter;
	private UserService service;

	/**
	 * Latest first-page result; it starts empty so the adapter has a list before any search runs.
	 */
	ArrayList<Shop> shops;

	// 排序类型
	private final int SORT_TYPE_DEFAULT = 0;
	/**
	 * Sort codes sent to the server as sortType; each option in SortPopupWindow sets one of them.
	 */
	private final int SORT_TYPE_DISCOUNT = 1;
	private final int SORT_TYPE_NEAR = 2;
	private final int SORT_TYPE_GOOD_OPINION = 3;
	private final int SORT_TYPE_HOT = 4;

	// 自定义msg
	private final int NO_DATA = -1;
	/**
	 * Values for Message.what that mHandler turns into toasts.
	 */
	private final int NO_MORE_DATA = -2;
	private final int WEB_EXCEPTION = -3;

	// 清空数据的广播标识
	private final String RECEIVER_CLEAR_MESSAGE = "RECEIVER_CLEAR_MESSAGE";

	private int screenWidth;
	private int screenHeight;

	private String keyWord = "";// 用户输入的搜索关键字

	private int page = 1;// 页数
	private int categoryId = 0;// 分类
	private int areaId = 0;// 区域
	private int sortType = 0;// 排序
	/**
	 * Coordinates sent with every query. They stay 0 until SortPopupWindow is opened while the
	 * application has a location, which copies that location here.
	 */
	double longitude = 0;
	double latitude = 0;

	FileMessage fileMessage;
	/**
	 * Filter lists taken from the FileMessage instance; onCreate puts an id-0 entry at the front
	 * of each, so choosing it sends 0, the same value the filter fields start with.
	 */
	List<Category> listCategory;
	List<Area> listArea;

	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search1);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Views are looked up before initView attaches listeners to them.
		findViewById();
		fileMessage = FileMessage.getInstance();
		listCategory = fileMessage.getCategory();
		if (listCategory == null) {
			listCategory = new ArrayList<Category>();
		}
		// A non-empty list whose first entry is not already id 0 gets the "全部分类" entry in front.
		// Its parentId of 0 puts it among the top-level rows of CategoryPopupWindow, at position
		// 0.
		if (listCategory.size() > 0) {
			if (listCategory.get(0).getId() != 0) {
				Category allCategory = new Category();
				allCategory.setId(0);
				allCategory.setName("全部分类");
				allCategory.setParentId(0);
				listCategory.add(0, allCategory);
			}
		}
		listArea = fileMessage.getAreas();
		if (listArea == null) {
			listArea = new ArrayList<Area>();
		}
		// Same rule for areas: an id-0 entry with a fixed area name goes first, so picking it
		// sends areaId 0.
		if (listArea.size() > 0) {
			if (listArea.get(0).getId() != 0) {
				Area allArea = new Area();
				allArea.setId(0);
				allArea.setName("梅州");
				listArea.add(0, allArea);
			}
		}

		initView();

		// 注册广播接收者清除数据
		receiver = new ClearRecevier();
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECEIVER_CLEAR_MESSAGE);
		// Registered here and unregistered in onDestroy, so the receiver stays active for the
		// activity's lifetime.
		registerReceiver(receiver, filter);
	}

	protected void findViewById() {
		btnSearch = (Button) this.findViewById(R.id.search_btn_search);
		editText = (AutoClearEditText) this
				.findViewById(R.id.search_search_edit);
		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.lv_list);
		lineView = this.findViewById(R.id.search_choose_line_view);
		chooseCategoryLayout = (MyLinearLayout) this
				.findViewById(R.id.search_choose_category_layout);
		chooseAreaLayout = (MyLinearLayout) this
				.findViewById(R.id.search_choose_area_layout);
		chooseCategoryTv = (TextView) this
				.findViewById(R.id.search_choose_category_txt);
		chooseAreaTv = (TextView) this.findViewById(R.id.search_choose_area_txt);

		chooseSortLayout = (MyLinearLayout) this
				.findViewById(R.id.search_choose_sort_layout);
		chooseSortTv = (TextView) this.findViewById(R.id.search_choose_sort_txt);

	}

	protected void initView() {

		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// keyWord keeps the trimmed text for later filter, sort and paging requests. The
				// search itself runs only when the trimmed text is non-empty, and it always starts
				// again from page 1.
				keyWord = editText.getText().toString().trim();
				if (editText.getText().toString() != null
						&& !editText.getText().toString().trim().equals("")) {
					page = 1;
					String key = editText.getText().toString();
					new SearchTask().execute(key, String.valueOf(page));
				}
			}
		});

		// 设置滑动刷新模式
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);

		// Each pull at the list end rebuilds the query from the current filters and asks for page
		// + 1. page is incremented before the task runs, and SearchMoreTask steps it back when
		// that page comes back empty.
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						final StringBuffer tempurl = new StringBuffer(Constants.getURL()
								+ "/mobile/searchShopList.do?");
						tempurl.append("areaId=" + areaId);
						tempurl.append("&categoryId=" + categoryId);
						tempurl.append("&sortType=" + sortType);
						tempurl.append("&longitude=" + longitude);
						tempurl.append("&latitude=" + latitude);
						String url = tempurl.toString();
						// 上拉加载数据
						new SearchMoreTask(url, keyWord).execute(String
								.valueOf(++page));
					}

				});

		// The inner ListView, not the wrapper, receives the adapter and the item clicks.
		lvResult = mPullRefreshListView.getRefreshableView();

		if (shops == null) {
			shops = new ArrayList<Shop>();
		}

		adapter = new ShopResultAdapter(this, shops, lvResult);
		BaseApplication applicaiton = BaseApplication.getInstance();

		// With a known location the adapter gets it as its center; otherwise no center is set.
		if (applicaiton.getLocation() != null) {
			if (adapter != null) {
				adapter.setCenter(applicaiton.getLocation());
			}
		}

		lvResult.setAdapter(adapter);

		lvResult.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchActivity1.this,
						ShopActivity.class);
				// position is counted on the wrapped ListView, so one is subtracted to reach the
				// adapter index; this assumes exactly one header row before the shops.
				intent.putExtra("shopid", adapter.getItem(position - 1).getId());
				startActivity(intent);
			}

		});

		// 点击类别分类出现popwindow事件
		chooseCategoryLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label turns red while its popup is open, and the dismiss listener turns it
				// gray again. The popup shows itself from its constructor, below lineView.
				chooseCategoryTv.setTextColor(Color.parseColor("#CF2532"));
				CategoryPopupWindow popupWindow = new CategoryPopupWindow(
						SearchActivity1.this, lineView);
				popupWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						chooseCategoryTv.setTextColor(Color.parseColor("#565656"));
					}
				});
			}
		});

		// 点击区域分类出现popwindow事件
		chooseAreaLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseAreaTv.setTextColor(Color.parseColor("#CF2532"));
				AreaPopupWindow popupWindow = new AreaPopupWindow(
						SearchActivity1.this, lineView);
				popupWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						chooseAreaTv.setTextColor(Color.parseColor("#565656"));

					}
				});
			}
		});

		// 点击排序出现popwindow事件
		chooseSortLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSortTv.setTextColor(Color.parseColor("#CF2532"));
				SortPopupWindow popupWindow = new SortPopupWindow(
						SearchActivity1.this, lineView);
				popupWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						chooseSortTv.setTextColor(Color.parseColor("#565656"));

					}
				});
			}
		});

	}

	@Override
	public void finishActivity(View v) {
		finish();
	}

	// 点击区域分类按钮出现popupwindow
	public class AreaPopupWindow extends PopupWindow {

		/**
		 * Builds the area grid, shows it at once below parent, and runs a fresh first-page search
		 * when an area is tapped.
		 */
		public AreaPopupWindow(Context mContext, View parent) {
			try {
				View view = View.inflate(mContext,
						R.layout.search_choose_area, null);
				view.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.find_password_in));

				GridView gridView = (GridView) view
						.findViewById(R.id.search_choose_area_gv);

				// 点击取消的线性布局
				LinearLayout click_to_dismiss = (LinearLayout) view
						.findViewById(R.id.click_to_dismiss);
				click_to_dismiss.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AreaPopupWindow.this.dismiss();
					}
				});

				// The grid shows listArea as prepared in onCreate, with any added id-0 entry
				// first.
				final SearchChooseAreaAdapter areaAdapter = new SearchChooseAreaAdapter(
						mContext, listArea);
				gridView.setAdapter(areaAdapter);

				gridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View itemView,
							int position, long id) {
						chooseAreaTv.setText(""
								+ areaAdapter.getItem(position).getName());
						// Only areaId changes; keyword, category and sort keep their last values,
						// and page goes back to 1 because the result list is replaced.
						areaId = areaAdapter.getItem(position).getId();
						page = 1;
						new SearchTask().execute(keyWord, String.valueOf(page));
						AreaPopupWindow.this.dismiss();
					}
				});

				// The popup is full-screen, focusable and outside-touchable, with a background
				// drawable set so that touches outside its content and the back key can dismiss
				// it. The click_to_dismiss layout adds a tap target inside the view.
				this.setWidth(LayoutParams.MATCH_PARENT);
				this.setHeight(LayoutParams.MATCH_PARENT);
				this.setBackgroundDrawable(new BitmapDrawable());
				this.setFocusable(true);
				this.setOutsideTouchable(true);
				this.setContentView(view);
				this.showAsDropDown(parent);
				this.update();
			} catch (Exception e) {
			}

		}
	}

	// 点击类别分类按钮出现popupwindow
	public class CategoryPopupWindow extends PopupWindow {

		/**
		 * Shows a two-column category picker: the left column holds top-level categories and the
		 * right column holds the children of the tapped one.
		 */
		public CategoryPopupWindow(Context mContext, View parent) {
			try {
				View view = View.inflate(mContext,
						R.layout.search_choose_category, null);
				view.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.find_password_in));

				// 点击取消的线性布局
				LinearLayout click_to_dismiss = (LinearLayout) view
						.findViewById(R.id.click_to_dismiss);
				click_to_dismiss.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						CategoryPopupWindow.this.dismiss();
					}
				});

				ListView listViewParent = (ListView) view
						.findViewById(R.id.search_choose_category_lv_parent);
				ListView listViewChild = (ListView) view
						.findViewById(R.id.search_choose_category_lv_child);

				// Splits listCategory by parentId: 0 means top level, and any other value marks a
				// child, kept in listCategoryChildAll for filtering on each tap.
				List<Category> listCategoryParent = new ArrayList<Category>();
				List<Category> listCategoryChild = new ArrayList<Category>();
				if (listCategory != null) {
					for (int i = 0; i < listCategory.size(); i++) {
						if (listCategory.get(i).getParentId() == 0) {
							listCategoryParent.add(listCategory.get(i));
						} else {
							listCategoryChild.add(listCategory.get(i));
						}
					}
				}

				final List<Category> listCategoryChildAll = listCategoryChild;
				final SearchChooseCategoryAdapter categoryAdapter_parent = new SearchChooseCategoryAdapter(
						mContext, listCategoryParent);
				listViewParent.setAdapter(categoryAdapter_parent);

				// The right column has no data until a parent row is tapped.
				final SearchChooseCategoryAdapter categoryAdapter_child = new SearchChooseCategoryAdapter(
						mContext, null);
				listViewChild.setAdapter(categoryAdapter_child);

				listViewParent.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the "all categories" row added in onCreate, so it searches
						// straight away instead of listing children.
						if (position != 0) {
							// 先更新右边listview的数据源
							List<Category> listCategoryChild = new ArrayList<Category>();
							// Collects the children whose parentId equals the tapped parent's id.
							for (int i = 0; i < listCategoryChildAll.size(); i++) {
								if (categoryAdapter_parent.getItem(position)
										.getId() == listCategoryChildAll.get(i)
										.getParentId()) {
									listCategoryChild
											.add(listCategoryChildAll.get(i));
								}
							}
							// A parent with no children acts as a leaf: its id becomes the filter
							// and the search starts at once.
							if (listCategoryChild.size() == 0) {
								chooseCategoryTv
										.setText(""
												+ categoryAdapter_parent.getItem(
														position).getName());
								categoryId = categoryAdapter_parent.getItem(
										position).getId();
								page = 1;
								new SearchTask().execute(keyWord,
										String.valueOf(page));
								CategoryPopupWindow.this.dismiss();
								return;
							}
							categoryAdapter_parent.setChoosedPosition(position);
							// Unless the first child already carries the parent's id, an "All"
							// entry with the parent's id and parentId 0 goes first. For example,
							// parent 5 with children 51 and 52 gives the rows All(5), 51, 52, and
							// tapping All filters by 5.
							if (listCategoryChild.get(0).getId() != categoryAdapter_parent
									.getItem(position).getId()) {
								Category child = new Category();
								child.setId(categoryAdapter_parent.getItem(
										position).getId());
								child.setName("全部");
								child.setParentId(0);
								listCategoryChild.add(0, child);
							}

							categoryAdapter_child.setData(listCategoryChild);
						} else {
							chooseCategoryTv
									.setText(""
											+ categoryAdapter_parent
													.getItem(position)
													.getName());
							categoryId = categoryAdapter_parent.getItem(
									position).getId();
							page = 1;
							new SearchTask().execute(keyWord,
									String.valueOf(page));
							CategoryPopupWindow.this.dismiss();
						}

					}
				});

				listViewChild
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// A real child has a non-zero parentId and shows its own name. The
								// "All" row has parentId 0, so the label takes the name of the
								// matching parent, found by id in the left column. For example,
								// All(5) under a parent named "Food" sets the label to "Food".
								if (categoryAdapter_child.getItem(position)
										.getParentId() != 0) {
									chooseCategoryTv
											.setText(""
													+ categoryAdapter_child
															.getItem(position)
															.getName());
								} else {
									List<Category> temp = categoryAdapter_parent
											.getData();
									if (temp != null) {
										for (int i = 0; i < temp.size(); i++) {
											if (temp.get(i).getId() == categoryAdapter_child
													.getItem(position).getId()) {
												chooseCategoryTv.setText(""
														+ temp.get(i).getName());
												break;
											}
										}
									}
								}

								// In both cases the row's id becomes categoryId.
								categoryId = categoryAdapter_child.getItem(
										position).getId();
								page = 1;
								new SearchTask().execute(keyWord,
										String.valueOf(page));
								CategoryPopupWindow.this.dismiss();
							}
						});

				this.setWidth(LayoutParams.MATCH_PARENT);
				this.setHeight(LayoutParams.MATCH_PARENT);
				this.setBackgroundDrawable(new BitmapDrawable());
				this.setFocusable(true);
				this.setOutsideTouchable(true);
				this.setContentView(view);
				this.showAsDropDown(parent);
				this.update();
			} catch (Exception e) {
			}
		}
	}

	// 点击排序按钮
	public class SortPopupWindow extends PopupWindow {

		/**
		 * Shows the sort options, marks the current one, and starts a first-page search when one
		 * is picked.
		 */
		public SortPopupWindow(Context mContext, View parent) {
			try {
				View view = View.inflate(mContext, R.layout.search_choose_sort,
						null);
				view.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.find_password_in));

				final MyLinearLayout defaultSort = (MyLinearLayout) view
						.findViewById(R.id.search_sort_default);
				final MyLinearLayout discount = (MyLinearLayout) view
						.findViewById(R.id.search_sort_discount);

				final MyLinearLayout goodopinion = (MyLinearLayout) view
						.findViewById(R.id.search_sort_goodopinion);
				final MyLinearLayout near = (MyLinearLayout) view
						.findViewById(R.id.search_sort_near);
				final MyLinearLayout hot = (MyLinearLayout) view
						.findViewById(R.id.search_sort_hot);

				final TextView defaultSortTxt = (TextView) view
						.findViewById(R.id.search_sort_default_txt);
				final TextView discountTxt = (TextView) view
						.findViewById(R.id.search_sort_discount_txt);
				final TextView goodopinionTxt = (TextView) view
						.findViewById(R.id.search_sort_goodopinion_txt);
				final TextView nearTxt = (TextView) view
						.findViewById(R.id.search_sort_near_txt);
				final TextView hotTxt = (TextView) view
						.findViewById(R.id.search_sort_hot_txt);

				// The current option is found by comparing chooseSortTv's text with each option's
				// label, so this depends on the labels being distinct. When none matches, no
				// option is highlighted.
				if (chooseSortTv.getText().toString()
						.equals(defaultSortTxt.getText().toString())) {
					defaultSort.setBackgroundColor(mContext.getResources().getColor(R.color.gray_1));
					defaultSortTxt.setTextColor(Color.parseColor("#CF2532"));
				} else if (chooseSortTv.getText().toString()
						.equals(discountTxt.getText().toString())) {
					discount.setBackgroundColor(mContext.getResources().getColor(R.color.gray_1));
					discountTxt.setTextColor(Color.parseColor("#CF2532"));
				} else if (chooseSortTv.getText().toString()
						.equals(goodopinionTxt.getText().toString())) {
					goodopinion.setBackgroundColor(mContext.getResources().getColor(R.color.gray_1));
					goodopinionTxt.setTextColor(Color.parseColor("#CF2532"));
				} else if (chooseSortTv.getText().toString()
						.equals(nearTxt.getText().toString())) {
					near.setBackgroundColor(mContext.getResources().getColor(R.color.gray_1));
					nearTxt.setTextColor(Color.parseColor("#CF2532"));
				} else if (chooseSortTv.getText().toString()
						.equals(hotTxt.getText().toString())) {
					hot.setBackgroundColor(mContext.getResources().getColor(R.color.gray_1));
					hotTxt.setTextColor(Color.parseColor("#CF2532"));
				}
				// The "near" option appears only when the application has a location. Opening the
				// popup then copies the coordinates into longitude and latitude for all later
				// queries.
				BaseApplication application = BaseApplication.getInstance();
				LatLng laiLng = application.getLocation();
				if (laiLng != null) {
					near.setVisibility(View.VISIBLE);
					longitude = laiLng.longitude;
					latitude = laiLng.latitude;
				} else {
					near.setVisibility(View.GONE);
				}

				// Each option stores its sort code and label, resets page to 1 and searches with
				// the current keyword and filters.
				defaultSort.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						chooseSortTv.setText("" + defaultSortTxt.getText());
						sortType = SORT_TYPE_DEFAULT;
						page = 1;
						new SearchTask().execute(keyWord, String.valueOf(page));
						SortPopupWindow.this.dismiss();
					}
				});

				discount.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						chooseSortTv.setText("" + discountTxt.getText());
						sortType = SORT_TYPE_DISCOUNT;
						page = 1;
						new SearchTask().execute(keyWord, String.valueOf(page));
						SortPopupWindow.this.dismiss();
					}
				});

				goodopinion.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						chooseSortTv.setText("" + goodopinionTxt.getText());
						sortType = SORT_TYPE_GOOD_OPINION;
						page = 1;
						new SearchTask().execute(keyWord, String.valueOf(page));
						SortPopupWindow.this.dismiss();
					}
				});

				near.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						chooseSortTv.setText("" + nearTxt.getText());
						sortType = SORT_TYPE_NEAR;
						page = 1;
						new SearchTask().execute(keyWord, String.valueOf(page));
						SortPopupWindow.this.dismiss();
					}
				});

				hot.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						chooseSortTv.setText("" + hotTxt.getText());
						sortType = SORT_TYPE_HOT;
						page = 1;
						new SearchTask().execute(keyWord, String.valueOf(page));
						SortPopupWindow.this.dismiss();
					}
				});

				// 点击取消的线性布局
				LinearLayout click_to_dismiss = (LinearLayout) view
						.findViewById(R.id.click_to_dismiss);
				click_to_dismiss.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SortPopupWindow.this.dismiss();
					}
				});

				this.setWidth(LayoutParams.MATCH_PARENT);
				this.setHeight(LayoutParams.MATCH_PARENT);
				this.setBackgroundDrawable(new BitmapDrawable());
				this.setFocusable(true);
				this.setOutsideTouchable(true);
				this.setContentView(view);
				this.showAsDropDown(parent);
				this.update();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Created in onCreate and unregistered in onDestroy.
	 */
	ClearRecevier receiver;

	// 正在执行的搜索任务
	private final List<SearchTask> searchTasks = new ArrayList<SearchTask>();

	// 注销广播
	public void onDestroy() {
		// Tasks still running are cancelled and their dialogs closed here, because a cancelled
		// AsyncTask skips onPostExecute, where the dialog would otherwise be dismissed.
		for (SearchTask task : searchTasks) {
			task.cancel(true);
			task.loadingDialog.dismiss();
		}
		searchTasks.clear();
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * While the activity lives, it empties keyWord on RECEIVER_CLEAR_MESSAGE, so later filter and
	 * paging requests run without a keyword; the edit text keeps its content.
	 */
	public class ClearRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(RECEIVER_CLEAR_MESSAGE)) {// 清空搜索关键字
				keyWord = "";
			}

		}
	}

	/**
	 * Fetches the first page for the current filters and replaces the list; execute takes the
	 * keyword and then the page number, both as strings.
	 */
	public class SearchTask extends
			AsyncTask<String, Void, ArrayList<Shop>> {
		private String keyWord;
		private Dialog loadingDialog;
		private String url;
		private boolean failed;

		/**
		 * A given url is used as it is, whereas the no-argument form builds the query from the
		 * fields in doInBackground.
		 */
		public SearchTask(String url) {
			this.url = url;
		}

		public SearchTask() {
		}

		/**
		 * The loading dialog is shown and the task recorded before the background work starts, so
		 * onDestroy can cancel the task and close its dialog.
		 */
		@Override
		protected void onPreExecute() {
			loadingDialog = CommonTools.createLoadingDialog(SearchActivity1.this);
			loadingDialog.show();
			searchTasks.add(this);
		}

		@Override
		protected ArrayList<Shop> doInBackground(String... params) {
			ArrayList<Shop> shops = null;
			service = new UserServiceImpl();

			try {
				// The query reads areaId, categoryId, sortType and the coordinates when the
				// background work runs, not when execute was called.
				if (url == null) {
					StringBuffer tempTrl = new StringBuffer(Constants.getURL()
							+ "/mobile/searchShopList.do?");
					tempTrl.append("&areaId=" + areaId);
					tempTrl.append("&categoryId=" + categoryId);
					tempTrl.append("&sortType=" + sortType);
					tempTrl.append("&longitude=" + longitude);
					tempTrl.append("&latitude=" + latitude);
					url = tempTrl.toString();
				}
				// params[0] is the keyword and params[1] the page; any exception marks the task
				// failed and leaves shops null.
				shops = service.search(url, params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return shops;
		}

		@Override
		protected void onPostExecute(ArrayList<Shop> result) {
			// A failed request keeps the list and shows the network error toast. An empty result
			// clears the list and shows the "no results" toast.
			searchTasks.remove(this);
			loadingDialog.dismiss();
			if (failed) {
				mHandler.sendEmptyMessage(WEB_EXCEPTION);
				return;
			}
			if (result == null || result.size() == 0) {
				mHandler.sendEmptyMessage(NO_DATA);
				adapter.setData(null);
				return;
			} else {
				// A non-empty result becomes the activity's shops list and the adapter's data.
				shops = result;
				adapter.setData(shops);
			}
		}
	}

	/**
	 * Fetches one more page with a prebuilt query and appends it; the page number arrives as
	 * params[0].
	 */
	public class SearchMoreTask extends
			AsyncTask<String, Void, ArrayList<Shop>> {
		private String keyWord;
		private String url;
		private UserService service;

		public SearchMoreTask(String url, String keyWord) {
			this.url = url;
			this.keyWord = keyWord;
		}

		@Override
		protected ArrayList<Shop> doInBackground(String... params) {
			ArrayList<Shop> shops = null;
			service = new UserServiceImpl();

			try {
				// With nothing shown yet, it resets page and asks for page 1 instead, so the first
				// pull on an empty list loads the start.
				if (adapter == null || adapter.getCount() == 0) {
					page = 1;
					shops = service.search(url, keyWord, String.valueOf(page));
				} else {
					shops = service.search(url, keyWord, params[0]);
				}

			} catch (Exception e) {
				// A failed request leaves shops null and is therefore reported as no more data.
				e.printStackTrace();
			}
			return shops;
		}

		@Override
		protected void onPostExecute(ArrayList<Shop> result) {
			if (result == null || result.size() == 0) {
				// The page that came back empty is taken back, so the next pull asks for it again.
				// For example, an empty page 3 sets page to 2, and the next pull asks for page 3
				// again.
				if (page > 1) {
					page--;
				}
				mHandler.sendEmptyMessage(NO_MORE_DATA);
			} else {
				adapter.addShops(result);
			}
			// Ends the pull animation whether or not data arrived.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 获取网络异常和获取商家集合为null时的自定义msg
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so each code becomes a
			// short toast there; any other code is ignored.
			switch (msg.what) {
			case NO_DATA:
				CommonTools.showShortToast(SearchActivity1.this, "抱歉，没有相关结果");
				break;
			case NO_MORE_DATA:
				CommonTools.showShortToast(SearchActivity1.this, "已经没有相关信息");
				break;
			case WEB_EXCEPTION:
				CommonTools.showShortToast(SearchActivity1.this, "网络异常");
				break;
			default:
				break;
			}
		}
	};
}

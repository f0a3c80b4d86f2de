/*
 * Shows a paged list of shops found by a search and lets the user narrow it by category, area and
 * sort order. onCreate loads the cached category and area lists, puts an id-0 entry at the front
 * of each, labels the filters from the incoming ids and runs a SearchTask for page 1. Each of the
 * three popup windows writes its choice into the shared categoryId, areaId or sortType field,
 * resets page to 1 and runs a new SearchTask, which replaces the adapter's data. Pulling past the
 * list's end runs SearchMoreTask, which appends the next page. Empty results reach the user as
 * short toasts through mHandler.
 */
package com.quamenix.webapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面
 * 
 */
public class SearcherResultActivity extends BaseActivity {
	private TextView tvTitle;

	/**
	 * Flat list of every category, with parents (parentId 0) and children mixed together;
	 * CategoryPopupWindow splits it into its two columns.
	 */
	List<Category> listCategory;
	/**
	 * Areas shown as cells in AreaPopupWindow's grid, in list order.
	 */
	List<Area> listArea;

	private PullToRefreshListView mPullRefreshListView;
	private ShopResultAdapter adapter;
	private ListView lvResult;
	/**
	 * Shared instance that holds the cached category and area lists read in onCreate.
	 */
	FileMessage fileMessage;

	private MyLinearLayout chooseCategoryLayout;
	private MyLinearLayout chooseAreaLayout;
	private MyLinearLayout chooseSortLayout;
	private TextView chooseCategoryTv;
	private TextView chooseAreaTv;
	private TextView chooseSortTv;
	private View lineView;

	// 全局常量
	private final int SORT_TYPE_DEFAULT = 0;
	private final int SORT_TYPE_DISCOUNT = 1;
	private final int SORT_TYPE_NEAR = 2;
	private final int SORT_TYPE_GOOD_OPINION = 3;
	private final int SORT_TYPE_HOT = 4;

	/**
	 * Message.what codes handled by mHandler, each mapped to one toast.
	 */
	private final int NO_DATA = -1;
	private final int NO_MORE_DATA = -2;
	private final int WEB_EXCEPTION = -3;

	/**
	 * Page last requested. A filter change resets it to 1, each pull increments it before
	 * SearchMoreTask runs, and an empty page steps it back.
	 */
	private int page = 1;
	/**
	 * Assigned afresh by each SearchTask on its background thread before it searches.
	 */
	private UserService service;

	// 全局变量
	private String keyWord = "";
	/**
	 * Current filters, where 0 means all or default. A task reads them when it builds its URL, so
	 * it uses their values at that moment.
	 */
	private int categoryId = 0;
	private int areaId = 0;
	private int sortType = 0;
	/**
	 * List handed to the adapter; a successful SearchTask replaces it with its result.
	 */
	ArrayList<Shop> shops;

	/**
	 * These stay 0 until the sort popup opens while a location is known. From then on every
	 * request carries that location.
	 */
	double longitude = 0;
	double latitude = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView adds the layout; the layout
		// supplies its own title text view instead.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);

		// initView uses the views looked up here, so the order of these two calls matters.
		findViewById();
		initView();

		// Either cached list may be null; an empty list takes its place, so the loops and adapters
		// below never see null.
		fileMessage = FileMessage.getInstance();
		listCategory = fileMessage.getCategory();
		if (listCategory == null)
			listCategory = new ArrayList<Category>();
		// The first-id check keeps a list that already starts with an id-0 entry from getting a
		// second one. An empty list gets no such entry.
		if (listCategory.size() > 0 && listCategory.get(0).getId() != 0) {
			Category allCategory = new Category();
			allCategory.setId(0);
			allCategory.setName("全部分类");
			listCategory.add(0, allCategory);
		}
		listArea = fileMessage.getAreas();
		if (listArea == null)
			listArea = new ArrayList<Area>();
		// The id-0 area entry is added under the same rule as for categories.
		if (listArea.size() > 0 && listArea.get(0).getId() != 0) {
			Area allArea = new Area();
			allArea.setId(0);
			allArea.setName("梅州");
			listArea.add(0, allArea);
		}
		// The category and the keyword come from the caller, but the area comes from the
		// application-wide setting. Both ids default to 0, meaning all.
		categoryId = getIntent().getIntExtra("categoryId", 0);
		if (getIntent().hasExtra("key"))
			keyWord = getIntent().getStringExtra("key");
		areaId = BaseApplication.getInstance().getAreaId();

		// When no id matches, the label keeps its layout text; when several match, the last one
		// wins. For example, categoryId 0 picks the id-0 entry added above.
		if (listCategory != null) {
			for (int i = 0; i < listCategory.size(); i++) {
				if (categoryId == listCategory.get(i).getId())
					chooseCategoryTv.setText(listCategory.get(i).getName());
			}
		}

		if (listArea != null) {
			for (int i = 0; i < listArea.size(); i++) {
				if (areaId == listArea.get(i).getId())
					chooseAreaTv.setText(listArea.get(i).getName() + "");
			}
		}
		// Every search that starts the list over asks for page 1.
		page = 1;
		// The search screen hands over the address it searched (a category's, an area's or the
		// keyword's); without one the task builds it from the filters.
		new SearchTask(getIntent().getStringExtra("url")).execute(keyWord, String.valueOf(page));

	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.index_top_title);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_list);
		lineView = findViewById(R.id.search_result_choose_line_view);
		chooseCategoryLayout = (MyLinearLayout) findViewById(R.id.search_result_choose_category_layout);
		chooseAreaLayout = (MyLinearLayout) findViewById(R.id.search_result_choose_area_layout);
		chooseCategoryTv = (TextView) findViewById(R.id.search_result_choose_category_txt);
		chooseAreaTv = (TextView) findViewById(R.id.search_result_choose_area_txt);
		chooseSortLayout = (MyLinearLayout) findViewById(R.id.search_result_choose_sort_layout);
		chooseSortTv = (TextView) findViewById(R.id.search_result_choose_sort_txt);
	}

	@Override
	protected void initView() {
		tvTitle.setText("搜索结果");

		// Only a pull past the bottom calls onRefresh, so the list can load further pages but
		// cannot be reloaded from the top.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The URL holds the current filters and the keyword travels separately. ++page
				// runs before the task starts, so with page at 1 the task asks for "2".
				String s = Constants.getURL();
				String url = s + "/mobile/searchShopList.do?";
				StringBuffer tempurl = new StringBuffer(url);
				tempurl.append("areaId=" + areaId);
				tempurl.append("&categoryId=" + categoryId);
				tempurl.append("&sortType=" + sortType);
				tempurl.append("&longitude=" + longitude);
				tempurl.append("&latitude=" + latitude);
				url = tempurl.toString();
				new SearchMoreTask(url, keyWord).execute(String
						.valueOf(++page));
			}

		});

		// 实际的ListView
		lvResult = mPullRefreshListView.getRefreshableView();

		// shops is still null on the first create, and the adapter needs a list to start with.
		if (shops == null) {
			shops = new ArrayList<Shop>();
		}
		adapter = new ShopResultAdapter(this,
				shops,lvResult);
		BaseApplication app = BaseApplication.getInstance();
		// The adapter gets the user's location only when the application already has one.
		if(app.getLocation()!=null && adapter!=null)
			adapter.setCenter(app.getLocation());
		lvResult.setAdapter(adapter);
		lvResult.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SearcherResultActivity.this, ShopActivity.class);
				// Click positions are one higher than adapter indexes, so position 1 opens shop 0.
				intent.putExtra("shopid", adapter.getItem(position-1).getId());
				startActivity(intent);
			}

		});

		// Each filter label turns red while its popup is open. The popup's own close handlers set
		// it back to grey.
		chooseCategoryLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCategoryTv.setTextColor(Color.parseColor("#CF2532"));
				new CategoryPopupWindow(SearcherResultActivity.this,lineView);
			}

		});
		chooseAreaLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseAreaTv.setTextColor(Color.parseColor("#CF2532"));
				new AreaPopupWindow(SearcherResultActivity.this,lineView);
			}

		});
		chooseSortLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseSortTv.setTextColor(Color.parseColor("#CF2532"));
				new SortPopupWindow(SearcherResultActivity.this,lineView);
			}

		});
	}

	/**
	 * Two-column category picker: parents on the left, and the children of the tapped parent on
	 * the right. The constructor builds and shows the window itself, so creating one is enough.
	 * Any exception thrown while building is swallowed and no popup appears.
	 */
	public class CategoryPopupWindow extends PopupWindow {
		public CategoryPopupWindow(Context mContext, View parent) {
			try {
				View view = View.inflate(mContext,
						R.layout.search_choose_category, null);
				view.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.find_password_in));
				LinearLayout click_to_dismiss = (LinearLayout) view
						.findViewById(R.id.click_to_dismiss);
				click_to_dismiss.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						chooseCategoryTv.setTextColor(Color.parseColor("#565656"));
						dismiss();
					}
				});
				ListView listViewParent = (ListView) view
						.findViewById(R.id.search_choose_category_lv_parent);
				ListView listViewChild = (ListView) view
						.findViewById(R.id.search_choose_category_lv_child);
				// Entries with parentId 0 are parents; every other entry goes into the pool that
				// child columns are filtered from.
				List<Category> listCategoryParent = new ArrayList<Category>();
				List<Category> listCategoryChild = new ArrayList<Category>();
				if (listCategory != null) {
					for (int i = 0; i < listCategory.size(); i++) {
						if (listCategory.get(i).getParentId() == 0)
							listCategoryParent.add(listCategory.get(i));
						else
							listCategoryChild.add(listCategory.get(i));
					}
				}
				final List<Category> listCategoryChildAll = listCategoryChild;
				final SearchChooseCategoryAdapter categoryAdapter_parent = new SearchChooseCategoryAdapter(
						mContext, listCategoryParent);
				listViewParent.setAdapter(categoryAdapter_parent);

				final SearchChooseCategoryAdapter categoryAdapter_child = new SearchChooseCategoryAdapter(
						mContext, null);
				listViewChild.setAdapter(categoryAdapter_child);
				listViewParent
						.setOnItemClickListener(new OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The first parent row is chosen outright, with no child column:
								// it sets the label and id, then searches from page 1.
								if (position == 0) {
									chooseCategoryTv
											.setText(categoryAdapter_parent
													.getItem(position).getName()
													+ "");
									categoryId = categoryAdapter_parent
											.getItem(position).getId();
									page = 1;
									new SearchTask()
											.execute(keyWord, String.valueOf(page));
									chooseCategoryTv.setTextColor(Color.parseColor("#565656"));
									dismiss();
									return;
								}
								// Collects the children whose parentId equals the tapped parent's
								// id.
								List<Category> listCategoryChild = new ArrayList<Category>();
								for (int i = 0; i < listCategoryChildAll.size(); i++) {
									if (categoryAdapter_parent.getItem(position)
											.getId() == listCategoryChildAll.get(
											i).getParentId())
										listCategoryChild
												.add(listCategoryChildAll.get(i));
								}
								// A parent with no children is chosen directly, the same way as
								// the first row.
								if (listCategoryChild.size() == 0) {
									chooseCategoryTv
											.setText(categoryAdapter_parent
													.getItem(position).getName()
													+ "");
									categoryId = categoryAdapter_parent
											.getItem(position).getId();
									page = 1;
									new SearchTask()
											.execute(keyWord, String.valueOf(page));
									chooseCategoryTv.setTextColor(Color.parseColor("#565656"));
									dismiss();
									return;
								}
								// Highlights the tapped parent while its children fill the right
								// column.
								categoryAdapter_parent.setChoosedPosition(position);
								// A "whole parent" row carrying the parent's own id, with parentId
								// 0, goes first unless the first child already has that id.
								// Example: parent 5 with children 51 and 52 gives a child column
								// of 5, 51, 52.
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
							}
						});
				listViewChild
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// A child row with parentId 0 is that "whole parent" row. Its
								// label comes from the matching parent's name, found by id, and
								// the search then runs with the parent's id.
								if (categoryAdapter_child.getItem(position)
										.getParentId() == 0) {
									List<Category> temp = categoryAdapter_parent
											.getData();
									if (temp != null) {
										for (int i = 0; i < temp.size(); i++) {
											if (temp.get(i).getId() == categoryAdapter_child
													.getItem(position).getId()) {
												chooseCategoryTv
														.setText(temp.get(i)
																.getName() + "");
												break;
											}
										}
									}

								} else
									chooseCategoryTv
											.setText(categoryAdapter_child
													.getItem(position).getName()
													+ "");
								// Whichever row was tapped, its id becomes the filter, and the
								// search restarts at page 1.
								categoryId = categoryAdapter_child
										.getItem(position).getId();
								page = 1;
								new SearchTask().execute(keyWord, String.valueOf(page));
								chooseCategoryTv.setTextColor(Color.parseColor("#565656"));
								dismiss();
							}
						});
				// The popup fills the width and height, takes focus, and drops down below the
				// divider view passed as parent.
				setWidth(LayoutParams.MATCH_PARENT);
				setHeight(LayoutParams.MATCH_PARENT);
				setBackgroundDrawable(new BitmapDrawable());
				setFocusable(true);
				setOutsideTouchable(true);
				setContentView(view);
				showAsDropDown(parent);
				update();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Grid of areas. Tapping a cell relabels the area filter, stores its id in areaId and reruns
	 * the search from page 1. Any exception while building is swallowed.
	 */
	public class AreaPopupWindow extends PopupWindow {
		public AreaPopupWindow(Context mContext, View parent) {
			try {
				View view = View.inflate(mContext,
						R.layout.search_choose_area, null);
				view.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.find_password_in));
				GridView gridView = (GridView) view
						.findViewById(R.id.search_choose_area_gv);
				LinearLayout click_to_dismiss = (LinearLayout) view
						.findViewById(R.id.click_to_dismiss);
				click_to_dismiss.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseAreaTv.setTextColor(Color
								.parseColor("#565656"));
						dismiss();
					}
				});
				// Backed by the activity's listArea, so the grid shows the id-0 entry added in
				// onCreate.
				final SearchChooseAreaAdapter areaAdapter = new SearchChooseAreaAdapter(
						mContext, listArea);
				gridView.setAdapter(areaAdapter);
				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						chooseAreaTv.setText(areaAdapter.getItem(position)
								.getName() + "");
						areaId = areaAdapter.getItem(position).getId();
						page = 1;
						new SearchTask().execute(keyWord, String.valueOf(page));
						chooseAreaTv.setTextColor(Color
								.parseColor("#565656"));
						dismiss();
					}

				});
				setWidth(LayoutParams.MATCH_PARENT);
				setHeight(LayoutParams.MATCH_PARENT);
				setBackgroundDrawable(new BitmapDrawable());
				setFocusable(true);
				setOutsideTouchable(true);
				setContentView(view);
				showAsDropDown(parent);
				update();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sort picker with five rows, one for each sort code. Any exception while building it is
	 * swallowed and no popup appears.
	 */
	public class SortPopupWindow extends PopupWindow {
		public SortPopupWindow(Context mContext, View parent) {
			try {
				View view = View.inflate(mContext,
						R.layout.search_choose_sort, null);
				view.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.find_password_in));
				MyLinearLayout defaultSort = (MyLinearLayout) view
						.findViewById(R.id.search_sort_default);
				MyLinearLayout discount = (MyLinearLayout) view
						.findViewById(R.id.search_sort_discount);
				MyLinearLayout goodopinion = (MyLinearLayout) view
						.findViewById(R.id.search_sort_goodopinion);
				MyLinearLayout near = (MyLinearLayout) view
						.findViewById(R.id.search_sort_near);
				MyLinearLayout hot = (MyLinearLayout) view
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
				// The current row is found by comparing the label's text with each row's text, not
				// by sortType. If no text matches, no row is highlighted.
				if (chooseSortTv.getText().toString()
						.equals(defaultSortTxt.getText().toString())) {
					defaultSort.setBackgroundColor(mContext.getResources()
							.getColor(R.color.gray_1));
					defaultSortTxt.setTextColor(Color.parseColor("#CF2532"));
				} else if (chooseSortTv.getText().toString()
						.equals(discountTxt.getText().toString())) {
					discount.setBackgroundColor(mContext.getResources()
							.getColor(R.color.gray_1));
					discountTxt.setTextColor(Color.parseColor("#CF2532"));
				} else if (chooseSortTv.getText().toString()
						.equals(goodopinionTxt.getText().toString())) {
					goodopinion.setBackgroundColor(mContext.getResources()
							.getColor(R.color.gray_1));
					goodopinionTxt.setTextColor(Color.parseColor("#CF2532"));
				} else if (chooseSortTv.getText().toString()
						.equals(nearTxt.getText().toString())) {
					near.setBackgroundColor(mContext.getResources().getColor(
							R.color.gray_1));
					nearTxt.setTextColor(Color.parseColor("#CF2532"));
				} else if (chooseSortTv.getText().toString()
						.equals(hotTxt.getText().toString())) {
					hot.setBackgroundColor(mContext.getResources().getColor(
							R.color.gray_1));
					hotTxt.setTextColor(Color.parseColor("#CF2532"));
				}
				// The "near" row shows only when a location is known. Its coordinates are copied
				// into the fields here, so later searches carry them even under other sort orders.
				LatLng laiLng = BaseApplication.getInstance().getLocation();
				if(laiLng != null){
					near.setVisibility(View.VISIBLE);
					longitude = laiLng.longitude;
					latitude = laiLng.latitude;
				}else {
					near.setVisibility(View.GONE);
				}
				// Every sort row works the same way: set the label and sortType, reset page to 1,
				// search again and close.
				defaultSort.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						chooseSortTv.setText(defaultSortTxt.getText()
								.toString());
						sortType = SORT_TYPE_DEFAULT;
						chooseSortTv.setTextColor(Color
								.parseColor("#565656"));
						page = 1;
						new SearchTask().execute(keyWord, String.valueOf(page));
						dismiss();
					}
				});
				discount.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						chooseSortTv.setText(discountTxt.getText()
								.toString());
						sortType = SORT_TYPE_DISCOUNT;
						chooseSortTv.setTextColor(Color
								.parseColor("#565656"));
						page = 1;
						new SearchTask().execute(keyWord, String.valueOf(page));
						dismiss();
					}
				});
				goodopinion.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						chooseSortTv.setText(goodopinionTxt.getText()
								.toString());
						sortType = SORT_TYPE_GOOD_OPINION;
						chooseSortTv.setTextColor(Color
								.parseColor("#565656"));
						page = 1;
						new SearchTask().execute(keyWord, String.valueOf(page));
						dismiss();
					}
				});
				near.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						chooseSortTv.setText(nearTxt.getText()
								.toString());
						sortType = SORT_TYPE_NEAR;
						chooseSortTv.setTextColor(Color
								.parseColor("#565656"));
						page = 1;
						new SearchTask().execute(keyWord, String.valueOf(page));
						dismiss();
					}
				});
				hot.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						chooseSortTv.setText(hotTxt.getText()
								.toString());
						sortType = SORT_TYPE_HOT;
						chooseSortTv.setTextColor(Color
								.parseColor("#565656"));
						page = 1;
						new SearchTask().execute(keyWord, String.valueOf(page));
						dismiss();
					}
				});
				// Closing without a choice only resets the label colour, so the sort order stays
				// as it was.
				LinearLayout click_to_dismiss = (LinearLayout) view
						.findViewById(R.id.click_to_dismiss);
				click_to_dismiss.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						chooseSortTv.setTextColor(Color
								.parseColor("#565656"));
						dismiss();
					}
				});

				setWidth(LayoutParams.MATCH_PARENT);
				setHeight(LayoutParams.MATCH_PARENT);
				setBackgroundDrawable(new BitmapDrawable());
				setFocusable(true);
				setOutsideTouchable(true);
				setContentView(view);
				showAsDropDown(parent);
				update();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Loads a first page and replaces the list, both on screen entry and after every filter
	 * change. A given URL is used as it is; with none, the URL is built from the filter fields.
	 */
	public class SearchTask extends AsyncTask<String, Void, ArrayList<Shop>> {
		private String url;
		private String keyWord;
		private Dialog loadingDialog;

		public SearchTask(String url) {
			this.url = url;
		}

		/**
		 * With no URL, doInBackground builds it from the filters current when it runs.
		 */
		public SearchTask() {

		}

		@Override
		protected void onPreExecute() {
			// The loading dialog appears on the UI thread before any network work and is dismissed
			// in onPostExecute.
			loadingDialog = CommonTools
					.createLoadingDialog(SearcherResultActivity.this);

			loadingDialog.show();
		}

		@Override
		protected ArrayList<Shop> doInBackground(String... params) {
			ArrayList<Shop> shops = null;
			service = new UserServiceImpl();
			try {

				// The URL is built on the background thread, so it takes the filter values from
				// the moment the task runs.
				if (url == null) {
					String s = Constants.getURL();
					url = s + "/mobile/searchShopList.do?";
					StringBuffer tempTrl = new StringBuffer(url);
					tempTrl.append("&areaId=" + areaId);
					tempTrl.append("&categoryId=" + categoryId);
					tempTrl.append("&sortType=" + sortType);
					tempTrl.append("&longitude=" + longitude);
					tempTrl.append("&latitude=" + latitude);
					url = tempTrl.toString();
				}

				// params[0] 为关键字，params[1] 为页码
				shops = service.search(url,
						params[0], params[1]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return shops;
		}

		@Override
		protected void onPostExecute(ArrayList<Shop> result) {
			loadingDialog.dismiss();
			// On no results the toast is shown and the adapter gets null, so shops from the
			// previous filter are not left showing.
			if (result == null || result.size() == 0) {
				mHandler.sendEmptyMessage(NO_DATA);
				adapter.setData(null);
			} else {
				// The shops field now holds the new page-one list that the adapter shows.
				shops = result;
				adapter.setData(shops);
			}
		}

	}

	/**
	 * Appends the next page after a pull. It shows no dialog, but it always ends the pull
	 * indicator.
	 */
	public class SearchMoreTask extends
			AsyncTask<String, Void, ArrayList<Shop>> {
		private String url;
		private String keyWord;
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
				// With an empty list, page 1 is asked for instead of the incremented number, and
				// page is set back to 1. Example: after an empty first search, a pull raises page
				// to 2, but this branch requests page 1.
				if (adapter == null || adapter.getCount() == 0) {
					page = 1;
					shops = service.search(url, keyWord,
							String.valueOf(page));
				} else {
					shops = service.search(url, keyWord,
							params[0]);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return shops;
		}

		@Override
		protected void onPostExecute(ArrayList<Shop> result) {
			// An empty or failed page undoes the increment, so the next pull asks for the same
			// page again. Example: page 3 comes back empty, page returns to 2, and the next pull
			// asks for 3 once more.
			if (result == null || result.size() == 0) {
				if (page > 1)
					page--;
				mHandler.sendEmptyMessage(NO_MORE_DATA);
			} else { 
				adapter.addShops(result);

			}
			// Runs on success and on failure alike, so the pull indicator never stays stuck.
			mPullRefreshListView.onRefreshComplete();
		}

	}

	/**
	 * Created when the activity is constructed on the main thread, so the toasts show on the UI
	 * thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NO_DATA:
				CommonTools.showShortToast(SearcherResultActivity.this, "抱歉，没有相关结果");
				break;
			case NO_MORE_DATA:
				CommonTools.showShortToast(SearcherResultActivity.this, "已经没有相关信息");
				break;
			case WEB_EXCEPTION:
				CommonTools.showShortToast(SearcherResultActivity.this, "网络异常");
				break;
			}
		};
	};

	/**
	 * Baidu Mobile Stats tracks this page through paired onResume and onPause calls.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

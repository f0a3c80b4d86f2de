/*
 * Shows a shop's products in a pull-to-refresh grid and opens a detail screen for a tapped item.
 * initView reads the shop id from the launching intent, wires the adapter and listeners, and
 * starts the first GetProduct load. Each load runs the service call off the main thread and
 * appends the returned page to the adapter, advancing the shared page counter only when a list
 * comes back. The grid's transition effect is kept across recreation through the saved-state
 * bundle.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.StaggeredAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.Product;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.widgets.JazzyGridView;

import java.util.ArrayList;

import org.droidparts.net.image.ImageFetcher;

/**
 * @ClassName: ProductActivity
 * @Description: 商品列表
 */
public class ProductActivity extends BaseActivity {
	private PullToRefreshGridView mGridViewRefresh;
	private JazzyGridView gvProduct;
	private StaggeredAdapter adapter;
	private ImageFetcher mImageFetcher;

	private TextView tvTitle;
	/**
	 * Next page to request. It starts at 1 and advances only when a load returns a list, so a
	 * failed load is retried with the same page number.
	 */
	private int page = 1;
	private int shopid;

	private static final String KEY_TRANSITION_EFFECT = "transition_effect";
	/**
	 * Effect used on first launch; onCreate replaces it with the saved value when the activity is
	 * recreated.
	 */
	private int mCurrentTransitionEffect = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		findViewById();
		initView();

		// This must run after initView, because gvProduct is only assigned there. A bundle without
		// the key falls back to effect 8, not the initial 5.
		if (savedInstanceState != null) {
			mCurrentTransitionEffect = savedInstanceState.getInt(KEY_TRANSITION_EFFECT, 8);
			gvProduct.setTransitionEffect(mCurrentTransitionEffect);
		} else {
			gvProduct.setTransitionEffect(mCurrentTransitionEffect);
		}

	}


	@Override
	protected void findViewById(){
		mGridViewRefresh = (PullToRefreshGridView) findViewById(R.id.gv_product);
		tvTitle = (TextView) findViewById(R.id.index_top_title);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_TRANSITION_EFFECT, mCurrentTransitionEffect);
	}

	@Override
	protected void initView() {
		gvProduct = mGridViewRefresh.getRefreshableView();
		mImageFetcher = new ImageFetcher(this);
		gvProduct.setFastScrollEnabled(true);
		tvTitle.setText("商品介绍");
		// A missing extra gives shop id 0, which is still sent to the service.
		shopid = getIntent().getIntExtra("shopid", 0);
		adapter = new StaggeredAdapter(ProductActivity.this,mImageFetcher);
		gvProduct.setAdapter(adapter);
		mGridViewRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<JazzyGridView>() {

			// Both pull directions request the next page and append it, so pulling down does not
			// reload from page 1. For example, after page 1 loads, page is 2 and either pull
			// fetches page 2.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<JazzyGridView> refreshView) {
				new GetProduct().execute(
						shopid,page
						);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<JazzyGridView> refreshView) {
				new GetProduct().execute(
						shopid,page
						);
			}
		});
		mGridViewRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("没有相关商品");
		mGridViewRefresh.	setEmptyView(tv);
		gvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ProductActivity.this,ProductDertailActivity.class);
				Bundle b=new Bundle();
				// The whole current list and the tapped index are passed along so the detail
				// screen can step to neighbouring products.
				b.putSerializable("product",adapter.getItem(position));
				b.putInt("position", position);
				b.putSerializable("list", adapter.getList());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		showDialog(0);//加载提示窗口
		new GetProduct().execute(
				shopid,page
				);
	}

	class GetProduct extends AsyncTask<Integer,Void,ArrayList<Product>>{

		@Override
		protected ArrayList<Product> doInBackground(Integer... params) {
			// Stays null when the service throws, and onPostExecute treats that as nothing to add.
			ArrayList<Product> products=null;
			try {
				UserService service=new UserServiceImpl();
				products=service.getProducts(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return products;
		}

		@Override
		protected void onPostExecute(ArrayList<Product> result) {
			// Closes the loading dialog opened in initView on every completed load.
			// onRefreshComplete then resets the pull indicator whether or not data arrived.
			dismissDialog(0);//关闭提示窗口
			if(result!=null){
				page++;
				adapter.addItem(result);
			}
			mGridViewRefresh.onRefreshComplete();
		}
	}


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

/*
 * Shows one product's fields and lets the user step back and forth through the list it was opened
 * from, or share it. initView unpacks the product, its index and the full list from the intent
 * extras, and setView fills every widget from the current product. The page buttons move the
 * index, swap the product and call setView again. setView also caches the share link, icon and
 * title that showShare later reads.
 */
package com.quamenix.webapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Product;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.ui.base.UIHelper;
import com.quamenix.webapp.utils.ImageLoadUtil;

import java.util.List;

public class ProductDertailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivLogo,share;
	private TextView tvName;
	private TextView tvInfo;
	private TextView tvCate;
	private TextView tvStatus;
	private TextView tvTitle;
	private TextView tvRemark;
	private Button pageup,pagedown;
	/**
	 * Index of product within productList; onClick keeps it between 0 and size minus 1.
	 */
	private int position;
	private List<Product> productList;
	String shareurl = null;
	String shareTitle = "";
	String shareIconUrl = null;

	private Product product;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_product_detail);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.index_top_title);
		ivLogo = (ImageView) findViewById(R.id.iv_detail_logo);
		tvName = (TextView) findViewById(R.id.tv_detail_name);
		tvInfo = (TextView) findViewById(R.id.tv_detail_info);
		tvCate = (TextView) findViewById(R.id.tv_detail_cate);
		tvStatus = (TextView) findViewById(R.id.tv_detail_status);
		tvRemark = (TextView) findViewById(R.id.tv_detail_remark);


		share = (ImageView) findViewById(R.id.product_share);
		pageup = (Button) findViewById(R.id.pageup_btn);
		pagedown = (Button) findViewById(R.id.pagedown_btn);

		pageup.setOnClickListener(this);
		pagedown.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// Reads the extras ProductActivity puts on its item-click intent; without them getExtras()
		// returns null and this line fails.
		position = getIntent().getExtras().getInt("position");
		product = (Product) this.getIntent().getSerializableExtra("product");
		productList = (List<Product>) this.getIntent().getExtras().getSerializable("list");
		setView();
	}

	/**
	 * Rewrites every field, including the share values, so it must be called again whenever
	 * product changes.
	 */
	private void setView(){
		ImageLoadUtil imageLoad = ImageLoadUtil.getInstance();
		imageLoad.loadImage(ivLogo, product.getPhoto());
		tvTitle.setText("商品详情");
		tvName.setText(product.getName());
		tvInfo.setText(product.getInfo());

		// Only statuses 1 to 4 set a label; any other value clears the label.
		if(product.getStatus()==1){
			tvStatus.setText("正在销售");
		}else if(product.getStatus()==2){
			tvStatus.setText("已经停售");
		}else if(product.getStatus()==3){
			tvStatus.setText("已售罄");
		}else if(product.getStatus()==4){
			tvStatus.setText("已经下架");
		}else {
			tvStatus.setText("");
		}

		tvRemark.setText(product.getRemark());
		shareurl = product.getShareUrl();
		shareIconUrl = product.getIcon();
		shareTitle = String.valueOf(product.getName());
	}

	@Override
	public void onClick(View v) {
		// count bounds the paging. With 3 products at position 2, pagedown checks 2 < 2, which
		// fails, so nothing changes; at position 0 pageup likewise does nothing.
		int count = productList.size();
		switch (v.getId()) {
		case R.id.product_share://分享给好友
			showShare();
			break;
		case R.id.pageup_btn:
			if (position > 0) {
				position--;
				product = productList.get(position);
				setView();
			}
			break;
		case R.id.pagedown_btn:
			if (position < (count - 1)) {
				position++;
				product = productList.get(position);
				setView();
			}
			break;
		default:
			break;
		}
	}

	// 一键分享
	private void showShare() {
		// Both the link and the icon must be non-empty; otherwise only a toast appears and no
		// share sheet opens.
		if(!TextUtils.isEmpty(shareurl) && !TextUtils.isEmpty(shareIconUrl)) {
			OnekeyShare oks = new OnekeyShare();

			oks.setTitle(shareTitle);
			oks.setTitleUrl(shareurl);
			oks.setText(shareTitle);
			oks.setUrl(shareurl);
			oks.setImageUrl(shareIconUrl);
			oks.show(this);
		}else {
			UIHelper.showToast(this, "没有获取到分享的内容");
		}
	}
}

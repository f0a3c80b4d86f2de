/*
 * Shows one shop's detail screen. It picks a shop id from the launching intent, or else the shop
 * id of the user held by `getUser_2`, and loads the `Shop` on a background `AsyncTask`. Only after
 * the load finishes does it fill the views and attach listeners, because `initView` and
 * `initListener` both read the shared `shop` field. Follow requests run on plain threads and
 * report back through `handler`, which shows the result as a toast on the main thread. A
 * `RESULT_OK` coming back from a started screen triggers a fresh load.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.Favour;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.entity.ShopComment;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.ImageLoadUtil;
import com.quamenix.webapp.widgets.ItemButton;

import java.util.ArrayList;

/**
 * Description : 店铺详情界面
 */
public class ShopActivity extends BaseActivity {

	// -------------------Field--------------------------
	private int id;// 店铺id
	/**
	 * Source of `getUser_2`. Every click handler here treats a non-null value as a logged-in user
	 * and a null value as a reason to open `LoginActivity`.
	 */
	private BaseApplication application;
	/**
	 * Captured once in `onCreate` and used only by `initView` to size the shop logo.
	 */
	private int screenWidth;
	private int screenHeight;
	private ImageView btnAttention;// 关注按钮
	private Button btnMakeApp;// 预约按钮
	private ImageView ivShopLogo;
	private RelativeLayout btnAcquire;
	private LinearLayout lComment1, lComment2, lHui1, lHui2;// 评论布局,惠布局
	private ImageView btnExit;
	private TextView tvNoneCom, tvNoneFa;
	private RelativeLayout btnProduct;
	private ItemButton ibAddress;
	private ItemButton ibTelephone;
	private RelativeLayout titleComment;
	private TextView tvCommentTitle;
	/**
	 * Null until `GetShopDataTask` delivers a result. The listeners that dereference it are
	 * attached only after that point.
	 */
	private Shop shop;
	private TextView tvName;
	private TextView tvIntro;
	private RatingBar rb1, rb2;
	private TextView tvComment;
	private TextView userName1, userName2;
	private TextView tvDate1, tvDate2;
	private TextView tvContent1, tvContent2;
	private TextView tvRemark1, tvRemark2;
	private TextView tvFaCon1, tvFaCon2;
	private TextView tvFaDate1, tvFaDate2;
	/**
	 * Values for `Message.what`, sent from the follow worker threads and handled in `handler`.
	 */
	private static final int MSG_CONCERT = 2;// 关注结果
	private static final int MSG_CONCERT_FAIL = 3;// 失败
	/**
	 * Created in `onCreate` on the main thread without an explicit `Looper`, so its messages are
	 * handled on the UI thread and may touch views.
	 */
	private Handler handler;
	private UserService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// `requestWindowFeature` must be called before `setContentView`, or the framework rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		// Resolves every view field before any load starts, since `initView` writes into them.
		findViewById();
		application = BaseApplication.getInstance();
		service = new UserServiceImpl();
		// A default of 0 means no shop id was passed; later checks use 0 as that "none" marker.
		id = getIntent().getIntExtra("shopid", 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_CONCERT:
					String result = (String) msg.obj;

					// The server string `ok` means success. Any other string is shown to the user
					// unchanged, as the failure reason.
					if (result.equals("ok")) {
						CommonTools.showShortToast(ShopActivity.this, "关注成功");
					} else {
						CommonTools.showShortToast(ShopActivity.this, result);
					}
					break;
				case MSG_CONCERT_FAIL:
					CommonTools.showShortToast(ShopActivity.this, "关注失败");
					break;

				}
			}
		};

		// Loads the passed shop when one is given, otherwise the current user's own shop. With
		// neither, nothing loads and the screen stays unfilled. In the fallback case `id` remains
		// 0, which changes the appointment and follow checks below.
		if (id != 0)
			new GetShopDataTask().execute(id);
		else if (application.getUser_2() != null)
			new GetShopDataTask().execute(application.getUser_2().getShopId());
	}

	/**
	 * 返回结果成功后重新加载店铺数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on any `RESULT_OK`, whatever the `requestCode`. The else branch assumes
		// `getUser_2` is non-null, just as the fallback load in `onCreate` did.
		if (resultCode == RESULT_OK) {
			if (id != 0) {
				new GetShopDataTask().execute(id);
			} else {
				new GetShopDataTask().execute(application.getUser_2()
						.getShopId());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void findViewById() {
		btnExit = (ImageView) findViewById(R.id.btn_exit);
		ivShopLogo = (ImageView) findViewById(R.id.iv_shop_logo);
		btnAcquire = (RelativeLayout) findViewById(R.id.btn_acquire);
		btnMakeApp = (Button) findViewById(R.id.btn_make_appoint);
		btnAttention = (ImageView) findViewById(R.id.btn_attention);
		btnProduct = (RelativeLayout) findViewById(R.id.btn_product_detail);
		ibAddress = (ItemButton) findViewById(R.id.ib_address);
		ibTelephone = (ItemButton) findViewById(R.id.ib_telephone);
		tvName = (TextView) findViewById(R.id.index_top_title);
		tvIntro = (TextView) findViewById(R.id.tv_introduction);
		rb1 = (RatingBar) findViewById(R.id.rb_level1);
		rb2 = (RatingBar) findViewById(R.id.rb_level2);
		userName1 = (TextView) findViewById(R.id.tv_name1);
		userName2 = (TextView) findViewById(R.id.tv_name2);
		tvDate1 = (TextView) findViewById(R.id.tv_date1);
		tvDate2 = (TextView) findViewById(R.id.tv_date2);
		tvContent1 = (TextView) findViewById(R.id.tv_content1);
		tvContent2 = (TextView) findViewById(R.id.tv_content2);
		tvRemark1 = (TextView) findViewById(R.id.tv_remark1);
		tvRemark2 = (TextView) findViewById(R.id.tv_remark2);
		lComment1 = (LinearLayout) findViewById(R.id.comment1);
		lComment2 = (LinearLayout) findViewById(R.id.comment2);
		tvNoneCom = (TextView) findViewById(R.id.tv_none_comment);
		tvComment = (TextView) findViewById(R.id.tv_comment);
		titleComment = (RelativeLayout) findViewById(R.id.comment_web_comment_title);
		tvCommentTitle = (TextView) findViewById(R.id.comment_web_comment_tv);
		lHui1 = (LinearLayout) findViewById(R.id.hui1);
		lHui2 = (LinearLayout) findViewById(R.id.hui2);
		tvFaCon1 = (TextView) findViewById(R.id.tv_fa_content1);
		tvFaCon2 = (TextView) findViewById(R.id.tv_fa_content2);
		tvFaDate1 = (TextView) findViewById(R.id.tv_fa_date1);
		tvFaDate2 = (TextView) findViewById(R.id.tv_fa_date2);
		tvNoneFa = (TextView) findViewById(R.id.tv_none_favour);
	}

	@Override
	public void onBackPressed() {
		// Does not call `super`. It returns `RESULT_OK` with an intent naming `SplashActivity` and
		// then finishes, the same as `btnExit`.
		Intent intent = new Intent(this, SplashActivity.class);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void initView() {
		// 设置店铺logo尺寸
		android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) ivShopLogo
				.getLayoutParams();
		// The logo spans the full width and two fifths of the height in integer math. For example,
		// a 1080x1920 screen gives 1080x768, because 1920*2 = 3840 and 3840/5 = 768.
		linearParams.width = screenWidth;
		linearParams.height = screenHeight * 2 / 5;
		ivShopLogo.setLayoutParams(linearParams);

		if (shop.getComments() != null)
			tvCommentTitle.setText("网友评论(" + shop.getComments().size() + ")");
		else
			tvCommentTitle.setText("网友评论 ( 0 )");

		titleComment.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Opens the full comment list only when there is at least one comment, so tapping
				// an empty header does nothing.
				if (shop.getComments() != null && shop.getComments().size() > 0)
					onComment(v);
			}
		});

		// The coupon entry appears only for shops flagged as coupon shops. Its click handler is
		// set in `initListener`.
		if (shop.getIsCouponShop()) {
			btnAcquire.setVisibility(View.VISIBLE);
		} else {
			btnAcquire.setVisibility(View.GONE);
		}

		ImageLoadUtil loader = ImageLoadUtil.getInstance();
		loader.loadImage(ivShopLogo, shop.getLogoPath());

		ibAddress.setImgResource(R.drawable.location);
		ibAddress.setName("地址");
		// Shows the address when present, otherwise falls back to the landmark text.
		if (shop.getAdress() != null)
			ibAddress.setContent(shop.getAdress());
		else
			ibAddress.setContent(shop.getLandMark());
		ibAddress.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(ShopActivity.this,
						AddressMapActivity.class);
				// Passes the coordinates under the keys `lat` and `long` for `AddressMapActivity`
				// to read.
				intent.putExtra("lat", shop.getLatitude());
				intent.putExtra("long", shop.getLongitude());
				startActivity(intent);
			}
		});
		btnProduct.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ShopActivity.this,
						ProductActivity.class);
				intent.putExtra("shopid", shop.getId());
				startActivity(intent);
			}
		});
		ibTelephone.setImgResource(android.R.drawable.sym_action_call);
		ibTelephone.setName("联系电话");
		ibTelephone.setContent(shop.getTelephone());
		// Only the first two comments are shown, and a null entry leaves its slot untouched. The
		// comment slots are only set to VISIBLE and never hidden again on reload.
		if (shop.getComments() != null && shop.getComments().size() > 0) {
			tvNoneCom.setVisibility(View.GONE);
			ArrayList<ShopComment> commnts = shop.getComments();
			ShopComment comment = commnts.get(0);
			if (comment != null) {
				lComment1.setVisibility(View.VISIBLE);
				rb1.setRating(comment.getScore());
				userName1.setText(comment.getName());
				tvDate1.setText(comment.getCreatetime());
				tvContent1.setText(comment.getContent());
				tvRemark1.setText(comment.getRemark());
			}
			if (commnts.size() > 1) {
				ShopComment comment1 = commnts.get(1);
				if (comment1 != null) {
					lComment2.setVisibility(View.VISIBLE);
					rb2.setRating(comment1.getScore());
					userName2.setText(comment1.getName());
					tvDate2.setText(comment1.getCreatetime());
					tvContent2.setText(comment1.getContent());
					tvRemark2.setText(comment1.getRemark());
				}
			}
		} else {
			tvNoneCom.setVisibility(View.VISIBLE);
		}

		// Shows at most the first two favours. `tvNoneFa` and the hui slots are only ever made
		// visible here, never hidden.
		if (shop.getFavour() != null && shop.getFavour().size() > 0) {
			ArrayList<Favour> favours = shop.getFavour();
			Favour favour = favours.get(0);
			lHui1.setVisibility(View.VISIBLE);
			tvFaCon1.setText(favour.getTitle());
			tvFaDate1.setText(favour.getStarttime());

			if (favours.size() > 1) {
				lHui2.setVisibility(View.VISIBLE);
				Favour favour1 = favours.get(1);
				tvFaCon2.setText(favour1.getTitle());
				tvFaDate2.setText(favour1.getStarttime());
			}
		} else {
			tvNoneFa.setVisibility(View.VISIBLE);
		}

		// Starts the comment form with `startActivityForResult` (request code 0), so a successful
		// return reaches `onActivityResult` and reloads the shop.
		tvComment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (application.getUser_2() != null)// 已经登录
				{
					Intent intent = new Intent(ShopActivity.this,
							CommandActivity.class);
					intent.putExtra("shopname", shop.getName());
					intent.putExtra("shopid", shop.getId());
					startActivityForResult(intent, 0);
				} else {
					CommonTools.showShortToast(ShopActivity.this, "请登录");
					Intent intent = new Intent(ShopActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		// The name is trimmed of surrounding whitespace. The intro gets six leading spaces as a
		// visual first-line indent.
		tvName.setText(shop.getName().trim());
		tvIntro.setText("      " + shop.getInfo());
	}

	/**
	 * Runs after every successful load. Each `setOnClickListener` call replaces the earlier
	 * listener, so reloads do not stack handlers.
	 */
	private void initListener() {
		btnExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopActivity.this,
						SplashActivity.class);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		btnAcquire.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (application.getUser_2() != null) {
					if (shop != null) {
						Intent intent = new Intent(v.getContext(),
								ShopGetCouponActivity.class);
						// The coupon screen receives the shop id as a `String` under `shopId`,
						// unlike the `int` extra `shopid` used elsewhere.
						intent.putExtra("shopId", String.valueOf(shop.getId()));
						startActivity(intent);
					} else {
						Toast.makeText(v.getContext(), "获取不到优惠券信息",
								Toast.LENGTH_LONG).show();
					}
				} else {
					CommonTools.showShortToast(ShopActivity.this, "请登录");
					Intent intent = new Intent(ShopActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		});

		ibTelephone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// `ACTION_DIAL` opens the dialer with the number filled in but does not place the
				// call.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + shop.getTelephone()));
				startActivity(intent);
			}
		});

		/**
		 * 点击预约
		 */
		btnMakeApp.setOnClickListener(new OnClickListener() {

			/**
			 * 点击预约
			 */
			@Override
			public void onClick(View v) {
				if (application.getUser_2() != null)// 已经登录
				{
					// Type-2 users have a shop of their own. They are blocked when the viewed shop
					// is theirs or when `id` is 0 (their own shop reached through the fallback).
					// Example: owner of shop 5 viewing shop 7 proceeds; viewing shop 5, or opening
					// with no id, gets the toast. Other user types go straight through with `id`
					// as it is.
					if (application.getUser_2().getType() == 2) {
						int shopid = application.getUser_2().getShopId();
						if (shopid != id && id != 0) {
							Intent intent = new Intent(ShopActivity.this,
									MakeAppointActivity.class);
							intent.putExtra("shopid", id);
							startActivity(intent);
						} else {
							CommonTools.showShortToast(ShopActivity.this,
									"不能预约自己的店铺");
						}
					} else {
						Intent intent = new Intent(ShopActivity.this,
								MakeAppointActivity.class);
						intent.putExtra("shopid", id);
						startActivity(intent);
					}
				} else {
					CommonTools.showShortToast(ShopActivity.this, "请登录");
					Intent intent = new Intent(ShopActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		/**
		 * 点击关注按钮
		 */
		btnAttention.setOnClickListener(new OnClickListener() {

			/**
			 * 点击关注
			 */
			@Override
			public void onClick(View v) {
				if (application.getUser_2() != null)// 已经登录
				{
					// Same ownership rule as the appointment button. A type-2 user may not follow
					// their own shop or a shop opened through the fallback.
					if (application.getUser_2().getType() == 2) {
						int shopid = application.getUser_2().getShopId();
						if (shopid != id && id != 0) {
							// Runs the network call off the main thread. The result reaches the UI
							// only through `handler`.
							new Thread() {
								public void run() {
									try {
										// Sends the viewed shop id and the current user's id. The
										// returned string is handled by `MSG_CONCERT`.
										String result = service.concertn(id,
												application.getUser_2().getId());
										Message msg = handler.obtainMessage();
										msg.what = MSG_CONCERT;
										msg.obj = result;
										handler.sendMessage(msg);
									} catch (Exception e) {
										e.printStackTrace();
										handler.sendEmptyMessage(MSG_CONCERT_FAIL);
									}
								}
							}.start();
						} else {
							CommonTools.showShortToast(ShopActivity.this,
									"不能关注自己的店铺");
						}
					} else {
						new Thread() {
							public void run() {
								try {
									String result = service.concertn(id,
											application.getUser_2().getId());
									Message msg = handler.obtainMessage();
									msg.what = MSG_CONCERT;
									msg.obj = result;
									handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(MSG_CONCERT_FAIL);
								}
							}
						}.start();
					}

				} else {
					CommonTools.showShortToast(ShopActivity.this, "请登录");
					Intent intent = new Intent(ShopActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	public void onComment(View v) {
		Intent intent = new Intent(this, CommentActivity.class);
		Bundle b = new Bundle();
		// Hands the whole loaded `Shop`, comments included, to `CommentActivity` as a
		// `Serializable` extra, so no second fetch is needed there.
		b.putSerializable("shop", shop);
		intent.putExtras(b);
		startActivity(intent);
	}

	public void onHui(View v) {
		Favour f = null;
		// Chooses the first or second favour by the clicked view's id. Any other id leaves `f`
		// null, and the screen is still launched with a null favour.
		switch (v.getId()) {
		case R.id.hui1:
			f = shop.getFavour().get(0);
			break;
		case R.id.hui2:
			f = shop.getFavour().get(1);
			break;
		}
		Intent intent = new Intent(this, FavourActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("favour", f);
		b.putString("logo", shop.getLogoPath());
		intent.putExtras(b);
		startActivity(intent);
	}

	public void onResume() {
		super.onResume();
		// Baidu `StatService` page tracking needs the matching `onResume` and `onPause` calls to
		// measure time spent on this screen.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	class GetShopDataTask extends AsyncTask<Integer, Void, Shop> {

		@Override
		protected void onPreExecute() {
			// Shows dialog id 0 while loading. `onPostExecute` dismisses it on both outcomes.
			showDialog(0);
		}

		@Override
		protected Shop doInBackground(Integer... params) {
			Shop shop = null;
			try {
				// Exceptions are printed and swallowed, so a failed request and a missing shop
				// both come back as null.
				shop = service.getShop(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return shop;
		}

		@Override
		protected void onPostExecute(Shop result) {
			dismissDialog(0);
			// On success, `shop` is set first, then `initView` and `initListener` run, since both
			// read it. On null, the screen closes and a toast reports that no shop data was found.
			if (result != null) {
				shop = result;
				initView();
				initListener();
			} else {
				finish();
				CommonTools.showShortToast(ShopActivity.this, "没有该店铺相关信息");
			}

		}
	}
}

/*
 * Full-screen dialog showing a QR bitmap and a code text, handed out as one shared instance per
 * owner activity and screen orientation. getInstance keeps the bitmap and code in static fields;
 * init copies them into the views when a new instance is built, and updateLayoutView copies them
 * into an existing one. Each time the dialog is shown, the panel is made visible and animated with
 * an Effectstype (Slidetop by default). show() dismisses an already-visible dialog first. Button
 * handlers and cancel flags are set through chainable setters.
 */
package com.quamenix.webapp.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.quamenix.webapp.R;
import com.quamenix.webapp.utils.EmptyUtils;

/**
 * Shared full-screen dialog showing a QR code image and a code value.
 */

public class SpreadDialogBuilder extends Dialog implements DialogInterface {

	private final String defTextColor = "#FFFFFFFF";

	private final String defDividerColor = "#11000000";

	private final String defMsgColor = "#FFFFFFFF";

	private final String defDialogColor = "#FFE74C3C";

   private View mDialogView;

   private Button mButton3;
	
	private Button mButton1,mButton2;

	private View mDivider;

	private LinearLayout mLinearLayoutView;

	private LinearLayout mLinearLayoutMsgView;
	
	private RelativeLayout mRelativeLayoutView;

	private FrameLayout mFrameLayoutCustomView;
	
	private ImageView contentImg;
	
	private TextView codeVauleTv;

	private LinearLayout mLinearLayoutTopView;

	private TextView mMessage;

	private TextView mTitle;

	/**
	 * -1 leaves the animator's own duration; any other value is applied as its absolute value in
	 * start.
	 */
	private int mDuration = -1;

	/**
	 * Orientation seen by the last getInstance call; a change discards the cached instance so the
	 * next one is inflated for the new configuration.
	 */
	private static int mOrientation = 1;

	private boolean isCancelable = true;
	
	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile SpreadDialogBuilder instance;
	
	/**
	 * Static so values passed to getInstance survive instance rebuilds and are picked up by init.
	 */
	private static Bitmap mBitmap = null;
	
	private static String codeVaule = "";

	private Effectstype type = null;
	

	public SpreadDialogBuilder(Context context) {
		super(context);
		init(context);
	}

	public SpreadDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * The window is stretched to MATCH_PARENT in both directions, which makes the dialog cover the
	 * screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(localLayoutParams);
	}
	
	/**
	 * The instance is rebuilt when the orientation changed or when its owner activity is not this
	 * context. The context must be an Activity, since it is cast for setOwnerActivity.
	 */
	public static SpreadDialogBuilder getInstance(Context context) {
		int ort = context.getResources().getConfiguration().orientation;
		if (mOrientation != ort) {
			mOrientation = ort;
			instance = null;
		}
		if (instance == null || instance.getOwnerActivity() != context) {
			synchronized (SpreadDialogBuilder.class) {
				if (instance == null || instance.getOwnerActivity() != context) {
					instance = new SpreadDialogBuilder(context, R.style.dialog_untran);
					instance.setOwnerActivity((Activity) context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * A null bitmap or empty code keeps the previously stored value. New values reach an instance
	 * that already exists only after updateLayoutView is called.
	 */
	public static SpreadDialogBuilder getInstance(Context context,Bitmap bitmap,String code) {
		
		if(bitmap != null){
			mBitmap = bitmap;
		}
		if(!EmptyUtils.isEmptyString(code)){
			codeVaule = code;
		}
		
		int ort = context.getResources().getConfiguration().orientation;
		if (mOrientation != ort) {
			mOrientation = ort;
			instance = null;
		}
		if (instance == null || instance.getOwnerActivity() != context) {
			synchronized (SpreadDialogBuilder.class) {
				if (instance == null || instance.getOwnerActivity() != context) {
					instance = new SpreadDialogBuilder(context, R.style.dialog_untran);
					instance.setOwnerActivity((Activity) context);
				}
			}
		}
		return instance;
	}

	private void init(Context context) {
		mDialogView = View.inflate(context, R.layout.spread_dialog_layout, null);
		
		mLinearLayoutView = (LinearLayout)mDialogView.findViewById(R.id.parentPanel);
		
		mRelativeLayoutView = (RelativeLayout)mDialogView.findViewById(R.id.main);
		
		codeVauleTv = (TextView)mDialogView.findViewById(R.id.codeVaule);
		
		contentImg = (ImageView)mDialogView.findViewById(R.id.iv_qrcode);
		
	     mButton1 = (Button)mDialogView.findViewById(R.id.button1);
				
		 mButton2 = (Button)mDialogView.findViewById(R.id.button2);
		 
		mButton3 = (Button)mDialogView.findViewById(R.id.button3);
		 
		setContentView(mDialogView);
		
		// Applied only when set, so a first instance created without a bitmap or code keeps the
		// layout's defaults.
		if(mBitmap != null){
			contentImg.setImageBitmap(mBitmap);
		}
		if(!EmptyUtils.isEmptyString(codeVaule)){
			codeVauleTv.setText(codeVaule);
		}
		
		
		// The animation starts from onShow, so it replays on every show; a null type falls back to
		// Slidetop.
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				mLinearLayoutView.setVisibility(View.VISIBLE);
				
				if(type == null){
					type = Effectstype.Slidetop;
				}
				start(type);
			}
		});
		// Swallow clicks on the content so they don't reach the dialog background
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}

		});
	}
	
	public void updateLayoutView(){
		
		if(mBitmap != null && contentImg != null){
			contentImg.setImageBitmap(mBitmap);
		}
		
		if(!TextUtils.isEmpty(codeVaule) && codeVauleTv != null){
			codeVauleTv.setText(codeVaule);
		} 
		
	}
	

	/**
	 * Also records the flag in isCancelable and returns this for chaining; isCancelable(boolean)
	 * below does the same for the back-button setting.
	 */
	public SpreadDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public SpreadDialogBuilder isCancelable(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCancelable(cancelable);
		return this;
	}

	public SpreadDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public SpreadDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}
	
	public SpreadDialogBuilder setButton3Click(View.OnClickListener click) {
		mButton3.setOnClickListener(click);
		return this;
	}

	private void start(Effectstype type) {
		BaseEffects animator = type.getAnimator();
		if (mDuration != -1) {
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(mRelativeLayoutView);
	}

	/**
	 * Dismissing first when already showing makes a repeat call go through a fresh show, which
	 * fires onShow and its animation again.
	 */
	@Override
	public void show() {
		if (super.isShowing()) {
			super.dismiss();
		}
		super.show();
	}




	/**
	 * Slides the view down from 300 px above its place while fading in. The fade lasts 1.5 times
	 * mDuration, for example 400 ms for the slide and 600 ms for the fade.
	 */
	public class SlideTop extends BaseEffects {
		@Override
		protected void setupAnimation(View view) {
			getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationY", new float[]{-300.0F, 0.0F}).setDuration(mDuration), ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F}).setDuration(3L * mDuration / 2L));
		}
	}

}

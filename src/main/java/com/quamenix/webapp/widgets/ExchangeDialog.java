/*
 * Full-screen dialog built from the exchange_dialog layout that shows two number values and two
 * buttons, and animates its main layout in when shown. getInstance builds a new dialog on each
 * call and records the screen orientation as it goes. Callers then chain the builder-style setters
 * before calling show. The show listener plays the effect held in type, defaulting to Slidetop. A
 * tap on the main layout dismisses the dialog while isCancelable is true.
 */
package com.quamenix.webapp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

public class ExchangeDialog extends Dialog implements DialogInterface {

	private final String defTextColor = "#FFFFFFFF";
	private final String defDividerColor = "#11000000";
	private final String defMsgColor = "#FFFFFFFF";
	private final String defDialogColor = "#FFE74C3C";
	private volatile static ExchangeDialog instance;
	/**
	 * Last orientation seen by getInstance. A change clears instance, but a new dialog is created
	 * on every call either way.
	 */
	private static int mOrientation = 1;
	private TextView number1 , number2 ;

	private LinearLayout  mLinearLayoutMsgView;
	private LinearLayout mLinearLayoutTopView;
	private RelativeLayout mRelativeLayoutView;
	private FrameLayout mFrameLayoutCustomView;
	private View mDialogView;
	private Button mButton1; 
	private Button mButton2;
	private View mDivider;
	/**
	 * -1 means start applies no duration, leaving the animator's own duration.
	 */
	private int mDuration = -1;
	private boolean isCancelable = true;
	private Effectstype type = null;

	private TextView mMessage;
	private ImageView mIcon;
	private TextView mTitle;

	public ExchangeDialog(Context context) {
		super(context);
		init(context);
	}

	public ExchangeDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the window attributes to MATCH_PARENT in both directions after super.onCreate
		// makes the dialog cover the screen.
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	public static ExchangeDialog getInstance(final Context context) {

		int ort = context.getResources().getConfiguration().orientation;

		if (mOrientation != ort) {
			mOrientation = ort;
			instance = null;
		}

		instance = new ExchangeDialog(context, R.style.dialog_untran);

		return instance;
	}

	
	private void init(Context context){
		// Views are looked up in init during construction, so the chained setters can use them
		// straight away.
		mDialogView = View.inflate(context, R.layout.exchange_dialog, null);
		number1 = (TextView) mDialogView.findViewById(R.id.number1_tv);
		number2 = (TextView) mDialogView.findViewById(R.id.number2_tv);
		mRelativeLayoutView = (RelativeLayout) mDialogView.findViewById(R.id.main);
		mButton1 = (Button) mDialogView.findViewById(R.id.button1);
		mButton2 = (Button) mDialogView.findViewById(R.id.button2);
		setContentView(mDialogView);
		this.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// type is assigned only here, so the Slidetop effect is used on every show.
				if (type == null) {
					type = Effectstype.Slidetop;
				}
				start(type);
			}
		});
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isCancelable) {
							dismiss();
						}
					}
				});
	}
	
	/**
	 * Both cancel setters write the same isCancelable flag, so whichever is called last decides
	 * whether a tap on the main layout dismisses the dialog.
	 */
	public ExchangeDialog isCancelableOnTouchOutside(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public ExchangeDialog isCancelable(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCancelable(cancelable);
		return this;
	}

	public ExchangeDialog setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}
	
	public ExchangeDialog setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	public void setNumber1Value(String v){
		number1.setText(v);
	}
	
	public void setNumber2Value(String v){
		number2.setText(v);
	}
	
	
	private  void start(Effectstype effectstype) {
		BaseEffects animator =  effectstype.getAnimator();
		if (mDuration != -1) {
			// Math.abs makes any other stored value non-negative before it is applied.
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(mRelativeLayoutView);
	}

	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * Slides the view down 300 pixels into place while fading it in. The fade runs half again as
	 * long as the slide: 400 ms of movement gives 600 ms of fade.
	 */
	public class SlideTop extends BaseEffects {
		@Override
		protected void setupAnimation(View view) {
			getAnimatorSet().playTogether(
					ObjectAnimator.ofFloat(view, "translationY", -300, 0).setDuration(mDuration),
					ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3L / 2L));
		}
	}
}

/*
 * Dialog showing a QR code image and one button, 85% of the screen width wide. The constructor
 * inflates the layout and registers an OnShowListener that plays the Slidetop effect on the
 * content view each time the dialog is shown. Callers use getInstance, then setImageViewByQrcode
 * and setButton1Click, then show.
 */
package com.quamenix.webapp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dtr.zxing.encode.EncodingHandler;
import com.google.zxing.WriterException;
import com.quamenix.webapp.R;

/**
 * 显示一个网址的二维码（扫码下载客户端），带一个关闭按钮，出现时从上方滑入。
 */
public class NiftyDialogBuilder extends Dialog {
	private View mDialogView;
	private ImageView mQrcode;
	private Button mButton1;

	private NiftyDialogBuilder(Context context) {
		super(context, R.style.dialog);
		mDialogView = View.inflate(context, R.layout.dialog_qrcode, null);
		mQrcode = (ImageView) mDialogView.findViewById(R.id.qrcode_dialog_image);
		mButton1 = (Button) mDialogView.findViewById(R.id.qrcode_dialog_button1);
		// For example, a 1080px-wide screen gives a 918px dialog; the height wraps the content.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		setContentView(mDialogView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// A new effect on every show, because each BaseEffects keeps its own AnimatorSet.
				Effectstype.Slidetop.getAnimator().start(mDialogView);
			}
		});
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	/** 把网址生成二维码显示出来；生成失败时图片留空 */
	public void setImageViewByQrcode(String url) {
		// The code is rendered at 220dp, e.g. 660px at density 3.
		int size = (int) (220 * getContext().getResources().getDisplayMetrics().density);
		try {
			Bitmap bm = EncodingHandler.createQRCode(url, size);
			mQrcode.setImageBitmap(bm);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		// Only the caller's listener runs; the dialog is dismissed only if that listener does it.
		mButton1.setOnClickListener(click);
		return this;
	}
}

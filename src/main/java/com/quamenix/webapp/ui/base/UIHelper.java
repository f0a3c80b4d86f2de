/*
 * Small UI helpers: a short toast, and a dialog that sends a reply to one comment on a news item.
 * The reply goes out on a background thread through OkHttpCommon.replyComment with the comment id
 * as parent, and the outcome is toasted on the main thread. When the dialog was opened from
 * NewsDetailsActivity, a successful reply makes that screen reload its comments.
 */
package com.quamenix.webapp.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.entity.Result;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.LoginActivity;
import com.quamenix.webapp.ui.NewsDetailsActivity;
import com.quamenix.webapp.utils.okhttp.OkHttpCommon;

/**
 * 界面帮助: 提示与评论回复
 */
public class UIHelper {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 回复一条评论: 输入内容后以 parentid=commentId 发到该资讯的评论. 未登录时先去登录.
	 */
	public static void showCommentReply(final Activity context, final String infoId, int catalog,
			final int commentId, int authorId, String author, String content, final String mac) {
		final User user = BaseApplication.getInstance().getUser_2();
		// A guest is sent to login, and no dialog is shown.
		if (user == null) {
			showToast(context, "请先登录");
			context.startActivity(new Intent(context, LoginActivity.class));
			return;
		}
		final EditText input = new EditText(context);
		input.setHint("回复 " + author + ":");
		new AlertDialog.Builder(context).setTitle(content).setView(input)
				.setPositiveButton("回复", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String text = input.getText().toString().trim();
						// Empty text only shows a toast. The dialog has already closed by then, so
						// the reply has to be started again.
						if (TextUtils.isEmpty(text)) {
							showToast(context, "请输入回复内容");
							return;
						}
						// Bound to the main looper here so the worker thread can post the result
						// back to the UI thread.
						final Handler handler = new Handler(Looper.getMainLooper());
						new Thread() {
							@Override
							public void run() {
								// Starts as the failure text. An exception is swallowed and leaves
								// it in place, while a server refusal replaces it with the server
								// msg when one is present.
								String msg = "回复失败";
								boolean ok = false;
								try {
									Result result = OkHttpCommon.replyComment(context, mac, infoId,
											String.valueOf(user.getId()), text, String.valueOf(commentId));
									ok = result != null && "true".equals(result.getResult());
									if (ok) {
										msg = "回复成功";
									} else if (result != null && result.getMsg() != null) {
										msg = result.getMsg();
									}
								} catch (Exception e) {
								}
								final String toast = msg;
								final boolean replied = ok;
								handler.post(new Runnable() {
									@Override
									public void run() {
										showToast(context, toast);
										// 资讯详情重新读取评论, 显示这条回复
										if (replied && context instanceof NewsDetailsActivity) {
											((NewsDetailsActivity) context).reloadComments();
										}
									}
								});
							}
						}.start();
					}
				}).setNegativeButton("取消", null).show();
	}
}

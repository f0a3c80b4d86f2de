/*
 * Loads a questionnaire paper from the server by the paper id in the launching intent and lists
 * its questions. getBundle must run before getData, which builds the GET request from that id and
 * hands the result to mCallBack. The callback shows a loading dialog and parses the JSON into the
 * paper field. In onAfter it closes the dialog and calls initData, which fills the title and list
 * or shows an empty hint. Tapping the empty hint repeats the request, and the back arrow asks for
 * confirmation before finishing.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.QuestionnairePaperAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Quespaper;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;

import java.util.List;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	试卷名称模式答题
 *
 */
public class QuestionnaireByPaperAcvitity extends Activity {
	private Context content;
	TextView tvEmpty;
	TextView test_tv_title;//标题栏
	TextView test_paper_description;
	ListView test_quest_listview;//问题列表框
	ImageView test_back;//返回
	Quespaper paper;
	QuestionnairePaperAdapter adapter;//适配器
	AlertDialog dialog;//提示框
	View parentView;
	LayoutInflater inflater;
	private Gson gson;
	/**
	 * Null when the intent has no "paperid" extra, in which case getData sends nothing.
	 */
	String  paperId;
	private Dialog showWatingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.content = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.questionnaire_questions);
		gson = new Gson();
		test_tv_title = (TextView) findViewById(R.id.test_question_title);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		test_quest_listview = (ListView) findViewById(R.id.test_question_listview);
		test_back = (ImageView) findViewById(R.id.test_question_back);
		getBundle();
		getData();

		init();

	}

	private void getData() {
		if(paperId!=null){
			String URL = "/mobile/getQuestionBypaperid.do?paperid="+paperId;
			new OkHttpRequest.Builder()
					.url(Constants.URL + URL)
					.get(new mCallBack());
		}
	}

	private void getBundle(){
		Intent it = getIntent();
		if(it!=null){
			paperId = it.getStringExtra("paperid");
		}
	}

	/**
	 * The text goes to the hint, so it shows only while the view has no text of its own; a null or
	 * empty message clears it.
	 */
	private void showEmpty(String msg){
		if(!EmptyUtils.isEmptyString(msg)){
			tvEmpty.setHint(msg);
		}else{
			tvEmpty.setHint("");
		}
	}

	/**
	 * Called from onAfter once the request ends. A paper that stays null, for example after a
	 * network error, leads to the "没有数据" hint.
	 */
	public void initData(){
		if(paper!=null){
			test_tv_title.setText(paper.getPapername());
			adapter = new QuestionnairePaperAdapter(content,paper);//创建适配器
			test_quest_listview.setAdapter(adapter);
		}else{
			showEmpty("没有数据");
		}

	}
	/**
	 * 监听
	 * */
	public void init(){
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		test_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				exitDialog();
			}
		});
	}


	/**
	 * 	退出
	 */
	public void exitDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("问卷调查").setMessage("放弃此次编辑 ?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton("取消", null);

		dialog=builder.create();
		dialog.show();
	}

	private class mCallBack extends ResultCallback<String>{

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			showEmpty("");
			// Drops a dialog left open by an earlier request, such as a retry tapped during
			// loading, before making a new one, so only one loading dialog is referenced at a
			// time.
			if(showWatingDialog != null&&!isFinishing()&&showWatingDialog.isShowing()){
				showWatingDialog.dismiss();
				showWatingDialog=null;
			}
			showWatingDialog = CommonTools.createLoadingDialog(content);
			showWatingDialog.show();
		}

		@Override
		public void onResponse(String response) {
			if(!EmptyUtils.isEmptyString(response)){
				try {
					JSONObject jsonObj = new JSONObject(response);
					// The body must hold a "success" flag set to true and a non-empty "list"
					// string; otherwise paper keeps its previous value.
					if(!jsonObj.isNull("success")){
						boolean success = jsonObj.getBoolean("success");
						if(success){
							String data =  jsonObj.getString("list");
							if(!TextUtils.isEmpty(data)){
								List<Quespaper> paperList =   gson.fromJson(data, new TypeToken<List<Quespaper>>(){}.getType());
								if(!EmptyUtils.isEmptyList(paperList)){
									// The loop leaves paper set to the last element, so with three
									// papers only the third is shown.
									for(int i=0;i<paperList.size();i++){
										paper = paperList.get(i);
									}
								}else{
									// An empty list still yields a non-null paper, so initData
									// builds the adapter for it instead of showing the empty hint.
									paper = new Quespaper();
								}
							}
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Json数据异常", Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onError(Request request, Exception e) {
			// Posts to the main thread because the toast and the hint touch views.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(content, "网络不怎么好", Toast.LENGTH_LONG).show();
					showEmpty("网络连接失败,点击重试");
				}
			});
		}

		@Override
		public void onAfter() {
			super.onAfter();
			if(showWatingDialog != null&&showWatingDialog.isShowing()){
				showWatingDialog.dismiss();
				showWatingDialog=null;
			}
			initData();
		}
	}
}

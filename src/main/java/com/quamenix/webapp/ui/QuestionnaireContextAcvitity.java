/*
 * Shows the questions of a paper that another screen has already placed in the application object,
 * without fetching anything itself. onCreate reads that paper for the title and sets up the
 * question list adapter. It also sets up the back button, which asks for confirmation before
 * leaving.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.QuestionnaireQuestionAdapter;
import com.quamenix.webapp.entity.Quespaper;

/**
 * @ClassName: QuestionnaireContextAcvitity
 * @Description: 试卷模式答题
 *
 */
public class QuestionnaireContextAcvitity extends Activity {
	TextView test_tv_title;//标题栏
	Gson gson;
	TextView test_paper_description;
	ListView test_quest_listview;//问题列表框
	ImageView test_back;//返回
	Quespaper paper;
	QuestionnaireQuestionAdapter adapter;//适配器
	AlertDialog dialog;//提示框
	View parentView;
	LayoutInflater inflater;
	RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaire_questions);
		// Created here and stopped in onDestroy so the queue's worker threads end with the
		// activity.
		requestQueue = Volley.newRequestQueue(this);
		gson = new Gson();
		test_tv_title = (TextView) findViewById(R.id.test_question_title);
		// The paper must be stored in BaseApplication before this activity starts; a null value
		// makes the next line throw.
		paper = BaseApplication.getInstance().getPaper();
		test_tv_title.setText(paper.getPapername());
		test_quest_listview = (ListView) findViewById(R.id.test_question_listview);
		// Built from the context alone; the paper is not handed to it here.
		adapter = new QuestionnaireQuestionAdapter(QuestionnaireContextAcvitity.this);
		test_back = (ImageView) findViewById(R.id.test_question_back);
		initData();
		init();
	}

	@Override
	protected void onDestroy() {
		requestQueue.stop();
		super.onDestroy();
	}

	public void initData(){
			test_quest_listview.setAdapter(adapter);
	}
	/**
	 * 监听
	 * */
	public void init(){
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
		// Choosing the positive button finishes the activity; the negative button only closes the
		// dialog.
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
	
}

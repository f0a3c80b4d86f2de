/*
 * Shows the logged-in member a list of questionnaires fetched from the server, and opens the
 * chosen one in a second screen. onCreate binds the views, then calls init to wire the back,
 * refresh and row clicks, and initData to send one GET request through a Volley queue. A
 * successful reply keeps only papers whose type is 1 in list_paper, which backs the adapter and is
 * the list a row click indexes into. When the reply reports failure or cannot be read,
 * showPapersOrError shows the error layout if list_paper is empty, and the refresh button hides it
 * again and reloads.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.QuestionnaireAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Quespaper;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionnaireMainActivity extends Activity {

	private ImageView back;
	ProgressBar pb;
    private LinearLayout error_layout;
	private ListView listView;
	 
	private Gson gson;
	private Button test_btn_refresh;
    List<Quespaper> all_list_paper;
	List<Quespaper> list_paper;
	List<Quespaper> pp_list;
    private QuestionnaireAdapter adapter;

	private TextView test_write_txt;
	
	private RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaire_activity);
		back = (ImageView) findViewById(R.id.test_back);
		pb = (ProgressBar) findViewById(R.id.test_activity_pb);
		error_layout=(LinearLayout) findViewById(R.id.error_layout);
		listView = (ListView) findViewById(R.id.test_listview);
		test_btn_refresh = (Button) findViewById(R.id.test_btn_refresh);
		all_list_paper = new ArrayList<Quespaper>();
		list_paper = new ArrayList<Quespaper>();
		all_list_paper.clear();
		list_paper.clear();
		test_write_txt = new TextView(this);
		gson = new Gson();
		requestQueue = Volley.newRequestQueue(this);
		init();
		initData();
	}

	public void init() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		test_btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				error_layout.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				if(list_paper!=null){
				// initData appends to list_paper rather than replacing it, so the list is emptied
				// first; without this each refresh would repeat every paper.
				list_paper.clear();
				}
				initData();
				

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				
				// The chosen paper is handed over through the shared application object, not
				// through intent extras. position is valid for list_paper because the adapter is
				// built from that same list.
				BaseApplication.getInstance().setPaper(list_paper.get(position));
				Intent intent = new Intent(QuestionnaireMainActivity.this,
						QuestionnaireContextAcvitity.class);
				startActivity(intent);

			}
		});

	}

	private void initData() {

		try {

			BaseApplication mapplication = BaseApplication.getInstance();

			if (mapplication != null) {
				User u_2 = BaseApplication.getInstance().getUser_2();

				// The member id and the lower-case MAC address are sent as query parameters; if no
				// user is stored, getId throws, the outer catch prints it and no request is
				// queued.
				String url_1 = Constants.URL
						+ "mobile/getQuestion.do?memberid=" + u_2.getId()
						+ "&mac=" + PhoneInfo.getMacAddressLower();

				JsonObjectRequest testRequest = new JsonObjectRequest(
						Request.Method.GET, url_1, (JSONObject) null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject jsonObject) {
								pb.setVisibility(View.GONE);

								try {

									boolean suc = jsonObject
											.getBoolean("success");
									if (suc) {
										String data = jsonObject
												.getString("list");
										Log.i("testRequest", data);
										all_list_paper = gson.fromJson(
												data,
												new TypeToken<List<Quespaper>>() {
												}.getType());
										// Filters by type: for papers with types 1, 2, 1 the list
										// gets the first and third, so two rows are shown.
										for (int i = 0; i < all_list_paper
												.size(); i++) {
											long fortype = all_list_paper
													.get(i).getType();
											if (fortype == 1) {
												list_paper
														.add(all_list_paper
																.get(i));
											}

										}
										
										// A fresh adapter is set each time so the view shows the
										// newly filled list_paper.
										adapter = new QuestionnaireAdapter(
												QuestionnaireMainActivity.this,
												list_paper);
										listView.setAdapter(adapter);
									} else {
										Toast.makeText(
												QuestionnaireMainActivity.this,
												"\ufffd\u02be\ufffd\ufffd\ufffd\ufffd\u077b\ufffd\u0221\u02a7\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
												Toast.LENGTH_SHORT).show();
										insert_data(false);
										showPapersOrError();

									}

								} catch (Exception e) {

									e.printStackTrace();
									// Bad JSON or a missing "success" or "list" key ends up here;
									// showPapersOrError then keeps any papers already listed or
									// shows the error layout.
									showPapersOrError();
								}

							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								Log.i("volleyErrorMsg", volleyError.toString());
								// Network and HTTP failures hide the spinner and fall back to the
								// same empty-or-list check.
								pb.setVisibility(View.GONE);
								insert_data(false);
								showPapersOrError();

							}

						});
				requestQueue.add(testRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showPapersOrError() {
		// The error layout appears only when no paper of type 1 is held; because refresh clears
		// the list first, a failed refresh shows it.
		if (list_paper.size() == 0) {
			error_layout.setVisibility(View.VISIBLE);
		} else {
			error_layout.setVisibility(View.GONE);
			adapter = new QuestionnaireAdapter(
					QuestionnaireMainActivity.this,
					list_paper);
			listView.setAdapter(adapter);
		}
	}

	public void insert_data(boolean load) {
		

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume to report page visits to the statistics service.
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so no further queued requests are processed once the
		// screen is gone.
		requestQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Redraws the rows from the current list when the screen returns to the front, for example
		// after the questionnaire screen closes. adapter stays null until a list has been set.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}


}

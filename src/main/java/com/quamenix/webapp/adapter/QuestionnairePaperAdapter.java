/*
 * Shows a questionnaire as list rows. Position 0 is a header with the paper description and name
 * and phone fields. The last position holds the submit button, and each position between them
 * shows one question. Answers live in map, keyed by question id, and the header texts live in
 * save, so recycled rows can show them again. The submit click turns the stored texts back into
 * option ids by matching option content, then calls postData, which checks that the choice
 * questions are answered and posts the answers as JSON with Volley. mContext must be an Activity,
 * because the response handling casts it in order to finish it.
 */
package com.quamenix.webapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.cache.RequestManager;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Quesoption;
import com.quamenix.webapp.entity.Quespaper;
import com.quamenix.webapp.entity.Question;
import com.quamenix.webapp.entity.TestReturn;
import com.quamenix.webapp.entity.TestReturnOption;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.LotteryActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.PhoneInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷填写界面
 */
public class QuestionnairePaperAdapter extends BaseAdapter {
	/**
	 * Row kinds returned by getItemViewType and used as the cases of every switch in getView.
	 */
	final int TYPE_SINGLE = 0;
	final int TYPE_MULTIPLE = 1;
	final int TYPE_QUESTION_ANSWER = 2;
	final int TYPE_FIRST = 3;
	final int TYPE_LAST = 4;
	/**
	 * Keys into save, not row kinds.
	 */
	final int CU_NAME = 0;
	final int PHONE = 1;
	Context mContext;
	private BaseApplication mApplication;
	LayoutInflater inflater;
	Quespaper paper;
	List<Question> questions;
	/**
	 * Answers by question id, with the long id narrowed to int, so every read and write must use
	 * the same cast. A single choice holds one option text, a multiple choice holds every checked
	 * option text, and a text question holds one string.
	 */
	SparseArray<List<String>> map;
	/**
	 * Holders of the question row most recently bound in getView for each kind; each getView call
	 * reassigns one of them.
	 */
	ViewHolder_single holder_single = null;
	ViewHolder_multiple holder_multiple = null;
	ViewHolder_Q_answer holder_Q_answer = null;
	List<String> temp_Mul;
	/**
	 * Filled by the submit click and read by postData.
	 */
	List<TestReturn> list_testReturn;
	RequestQueue requestQueue;
	Gson gson;
	/**
	 * Text typed into the header name and phone fields, keyed by CU_NAME and PHONE; postData sends
	 * it as realname and tell.
	 */
	SparseArray<String> save;
	String str_customName;
	String str_phone;
	private Dialog dialog;

	/**
	 * paper must already hold its question list, because getCount and getView read it directly;
	 * the request queue is shared through RequestManager.
	 */
	public QuestionnairePaperAdapter(Context context, Quespaper paper) {
		this.mContext = context;
		this.mApplication = BaseApplication.getInstance();
		this.inflater = LayoutInflater.from(mContext);
		this.paper = paper;
		this.questions = this.paper.getQuestionList();
		this.map = new SparseArray<List<String>>();
		this.save = new SparseArray<String>();
		this.requestQueue = RequestManager.getRequestQueue();
		this.gson = new Gson();
	}

	@Override
	public int getCount() {
		// One header row and one footer row wrap the questions, so 3 questions give 5 rows and
		// positions 1 to 3 show questions 0 to 2.
		return questions.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取item类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Question type 1 gives TYPE_SINGLE, 2 gives TYPE_MULTIPLE and any other value gives
		// TYPE_QUESTION_ANSWER. For example, position 2 reads questions.get(1).
		int type = 0;
		if (position == 0) {
			type = TYPE_FIRST;
		} else if (position == getCount() - 1) {
			type = TYPE_LAST;
		} else {
			long questionType = questions.get(position - 1).getType();
			if (questionType == 1) {
				type = TYPE_SINGLE;
			} else if (questionType == 2) {
				type = TYPE_MULTIPLE;
			} else {
				type = TYPE_QUESTION_ANSWER;
			}
		}
		return type;
	}

	/**
	 * 获取item种类长度
	 */
	@Override
	public int getViewTypeCount() {
		// The ListView keeps one recycle pool per view type, so this count must not be lower than
		// the five kinds getItemViewType returns.
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView comes from the pool of the same type, so the getTag casts below
		// match the holder stored when it was created.
		final int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_SINGLE:
				holder_single = new ViewHolder_single();
				convertView = inflater.inflate(
						R.layout.questionnaire_list_single, parent, false);
				holder_single.title_single = (TextView) convertView
						.findViewById(R.id.test_single_timu);
				holder_single.rg = (RadioGroup) convertView
						.findViewById(R.id.test_single_radiogroup);
				convertView.setTag(holder_single);
				break;
			case TYPE_MULTIPLE:
				holder_multiple = new ViewHolder_multiple();
				convertView = inflater.inflate(
						R.layout.questionnaire_list_multiple, parent, false);
				holder_multiple.title_multiple = (TextView) convertView
						.findViewById(R.id.test_multiple_timu);
				holder_multiple.cb_layout = (LinearLayout) convertView
						.findViewById(R.id.test_multiple_layout);
				convertView.setTag(holder_multiple);
				break;
			case TYPE_QUESTION_ANSWER:
				holder_Q_answer = new ViewHolder_Q_answer();
				convertView = inflater.inflate(
						R.layout.questionnaire_list_answer, parent, false);
				holder_Q_answer.title_Q_answer = (TextView) convertView
						.findViewById(R.id.test_answer_timu);
				holder_Q_answer.editText = (EditText) convertView
						.findViewById(R.id.test_answer_edit);
				convertView.setTag(holder_Q_answer);
				break;
			// Header and footer rows get no holder or tag; the binding switch below inflates them
			// again on every call.
			case TYPE_FIRST:
				convertView = inflater.inflate(R.layout.questionnaire_list_first,
						parent, false);
				final TextView description = (TextView) convertView
						.findViewById(R.id.test_paper_description);
				final EditText customName = (EditText) convertView
						.findViewById(R.id.test_customname);
				final EditText phone = (EditText) convertView
						.findViewById(R.id.test_phone);
				description.setText(paper.getDescription() + "");
                break;
			case TYPE_LAST:
				convertView = inflater.inflate(R.layout.questionnaire_list_last,
						parent, false);
				break;
			}
		} else {
			// Only question rows carry a tag, so header and footer need no case here.
			switch (type) {
			case TYPE_SINGLE:
				holder_single = (ViewHolder_single) convertView.getTag();
				break;
			case TYPE_MULTIPLE:
				holder_multiple = (ViewHolder_multiple) convertView.getTag();
				break;
			case TYPE_QUESTION_ANSWER:
				holder_Q_answer = (ViewHolder_Q_answer) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_SINGLE:
			final Question pq = questions.get(position - 1);
			List<Quesoption> options = pq.getOptionList();
			// A previously chosen option text, if any, used to check the matching button again.
			List<String> map_rb = map.get((int) pq.getId());
			holder_single.title_single.setText(pq.getQuestion() + "");
			// A recycled group may still hold the buttons of another question, so it is emptied
			// before rebuilding.
			holder_single.rg.removeAllViews();
			for (int k = 0; k < options.size(); k++) {
				Quesoption po = options.get(k);
				final RadioButton rb = new RadioButton(mContext);
				rb.setText(po.getContent());
				holder_single.rg.addView(rb);
				// The button is added before check() because RadioGroup gives a child without an
				// id a generated id when it is added, and check() needs that id. The listener is
				// attached afterwards, so restoring a choice does not pass through it.
				if (map_rb != null && rb.getText().toString().equals(map_rb.get(0))) {
					holder_single.rg.check(rb.getId());
				}
				rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only the newly checked button writes, replacing the whole answer; for
						// example, choosing B after A stores the list [B].
						if (isChecked) {
							List<String> temp_Sin = new ArrayList<String>();
							temp_Sin.add(rb.getText().toString() + "");
							map.put((int) pq.getId(), temp_Sin);
						}
					}
				});
			}
			break;
		case TYPE_MULTIPLE:
			final Question pq1 = questions.get(position - 1);
			List<Quesoption> options1 = pq1.getOptionList();
			List<String> map_cb = map.get((int) pq1.getId());
			temp_Mul = new ArrayList<String>();
			temp_Mul.clear();
			holder_multiple.title_multiple.setText(pq1.getQuestion() + "");
			holder_multiple.cb_layout.removeAllViews();
			for (int k = 0; k < options1.size(); k++) {
				Quesoption po = options1.get(k);
				final CheckBox cb = new CheckBox(mContext);
				cb.setText(po.getContent());
				// 根据已保存的答案回显多选的勾选状态
				if (map_cb != null) {
					temp_Mul = map_cb;
					for (int a = 0; a < map_cb.size(); a++) {
						if (cb.getText().toString().equals(map_cb.get(a))) {
							cb.setChecked(true);
							break;
						}
					}
				}
				holder_multiple.cb_layout.addView(cb);
				// Attached after setChecked, so restoring the saved ticks does not fire it and add
				// those texts to the list a second time.
				cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The current list is re-read from map on each toggle rather than captured
						// at bind time, so ticks made across several binds add up; a new list is
						// made when the question has no answer yet.
						List<String> selected = map.get((int) pq1.getId());
						if (selected == null) {
							selected = new ArrayList<String>();
						}
						if (isChecked) {
							selected.add(cb.getText().toString() + "");
						} else {
							if (selected.contains(cb.getText().toString() + "")) {
								selected.remove(cb.getText().toString() + "");
							}
						}
						map.put((int) pq1.getId(), selected);
					}
				});
			}
			break;
		case TYPE_QUESTION_ANSWER:
			final Question pq2 = questions.get(position - 1);
			List<String> map_edit = map.get((int) pq2.getId());
			holder_Q_answer.title_Q_answer.setText(pq2.getQuestion() + "");
			// The old watcher is still bound to the question this row showed before; removing it
			// first stops the setText below from writing into that question's answer.
			if (holder_Q_answer.watcher != null) {
				holder_Q_answer.editText.removeTextChangedListener(holder_Q_answer.watcher);
			}
			// An unanswered text question gets an empty-string answer, so the submit click builds
			// a TestReturn for every text question that has been shown.
			if (map_edit != null) {
				holder_Q_answer.editText.setText(map_edit.get(0));
			} else {
				holder_Q_answer.editText.setText("");
				List<String> temp_an = new ArrayList<String>();
				temp_an.clear();
				temp_an.add("");
				map.put((int) pq2.getId(), temp_an);
			}
			holder_Q_answer.editText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.isFocusable()) {
						holder_Q_answer.editText.setCursorVisible(true);
					}
				}
			});
			// Each edit replaces the stored answer with a one-item list holding the full current
			// text.
			holder_Q_answer.watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					List<String> temp_ans = new ArrayList<String>();
					temp_ans.clear();
					temp_ans.add(s.toString() + "");
					map.put((int) pq2.getId(), temp_ans);
				}
			};
			holder_Q_answer.editText.addTextChangedListener(holder_Q_answer.watcher);
			break;
		// The header is rebuilt on every bind, so the name and phone typed earlier are restored
		// from save, and a key that is missing is set to an empty string.
		case TYPE_FIRST:
			convertView = inflater.inflate(R.layout.questionnaire_list_first,
					parent, false);
			final TextView description = (TextView) convertView
					.findViewById(R.id.test_paper_description);
			final EditText customName = (EditText) convertView
					.findViewById(R.id.test_customname);
			final EditText phone = (EditText) convertView
					.findViewById(R.id.test_phone);
			// A null description shows as empty text; otherwise it is trimmed.
			description.setText((paper.getDescription() != null ? paper.getDescription().trim() : "") + "");
			if (save.get(CU_NAME) != null) {
				customName.setText(save.get(CU_NAME) + "");
			} else {
				save.put(CU_NAME, "");
			}
			if (save.get(PHONE) != null) {
				phone.setText(save.get(PHONE) + "");
			} else {
				save.put(PHONE, "");
			}
			// This view is newly inflated, so these watchers are its only ones; each edit
			// overwrites the value in save.
			customName.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					str_customName = s.toString() + "";
					save.put(CU_NAME, str_customName + "");
				}
			});
			phone.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					str_phone = s.toString() + "";
					save.put(PHONE, str_phone + "");
				}
			});
			break;
		// The footer is inflated on every bind, so comit always points at the newest button, and
		// postData and the request callbacks enable and disable that one.
		case TYPE_LAST:
			convertView = inflater.inflate(R.layout.questionnaire_list_last,
					parent, false);
			comit = (Button) convertView.findViewById(R.id.test_comit_btn);
			comit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only questions that have an entry in map produce a TestReturn; a question
					// that was never shown, or a choice question that was never touched, is
					// skipped here.
					List<TestReturn> testReturnList = new ArrayList<TestReturn>();
					testReturnList.clear();
					for (int k = 0; k < questions.size(); k++) {
						List<String> result = map.get((int) questions.get(k).getId());
						if (result != null) {
							// For a single choice, the stored text is matched to an option by
							// trimmed content. For example, " Yes" matches option "Yes". If
							// nothing matches, the option id stays 0 but the option is still sent.
							if (questions.get(k).getType() == 1) {
								TestReturn testReturn = new TestReturn();
								List<TestReturnOption> optionList_single = new ArrayList<TestReturnOption>();
								TestReturnOption option_single = new TestReturnOption();
								option_single.setQuestionId(questions.get(k).getId());
								option_single.setOptionContent(map.get(
										(int) questions.get(k).getId()).get(0));
								int size = questions.get(k).getOptionList().size();
								long optionId_single = 0;
								for (int i = 0; i < size; i++) {
									if (questions.get(k).getOptionList().get(i)
											.getContent().trim()
											.equals(option_single.getOptionContent().trim())) {
										optionId_single = questions.get(k)
												.getOptionList().get(i).getId();
										break;
									}
								}
								option_single.setOptionId(optionId_single);
								optionList_single.add(option_single);
								testReturn.setOptionList(optionList_single);
								testReturn.setPaperId(questions.get(k).getPaperid());
								testReturn.setQuestionId(questions.get(k).getId());
								testReturn.setQuestionType(questions.get(k).getType());
								testReturnList.add(testReturn);
							} else if (questions.get(k).getType() == 2) {
								TestReturn testReturn = new TestReturn();
								List<TestReturnOption> optionList_multiple = new ArrayList<TestReturnOption>();
								List<String> temp_mul_options = map.get((int) questions
										.get(k).getId());
								for (int i = 0; i < temp_mul_options.size(); i++) {
									TestReturnOption option_multiple = new TestReturnOption();
									option_multiple.setQuestionId(questions.get(k)
											.getId());
									option_multiple.setOptionContent(temp_mul_options
											.get(i));
									int temp = 0;
									int size = questions.get(k).getOptionList().size();
									long optionId_multiple = 0;
									for (int a = 0; a < size; a++) {
										if (questions.get(k).getOptionList().get(a)
												.getContent().trim()
												.equals(option_multiple
														.getOptionContent().trim())) {
											optionId_multiple = questions.get(k)
													.getOptionList().get(a).getId();
											temp++;
											break;
										}
									}
									if (temp != 0) {
										option_multiple
												.setOptionId(optionId_multiple);
										optionList_multiple.add(option_multiple);
									}
								}
								testReturn.setOptionList(optionList_multiple);
								testReturn.setPaperId(questions.get(k).getPaperid());
								testReturn.setQuestionId(questions.get(k).getId());
								testReturn.setQuestionType(questions.get(k).getType());
								testReturnList.add(testReturn);
							} else {
								TestReturn testReturn = new TestReturn();
								testReturn.setQuestionAnswer(map.get(
										(int) questions.get(k).getId()).get(0));
								testReturn.setPaperId(questions.get(k).getPaperid());
								testReturn.setQuestionId(questions.get(k).getId());
								testReturn.setQuestionType(questions.get(k).getType());
								testReturnList.add(testReturn);
							}
						}
					}
					// postData reads the answers from this field rather than a parameter.
					list_testReturn = testReturnList;
					postData();
				}
			});
			break;
		}
		return convertView;
	}

	public void postData() {
		try {
			// Completeness check: TestReturns of type 1 or 2 with a non-empty option list are
			// counted and compared with the paper's type 1 and 2 questions. For example, 2
			// answered out of 3 gives 2 < 3, so a toast asks the user to finish and nothing is
			// sent.
			int answerSize = list_testReturn.size();
			int count_singleAndMultiple = 0;
			int paper_singleAndMultiple = 0;
			for (int k = 0; k < answerSize; k++) {
				if ((list_testReturn.get(k).getQuestionType() == 1 && list_testReturn
						.get(k).getOptionList().size() != 0)
						|| (list_testReturn.get(k).getQuestionType() == 2 && list_testReturn
								.get(k).getOptionList().size() != 0)) {
					count_singleAndMultiple++;
				}
			}
			int allSize = paper.getQuestionList().size();
			for (int k = 0; k < allSize; k++) {
				if (paper.getQuestionList().get(k).getType() == 1
						|| paper.getQuestionList().get(k).getType() == 2) {
					paper_singleAndMultiple++;
				}
			}
			if (count_singleAndMultiple < paper_singleAndMultiple) {
				Toast.makeText(mContext, "请填完调查后再提交", Toast.LENGTH_SHORT).show();
			} else {
				// The button stays disabled until a callback decides the outcome, which blocks a
				// second submission while one is pending.
				comit.setClickable(false);
				comit.setEnabled(false);
				// The JSON and the timestamp are built now and captured as final locals by
				// getParams, which runs later on the Volley side.
				String str_list_testReturn = gson.toJson(list_testReturn);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy/MM/dd  HH:mm:ss", Locale.getDefault());
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String time = formatter.format(curDate);
				dialog=CommonTools.createLoadingDialog(mContext);
				dialog.show();
				// The endpoint is relative to Constants.URL.
				String url = Constants.URL + "mobile/getQuestionAnswer.do";
				// 创建网络请求
				final StringRequest postAnswerReruest = new StringRequest(
						Request.Method.POST, url, new Response.Listener<String>() {

							@Override
							public void onResponse(String resonse_data) {
								try {
									Log.i("返回", resonse_data);
									JSONObject obj = new JSONObject(resonse_data);
									// The reply fields are checked in order: overdue, then
									// isanswer, then success, then hasdraw. getString throws
									// JSONException for a missing key, which lands in the catch
									// below and re-enables the button.
									if (obj.getString("overdue").equals("true")) {
										Toast.makeText(mContext, "该问卷已过期",
												Toast.LENGTH_SHORT).show();
										((Activity) mContext).finish();
									} else if (obj.getString("isanswer")
											.equals("true")) {
										Toast.makeText(mContext, "该问卷已答过",
												Toast.LENGTH_SHORT).show();
										((Activity) mContext).finish();
									} else if (obj.getString("success")
											.equals("true")) {
										// The positive button opens LotteryActivity and leaves
										// this Activity open; the negative button finishes it.
										if (obj.getString("hasdraw").equals(
												"true")) {
											/**
											 * 获得抽奖机会后的弹窗
											 * */
											AlertDialog.Builder alert = new AlertDialog.Builder(
													mContext);
											alert.setTitle("恭喜");
											alert.setMessage("您获得抽奖机会,是否进行抽奖?")
													.setPositiveButton(
															"抽奖",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialogInterface,
																		int which) {
																	Intent mIntent = new Intent(
																			mContext,
																			LotteryActivity.class);
																	mContext.startActivity(mIntent);
																}
															})
													.setNegativeButton(
															"取消",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialogInterface,
																		int which) {
																	((Activity) mContext)
																			.finish();
																}
															});
											alert.create().show();
										} else {
											Toast.makeText(mContext, "提交成功",
													Toast.LENGTH_LONG).show();
											((Activity) mContext).finish();
										}
									} else {
										// An unsuccessful reply re-enables the button so the user
										// can submit again.
										comit.setClickable(true);
										comit.setEnabled(true);
										Log.i("shibai1", "1");
										Toast.makeText(mContext, "问卷提交失败",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									comit.setClickable(true);
									comit.setEnabled(true);
									e.printStackTrace();
									Log.i("shibai2", "2");
									Toast.makeText(mContext, "问卷提交失败",
											Toast.LENGTH_SHORT).show();
								} finally {
									// The loading dialog is dismissed on every path through
									// onResponse, including the JSON error.
									dialog.dismiss();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Network and HTTP failures end up here instead of in onResponse.
								dialog.dismiss();
								comit.setClickable(true);
								comit.setEnabled(true);
								Log.i("shibai3", error.toString());
								Toast.makeText(mContext, "问卷提交失败", Toast.LENGTH_SHORT)
										.show();
							}
						}) {

					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						try {
							String memberid="";
							User mUser=new User();
							if(mApplication!=null){
								mUser=mApplication.getUser_2();
								if(mUser!=null){
									memberid=String.valueOf(mUser.getId());
								}
							}
							params.put("datatype", "answerlist");
							params.put("answertime", time);
							params.put("memberid", memberid);
							params.put("mac", PhoneInfo.getMacAddressLower());
							params.put("data", str_list_testReturn);
							// The default of "" covers a header that was never bound, leaving no
							// entry in save.
							params.put("realname", save.get(CU_NAME, ""));
							params.put("tell", save.get(PHONE, ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
						return params;
					}
				};
				requestQueue.add(postAnswerReruest);
			}
		} catch (Exception e) {
			e.printStackTrace();
			comit.setClickable(true);
			comit.setEnabled(true);
			Log.i("shibai4", "4");
			Toast.makeText(mContext, "问卷提交失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The watcher is kept in the holder so that the next bind of this recycled row can remove it
	 * before reusing the EditText.
	 */
	class ViewHolder_Q_answer {
		private TextView title_Q_answer;
		private EditText editText;
		private TextWatcher watcher;
	}

	class ViewHolder_multiple {
		private TextView title_multiple;
		private LinearLayout cb_layout;
	}

	class ViewHolder_single {
		private TextView title_single;
		private RadioGroup rg;
	}

	/**
	 * The submit button of the latest footer bind; it is set in getView and used by postData and
	 * its callbacks.
	 */
	Button comit;
}

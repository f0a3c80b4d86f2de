/*
 * Presents a questionnaire as one list: row 0 is a header with the paper description and
 * name/phone fields, the middle rows are the paper's questions, and the last row holds a submit
 * button. Each question row is shown as a radio group, a checkbox list or a text field, depending
 * on the question type. Answers live in adapter-level SparseArrays keyed by question id, or by the
 * CU_NAME/PHONE slots for the header, so recycled rows can restore their input. Submit turns the
 * stored texts into TestReturn objects by matching option content to option ids, and postData
 * posts them as JSON with Volley. The server reply decides whether the hosting Activity finishes,
 * offers the lottery screen or re-enables the button; mContext must be an Activity for those
 * casts.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class QuestionnaireQuestionAdapter extends BaseAdapter {
	/**
	 * View type codes returned by getItemViewType: question rows use 0 to 2, the header and submit
	 * rows 3 and 4.
	 */
	final int TYPE_SINGLE = 0;
	final int TYPE_MULTIPLE = 1;
	final int TYPE_QUESTION_ANSWER = 2;
	final int TYPE_FIRST = 3;
	final int TYPE_LAST = 4;

	/**
	 * Keys into save for the header's name and phone text.
	 */
	final int CU_NAME = 0;
	final int PHONE = 1;

	Context mContext;
	private Dialog dialog;
	private BaseApplication mApplication;

	LayoutInflater inflater;
	Quespaper paper;
	List<Question> questions;
	/**
	 * Question id (cast to int) mapped to the chosen texts: one element for single choice and free
	 * text, any number for multiple choice.
	 */
	SparseArray<List<String>> map;
	SparseArray<String> save;

	/**
	 * Built when submit is clicked and read by postData.
	 */
	List<TestReturn> list_testReturn;
	List<String> temp_Mul;

	/**
	 * Reassigned each time the last row is bound; postData disables it while a request is pending
	 * and re-enables it on each failure path.
	 */
	Button comit;
	RequestQueue requestQueue;
	Gson gson;
	String str_customName;
	String str_phone;

	/**
	 * Reassigned on every getView call, so each points at the holder of the row most recently
	 * bound with that type.
	 */
	ViewHolder_single holder_single = null;
	ViewHolder_multiple holder_multiple = null;
	ViewHolder_Q_answer holder_Q_answer = null;

	public QuestionnaireQuestionAdapter(Context context) {
		mContext = context;
		mApplication = BaseApplication.getInstance();
		inflater = LayoutInflater.from(mContext);
		// The paper and its question list must already be set on the application before
		// construction, since getCount reads questions.size().
		paper = BaseApplication.getInstance().getPaper();
		questions = paper.getQuestionList();
		map = new SparseArray<List<String>>();
		save = new SparseArray<String>();
		requestQueue = RequestManager.getRequestQueue();
		gson = new Gson();
	}

	@Override
	public int getCount() {
		// Adds the header at position 0 and the submit row at the end; with 3 questions there are
		// 5 rows and the questions sit at positions 1 to 3.
		return questions.size() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		int typeNum = -1;
		if (position == 0) {
			typeNum = TYPE_FIRST;
		} else if (position == getCount() - 1) {
			typeNum = TYPE_LAST;
		} else {
			// Positions are offset by one for the header; type 1 is single choice, 2 is multiple
			// choice and any other value is free text.
			long type = questions.get(position - 1).getType();
			if (type == 1) {
				typeNum = TYPE_SINGLE;
			} else if (type == 2) {
				typeNum = TYPE_MULTIPLE;
			} else {
				typeNum = TYPE_QUESTION_ANSWER;
			}
		}
		return typeNum;
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs every value from getItemViewType to be below this count.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		// Only question rows get a holder as their tag; the header and submit rows are set up
		// again in the second switch.
		if (convertView == null) {
			switch (type) {
			case TYPE_SINGLE:
				holder_single = new ViewHolder_single();
				convertView = inflater.inflate(R.layout.questionnaire_list_single, parent, false);
				holder_single.title_single = (TextView) convertView.findViewById(R.id.test_single_timu);
				holder_single.rg = (RadioGroup) convertView.findViewById(R.id.test_single_radiogroup);
				convertView.setTag(holder_single);
				break;

			case TYPE_MULTIPLE:
				holder_multiple = new ViewHolder_multiple();
				convertView = inflater.inflate(R.layout.questionnaire_list_multiple, parent, false);
				holder_multiple.title_multiple = (TextView) convertView.findViewById(R.id.test_multiple_timu);
				holder_multiple.cb_layout = (LinearLayout) convertView.findViewById(R.id.test_multiple_layout);
				convertView.setTag(holder_multiple);
				break;

			case TYPE_QUESTION_ANSWER:
				holder_Q_answer = new ViewHolder_Q_answer();
				convertView = inflater.inflate(R.layout.questionnaire_list_answer, parent, false);
				holder_Q_answer.title_Q_answer = (TextView) convertView.findViewById(R.id.test_answer_timu);
				holder_Q_answer.editText = (EditText) convertView.findViewById(R.id.test_answer_edit);
				convertView.setTag(holder_Q_answer);
				break;

			case TYPE_FIRST:
				convertView = inflater.inflate(R.layout.questionnaire_list_first, parent, false);
				TextView description = (TextView) convertView.findViewById(R.id.test_paper_description);
				EditText customName = (EditText) convertView.findViewById(R.id.test_customname);
				EditText phone = (EditText) convertView.findViewById(R.id.test_phone);
				description.setText(paper.getDescription() + "");
				break;

			case TYPE_LAST:
				convertView = inflater.inflate(R.layout.questionnaire_list_last, parent, false);
				break;

			default:
				break;
			}
		} else {
			// ListView only hands back a convertView of the same view type, so the tag cast
			// matches the case.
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

			default:
				break;
			}
		}

		// initData
		switch (type) {
		case TYPE_SINGLE:
			final Question pq = questions.get(position - 1);
			List<Quesoption> options = pq.getOptionList();
			// 回显
			List<String> map_rb = map.get((int) pq.getId());

			holder_single.title_single.setText(pq.getQuestion() + "");
			// Options are rebuilt on each bind because a recycled row may have shown a different
			// question.
			holder_single.rg.removeAllViews();
			for (int k = 0; k < options.size(); k++) {
				Quesoption po = options.get(k);
				final RadioButton rb = new RadioButton(mContext);
				rb.setText(po.getContent());
				holder_single.rg.addView(rb);

				if (map_rb != null) {
					// Restores the earlier choice by comparing text with the single stored entry;
					// check runs before the listener is attached, so restoring does not write to
					// map.
					if (rb.getText().toString().equals(map_rb.get(0))) {
						holder_single.rg.check(rb.getId());
					}
				}

				// Only the transition to checked writes, replacing the stored list with a fresh
				// one-element list.
				rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							List<String> temp_Sin = new ArrayList<String>();
							temp_Sin.add(buttonView.getText().toString() + "");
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
			// When nothing is stored yet, the fresh list becomes the stored one on the first
			// toggle; otherwise the listeners mutate the stored list in place.
			temp_Mul = new ArrayList<String>();
			temp_Mul.clear();
			// selections of this row's question only
			final List<String> checkedOptions = map_cb != null ? map_cb : temp_Mul;

			holder_multiple.title_multiple.setText(pq1.getQuestion() + "");
			holder_multiple.cb_layout.removeAllViews();
			for (int k = 0; k < options1.size(); k++) {
				Quesoption po = options1.get(k);
				final CheckBox cb = new CheckBox(mContext);
				cb.setText(po.getContent());

				if (map_cb != null) {
					temp_Mul = map_cb;
					// 回显
					for (int a = 0; a < map_cb.size(); a++) {
						if (cb.getText().toString().equals(map_cb.get(a))) {
							// Checked before the listener is attached, so restoring does not add
							// duplicate entries.
							cb.setChecked(true);
							break;
						}
					}
				}
				holder_multiple.cb_layout.addView(cb);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							// Checking A then B gives [A, B]; unchecking A leaves [B]. Unchecking
							// everything leaves an empty list in map, which submit turns into an
							// empty option list that postData counts as unanswered.
							checkedOptions.add(buttonView.getText().toString() + "");
						} else {
							if (checkedOptions.contains(buttonView.getText().toString() + "")) {
								checkedOptions.remove(buttonView.getText().toString() + "");
							}
						}
						map.put((int) pq1.getId(), checkedOptions);
					}
				});
			}
			break;

		case TYPE_QUESTION_ANSWER:
			final Question pq2 = questions.get(position - 1);
			List<String> map_edit = map.get((int) pq2.getId());

			holder_Q_answer.title_Q_answer.setText(pq2.getQuestion() + "");
			// The previous bind's watcher must go before setText; otherwise setText would fire it
			// and store this text under the earlier question's id.
			if (holder_Q_answer.watcher != null) {
				holder_Q_answer.editText.removeTextChangedListener(holder_Q_answer.watcher);
			}
			// 回显
			if (map_edit != null) {
				holder_Q_answer.editText.setText(map_edit.get(0));
			} else {
				// Seeds an empty answer, so every free-text question that has been shown has an
				// entry at submit time.
				holder_Q_answer.editText.setText("");
				List<String> temp_an = new ArrayList<String>();
				temp_an.clear();
				temp_an.add("");
				map.put((int) pq2.getId(), temp_an);
			}

			holder_Q_answer.editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.isFocusable()) {
						holder_Q_answer.editText.setCursorVisible(true);
					}
				}
			});

			// Each edit replaces the stored list with a one-element list holding the whole current
			// text.
			holder_Q_answer.watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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

		case TYPE_FIRST:
			// The header is inflated fresh on every bind, replacing any view from the first
			// switch; fresh watchers are attached to the new fields each time.
			convertView = inflater.inflate(R.layout.questionnaire_list_first, parent, false);
			TextView description = (TextView) convertView.findViewById(R.id.test_paper_description);
			EditText customName = (EditText) convertView.findViewById(R.id.test_customname);
			EditText phone = (EditText) convertView.findViewById(R.id.test_phone);
			description.setText((paper.getDescription() != null ? paper.getDescription().trim() : "") + "");
			// Keys 0 and 1 are CU_NAME and PHONE; an existing value is restored, otherwise an
			// empty string is seeded.
			if (save.get(0) != null) {
				customName.setText(save.get(0) + "");
			} else {
				save.put(CU_NAME, "");
			}

			if (save.get(1) != null) {
				phone.setText(save.get(1) + "");
			} else {
				save.put(PHONE, "");
			}
			customName.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The field copy is kept alongside save, but postData reads the values from
					// save.
					str_customName = s.toString() + "";
					save.put(CU_NAME, str_customName + "");
				}
			});

			phone.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					str_phone = s.toString() + "";
					save.put(PHONE, str_phone + "");
				}
			});

			break;

		case TYPE_LAST:
			// Also inflated fresh on every bind, so comit always refers to the newest button.
			convertView = inflater.inflate(R.layout.questionnaire_list_last, parent, false);

			comit = (Button) convertView.findViewById(R.id.test_comit_btn);
			comit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<TestReturn> testReturnList = new ArrayList<TestReturn>();
					testReturnList.clear();

					// Only questions with a stored entry are sent; a question row never bound has
					// none.
					for (int k = 0; k < questions.size(); k++) {
						List<String> result = map.get((int) questions.get(k).getId());
						if (result != null) {
							if (questions.get(k).getType() == 1) {
								TestReturn testReturn = new TestReturn();

								List<TestReturnOption> optionList_single = new ArrayList<TestReturnOption>();
								TestReturnOption option_single = new TestReturnOption();
								option_single.setQuestionId(questions.get(k).getId());

								// 当前问题所选答案；
								option_single.setOptionContent(map.get((int) questions.get(k).getId()).get(0));

								// 根据选择的内容在此问题的所有答案中找到对应ID；
								long optionId_single = 0;
								int size = questions.get(k).getOptionList().size();
								for (int i = 0; i < size; i++) {
									// Matches on trimmed content and the first match wins, so a
									// stored " Yes" matches option "Yes". With no match the id
									// stays 0 but the option is still added.
									if (questions.get(k).getOptionList().get(i).getContent().trim().equals(option_single.getOptionContent().trim())) {
										optionId_single = questions.get(k).getOptionList().get(i).getId();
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

							}

							else if (questions.get(k).getType() == 2) {
								TestReturn testReturn = new TestReturn();

								List<TestReturnOption> optionList_multiple = new ArrayList<TestReturnOption>();

								// 当前问题所选答案集合；ArrayList<String>
								List<String> temp_mul_options = map.get((int) questions.get(k).getId());

								// 根据选择的每个内容在此问题的所有答案中找到对应ID；
								for (int i = 0; i < temp_mul_options.size(); i++) {
									TestReturnOption option_multiple = new TestReturnOption();
									option_multiple.setQuestionId(questions.get(k).getId());
									option_multiple.setOptionContent(temp_mul_options.get(i));

									long optionId_multiple = 0;
									int temp = 0;

									int size = questions.get(k).getOptionList().size();
									for (int a = 0; a < size; a++) {
										if (questions.get(k).getOptionList().get(a).getContent().trim().equals(option_multiple.getOptionContent().trim())) {
											optionId_multiple = questions.get(k).getOptionList().get(a).getId();
											temp++;
											break;
										}
									}
									// Unlike single choice, an unmatched multiple-choice selection
									// is dropped, so the option list can end up empty.
									if (temp != 0) {
										option_multiple.setOptionId(optionId_multiple);
										optionList_multiple.add(option_multiple);
									}
								}

								testReturn.setOptionList(optionList_multiple);
								testReturn.setPaperId(questions.get(k).getPaperid());
								testReturn.setQuestionId(questions.get(k).getId());
								testReturn.setQuestionType(questions.get(k).getType());

								testReturnList.add(testReturn);

							}

							else {
								TestReturn testReturn = new TestReturn();

								// A free-text answer goes in questionAnswer with no option list.
								testReturn.setQuestionAnswer(map.get((int) questions.get(k).getId()).get(0));
								testReturn.setPaperId(questions.get(k).getPaperid());
								testReturn.setQuestionId(questions.get(k).getId());
								testReturn.setQuestionType(questions.get(k).getType());

								testReturnList.add(testReturn);
							}

						}
					}

					list_testReturn = testReturnList;

					// 提交
					postData();
				}
			});
			break;

		default:
			break;
		}
		return convertView;
	}

	public void postData() {
		try {
			// Counts choice answers with at least one option; a single-choice entry always has
			// one, while a multiple-choice entry needs a matched selection.
			int count_singleAndMultiple = 0;
			for (int k = 0; k < list_testReturn.size(); k++) {
				if ((list_testReturn.get(k).getQuestionType() == 1 && list_testReturn.get(k).getOptionList().size() != 0)
						|| (list_testReturn.get(k).getQuestionType() == 2 && list_testReturn.get(k).getOptionList().size() != 0)) {
					count_singleAndMultiple++;
				}
			}
			
			int paper_singleAndMultiple = 0;
			// Counts the paper's choice questions. For example, with 3 choice questions and one
			// multiple choice left empty, 2 < 3 shows the toast and returns; free-text questions
			// never block.
			for(int k = 0; k<paper.getQuestionList().size(); k++){
				if (paper.getQuestionList().get(k).getType() == 1 || paper.getQuestionList().get(k).getType() == 2) {
					paper_singleAndMultiple++;
				}
			}
			
			if (count_singleAndMultiple < paper_singleAndMultiple) {
				Toast.makeText(mContext, "请填完调查后再提交", 0).show();
				return;
			}

			// Disabled before sending so a second click cannot post again; each failure path below
			// re-enables it.
			comit.setClickable(false);
			comit.setEnabled(false);

			String str_list_testReturn = gson.toJson(list_testReturn);
			Log.i("数据nmb", str_list_testReturn);

			// The answer time is captured once here and sent from getParams.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss", Locale.getDefault());
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			final String time = formatter.format(curDate);

			// Dismissed in the response's finally block or in the error listener.
			dialog = CommonTools.createLoadingDialog(mContext);
			dialog.show();

			String url = Constants.URL + "mobile/getQuestionAnswer.do";

			StringRequest postAnswerReruest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String resonse_data) {
					try {
						Log.i("返回", resonse_data);
						JSONObject obj = new JSONObject(resonse_data);
						// Checked in order overdue, isanswer, success; getString throws
						// JSONException for a missing key, which the catch below handles. hasdraw
						// is read only after success.
						if (obj.getString("overdue").equals("true")) {
							Toast.makeText(mContext, "该问卷已过期", 0).show();
							((Activity) mContext).finish();
						} else if (obj.getString("isanswer").equals("true")) {
							Toast.makeText(mContext, "该问卷已答过", 0).show();
							((Activity) mContext).finish();
						} else if (obj.getString("success").equals("true")) {
							if (obj.getString("hasdraw").equals("true")) {
								AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

								alert.setTitle("恭喜");
								// The positive button opens LotteryActivity without finishing this
								// one; the negative button finishes it.
								alert.setMessage("您获得抽奖机会,是否进行抽奖?").setPositiveButton("抽奖", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										Intent mIntent = new Intent(mContext, LotteryActivity.class);
										mContext.startActivity(mIntent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										((Activity) mContext).finish();
									}
								});
								alert.create().show();
							} else {
								// Duration 1 is Toast.LENGTH_LONG; the 0 used elsewhere is
								// LENGTH_SHORT.
								Toast.makeText(mContext, "提交成功", 1).show();
								((Activity) mContext).finish();
							}
						} else {
							comit.setClickable(true);
							comit.setEnabled(true);
							Log.i("shibai1", "1");
							Toast.makeText(mContext, "问卷提交失败", 0).show();
						}
					} catch (JSONException e) {
						comit.setClickable(true);
						comit.setEnabled(true);
						e.printStackTrace();
						Log.i("shibai2", "2");
						Toast.makeText(mContext, "问卷提交失败", 0).show();
					} finally {
						// 关闭Ddialog
						dialog.dismiss();
					}
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					dialog.dismiss();
					comit.setClickable(true);
					comit.setEnabled(true);
					Log.i("shibai3", arg0.toString());
					Toast.makeText(mContext, "问卷提交失败", 0).show();
				}
			}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley calls this when it builds the POST body; any exception is printed and
					// whatever params were already added are sent.
					Map<String, String> params = new HashMap<String, String>();
					try {
						// Stays empty when no application or user is available.
						String memberid = "";
						User mUser = new User();
						if (mApplication != null) {
							mUser = mApplication.getUser_2();
							if (mUser != null) {
								memberid = mUser.getId() + "";
							}
						}
						params.put("datatype", "answerlist");
						params.put("answertime", time);
						params.put("memberid", memberid);
						params.put("mac", PhoneInfo.getMacAddressLower());
						params.put("data", str_list_testReturn);
						// The default "" is sent when a header value was never stored.
						params.put("realname", save.get(CU_NAME, ""));
						params.put("tell", save.get(PHONE, ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return params;
				}
			};

			requestQueue.add(postAnswerReruest);

		} catch (Exception e) {
			e.printStackTrace();
			comit.setClickable(true);
			comit.setEnabled(true);
			Log.i("shibai4", "4");
			Toast.makeText(mContext, "问卷提交失败", 0).show();
		}
	}

	/**
	 * Holders for the three question row layouts.
	 */
	class ViewHolder_single {
		private TextView title_single;
		private RadioGroup rg;
	}

	class ViewHolder_multiple {
		private TextView title_multiple;
		private LinearLayout cb_layout;
	}

	class ViewHolder_Q_answer {
		private TextView title_Q_answer;
		private EditText editText;
		/**
		 * Kept so the next bind of this row can detach it before reusing the EditText.
		 */
		private TextWatcher watcher;
	}
}

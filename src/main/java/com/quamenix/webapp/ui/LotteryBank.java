/*
 * Lets the user pick a branch for a lottery from the list LotteryArea fetched, then opens
 * LotteryStart without any network call. onCreate builds one radio button per department of each
 * LotteryBankDto, keeping the coupon activity id in the hint and the entry's record id in the tag;
 * the checked-change listener copies these into couponactivityid and recordid. The next button
 * passes isLottery, recordid, drawandgiftclassid and couponactivityid to LotteryStart and finishes
 * with isLottery as the result.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.LotteryBankDto;

import java.util.ArrayList;

/**
 * 网点
 */
public class LotteryBank extends Activity {
    private RadioGroup bankGroup = null;
    private Button nextButton = null;
    private Gson gson = new Gson();
    private RequestQueue requestQueue = null;
    private Context context = null;
    private ArrayList<LotteryBankDto> bankList = null;
    private RadioButton newRadioButton = null;
    private boolean isLottery = false;
    private Intent intent = null;
    private String recordid;
    private String couponactivityid;
    private String drawandgiftclassid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Reuses the area layout, so the group and button are found by the area screen's ids.
        setContentView(R.layout.lottery_area);
        context = this;
        bankGroup = (RadioGroup) findViewById(R.id.areas_group);
        nextButton = (Button) findViewById(R.id.next_bt);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Sends whatever recordid and couponactivityid hold at click time: the loop's
                // initial values or the last listener update.
                Intent intent = new Intent(LotteryBank.this, LotteryStart.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLottery", isLottery);
                bundle.putString("recordid", recordid);
                bundle.putString("drawandgiftclassid", drawandgiftclassid);
                bundle.putString("couponactivityid", couponactivityid);
                intent.putExtras(bundle);
                // Request code 6; this screen then finishes at once, returning isLottery to its
                // caller.
                startActivityForResult(intent, 6);
                finishActivity(null);
            }
        });

        intent = getIntent();
        isLottery = intent.getBooleanExtra("isLottery", false);
        bankList = (ArrayList<LotteryBankDto>) intent.getExtras()
                .getSerializable("LotteryBankDtokey");
        drawandgiftclassid = intent.getStringExtra("drawandgiftclassid");
        // recordid starts with the last entry's value. The bank list must be present, or the loop
        // throws.
        for (LotteryBankDto obj : bankList) {
            recordid = obj.getRecordid();
            for (int i = 0; i < obj.getDepts().size(); i++) {
                newRadioButton = new RadioButton(context);
                // View id is the department id times 100, e.g. "7" gives 700; the id must parse as
                // an int.
                newRadioButton.setId(Integer.parseInt(obj.getDepts().get(i)
                        .getDeptid()) * 100);
                // The hint carries the coupon activity id, not the department id, and the listener
                // reads it back.
                newRadioButton.setHint(obj.getDepts().get(i).getCouponactivityid());
                newRadioButton.setTag(obj.getRecordid());
                newRadioButton.setText(obj.getDepts().get(i).getDeptname());
                newRadioButton.setPadding(8, 8, 8, 8);
                // Each entry's first department is checked, but RadioGroup keeps one checked
                // button, so the last entry's first department stays selected, matching the values
                // set here.
                if (i == 0) {
                    newRadioButton.setChecked(true);
                    couponactivityid = obj.getDepts().get(i).getCouponactivityid();
                }
                bankGroup.addView(newRadioButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
            }
        }

        // Registered after the buttons are added so their initial checks don't fire it.
        bankGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton tempButton = (RadioButton) findViewById(checkedId);
                        couponactivityid = tempButton.getHint().toString();
                        recordid = (String) tempButton.getTag();
                    }
                });
    }

    /**
     * Writes the current isLottery into the launching intent and returns it with RESULT_OK.
     */
    public void finishActivity(View v) {
        intent.putExtra("isLottery", isLottery);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before the default back handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity(null);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Assumes a returned intent always has extras; the child's flag replaces this screen's
            // own.
            boolean isLotteryTemp = data.getExtras().getBoolean("isLottery", false);
            isLottery = isLotteryTemp;
        }

    }
}

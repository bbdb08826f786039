/*
 * Collects a seal experience value and an army level as text, plus a current and a target level
 * (0–25) from two spinners, and turns them into two percentages shown on screen. Spinner callbacks
 * keep curLevel and tarLevel up to date. The calculate button reads and checks both text fields,
 * computes the seal rate from experience and army level, and computes the point rate from all four
 * values. The point rate then drives 100 random trials, whose success and failure counts and
 * per-trial grid are displayed. initView must run before initData, because initData uses the
 * spinners and button it looks up.
 */
package com.zenlanor.cyframeandroid;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlanor.cyframeandroid.adapter.CharacterPracticeCalculateSpinnerAdapter;
import com.zenlanor.cyframeandroid.adapter.SealSimulationCalculateGridAdapter;
import com.zenlanor.cyframeandroid.util.CalculateUtil;
import com.zenlanor.cyframeandroid.view.SealSimulationCalculateGridView;
import com.zenlanor.cyframeandroid.widget.CYouTitlePlus;
import com.zenlanor.strategy.xyq.R;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class SealSimulationCalculateActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    
    
    /**
     * Holds the strings "0" to "25", filled in initData, so a spinner position and the level it
     * shows are the same number.
     */
    private String[] mCurrentLevelArray = new String[26];

    private String[] mTargetLevelArray = new String[26];

    
    private EditText mExpEditText; // 封印经验输入框
    private EditText mArmyLevel; // 部队等级
    private TextView mFailureTimes; // 失败次数
    private TextView mSuccessTimes; // 成功次数

    private TextView mResultTV_0; // 封印成功结果
    private TextView mResultTV_1; // 点化成功结果

    private Button mCalculateBtn; // 计算封印结果按钮

    private Spinner mCurrentSpinner; // 当前单位长度等级
    private Spinner mTargetSpinner; // 目标单位长度等级

    private SealSimulationCalculateGridView mGridView; // 封印计算结果
    private SealSimulationCalculateGridAdapter mAdapter;

    /**
     * Both text inputs above this are rejected, which also keeps the later (int) casts lossless.
     */
    private static final int MAXLEVEL = 190;
    private int curLevel = 0; // 当前封印长度等级
    private long practiceExp = 0; // 封印经验
    private long armyLevel = 0; // 军队等级
    /**
     * Default target level, used until the target spinner reports a selection.
     */
    private int tarLevel = 1; // 目标封印长度等级
    
    private CharacterPracticeCalculateSpinnerAdapter mCurrentAdapter;

    private CharacterPracticeCalculateSpinnerAdapter mTargetAdapter;
    
    
    /**
     * 设置标题栏
     */
    protected void settingInfo() {
        titleName = mResources.getString(R.string.seal_simulation_title);
        CYouTitlePlus mInitTitle = new CYouTitlePlus(this);
        mInitTitle.titleTv.setText(titleName);
        mInitTitle.titleRightIv.setBackgroundResource(com.telnovel.game.R.drawable.btn_recyle_selector);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 20, 0);
        mInitTitle.titleRightIv.setLayoutParams(lp);
        mInitTitle.titleRightIv.setVisibility(View.VISIBLE);
        mInitTitle.titleLeftIv.setVisibility(View.INVISIBLE);
        // Only the left and mid-right actions do anything: left closes the page, mid-right resets
        // every input and result.
        mInitTitle.setMyTitlePlusPListener(new CYouTitlePlus.MyTitlePlusListener() {
            public void setRightClick(View v) {
            }
            public void setMidClick(View v) {

            }
            public void setLeftClick(View v) {
                mContext.finish();
            }
            @Override
            public void setMidRightClick(View v) {
                clearData();
            }
        });
        setCustomTitleView(mInitTitle);
    }
    
    
    /**
     * 初始化视图
     */
    protected void initView() {
        setCyouContentView(R.layout.activity_seal_simulation_calculate);
        mCurrentSpinner = (Spinner) contentLayout.findViewById(R.id.sp_current_level);
        mTargetSpinner = (Spinner) contentLayout.findViewById(R.id.sp_target_level);
        mCalculateBtn = (Button) contentLayout.findViewById(R.id.btn_calculate);
        mExpEditText = (EditText) contentLayout.findViewById(R.id.edt_experience);
        mArmyLevel = (EditText) contentLayout.findViewById(R.id.edt_armylevel);
        mResultTV_0 = (TextView) contentLayout.findViewById(R.id.tv_result_0);
        mResultTV_1 = (TextView) contentLayout.findViewById(R.id.tv_result_1);
        mGridView = (SealSimulationCalculateGridView) contentLayout.findViewById(R.id.grid_seal);
        mSuccessTimes = (TextView) contentLayout.findViewById(R.id.tv_success);
        mFailureTimes = (TextView) contentLayout.findViewById(R.id.tv_failure);
    }

    @Override
    protected void initData() {
        // Each index becomes its decimal string, for example position 7 holds "7"; both arrays get
        // the same values.
        for (int i = 0; i < mCurrentLevelArray.length; i++) {
            mCurrentLevelArray[i] = new StringBuilder().append(i).toString();
            mTargetLevelArray[i] = new StringBuilder().append(i).toString();
        }

        mCurrentAdapter = new CharacterPracticeCalculateSpinnerAdapter(mContext, mCurrentLevelArray);
        mTargetAdapter = new CharacterPracticeCalculateSpinnerAdapter(mContext, mTargetLevelArray);

        mCurrentSpinner.setAdapter(mCurrentAdapter);
        mTargetSpinner.setAdapter(mTargetAdapter);

        mCurrentSpinner.setOnItemSelectedListener(this);
        mTargetSpinner.setOnItemSelectedListener(this);

        mCalculateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BIStatistics.setEvent("计算按键点击-封印模拟计算", null);
                CalculateResult();
            }
        });
    }

    protected void onResume() {
        EventReporter2.onPageStart(this, titleName + "页", null);
        super.onResume();
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the view id picks which level to update; parsing
        // the array entry back gives the position itself.
        switch (parent.getId()) {
        case R.id.sp_current_level:
            curLevel = Integer.parseInt(mCurrentLevelArray[position]);
            break;
        case R.id.sp_target_level:
            tarLevel = Integer.parseInt(mTargetLevelArray[position]);
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * 封印计算
     */
    private void CalculateResult() {
        // Hides the keyboard first so the results and grid are not covered.
        hideSoftInputFromWindow();
        String expStr = mExpEditText.getText().toString();
        String armyLvlStr = mArmyLevel.getText().toString();
        // A blank field counts as 0 instead of being rejected.
        if (TextUtils.isEmpty(expStr)) {
            expStr = "0";
        }
        if (TextUtils.isEmpty(armyLvlStr)) {
            armyLvlStr = "0";
        }

        // The pattern rejects any character other than an optional leading sign and digits; inputs
        // that pass can still fail to parse, which the try block below catches.
        if (!isInteger(expStr) || !isInteger(armyLvlStr)) {
            showDialog();
        } else {
            // 仅有符号或超出 long 范围的输入同样视为无效
            try {
                practiceExp = Long.parseLong(expStr);
                armyLevel = Long.parseLong(armyLvlStr);
            } catch (NumberFormatException e) {
                showDialog();
                return;
            }
            // Above 190 the dialog is shown and the previous results stay on screen.
            if (((practiceExp > MAXLEVEL) || (armyLevel > MAXLEVEL))) {
                showDialog();
            } else { // 根据规律计算 封印某等级
                // Both results are percentages, because they are printed with "%" and the
                // simulation compares them with a random number from 0 to 100.
                double cuossru = CalculateUtil.getValueA((int) practiceExp, (int) armyLevel); // 封印成功率
                double cuossru_1 = CalculateUtil.getValueB((int) practiceExp, curLevel, (int) armyLevel, tarLevel); // 点化成功率

                // Rates below 0.001 are shown as 0; a point rate of 0 makes every trial in the
                // simulation fail.
                if (cuossru < 0.001) {
                    cuossru = 0.0;
                }
                if (cuossru_1 < 0.001) {
                    cuossru_1 = 0.0;
                }
                mResultTV_0.setText(formatValue(cuossru) + "%");
                mResultTV_1.setText(formatValue(cuossru_1) + "%");

                // 调用封印模拟
                sealSimulationTimeData(cuossru_1);
            }
        }
    }

    /**
     * Runs 100 trials, each drawing Math.random()*100 in [0, 100) and counting a success when it
     * is below numddd. For example, with numddd = 30 about 30 of the 100 entries become 1. The 1/0
     * array goes to a new grid adapter, and mAdapter keeps that adapter so clearData can empty it.
     */
    private void sealSimulationTimeData(double numddd) {
        int caltimes = 100; // 计算封印用例次数
        int ssrt = 0;
        int red = 0;

        int[] ret = new int[caltimes];

        for (int i = 0; i < caltimes; i++) {
            double mm = Math.random() * 100;
            if (mm < numddd) {
                ret[i] = 1; // 成功
                ssrt++;
            } else {
                ret[i] = 0; // 失败
            }

        }
        red = caltimes - ssrt;
        mSuccessTimes.setText(ssrt + "");
        mFailureTimes.setText(red + "");
        mAdapter = new SealSimulationCalculateGridAdapter(mContext, mInflater, ret);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Up to three decimals with trailing zeros dropped: 50.0 gives "50", 12.34567 gives "12.346".
     */
    public String formatValue(double ss) {
        DecimalFormat df = new DecimalFormat("0.###");
        return df.format(ss);
    }

    /**
     * Zero digits are also allowed, so "+" and "-" match; Long.parseLong then throws on them and
     * the caller shows the error dialog.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Both callbacks are empty; the dialog only reports the invalid input.
     */
    private void showDialog() {
        Dialog dialog = DialogUtil.createSingleButtonDialog(this, new DialogUtil.CustomDialogCallBack(){
            @Override
            public void OkClick() {
                
            }
            @Override
            public void CancelClick() {
                
            }
        }, "错误", "输入的值有误，请重新输入！","确定");
        dialog.show();
    }
    
    /**
     * Sets both spinners back to position 0 (level 0) and both fields to "0", and blanks all
     * results. mAdapter is null until the first calculation, hence the check.
     */
    private void clearData() {
        mCurrentSpinner.setSelection(0);
        mTargetSpinner.setSelection(0);
        mExpEditText.setText("0");
        mArmyLevel.setText("0");
        
        mResultTV_0.setText("");
        mResultTV_1.setText("");
        mSuccessTimes.setText("");
        mFailureTimes.setText("");
        
        if (mAdapter != null) {
            mAdapter.clearAll();
        }
        ToastUtil.showMessageText(mContext, getString(R.string.clear_search_result));
    }
    
    /**
     * peekDecorView returns null when no window decor exists yet; the keyboard is hidden only when
     * there is a window token to use.
     */
    private void hideSoftInputFromWindow(){
      View view = getWindow().peekDecorView();
      if (view != null) {
          InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
          inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
}

/*
 * Computes cultivation-effect damage values from three inputs: a target level chosen in a spinner,
 * a mode picked with radio buttons and a number typed into a text box. The spinner listener stores
 * the level in tarLevel. The radio listener stores the mode in practiceChoose (1 for damage
 * received, 0 for base damage) and relabels the input. Pressing calculate validates the input,
 * passes the three values to CalculateUtil and shows the result plus two further values from
 * getWuXingXiangKe and getWuXingBeiKe, each raised to at least 1. Bad input opens a single-button
 * error dialog, and the title bar's clear action resets every field.
 */
package com.zenlanor.cyframeandroid;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlanor.cyframeandroid.adapter.CharacterPracticeCalculateSpinnerAdapter;
import com.zenlanor.cyframeandroid.util.CalculateUtil;
import com.zenlanor.cyframeandroid.widget.CYouTitlePlus;
import com.zenlanor.strategy.xyq.R;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 人物修炼效果计算
 */
public class PracticeEffectCalculateActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener {
	private Spinner mTargetSpinner;
	private CharacterPracticeCalculateSpinnerAdapter mTargetAdapter;
	/**
	 * Holds the spinner labels "0" to "25"; the chosen label is parsed back as the target level.
	 */
	private String[] mTargetLevelArray = new String[26];
	private Button mCalculateBtn;
	private RadioGroup mTypeRadioGroup;
	private RadioButton mDefanceBtn;
	private EditText mExpEditText;
	private TextView mResultTV_0;
	private TextView mResultTV_1;
	private TextView mResultTV_2;
	private TextView mDamageType;
	private long practiceExp = 0;
	private int tarLevel = 0;
	/**
	 * Mode flag: 1 for damage received (the default, matching the defence button) and 0 for base
	 * damage (the attack button).
	 */
	private int practiceChoose = 1;

	private static final String TIP1 = "输入的值有误，请重新输入！";
	private static final String TIP2 = "基本伤害有误，请重新输入！";
	/**
	 * Equals Integer.MAX_VALUE. Input at or above it is rejected, so the int cast in
	 * CalculateResult does not wrap for large positive values.
	 */
	private static final int MAXEXP = 2147483647;

	@Override
	protected void settingInfo() {
		titleName = mResources.getString(R.string.practice_effect_title);
		CYouTitlePlus title = new CYouTitlePlus(this);
		title.titleTv.setText(titleName);
		title.titleRightIv
				.setBackgroundResource(com.telnovel.game.R.drawable.btn_recyle_selector);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 20, 0);
		title.titleRightIv.setLayoutParams(layoutParams);
		title.titleRightIv.setVisibility(View.VISIBLE);
		title.titleLeftIv.setVisibility(View.INVISIBLE);
		title.setMyTitlePlusPListener(new CYouTitlePlus.MyTitlePlusListener() {

			@Override
			public void setRightClick(View view) {

			}

			@Override
			public void setMidClick(View view) {

			}

			@Override
			public void setLeftClick(View view) {
				mContext.finish();
			}

			@Override
			public void setMidRightClick(View view) {
				// 清空所有数据
				clearData();
			}

		});
		setCustomTitleView(title);
	}

	@Override
	protected void initView() {
		setCyouContentView(R.layout.activity_practice_effect_calculate);
		mTargetSpinner = (Spinner) contentLayout.findViewById(R.id.sp_target_level);
		mCalculateBtn = (Button) contentLayout.findViewById(R.id.btn_calculate);
		mTypeRadioGroup = (RadioGroup) contentLayout.findViewById(R.id.rg_type);
		mDefanceBtn = (RadioButton) contentLayout.findViewById(R.id.btn_defance);
		mDamageType = (TextView) contentLayout.findViewById(R.id.tv_damagetype);
		mExpEditText = (EditText) contentLayout.findViewById(R.id.edt_experience);
		mResultTV_0 = (TextView) contentLayout.findViewById(R.id.tv_result_0);
		mResultTV_1 = (TextView) contentLayout.findViewById(R.id.tv_result_1);
		mResultTV_2 = (TextView) contentLayout.findViewById(R.id.tv_result_2);
	}

	@Override
	protected void initData() {
		// Fills each slot with its own index as text, so position 7 holds "7".
		for (int i = 0; i < mTargetLevelArray.length; i++) {
			mTargetLevelArray[i] = i + "";
		}
		mTargetAdapter = new CharacterPracticeCalculateSpinnerAdapter(mContext,
				mTargetLevelArray);
		mTargetSpinner.setAdapter(mTargetAdapter);
		mTargetSpinner.setOnItemSelectedListener(this);
		mTypeRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup radioGroup,
							int checkedId) {
						// Any other checked id leaves both practiceChoose and the label unchanged.
						if (checkedId == R.id.btn_defance) {
							practiceChoose = 1;
							mDamageType.setText("所受伤害");
						} else if (checkedId == R.id.btn_attack) {
							practiceChoose = 0;
							mDamageType.setText("基本伤害");
						}
					}
				});
		mCalculateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BIStatistics.setEvent("计算按键点击-修炼效果计算", null);
				CalculateResult();
			}
		});
	}

	@Override
	protected void onResume() {
		EventReporter2.onPageStart(this, titleName + "页", null);
		super.onResume();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.sp_target_level:
			// The label is parsed back into an int, so position 12 sets tarLevel to 12.
			tarLevel = Integer.parseInt(mTargetLevelArray[position]);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	// 核心算法
	private void CalculateResult() {

		// The keyboard is hidden first so it does not cover the dialog or the results.
		hideSoftInputFromWindow();
		String expString = mExpEditText.getText().toString();
		// The regex also accepts a lone "+" or "-" and runs of digits too long for a long. Both
		// then fail in parseLong and show the same TIP1 dialog.
		if (TextUtils.isEmpty(expString) || !isInteger(expString)) {
			showDialog(TIP1);
		} else {
			try {
				practiceExp = Long.parseLong(expString);
			} catch (NumberFormatException e) {
				showDialog(TIP1);
				return;
			}
			// Example: 2147483647 shows TIP1, while 2147483646 passes this check.
			if(practiceExp >= MAXEXP){
				showDialog(TIP1);
			}else{
				// Only base-damage mode rejects values below 1, so in damage-received mode zero
				// and negative input go on to the calculation.
				if(practiceChoose == 0 && practiceExp < 1){
					showDialog(TIP2);
				}else{
					// Pattern "0" prints whole numbers with DecimalFormat's default half-even
					// rounding, so 12.5 shows as 12 and 13.5 as 14.
					DecimalFormat df = new DecimalFormat("0");
					double resDamage = CalculateUtil.getResDamage(tarLevel,
							practiceChoose, (int) practiceExp);
					// Each of the three results is raised to 1 when smaller, and the later two are
					// computed from the already raised first value.
					if (resDamage < 1) {
						resDamage = 1;
					}
					double zhengKe = CalculateUtil.getWuXingXiangKe(resDamage);
					if (zhengKe < 1) {
						zhengKe = 1;
					}
					double beiKe = CalculateUtil.getWuXingBeiKe(resDamage);
					if (beiKe < 1) {
						beiKe = 1;
					}
					mResultTV_0.setText(df.format(resDamage));
					mResultTV_1.setText(df.format(zhengKe));
					mResultTV_2.setText(df.format(beiKe));
				}
			}
			
		}
	}

	public static boolean isInteger(String str) {
		// Matches an optional sign followed by zero or more digits. The empty string also matches,
		// which is why the caller checks emptiness separately.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}

	private void showDialog(String tips) {
		// Both callbacks are empty, so the dialog only shows the tip until it is dismissed.
		Dialog dialog = DialogUtil.createSingleButtonDialog(PracticeEffectCalculateActivity.this, new DialogUtil.CustomDialogCallBack() {
			
			@Override
			public void OkClick() {
				
			}
			
			@Override
			public void CancelClick() {
				
			}
		}, "错误", tips,"确定");
		dialog.show();
	}
	
	// 清理数据
	private void clearData() {
		// Resets the form to level 0, defence mode and input "0", and blanks the three results.
		// tarLevel and the damage label change only through their listeners when the selection or
		// check actually changes.
		mTargetSpinner.setSelection(0);
		mDefanceBtn.setChecked(true);
		practiceChoose = 1;
		mExpEditText.setText("0");
		mResultTV_0.setText("");
		mResultTV_1.setText("");
		mResultTV_2.setText("");
		ToastUtil.showMessageText(mContext, getString(R.string.clear_search_result));
	}
	
	// 隐藏软键盘
	private void hideSoftInputFromWindow() {
		// Nothing happens when the window has no decor view yet.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}

/*
 * Works out the cost of raising a character's practice level from a current level to a target
 * level. It uses the level range picked in two spinners, a defence or attack choice from a radio
 * group, and the experience already put in. Selection callbacks keep curLevel and tarLevel in step
 * with the spinners, and the radio listener keeps practiceChoose in step with the chosen type. The
 * calculate button runs CalculateResult, which validates the input, queries SearchService and
 * writes the five result views. Rejected input shows an error dialog instead of results, and the
 * title's clear action resets inputs and results together.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlanor.cyframeandroid.adapter.CharacterPracticeCalculateSpinnerAdapter;
import com.zenlanor.cyframeandroid.service.SearchService;
import com.zenlanor.cyframeandroid.widget.CYouTitlePlus;
import com.zenlanor.strategy.xyq.R;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @Package com.zenlanor.cyframeandroid
 * @Description: 角色修炼时长计算
 */
public class CharacterPracticeCalculateActivity extends BaseActivity implements AdapterView.OnItemSelectedListener
{

	private Spinner          mCurrentSpinner;            // 当前级别
	private Spinner          mTargetSpinner;             // 目标级别                                    
	private Button           mCalculateBtn;              // 计算按钮
	/**
	 * Checked again by clearData so the radio group returns to its defence default.
	 */
	private RadioButton      mDefanceBtn;                // 防御按钮，默认选中
	private EditText         mExpEditText;               // 已加入修炼的经验
	/**
	 * Result views: 0 shows the required level and 1 the gang value for the target level, 3 the
	 * money, 4 the remaining experience, and 2 half of that remaining experience.
	 */
	private TextView         mResultTV_0;
	private TextView         mResultTV_1;
	private TextView         mResultTV_2;
	private TextView         mResultTV_3;
	private TextView         mResultTV_4;
	
	private RadioGroup					mTypeRadioGroup;
	private CharacterPracticeCalculateSpinnerAdapter mCurrentAdapter;
	private CharacterPracticeCalculateSpinnerAdapter mTargetAdapter;
	private SearchService				service;
	private String[]                    mCurrentLevelArray;
	private String[]                    mTargetLevelArray;
	/**
	 * Row looked up for level curLevel+1; its need_experience caps the experience the player may
	 * enter.
	 */
	private List<Map<String, Object>>	curLevelExp;
	private List<Map<String, Object>>	levelGong;
	private List<Map<String, Object>>	mResult;	// 计算结果
	/**
	 * curLevel and tarLevel hold the parsed spinner texts and keep these defaults until the first
	 * selection callback arrives; tarLevel 1 matches the first target entry built in initData.
	 */
	private int                         curLevel = 0;     // 当前级别
	private long                         practiceExp = 0;  // 已经加入修炼的经验
	private int                         tarLevel = 1;     // 目标级别
	/**
	 * Entered experience above this is rejected with TIP1 before any query runs.
	 */
	private final static int             MAXEXP = 7110;    // 玩家已经加入的经验值最大值
	/**
	 * false means defence and true means attack; it picks which money column and which per-ten
	 * rate CalculateResult uses.
	 */
	private boolean                     practiceChoose = false;   //哪个修炼项
	
	// 提示语
	private final static String TIP1 = "输入的值有误，请重新输入！";                 
	/**
	 * Shown when the entered experience is not a multiple of ten.
	 */
	private final static String TIP2 = "为方便计算，请输入整十的数，如“120”。";
	
	@Override
    protected void settingInfo()
    {
		titleName = mResources.getString(R.string.character_practice_calculate_title);
		CYouTitlePlus title = new CYouTitlePlus(this);
		title.titleTv.setText(titleName);
		title.titleRightIv.setBackgroundResource(com.telnovel.game.R.drawable.btn_recyle_selector);
		LinearLayout.LayoutParams backHomeParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		backHomeParam.setMargins(0, 0, 20, 0);
		title.titleRightIv.setLayoutParams(backHomeParam);
		title.titleRightIv.setVisibility(View.VISIBLE);
		title.titleLeftIv.setVisibility(View.INVISIBLE);
		// The left callback closes the page and the mid-right callback clears inputs and results;
		// the right and middle callbacks do nothing.
		title.setMyTitlePlusPListener(new CYouTitlePlus.MyTitlePlusListener()
		{
			
			@Override
			public void setRightClick(View v)
			{
			}
			
			@Override
			public void setMidClick(View v)
			{}
			
			@Override
			public void setLeftClick(View v)
			{
				mContext.finish();
			}
			
			@Override
			public void setMidRightClick(View v)
			{
				clearData();
			}
		});
		setCustomTitleView(title);
    }
	
	@Override
    protected void initView()
    {
		// Views are looked up inside contentLayout after the content is set, and initData needs
		// all of them to exist.
		setCyouContentView(R.layout.activity_character_practice_calculate);
		mCurrentSpinner = (Spinner)contentLayout.findViewById(R.id.sp_current_level);
		mTargetSpinner = (Spinner)contentLayout.findViewById(R.id.sp_target_level);
		mCalculateBtn = (Button)contentLayout.findViewById(R.id.btn_calculate);
		mTypeRadioGroup = (RadioGroup)contentLayout.findViewById(R.id.rg_type);
		mDefanceBtn = (RadioButton)contentLayout.findViewById(R.id.btn_defance);
		mExpEditText = (EditText)contentLayout.findViewById(R.id.edt_experience);
		mResultTV_0 = (TextView)contentLayout.findViewById(R.id.tv_result_0);
		mResultTV_1 = (TextView)contentLayout.findViewById(R.id.tv_result_1);
		mResultTV_2 = (TextView)contentLayout.findViewById(R.id.tv_result_2);
		mResultTV_3 = (TextView)contentLayout.findViewById(R.id.tv_result_3);
		mResultTV_4 = (TextView)contentLayout.findViewById(R.id.tv_result_4);
    }

	@Override
    protected void initData()
    {
		service = new SearchService(mApp.getDBInstance());
		curLevelExp = new ArrayList<Map<String,Object>>();
		levelGong = new ArrayList<Map<String,Object>>();
		mResult = new ArrayList<Map<String,Object>>();
		 // 角色级别数组，从资源中读取          
		mCurrentLevelArray = mResources.getStringArray(R.array.current_level);
		// The target list is rewritten so that position i holds the text i+1, which onItemSelected
		// parses back into tarLevel.
		mTargetLevelArray = mResources.getStringArray(R.array.current_level);
		L.d("leng==", mCurrentLevelArray.length + "");
		for (int i = 0; i < mCurrentLevelArray.length; i++)
		{
			mTargetLevelArray[i] = (i+1) + "";
		}
		
		mCurrentAdapter = new CharacterPracticeCalculateSpinnerAdapter(mContext, mCurrentLevelArray);
		mTargetAdapter = new CharacterPracticeCalculateSpinnerAdapter(mContext, mTargetLevelArray);
		
		mCurrentSpinner.setAdapter(mCurrentAdapter);
		mTargetSpinner.setAdapter(mTargetAdapter);
		
		// Both spinners share this activity as listener; onItemSelected tells them apart by view
		// id.
		mCurrentSpinner.setOnItemSelectedListener(this);
		mTargetSpinner.setOnItemSelectedListener(this);
		
		mTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.btn_defance)
				{
					practiceChoose = false;
				}
				else if(checkedId == R.id.btn_attack)
				{
					practiceChoose = true;
				}
			}
		});
		
		mCalculateBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				BIStatistics.setEvent("计算按键点击-人物修炼计算", null);
				CalculateResult();
			}
		});
    }
	
	@Override
	protected void onResume()
	{
		// Reports the page using titleName, which settingInfo sets.
		EventReporter2.onPageStart(this, titleName + "页", null);
		super.onResume();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id)
	{
		
		// Parses the selected entry's text, so each array entry must be a plain integer string.
		switch (parent.getId())
		{
			 case R.id.sp_current_level:
				 // 获取当前修炼等级
				 curLevel = Integer.parseInt(mCurrentLevelArray[position]);
				 break;
			 
			 case R.id.sp_target_level:
				 // 获取目标修炼等级
				 tarLevel = Integer.parseInt(mTargetLevelArray[position]);
				 break;
	
			default:
				break;
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
	
	// 用户点击计算按钮后，出结果
	private void CalculateResult()
	{
		hideSoftInputFromWindow();
		String expString = mExpEditText.getText().toString();

		// 已经加入修炼的经验值不为空，是数字
		if (!TextUtils.isEmpty(expString) && isInteger(expString))	
		{
			try
			{
				practiceExp = Long.parseLong(expString);
			}
			catch (NumberFormatException e)
			{
				showDialog(TIP1);
				return;
			}
			// 目标级别数值 比 当前级别大，加入修炼的经验不大于经验最大值
			if(curLevel < tarLevel && practiceExp <= MAXEXP)
			{
				
				/**************************************************
				 * 输入的值有误，请重新输入！
				 * 要加入修炼的经验值 不小于 下一级所需经验，即提示输入值错误。
				 **************************************************/
				curLevelExp = service.getCharacterPracticeCalculateLevelGangExp(String.valueOf(curLevel+1));
				// Looks up the level just above curLevel; experience at or above its
				// need_experience is refused. For example, if that row needs 150, entering 150
				// shows TIP1 while 140 goes on.
				if(practiceExp >= Integer.parseInt(curLevelExp.get(0).get("need_experience").toString()))
				{
					showDialog(TIP1);
					return;
				}
				
				/*************************************************
				 *  为方便计算，请输入整十的数，如“120”。
				 *  经验除以10 有余数
				 ************************************************/
				if((int)practiceExp%10 != 0)
				{
					showDialog(TIP2);
					return;
				}
				
				// The target-level row supplies need_level and gang, and the range query for
				// curLevel to tarLevel supplies the sum_ columns used below.
				levelGong = service.getCharacterPracticeCalculateLevelGangExp(String.valueOf(tarLevel));
				mResult = service.getCharacterPracticeCalculateResult(String.valueOf(curLevel),String.valueOf(tarLevel));
				// 显示进入目标级别需要的刚度和级别
				if(levelGong != null && levelGong.size()>0)
				{
					mResultTV_0.setText(levelGong.get(0).get("need_level").toString());
					mResultTV_1.setText(levelGong.get(0).get("gang").toString());
				}
				
				// 显示修炼时间，金钱，离满级差距修炼经验
				if(mResult != null && mResult.size()>0)
				{
					int need_money = 0;
					if(practiceChoose)
					{
						// Attack subtracts 3 per 10 experience already entered and defence
						// subtracts 2 per 10. With 120 entered, 36 or 24 comes off the table
						// total, and the result is shown in units of 万.
						need_money = Integer.parseInt(mResult.get(0).get("sum_att_money").toString()) - ((int)practiceExp/10*3);
					}
					else
					{
						need_money = Integer.parseInt(mResult.get(0).get("sum_def_money").toString()) - ((int)practiceExp/10*2);
					}
					L.d("money==", need_money + "");
					mResultTV_3.setText(need_money + "万");
					// Remaining experience is the table total minus what was entered, and view 2
					// shows half of it using integer division; a total of 1000 with 120 entered
					// gives 880 and 440.
					int need_experience = Integer.parseInt(mResult.get(0).get("sum_need_experience").toString()) - (int)practiceExp;
					mResultTV_4.setText(need_experience + "");
					mResultTV_2.setText((need_experience/2) + "");
				}
			}
			else
			{
				// Reached when tarLevel is not above curLevel or the experience exceeds MAXEXP.
				showDialog(TIP1);
			}
		}
		else
		{
			// 弹出提示框，重新输入
			showDialog(TIP1);
		}
	}
	
	// 判断是否为数字
	public static boolean isInteger(String str)   
	{   
	  // The pattern is compiled on each call; a leading sign is allowed, so negative text matches
	  // too.
	  Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");   
	  return pattern.matcher(str).matches();       
	}   
	
	private void showDialog(String tips)
	{
		// Single-button dialog titled 错误 that shows the given tip; both callbacks are empty.
		Dialog mDialog = DialogUtil.createSingleButtonDialog(this, new DialogUtil.CustomDialogCallBack()
		{
			@Override
			public void OkClick()
			{
				
			}

			@Override
			public void CancelClick()
			{
			}
		}, "错误", tips, "确定");
		
		mDialog.show();
	}

	/**
	 * @Description: 点击清除按钮，清除已输入和搜索的内容
	 */
	private void clearData()
	{
		mCurrentSpinner.setSelection(0);
		mTargetSpinner.setSelection(0);
		// practiceChoose is also reset directly, because the radio listener fires only when the
		// checked button actually changes.
		mDefanceBtn.setChecked(true);
		practiceChoose = false;
		// The experience box is set to "0" rather than emptied.
		mExpEditText.setText("0");
		mResultTV_0.setText("");
		mResultTV_1.setText("");
		mResultTV_2.setText("");
		mResultTV_3.setText("");
		mResultTV_4.setText("");
		ToastUtil.showMessageText(mContext, getString(R.string.clear_search_result));
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideSoftInputFromWindow()
	{
		// peekDecorView returns null before the window's decor exists, in which case there is no
		// token and nothing is hidden.
		View v = getWindow().peekDecorView();
		if (v != null)
		{
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}

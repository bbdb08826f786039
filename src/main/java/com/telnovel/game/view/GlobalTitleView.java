/*
 * A reusable title bar that inflates R.layout.global_title into itself and exposes setters for
 * each child view: title text, back button, a left and two right custom buttons, search button,
 * search bar, radio group and a text label. init binds every child and routes clicks on most of
 * them to this view's onClick. Of those, only back, search, search bar and more have behaviour
 * there. Back calls a TitleViewListener if one is set, otherwise the Activity's onBackPressed.
 * Search logs a BIStatistics event and opens the search page with the current category. More
 * lazily builds a popup holding a shortcut back to the main activity. Radio buttons are built from
 * RadioPreferences objects, and the first child added to the group becomes checked.
 */
package com.telnovel.game.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.syframework.utils.DimensionUtil;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.MainActivityNew;
import com.telnovel.game.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.BIStatistics;

import java.util.ArrayList;

/**
 * Every view reference is set in init, so setters must not run before a constructor has finished.
 */
public class GlobalTitleView extends RelativeLayout implements View.OnClickListener {

    private TextView mTitle;
    private Button mLeftCustomBtn;
    private Button mRightCustomBtn;
    private Button mRightCustomBtn2;
    private ImageButton mBackBtn;
    private ImageButton mMoreBtn;
    private ImageButton mSearchBtn;
    private RadioGroup mRadioGroup;
    private LinearLayout mSearchBar;
    private LinearLayout mRightBtnLayout;
    private TextView mSearchBarText;
    private TextView mDependenceText;
    private LinearLayout mTitleLayout;

    private Context mContext;
    private PopupWindow moreWindow;
    private String category;

    // 回调接口
    public interface TitleViewListener {
        public void setOnBackBtn();
    }

    public GlobalTitleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GlobalTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Inflating with this as root attaches global_title's views as children here, so findViewById
     * below resolves inside this bar.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.global_title, this);
        // The default category is "game" until setCategory changes it. It is passed to the search
        // page.
        category = "game";
        mTitleLayout = (LinearLayout) findViewById(R.id.global_title_layout);
        mTitle = (TextView) findViewById(R.id.global_title_textview_title);
        mLeftCustomBtn = (Button) findViewById(R.id.global_title_left_custom_btn);
        mRightCustomBtn = (Button) findViewById(R.id.global_title_right_custom_btn);
        mRightCustomBtn2 = (Button) findViewById(R.id.global_title_right_custom_btn2);
        mBackBtn = (ImageButton) findViewById(R.id.global_title_back_btn);
        mSearchBtn = (ImageButton) findViewById(R.id.global_title_search_btn);
        mMoreBtn = (ImageButton) findViewById(R.id.global_title_more_btn);
        mRadioGroup = (RadioGroup) findViewById(R.id.global_title_radiogroup);
        mSearchBar = (LinearLayout) findViewById(R.id.global_title_search_bar);
        mRightBtnLayout = (LinearLayout) findViewById(R.id.global_title_right_buttons_linear);
        mSearchBarText = (TextView) findViewById(R.id.global_title_search_text);
        mDependenceText = (TextView) findViewById(R.id.global_title_dependence_text);

        // Clicks on the title and on the left and both right custom buttons also reach onClick,
        // but they fall to its default case and do nothing until a caller sets its own listener.
        mTitle.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mLeftCustomBtn.setOnClickListener(this);
        mRightCustomBtn.setOnClickListener(this);
        mRightCustomBtn2.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        mSearchBar.setOnClickListener(this);

    }
    
    
    
    
  
    public void setTitle(int resId) {
        String title = mContext.getString(resId);
        setTitle(title);
    }
    
    public void setTitle(String title) {
    	mTitle.setText(title);
    }
    
    /**
     * title must be non-null because its length is read. For "ABCDEFGHIJ" (10 characters) with
     * length 8, the long-title layout is applied. With length 10 it is not, because the check is
     * strictly greater.
     */
    public void setTitle(String title, int length) {
    	mTitle.setText(title);
    	if(title.length() > length) {
    		setLongerTitleEffect();
    	}
    }

    public String getTitle() {
    	return mTitle == null ? null : mTitle.getText().toString();
    }

    
    /**
     * 长标题效果
     */
    public void setLongerTitleEffect() {
    	// Replaces mTitleLayout's params with wrap-content ones bounded by the left and right
    	// button containers. Long text then stays between the buttons instead of spanning the
    	// whole bar.
    	RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.LEFT_OF, R.id.global_title_right_buttons_linear);
		titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.global_title_left_buttons_linear);
		// -1 is RelativeLayout.TRUE, which turns on centring inside the bar.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		
		mTitleLayout.setLayoutParams(titleParams);
    }
    
    public void setLongerTitleMiddleEffect() {
    	// The width is the app width less dipToPx(100), which is 50 per side. If getAppWidth gives
    	// 1080 and dipToPx(100) gives 300, the title area is 780 pixels wide and centred.
    	RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
    			ToolUtil.getAppWidth(mContext) - DimensionUtil.dipToPx(mContext, 50*2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
    	titleParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
    	mTitleLayout.setLayoutParams(titleParams);
    	// Marquee scrolling shows the full text inside that fixed width rather than cutting it
    	// off.
    	setTitleEllipsize("MARQUEE");
    }
    
    /**
     * @return 一级栏目代码，打开搜索页时传入
     */
    public String getCategory() {
        // Read by onClick when the search button or search bar is tapped, and passed to the search
        // page.
        return category;
    }

    /**
     * @param category 栏目代码
     */
    public void setCategory(String category) {
       this.category = category;
    }
    
    /**
     * 设置标题文字颜色
     * 
     * @param color
     */
    public void setTitleColor(int color) {
    	mTitle.setTextColor(color);
    }
    
    
    /**
     * 设置标题省略方式，type为TextUtils.TruncateAt的名称
     * @param type
     */
    public void setTitleEllipsize(String type) {
    	// The name must match a TextUtils.TruncateAt constant exactly, such as "END" or "MARQUEE".
    	// valueOf throws IllegalArgumentException for other names, lower case included, and
    	// NullPointerException for null.
    	mTitle.setEllipsize(TextUtils.TruncateAt.valueOf(type));
    }
    
    public void setTitleShow(boolean visible) {
    	mTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public void setDependenceViewText(String text) {
        mDependenceText.setText(text);
    }
    public void setDependenceViewTextColor(int color) {
        mDependenceText.setTextColor(color);
    }
    public void setDependenceViewTextSize(int sp) {
        // The single-argument setTextSize treats the value as scaled pixels.
        mDependenceText.setTextSize(sp);
    }
    public void setDependenceViewBgRes(int resid) {
        mDependenceText.setBackgroundResource(resid);
    }
    public void setDependenceViewShow(boolean visible) {
        mDependenceText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    /**
     * Hiding the button also disables the back action in onClick, which only acts while the button
     * is visible.
     */
    public void setBackVisible(boolean visible) {
        mBackBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackImage(int resid) {
        mBackBtn.setImageResource(resid);
    }

    /**
     * This replaces the listener set in init, so onClick and any TitleViewListener no longer see
     * back taps.
     */
    public void setBackOnClickListener(OnClickListener listener) {
    	mBackBtn.setOnClickListener(listener);
    }
    
    /**
     * 左边自定义button控件
     * 
     * @param visible
     */
    public void setLeftDiyBtnVisible(boolean visible) {
        mLeftCustomBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftDiyBtnIcon(int bg) {
        mLeftCustomBtn.setBackgroundResource(bg);
    }

    public void setLeftDiyBtnTextColor(int color) {
        mLeftCustomBtn.setTextColor(color);
    }
    
    public void setLeftDiyBtnText(int strid) {
        mLeftCustomBtn.setText(strid);
    }

    public void setLeftDiyBtnText(String text) {
        mLeftCustomBtn.setText(text);
    }
    
    public void setLeftDiyBtnTextSize(float size){
    	mLeftCustomBtn.setTextSize(size);
    }
    
    /**
     * Replaces this view's own listener on the button, which had no action for it anyway.
     */
    public void setLeftDiyBtnOnClickListener(OnClickListener listener) {
        mLeftCustomBtn.setOnClickListener(listener);
    }

    public void setLeftDiyBtnCompoundDrawables(int left, int top, int right, int bottom) {
        mLeftCustomBtn.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * 右边搜索按钮
     * 
     * @param visible
     */
    public void setSearchVisible(boolean visible) {
        mSearchBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 右边更多按钮，始终隐藏
     * 
     * @param visible
     */
    public void setMoreBtnVisible(boolean visible) {
    	mMoreBtn.setVisibility(View.GONE);
    }

    /**
     * 是否使用RadioGroup作为标题
     * 
     * @param visible
     */
    public void setRadioGroupVisible(boolean visible) {
        mRadioGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * radiogroup相关接口
     * 第一个为默认选中
     */
    public void addRadioBtns(ArrayList<RadioPreferences> radioPreList) {
        // Each entry in the list becomes one new RadioButton appended after any already in the
        // group.
        for (int i = 0; i < radioPreList.size(); i++) {
        	RadioPreferences radioPre=radioPreList.get(i);
        	
            // The button is created without an id. checking after addView relies on RadioGroup
            // giving an id to a child added without one.
            RadioButton radioBtn = new RadioButton(mContext);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(radioPre.getWidth(),
                    radioPre.getHeight());
            
            // Margin indices are read in the order left, top, right, bottom, matching setMargin.
            params.setMargins(radioPre.getMargin()[0], radioPre.getMargin()[1],
                    radioPre.getMargin()[2], radioPre.getMargin()[3]);
            radioBtn.setLayoutParams(params);
            // A transparent colour as the button drawable hides the standard radio circle, so only
            // text, compound drawables and background show.
            radioBtn.setButtonDrawable(R.color.transparent);
            radioBtn.setText(radioPre.getTextResId());
            radioBtn.setCompoundDrawablesWithIntrinsicBounds(
            		radioPre.getDrawableLeftRedId(),
            		radioPre.getDrawableTopRedId(),
            		radioPre.getDrawableRightRedId(),
            		radioPre.getDrawableBottomRedId());
            radioBtn.setGravity(radioPre.getGravity());
            // -1 is the default meaning no background, so the button keeps its theme background
            // unless one is set.
            if(radioPre.getBgResid()!=-1) {
            	radioBtn.setBackgroundResource(radioPre.getBgResid());
            }
            
            mRadioGroup.addView(radioBtn);
            //默认选中第一个
            if(mRadioGroup.getChildCount()==1) {
            	mRadioGroup.check(radioBtn.getId());
            }
        }
    }
    
    /**
	 * 
	 *radio preferences class
	 */
    public class RadioPreferences {
		
    	/**
    	 * RadioPreferences is an inner, non-static class, so instances must be created through a
    	 * GlobalTitleView instance. width and height default to 0 and should be set before the
    	 * object is passed to addRadioBtns.
    	 */
    	private int width;
    	private int height;
    	/**
    	 * Defaults to centred text unless setGravity is called.
    	 */
    	private int gravity=Gravity.CENTER;
    	private int textResId;
    	/**
    	 * -1 is the "no background" marker checked in addRadioBtns.
    	 */
    	private int bgResid=-1;
		/**
		 * A 0 drawable id means no drawable on that side when passed to
		 * setCompoundDrawablesWithIntrinsicBounds.
		 */
		private int drawableLeftRedId=0;
		private int drawableRightRedId=0;
		private int drawableTopRedId=0;
		private int drawableBottomRedId=0;
		
		/**
		 * Four slots in the order left, top, right, bottom, filled by the setPadding overloads.
		 */
		private int[] padding=new int[4];
		/**
		 * Same index order as padding. addRadioBtns reads all four slots as margins.
		 */
		private int[] margin=new int[4];
		private int drawablePadding=0;
		
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		public int getGravity() {
			return gravity;
		}
		public void setGravity(int gravity) {
			this.gravity = gravity;
		}
		public int getTextResId() {
			return textResId;
		}
		public void setTextResId(int stringResId) {
			this.textResId = stringResId;
		}
		public int getBgResid() {
			return bgResid;
		}
		public void setBgResid(int bgResid) {
			this.bgResid = bgResid;
		}
		
		
		public int getDrawableLeftRedId() {
			return drawableLeftRedId;
		}
		public void setDrawableLeftRedId(int drawableLeftRedId) {
			this.drawableLeftRedId = drawableLeftRedId;
		}
		public int getDrawableRightRedId() {
			return drawableRightRedId;
		}
		public void setDrawableRightRedId(int drawableRightRedId) {
			this.drawableRightRedId = drawableRightRedId;
		}
		public int getDrawableTopRedId() {
			return drawableTopRedId;
		}
		public void setDrawableTopRedId(int drawableTopRedId) {
			this.drawableTopRedId = drawableTopRedId;
		}
		public int getDrawableBottomRedId() {
			return drawableBottomRedId;
		}
		public void setDrawableBottomRedId(int drawableBottomRedId) {
			this.drawableBottomRedId = drawableBottomRedId;
		}
		public int[] getPadding() {
			return padding;
		}
		/**
		 * Writes the same value into all four sides.
		 */
		public void setPadding(int padding) {
			this.padding[0]=padding;
			this.padding[1]=padding;
			this.padding[2]=padding;
			this.padding[3]=padding;
		}
		public void setPadding(int left, int top, int right, int bottom) {
			this.padding[0] = left;
			this.padding[1] = top;
			this.padding[2] = right;
			this.padding[3] = bottom;
		}
		public int getDrawablePadding() {
			return drawablePadding;
		}
		public void setDrawablePadding(int drawablePadding) {
			this.drawablePadding = drawablePadding;
		}
		public int[] getMargin() {
			return margin;
		}
		public void setMargin(int margin) {
			this.margin[0]=margin;
			this.margin[1]=margin;
			this.margin[2]=margin;
			this.margin[3]=margin;
		}
		public void setMargin(int left, int top, int right, int bottom) {
			this.margin[0] = left;
			this.margin[1] = top;
			this.margin[2] = right;
			this.margin[3] = bottom;
		}
		
	}
    
    /**
     * Appends a caller-built button. It is checked only if it is the group's first child, as in
     * addRadioBtns.
     */
    public void addRadioBtn(RadioButton radioBtn) {
        mRadioGroup.addView(radioBtn);
        if (mRadioGroup.getChildCount() == 1) {
            mRadioGroup.check(radioBtn.getId());
        }
    }

    public void setOnRadioChangeListener(RadioGroup.OnCheckedChangeListener listener) {
    	mRadioGroup.setOnCheckedChangeListener(listener);
    }
    
    /**
     * The argument is passed to RadioGroup.check as the id of the button to select.
     */
    public void radioCheck(int strid){
    	mRadioGroup.check(strid);
    }
    
    /**
     * 右边自定义按钮
     */
    public Button getRightDiyBtn() {
        // Returns the live button, so callers can change anything the setters below do not cover.
        return this.mRightCustomBtn;
    }
   
    public void setRightDiyBtnVisible(boolean visible) {
        mRightCustomBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightDiyBtnIcon(int bg) {
        mRightCustomBtn.setBackgroundResource(bg);
    }

    public void setRightDiyBtnTextColor(int color) {
        mRightCustomBtn.setTextColor(color);
    }
    
    public void setRightDiyBtnText(int strid) {
        mRightCustomBtn.setText(strid);
    }

    public void setRightDiyBtnText(String text) {
        mRightCustomBtn.setText(text);
    }
    
    public void setRightDiyBtnTextSize(float size){
    	mRightCustomBtn.setTextSize(size);
    }
    
    /**
     * unit is a TypedValue COMPLEX_UNIT_* constant, for example pixels or dips, instead of the
     * scaled pixels used by the one-argument overload.
     */
    public void setRightDiyBtnTextSize(int unit , float size){
    	mRightCustomBtn.setTextSize(unit, size);
    }
    
    public void setRightDiyBtnOnClickListener(OnClickListener listener) {
        mRightCustomBtn.setOnClickListener(listener);
    }

    public void setRightDiyBtnCompoundDrawables(int left, int top, int right, int bottom) {
        mRightCustomBtn.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
    
    /**
     * 右边第二个自定义按钮
     */
    public Button getRightDiyBtn2() {
        return this.mRightCustomBtn2;
    }
   
    public void setRightDiyBtnVisible2(boolean visible) {
        mRightCustomBtn2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightDiyBtnIcon2(int bg) {
        mRightCustomBtn2.setBackgroundResource(bg);
    }

    public void setRightDiyBtnTextColor2(int color) {
        mRightCustomBtn2.setTextColor(color);
    }
    
    public void setRightDiyBtnText2(int strid) {
        mRightCustomBtn2.setText(strid);
    }

    public void setRightDiyBtnText2(String text) {
        mRightCustomBtn2.setText(text);
    }
    
    public void setRightDiyBtnTextSize2(float size){
    	mRightCustomBtn2.setTextSize(size);
    }
    
    public void setRightDiyBtnTextSize2(int unit , float size){
    	mRightCustomBtn2.setTextSize(unit, size);
    }
    
    public void setRightDiyBtnOnClickListener2(OnClickListener listener) {
        mRightCustomBtn2.setOnClickListener(listener);
    }

    public void setRightDiyBtnCompoundDrawables2(int left, int top, int right, int bottom) {
        mRightCustomBtn2.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
    

    /**
     * 搜索条
     * 
     * @param visible
     */
    public void setSearchBarVisible(boolean visible) {
        // The search bar and the search and back buttons swap. Passing true shows the bar and
        // hides both buttons, and false does the reverse.
        mSearchBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        setSearchVisible(!visible);
        setBackVisible(!visible);
    }

    /**
     * 设置搜索栏显示文字
     * 
     * @param text
     */
    public void setSearchBarText(String text) {
        mSearchBarText.setText(text);
    }
    
    /**
     * Only the back button, search button, search bar and more button have behaviour here. Other
     * ids fall through to default.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.global_title_back_btn:
                // Back acts only while the button is visible and the context is an Activity, so a
                // bar built with a non-Activity context ignores the tap.
                if (mBackBtn.getVisibility() == View.VISIBLE && mContext instanceof Activity) {
                	// A registered TitleViewListener takes over the back action entirely.
                	// onBackPressed then does not run.
                	if(titleViewListener!=null) {
                		titleViewListener.setOnBackBtn();
                	}else {
                		((Activity) mContext).onBackPressed();
                	}
                }
                break;
            // The search button and the search bar share one action.
            case R.id.global_title_search_btn:
            case R.id.global_title_search_bar:
                // The event id is logged before the search page opens. It is whatever
                // setSearchEventId last stored.
                BIStatistics.setEvent(getSearchEventId(), null);
                PageCtrl.start2SearchPage(mContext,getCategory());
                break;
            // The popup is built on the first tap and reused after that.
            case R.id.global_title_more_btn:
                initMorePopupWindow();
                if (!moreWindow.isShowing()) {
                    // The x offset is the app width less dipToPx(128.6), measured from this view's
                    // left edge, and y is 1 pixel below the bar. The popup opens only if it is not
                    // already showing.
                    moreWindow.showAsDropDown(this, ToolUtil.getAppWidth(mContext)
                            - DimensionUtil.dipToPx(mContext, 128.6f), 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更多按钮的popupwindow
     */
    private void initMorePopupWindow() {
        // Everything in this block runs once. Later calls return at once, so the listener and
        // settings are not applied again.
        if (moreWindow == null) {

            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.popupwindow_title_more, null);
            // An alpha of 245 out of 255 leaves the popup background almost opaque.
            view.getBackground().setAlpha(245);
            
            moreWindow = new PopupWindow(view, DimensionUtil.dipToPx(mContext, 118),
                    LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that, together with outside-touchable, a tap outside
            // the popup dismisses it.
            moreWindow.setBackgroundDrawable(new BitmapDrawable());
            moreWindow.setOutsideTouchable(true);
            moreWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            moreWindow.update();
            moreWindow.setTouchable(true);
            // Focusable lets the popup take key events, so the back key closes it before reaching
            // the activity.
            moreWindow.setFocusable(true);
            
            TextView returnMainText = (TextView) view
                    .findViewById(R.id.global_title_popwindow_main);

            returnMainText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the main activity, then dismisses the popup.
                    Intent intent = new Intent(mContext, MainActivityNew.class);
                    // CLEAR_TOP closes any activities above an existing MainActivityNew instead of
                    // stacking a new copy on top of them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    moreWindow.dismiss();
                }
            });
            
           
        }
    }
    
    public View getBackView() {
        return mBackBtn;
    }
    
    /**
     * Null by default, which leaves onClick to call the Activity's onBackPressed.
     */
    private TitleViewListener titleViewListener=null;
    
    public void setTitleViewListener(TitleViewListener titleViewListener) {
		this.titleViewListener = titleViewListener;
	}
    
    /**
     * Starts empty and is sent as the BI event id on each search tap until setSearchEventId
     * changes it.
     */
    private String searchEventId = "";

    public String getSearchEventId() {
        return searchEventId;
    }

    public void setSearchEventId(String eventId) {
        this.searchEventId = eventId;
    }
   


}

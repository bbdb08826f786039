/*
 * Builds a screen whose ViewPager holds up to three fragments (image-and-text, atlas, video),
 * chosen, ordered and titled by the upload_title string array, each entry in the form
 * "title:type". onCreate loads that array first because the title bar, the pages and the radio
 * buttons all parse it. initFragments must run before the radio group is set up, since the first
 * check reads mPager's current item. After that the RadioGroup and the pager mirror each other: a
 * page change checks the matching button, and a checked button moves the pager. Both title-bar
 * buttons check the network and the login first, running a passport login when needed, and then
 * open the next screen.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.fragment.AtlasFragment;
import com.telnovel.game.fragment.FormationFragment;
import com.telnovel.game.fragment.PlayVideoFragment;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UploadRequestHeader;
import com.telnovel.game.view.GlobalTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

/**
 * 原创中心 Activity
 * 
 */
public class OriginalFragmentActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	
    /**
     * Intent extra key for the title-bar text. initView falls back to the original_centre string
     * when this extra is absent or empty.
     */
    public static final String REQ_TITLE = "request_title";
	
	/** 右上角上传按钮 */
	private ImageView ivUploadDialog;
	/** 自己做的导航条 */
	private RadioGroup mRankRadioGroup;
	/** 格式 "标题:类型"，类型:1原创图文 2图集 3视频 */
	private String[] mUpLoadTitle;
	private ViewPager mPager;// 页卡内容
	/**
	 * Filled by initFragments in the order of mUpLoadTitle. Only types 1 to 3 add an entry, so the
	 * list can be shorter than the array.
	 */
	private ArrayList<Fragment> fragmentList;// Tab页面列表

	// 三个Fragment 都要初始化
	private FormationFragment formationFragment;
	private AtlasFragment atlasFragment;
	private PlayVideoFragment playVideoFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventReporter2.onPageStart(this, "原创中心页", null);
		setContentView(R.layout.activity_original);
		// Loaded before initView and initFragments because both they and the radio-group loop
		// split its entries on ':'. An entry without ':' makes getRadioButton throw, and a
		// non-numeric type makes Integer.parseInt throw.
		mUpLoadTitle = getResources().getStringArray(R.array.upload_title);
		initView();
		// Sets mPager, which the radio-group check below dereferences, so this call must come
		// before that block.
		initFragments();

		ivUploadDialog = (ImageView) findViewById(R.id.ivUploadDialog);
		ivUploadDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network only a toast is shown. A logged-in user goes straight to
				// SelectPopupWindow; anyone else reaches it only through onLoginSuccess after
				// passportAuth.
				if (CheckNetWorkStatus.isNetworkAvailable(OriginalFragmentActivity.this)) {
					if (PPUtil.isLogined()) {
						startActivity(new Intent(OriginalFragmentActivity.this,
								SelectPopupWindow.class));
					} else {
						PPUtil.passportAuth(OriginalFragmentActivity.this, new PPUtil.LoginCallback() {

							@Override
							public void onLoginSuccess(PPUserBean ppUserBean) {
								Toast.makeText(getApplicationContext(), "登录成功",
										Toast.LENGTH_SHORT).show();
								// Runs the login validation with this activity before the popup is
								// opened.
								UploadRequestHeader
									.PPUserLoginValidate(OriginalFragmentActivity.this);
								startActivity(new Intent(
										OriginalFragmentActivity.this,
										SelectPopupWindow.class));
							}

							// Failure and cancel leave the user on this screen with no message.
							@Override
							public void onLoginFail(String msg) {
							}

							@Override
							public void onCancel() {
							}
						});
					}
				} else {
					ToastUtil.showMessageText(OriginalFragmentActivity.this,OriginalFragmentActivity.this.getString(R.string.no_net));
				}
			}
		});

		// 动态添加RadioButton
		mRankRadioGroup = (RadioGroup) findViewById(R.id.gameRankRadioGroup);
		// The layout starts with three placeholder buttons. When fewer titles are configured, the
		// surplus is removed from the front: with two titles one child is removed, and the
		// remaining children 0 and 1 are reused.
		int i = 0;
		if (mUpLoadTitle.length < 3) { // remove some of placehold radio button
			for (i = 0; i < 3 - mUpLoadTitle.length; i++) {
				mRankRadioGroup.removeViewAt(0);
			}
		}
		for (i = 0; i < mUpLoadTitle.length; i++) {
			getRadioButton(mRankRadioGroup, i, mUpLoadTitle[i]);
		}
		// Checks the button at the page that initFragments selected from the current_tab extra.
		// The listener is attached only afterwards, so this first check does not call
		// onCheckedChanged.
		mRankRadioGroup.check(mRankRadioGroup.getChildAt(mPager.getCurrentItem()).getId());
		mRankRadioGroup.setOnCheckedChangeListener(this);
		// Runs last, after the views are set up. Nothing on screen depends on its result.
		initData();
	}

	/**
	 * Reuses the existing child at position instead of creating a button. It styles the background
	 * by the button's place among the visible buttons, sets the text from the part before ':' and
	 * sets the id from the type after it: 1 gives rbFormation, 2 gives rbAltas, anything else
	 * gives rbVideo. For example, "X:3" at position 1 with two titles gets the right-end selector,
	 * the text "X" and the id rbVideo.
	 */
	private RadioButton getRadioButton(RadioGroup radioGroup,int position,String titleStr){
		if (!titleStr.contains(":")) {
			throw new IllegalStateException("upload_title array format illegal");
		}
		RadioButton button = (RadioButton) radioGroup.getChildAt(position);
		int bgRes = R.drawable.selector_left_gray_white;
		// With one title the single button is fully rounded. With two titles, positions 0 and 1
		// are the left and right ends. With three titles they are left, centre and right.
		switch (position) {
		case 0:
			if (mUpLoadTitle.length>1) {
				 bgRes = R.drawable.selector_left_gray_white;
			}else {
				 bgRes = R.drawable.selector_round_gray_white;
			}
			break;
		case 1:
			if (mUpLoadTitle.length>2) {
				bgRes = R.drawable.selector_centre_gray_white;
			}else {
				bgRes = R.drawable.selector_right_gray_white;
			}
			break;
		case 2:
			bgRes = R.drawable.selector_right_gray_white;
			break;
		default:
			break;
		}
		button.setBackgroundResource(bgRes);
		button.setText(titleStr.split(":")[0]);
		int type = Integer.parseInt(titleStr.split(":")[1]);
		// These ids are the values onCheckedChanged switches on to pick a page.
		button.setId(type==1?R.id.rbFormation : (type==2?R.id.rbAltas:R.id.rbVideo));
		return button;
	}

	/**
	 * 初始化数据 - 检查登录
	 */
	private void initData() {
		// Only when a stored user exists, the headers built from that user are copied onto a new
		// client and an empty POST is sent to URL_PPUSERLOGIN. Both outcomes are only logged.
		PPUserBean userBean = DBUtil3X.getLoginedUser(); // 检查是否有登录
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		if (userBean != null) {
			// 如果已经登录 - 验证用户登录信息
			HashMap<String, String> headers = UploadRequestHeader
					.getRequestHeaders(userBean);
			// A null header map still sends the request, just without the extra headers.
			if (headers != null) {
				Iterator<Map.Entry<String, String>> iter = headers.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					mAsyncHttpClient.addHeader(entry.getKey(), entry.getValue());
				}
			}
			mAsyncHttpClient.post(OriginalFragmentActivity.this,
					GlobleConstant.URL_PPUSERLOGIN, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								final String content) {
							L.d("用户登录验证" + " onSuccess " + content);
							super.onSuccess(statusCode, headers, content);
						}

						@Override
						public void onFailure(Throwable e,String content) {
							L.d("用户登录验证" + " onFailure " + content);
							super.onFailure(e, content);

						}
					});
		} else {
            L.d("用户未登录");
		}
	}


    /**
     * initView
     */
    private void initView() {
        GlobalTitleView titleView = (GlobalTitleView) findViewById(R.id.game_global_title);
        String title = getIntent().getStringExtra(REQ_TITLE);
        title = TextUtils.isEmpty(title) ? getString(R.string.original_centre) : title;
        titleView.setTitle(title);
        titleView.setRightDiyBtnVisible(false);
        titleView.setRightDiyBtnTextColor(getResources().getColor(R.color.white));
        titleView.setMoreBtnVisible(true);
        titleView.setRightDiyBtnIcon(R.drawable.selector_btn_menu);
        titleView.getRightDiyBtn().setVisibility(View.GONE);
        titleView.setBackVisible(true);
        // need_back defaults to true. When it is false, the back button gets another image, and
        // this listener starts MyActivity without finishing this activity.
        boolean haveBack = getIntent().getBooleanExtra("need_back", true);
        if (!haveBack) {
            titleView.setBackImage(R.drawable.selector_btn_center);
            titleView.setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent centerIntent = new Intent(OriginalFragmentActivity.this, MyActivity.class);
                    startActivity(centerIntent);
                }
            });
        }

        titleView.setRightDiyBtnIcon2(R.drawable.selector_btn_record);
        Button btn_strategy_menu2 = titleView.getRightDiyBtn2();
        btn_strategy_menu2.setVisibility(View.VISIBLE);
        // Opens the upload records with the same network and login checks as the upload button.
        btn_strategy_menu2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CheckNetWorkStatus.isNetworkAvailable(OriginalFragmentActivity.this)) {
                    if (PPUtil.isLogined()) {
                        startActivity(new Intent(OriginalFragmentActivity.this,
                                MyUploadFragmentActivity.class));
                    } else {
                        // 等待登录完成后再打开上传记录页
                        PPUtil.passportAuth(OriginalFragmentActivity.this, new PPUtil.LoginCallback() {


                            @Override
                            public void onLoginSuccess(PPUserBean ppUserBean) {
                                Toast.makeText(getApplicationContext(), "登录成功",
                                        Toast.LENGTH_SHORT).show();

                                UploadRequestHeader
                                        .PPUserLoginValidate(OriginalFragmentActivity.this);
                                startActivity(new Intent(
                                        OriginalFragmentActivity.this,
                                        MyUploadFragmentActivity.class));
                            }

                            @Override
                            public void onLoginFail(String msg) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }

                } else {
                    ToastUtil.showMessageText(OriginalFragmentActivity.this,OriginalFragmentActivity.this.getString(R.string.no_net));
                }

            }
        });

    }
	
	/**
	 * Parses each entry's type again and adds the matching fragment, giving it the title part.
	 * Unknown types are skipped, so page indexes follow only the known types.
	 */
	private void initFragments() {
		mPager = (ViewPager) findViewById(R.id.main_viewpage_contain);
		fragmentList = new ArrayList<Fragment>();

		formationFragment = new FormationFragment();
		atlasFragment = new AtlasFragment();
		playVideoFragment = new PlayVideoFragment();
		for(int i=0;i<mUpLoadTitle.length;i++){
			int type = Integer.parseInt(mUpLoadTitle[i].split(":")[1]);
			String title = mUpLoadTitle[i].split(":")[0];
			switch (type) {
			case 1:
                formationFragment.setActivityDetailTitle(title);
				fragmentList.add(formationFragment);
				break;
			case 2:
                atlasFragment.setActivityDetailTitle(title);
				fragmentList.add(atlasFragment);
				break;
			case 3:
                playVideoFragment.setActivityDetailTitle(title);
				fragmentList.add(playVideoFragment);
				break;
			default:
				break;
			}
		}
		
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList));

        // current_tab defaults to 0 and is an index into fragmentList.
        int currentItem = getIntent().getIntExtra("current_tab",0);
		// The listener is attached before setCurrentItem, so onPageSelected can fire here while
		// mRankRadioGroup is still null.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(currentItem);
	}

	/**
	 * Serves pages directly from the shared list. FragmentPagerAdapter keeps fragments it has
	 * created in the FragmentManager, so getItem is called only for positions not yet added.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}
		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The group is null during initFragments' setCurrentItem. For that first page,
			// onCreate checks the button itself.
			if (mRankRadioGroup == null) {
				return;
			}
			// The child index equals the page index because buttons and fragments follow the same
			// mUpLoadTitle order. Checking here calls onCheckedChanged, whose setCurrentItem for
			// the page already shown is ignored by ViewPager, so the two listeners stop after one
			// round.
			mRankRadioGroup.check(mRankRadioGroup.getChildAt(arg0).getId());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked id back to a page. rbFormation always goes to page 0. rbAltas goes to
		// page 1 when three titles exist, and otherwise to atlasFragment's index (for example,
		// titles atlas then video give 0). rbVideo passes mUpLoadTitle.length, which ViewPager
		// clamps to its last page.
		switch (checkedId) {
		case R.id.rbFormation:
			mPager.setCurrentItem(0);
			break;
		case R.id.rbAltas:
			if(mUpLoadTitle.length<3){
				mPager.setCurrentItem(fragmentList.indexOf(atlasFragment));
			}else{
				mPager.setCurrentItem(1);
			}
			break;
		case R.id.rbVideo:
			mPager.setCurrentItem(mUpLoadTitle.length);
			break;
		}
	}

}

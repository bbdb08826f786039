/*
 * Builds the creative-centre screen: a ViewPager of formation, atlas and video pages, with a
 * RadioGroup of tab buttons above it, both driven by the "title:type" entries of the upload_title
 * resource array. onCreate reads that array, sets up the title bar, fills the pager, then trims
 * and relabels the radio buttons to match, so pages and buttons share one order. A page swipe
 * checks the matching button in MyOnPageChangeListener, and a button check moves the pager in
 * onCheckedChanged. The upload icon and the second right title button send the user through a
 * login prompt first when needed. A background POST with the stored user's headers validates the
 * login for later uploads.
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
 * 原创中心页面
 * 
 */
public class CommunityFragmentActivity extends FragmentActivity implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * tab title
     */
    public static final String REQ_TITLE = "request_title";

    // 页卡内容
    private ViewPager mPager;
    // Tab页面列表
    private ArrayList<Fragment> fragmentList;

    /**
     * Each page fragment is built once, but it joins fragmentList only when its type appears in
     * the title array; atlasFragment is kept so its list position can be looked up later.
     */
    private AtlasFragment atlasFragment;
    private FormationFragment formationFragment;
    private PlayVideoFragment playVideoFragment;
    private ImageView ivUploadDialog;

    private RadioGroup mRankRadioGroup;

    /**
     * Entries in the form "title:type", where type 1 is formation, 2 is atlas and 3 is video;
     * their count and order decide both the pages and the tab buttons.
     */
    private String[] mUpLoadTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter2.onPageStart(CommunityFragmentActivity.this, "原创中心页", null);
        setContentView(R.layout.activity_original);
        // Read before initView and initFragments because initFragments builds its pages from this
        // array.
        mUpLoadTitle = getResources().getStringArray(R.array.upload_title);
        // initFragments must run before the radio group setup below, because the initial check
        // reads mPager.getCurrentItem().
        initView();
        initFragments();


        /**
         * 选择本地视频 本地图片
         */
        ivUploadDialog = (ImageView) findViewById(R.id.ivUploadDialog);
        // The network check comes first, so when offline only a toast appears. A logged-out user
        // goes through passportAuth, and the picker opens only from onLoginSuccess. A login
        // failure or cancel leaves the screen unchanged.
        ivUploadDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CheckNetWorkStatus.isNetworkAvailable(CommunityFragmentActivity.this)) {
                    if (!PPUtil.isLogined()) {
                        PPUtil.passportAuth(CommunityFragmentActivity.this,
                                new PPUtil.LoginCallback() {
                                    @Override
                                    public void onLoginSuccess(PPUserBean user) {
                                        Toast.makeText(getApplicationContext(), "登录成功",
                                                Toast.LENGTH_SHORT).show();
                                        // The login is validated for uploads before the picker is
                                        // opened.
                                        UploadRequestHeader
                                                .PPUserLoginValidate(CommunityFragmentActivity.this);
                                        startActivity(new Intent(CommunityFragmentActivity.this,
                                                SelectPopupWindow.class));
                                    }

                                    @Override
                                    public void onLoginFail(String msg) {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    } else {
                        startActivity(new Intent(CommunityFragmentActivity.this,
                                SelectPopupWindow.class));
                    }
                } else {
                    ToastUtil.showMessageText(CommunityFragmentActivity.this,
                            getString(R.string.no_net));
                }
            }
        });

        mRankRadioGroup = (RadioGroup) this.findViewById(R.id.gameRankRadioGroup);
        // 兼容无视频
        if (mUpLoadTitle.length < 3) {
            // The group is laid out with three buttons, so one button is removed from the front
            // for each missing title; with 2 titles, one child at index 0 is removed and the
            // remaining two take indices 0 and 1.
            for (int i = 0; i < 3 - mUpLoadTitle.length; i++) {
                mRankRadioGroup.removeViewAt(0);
            }
        }
        // Runs after the trimming, so index i always refers to a button that is still present.
        for (int i = 0; i < mUpLoadTitle.length; i++) {
            getRadioButton(mRankRadioGroup, i, mUpLoadTitle[i]);
        }
        // Selects the button of the current page before the listener is attached, so this initial check does not
        // trigger onCheckedChanged.
        mRankRadioGroup.check(mRankRadioGroup.getChildAt(mPager.getCurrentItem()).getId());
        // Attached only after the initial check, so later checks come from the user or from
        // onPageSelected.
        mRankRadioGroup.setOnCheckedChangeListener(this);

        /**
         * 与服务器端用户登录验证 用于上传使用
         */
        initData();
    }

    /**
     * fix upload title
     * 
     * @param radioGroup
     * @param index
     * @param titleStr
     *            array format:title:type eg:阵型:1
     * @return seted view
     */
    private RadioButton getRadioButton(RadioGroup radioGroup, int index, String titleStr) {
        // The title must contain a colon; otherwise an IllegalStateException ends onCreate.
        if (!titleStr.contains(":")) {
            throw new IllegalStateException("upload_title array format illegal");
        }
        RadioButton button = (RadioButton) radioGroup.getChildAt(index);
        
        int res = R.drawable.selector_left_gray_white;
        // The background depends on the button's position and the title count. With 3 titles the
        // buttons get left, centre and right. With 2 they get left and right. With 1 the single
        // button gets the round shape.
        switch (index) {
        case 0:
            res = mUpLoadTitle.length > 1 ? R.drawable.selector_left_gray_white : R.drawable.selector_round_gray_white;
            break;
        case 1:
            res = mUpLoadTitle.length > 2 ? R.drawable.selector_centre_gray_white : R.drawable.selector_right_gray_white;
            break;
        case 2:
            res = R.drawable.selector_right_gray_white;
            break;
        default:
            break;
        }
        button.setBackgroundResource(res);
        
        button.setText(titleStr.split(":")[0]);
        // A type that is not a number throws NumberFormatException. Type 1 maps to rbFormation and
        // 2 to rbAltas; any other number maps to rbVideo, and onCheckedChanged switches on these
        // ids.
        int type = Integer.parseInt(titleStr.split(":")[1]);
        button.setId(type == 1 ? R.id.rbFormation : (type == 2 ? R.id.rbAltas : R.id.rbVideo));

        return button;
    }

    /**
     * 与服务器端用户登录验证 用于上传使用
     */
    private void initData() {
        // Runs on every onCreate. Without a stored user it only logs; with one, each header from
        // UploadRequestHeader is added to a new client before the POST.
        PPUserBean userBean = DBUtil3X.getLoginedUser();
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        if (userBean != null) {
            HashMap<String, String> headerMap = UploadRequestHeader
                    .getRequestHeaders(userBean);
            if (headerMap != null) {
                Iterator<Map.Entry<String, String>> iter = headerMap.entrySet()
                        .iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    mAsyncHttpClient.addHeader(entry.getKey(), entry.getValue());
                }
            }
            // The POST sends no parameters. Both handlers only log the reply, so the screen does
            // not change with the result.
            mAsyncHttpClient.post(this, GlobleConstant.URL_PPUSERLOGIN, null,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                String content) {
                            L.d("用户登录验证 onSuccess " + content);
                            super.onSuccess(statusCode, headers, content);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            L.d("用户登录验证 onFailure " + content);
                            super.onFailure(error, content);
                        }
                    });
        } else {
            L.d("用户未登录");
        }
    }

    private void initView() {
        GlobalTitleView mGlobalTitle = (GlobalTitleView) findViewById(R.id.game_global_title);
        // The REQ_TITLE extra overrides the title; when it is null or empty, the original_centre
        // string is shown.
        String title = getIntent().getStringExtra(REQ_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.original_centre);
        }
        mGlobalTitle.setTitle(title);
        mGlobalTitle.setRightDiyBtnVisible(false);
        mGlobalTitle.setRightDiyBtnTextColor(getResources().getColor(
                R.color.white));
        mGlobalTitle.setMoreBtnVisible(true);
        mGlobalTitle
                .setRightDiyBtnIcon(R.drawable.selector_btn_menu);
        mGlobalTitle.getRightDiyBtn().setVisibility(View.GONE);
        mGlobalTitle.setBackVisible(true);
        // need_back defaults to true. Only when a caller passes false is the back image swapped
        // and its click opens MyActivity instead of the default back action.
        boolean haveBack = getIntent().getBooleanExtra("need_back", true);
        if (!haveBack) {
            mGlobalTitle.setBackImage(R.drawable.selector_btn_center);
            mGlobalTitle.setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CommunityFragmentActivity.this,
                            MyActivity.class));
                }
            });
        }
        mGlobalTitle.setRightDiyBtnIcon2(R.drawable.selector_btn_record);
        Button btn_strategy_menu2 = mGlobalTitle.getRightDiyBtn2();
        btn_strategy_menu2.setVisibility(View.VISIBLE);
        // Uses the same network and login gate as the upload icon, but it opens
        // MyUploadFragmentActivity.
        btn_strategy_menu2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CheckNetWorkStatus.isNetworkAvailable(CommunityFragmentActivity.this)) {
                    if (!PPUtil.isLogined()) {
                        PPUtil.passportAuth(CommunityFragmentActivity.this,
                                new PPUtil.LoginCallback() {
                                    @Override
                                    public void onLoginSuccess(PPUserBean user) {
                                        Toast.makeText(getApplicationContext(), "登录成功",
                                                Toast.LENGTH_SHORT).show();
                                        UploadRequestHeader
                                                .PPUserLoginValidate(CommunityFragmentActivity.this);
                                        startActivity(new Intent(
                                                CommunityFragmentActivity.this,
                                                MyUploadFragmentActivity.class));
                                    }

                                    @Override
                                    public void onLoginFail(String msg) {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    } else {
                        startActivity(new Intent(CommunityFragmentActivity.this,
                                MyUploadFragmentActivity.class));
                    }
                } else {
                    ToastUtil.showMessageText(CommunityFragmentActivity.this,
                            getString(R.string.no_net));
                }
            }
        });
    }

    private void initFragments() {
        mPager = (ViewPager) findViewById(R.id.main_viewpage_contain);
        fragmentList = new ArrayList<Fragment>();
        formationFragment = new FormationFragment();
        atlasFragment = new AtlasFragment();
        playVideoFragment = new PlayVideoFragment();

        // 找出视频 图集 阵型所在的游标
        for (int i = 0; i < mUpLoadTitle.length; i++) {
            int type = Integer.parseInt(mUpLoadTitle[i].split(":")[1]);
            String detailTitle = mUpLoadTitle[i].split(":")[0];
            switch (type) {
            case 1:
                formationFragment.setActivityDetailTitle(detailTitle);
                fragmentList.add(formationFragment);
                break;
            case 2:
                atlasFragment.setActivityDetailTitle(detailTitle);
                fragmentList.add(atlasFragment);
                break;
            case 3:
                playVideoFragment.setActivityDetailTitle(detailTitle);
                fragmentList.add(playVideoFragment);
                break;
            default:
                break;

            }
        }
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // current_tab defaults to 0 and picks the first page shown.
        int currentTab = getIntent().getIntExtra("current_tab", 0);
        // The listener is set before setCurrentItem. Any onPageSelected that arrives now comes
        // before mRankRadioGroup is assigned, which is why that method checks for null.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(currentTab);
    }

    /**
     * The pager asks this adapter for pages by position and count, using fragmentList as given.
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

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {

            if (mRankRadioGroup == null) {
                return;
            }
            // Checking the button at the selected position fires onCheckedChanged, which maps the
            // button's id back to a page.
            mRankRadioGroup.check(mRankRadioGroup.getChildAt(arg0).getId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        // A formation check always selects page 0.
        case R.id.rbFormation:
            mPager.setCurrentItem(0);
            break;
        case R.id.rbAltas:
            // With fewer than 3 titles the atlas page is looked up in the page list.
            if (mUpLoadTitle.length < 3) {
                // Example: with titles of types 2 and 3 only, the atlas fragment was added first,
                // so indexOf returns 0.
                mPager.setCurrentItem(fragmentList.indexOf(atlasFragment));
            } else {
                mPager.setCurrentItem(1);
            }
            break;
        case R.id.rbVideo:
            mPager.setCurrentItem(mUpLoadTitle.length);
            break;
        default:
            break;
        }
    }

}

/*
 * Shows the user's upload records as swipeable pages with a matching row of radio-button tabs.
 * Both are driven by the upload_title string array, whose entries take the form "label:type",
 * where type 1, 2 or 3 selects the formation, atlas or video page. onCreate reads the array,
 * builds the pages in initFragments, trims and labels the tabs, then checks the tab for the
 * starting page. initFragments must run first because that check reads mPager. After that,
 * MyOnPageChangeListener and onCheckedChanged keep the pager and the checked tab in step, and the
 * upload icon opens SelectPopupWindow.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telnovel.game.fragment.MyAtlasFragment;
import com.telnovel.game.fragment.MyFormationFragment;
import com.telnovel.game.fragment.MyVideoFragment;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.view.GlobalTitleView;

import java.util.ArrayList;

public class MyUploadFragmentActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener
{
    private ViewPager mPager;
    /**
     * Pages in upload_title order. Types outside 1 to 3 add no page, so this list can be shorter
     * than the number of tabs.
     */
    private ArrayList<Fragment> fragmentList;

    private MyFormationFragment myFormationFragment;
    private MyAtlasFragment myAtlasFragment;
    private MyVideoFragment myVideoFragment;

    private RadioGroup mRankRadioGroup;
    /**
     * Entries of upload_title, each "label:type". Its length decides how many tabs remain and
     * which backgrounds they use.
     */
    private String[] mUpLoadTitle;
    private ImageView ivUploadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        EventReporter2.onPageStart(this, "上传记录页", null);
        setContentView(R.layout.activity_original);
        mUpLoadTitle = getResources().getStringArray(R.array.upload_title);
        initView();
        initFragments();
        ivUploadDialog = (ImageView) findViewById(R.id.ivUploadDialog);
        ivUploadDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyUploadFragmentActivity.this, SelectPopupWindow.class));
            }
        });

        // 设置类型标题
        mRankRadioGroup = (RadioGroup) findViewById(R.id.gameRankRadioGroup);
        // Surplus radio buttons are removed from the front, 3 minus the title count of them. With
        // two titles, one is removed and the former second and third buttons move to positions 0
        // and 1.
        if (mUpLoadTitle.length < 3)
        {
            for (int i = 0; i < (3 - mUpLoadTitle.length); i++)
            {
                mRankRadioGroup.removeViewAt(0);
            }
        }

        // Each remaining button at index i takes its label, background and id from title i.
        for (int i = 0; i < mUpLoadTitle.length; i++)
        {
            getRadioButton(mRankRadioGroup, i, mUpLoadTitle[i]);
        }

        // The tab for the current page is checked before the listener is attached, so this initial
        // check does not move the pager.
        mRankRadioGroup.check(mRankRadioGroup.getChildAt(mPager.getCurrentItem()).getId());
        mRankRadioGroup.setOnCheckedChangeListener(this);

    }

    private void initView()
    {
        GlobalTitleView titleView = (GlobalTitleView) findViewById(R.id.game_global_title);
        titleView.setTitle(getString(R.string.upload_record));
        titleView.setRightDiyBtnVisible(false);
        titleView.setRightDiyBtnTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Styles, labels and re-ids the existing button at position, then returns it. A title without
     * ":" throws IllegalStateException, and a non-numeric type throws NumberFormatException. A
     * title ending at the ":" has no second part, so tS[1] throws.
     */
    private RadioButton getRadioButton(RadioGroup group, int position, String titleStr)
    {
        RadioButton rb;
        String[] tS;

        // check 标题有没有 ":"
        if (!titleStr.contains(":"))
        {
            throw new IllegalStateException("upload_title array format illegal");
        }

        rb = (RadioButton) group.getChildAt(position);
        // 设置自定义的背景图片
        int bgId = R.drawable.selector_left_gray_white;
        // Backgrounds form a segmented row. With one title, position 0 is round; with two, the
        // buttons are left then right; with three, they are left, centre and right.
        switch (position)
        {
        case 0:
            if (mUpLoadTitle.length > 1)
            {
                bgId = R.drawable.selector_left_gray_white;
            } else
            {
                bgId = R.drawable.selector_round_gray_white;
            }
            break;
        case 1:
            if (mUpLoadTitle.length > 2)
            {
                bgId = R.drawable.selector_centre_gray_white;
            } else
            {
                bgId = R.drawable.selector_right_gray_white;
            }
            break;
        case 2:
            bgId = R.drawable.selector_right_gray_white;
            break;
        }
        rb.setBackgroundResource(bgId);
        // 设置标题
        tS = titleStr.split(":");
        rb.setText(tS[0]);
        // 标记对应 id
        int idType = Integer.parseInt(tS[1]);
        // Type 1 gives rbFormation, 2 gives rbAltas, and any other value gives rbVideo;
        // onCheckedChanged keys on these ids.
        rb.setId(idType == 1 ? R.id.rbFormation : (idType == 2 ? R.id.rbAltas : R.id.rbVideo));

        return rb;
    }

    private void initFragments()
    {
        mPager = (ViewPager) findViewById(R.id.main_viewpage_contain);
        fragmentList = new ArrayList<Fragment>();

        myFormationFragment = new MyFormationFragment();
        myAtlasFragment = new MyAtlasFragment();
        myVideoFragment = new MyVideoFragment();

        int type = -1;
        for (int i = 0; i < mUpLoadTitle.length; i++)
        {
            // Uses the same "label:type" parsing as getRadioButton, so tab i and page i line up
            // only while every type is 1 to 3.
            type = Integer.parseInt(mUpLoadTitle[i].split(":")[1]);
            switch (type)
            {
            case 1:
                fragmentList.add(myFormationFragment);
                break;
            case 2:
                fragmentList.add(myAtlasFragment);
                break;
            case 3:
                fragmentList.add(myVideoFragment);
                break;
            default:
                break;
            }
        }
        MyFragmentPagerAdapter mFragmentAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentList);

        mPager.setAdapter(mFragmentAdapter);
        // The start page comes from the current_tab extra, defaulting to 0.
        int paramInt = getIntent().getIntExtra("current_tab", 0);
        mPager.setCurrentItem(paramInt);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int arg0)
        {
            // Checks the tab at the same child index as the selected page. This fires
            // onCheckedChanged when that tab was not already checked.
            mRankRadioGroup.check(mRankRadioGroup.getChildAt(arg0).getId());
        }

    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter
    {
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list)
        {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int arg0)
        {
            return list.get(arg0);
        }

        @Override
        public int getCount()
        {
            return list.size();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Maps the checked button back to a page index. With fewer than three tabs, atlas sits at
        // its own position in the page list.
        switch (checkedId)
        {
        case R.id.rbFormation:
            mPager.setCurrentItem(0);
            break;
        case R.id.rbAltas:
            if (mUpLoadTitle.length < 3)
            {
                // indexOf returns -1 when no atlas page exists, and ViewPager clamps that to page
                // 0.
                mPager.setCurrentItem(fragmentList.indexOf(myAtlasFragment));
            } else
            // 标记图集
            {
                mPager.setCurrentItem(1);
            }
            break;
        case R.id.rbVideo:
            // Video maps to the title count, one past the last page. ViewPager clamps an index at
            // or beyond getCount to the last page, so three titles give 3, shown as page 2.
            mPager.setCurrentItem(mUpLoadTitle.length);
            break;

        }
    }
}

/*
 * Hosts a NewsListFragment for one channel whose id, title and type arrive as intent extras.
 * onCreate runs initComponent first, which reads the extras and sets up the title bar, the
 * optional sort menu and the empty view. initFragment then uses those fields; the initListener
 * hook between them is empty. initFragment shows the error state when the id is empty, and
 * otherwise adds the fragment with a Bundle carrying a NewsPlatformInfo, the type and the strategy
 * id. canScrollBack asks that fragment first, and onDestroy calls MainApplication.removeAct
 * whether or not the activity was registered.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.fragment.NewsListFragment;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.SortPopUpWindow;
import com.telnovel.game.view.UploadView;

public class NewsListActivity extends ScrollBaseActivity
{
    public static final String TAG = "NewsListActivity";
    public static final String TITLE = "title";
    public static final String ID = "id";
    public static final String TYPE = "type";

    private String id;
    private String title;
    private int type;
    private GlobalTitleView mTitleView;
    private NormalEmptyView vEmptyView;

    private TextView newsListTitle;
    private ImageView ivBack;
    private ImageView rightIv;

    private UploadView ivUpload;
    private String strategyId="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list_layout_activity);
        initComponent();
        initListener();
        initFragment(id, title);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EventReporter2.onPageStart(this, MainApplication.currentTabName + "/" + title, null);
    }

    /**
     * Maps type codes 0 to 5 to their labels; unknown codes fall back to 专题, the same label as 1.
     */
    public String getTypeTitle(int type)
    {
        String title = "专题";
        switch (type)
        {
        case 0:
            title = "新闻";
            break;
        case 1:
            title = "专题";
            break;
        case 2:
            title = "攻略";
            break;
        case 3:
            title = "排行";
            break;
        case 4:
            title = "搜索";
            break;
        case 5:
            title = "推送";
            break;
        default:
            break;
        }
        return title;
    }

    private void initComponent()
    {
        Intent intent = getIntent();
        title = intent.getStringExtra(TITLE);
        id = intent.getStringExtra(ID);
        // type defaults to 1 when the extra is absent, and it is later passed to the fragment as
        // fgmt_arg_type.
        type = intent.getIntExtra(TYPE, 1);
        // getStringExtra returns null for a missing extra, replacing the field's "" initial value.
        strategyId = intent.getStringExtra("strategy_id");
        mTitleView = (GlobalTitleView) findViewById(R.id.global_title_view_news);
        mTitleView.setRightDiyBtnVisible(false);
        mTitleView.setRightDiyBtnTextColor(getResources().getColor(R.color.white));
        mTitleView.setMoreBtnVisible(true);
        mTitleView.setTitle(title);
        mTitleView.setRightDiyBtnIcon(R.drawable.selector_btn_menu);
        Button btn_strategy_menu = mTitleView.getRightDiyBtn();
        // The sort menu appears only when addsort is true. In that case the activity is also
        // registered with MainApplication, and a SortPopUpWindow is built from strategy_menu_id.
        boolean showStrategyMenu = getIntent().getBooleanExtra("addsort", false);
        if (showStrategyMenu)
        {
            MainApplication.addAct(this);
            btn_strategy_menu.setVisibility(View.VISIBLE);
            String menuId = getIntent().getStringExtra("strategy_menu_id");
            new SortPopUpWindow(this).create(menuId, mTitleView, btn_strategy_menu);
        } else
        {
            btn_strategy_menu.setVisibility(View.GONE);
        }

        vEmptyView = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
        // Starts visible in the loading state; initFragment then either switches it to error or
        // hides it.
        vEmptyView.setVisibility(View.VISIBLE);
        // 1: loading state
        vEmptyView.setEmptyType(1);
        ivUpload = (UploadView) findViewById(R.id.ivUpload);
        ivUpload.setActivityTitle(title);
    }

    private void initFragment(String id, String title)
    {
        // Only emptiness is checked here; a non-numeric id makes Long.parseLong throw.
        if (TextUtils.isEmpty(id))
        {
            vEmptyView.setVisibility(View.VISIBLE);
            // 2: error state
            vEmptyView.setEmptyType(2);
        } else
        {
            NewsPlatformInfo channel = new NewsPlatformInfo();
            channel.setId(Long.parseLong(id));
            channel.setName(title);
            Bundle args = new Bundle();
            args.putSerializable("fgmt_arg_header_object", channel);
            args.putInt("fgmt_arg_type", type);
            args.putString("strategy_id", strategyId);

            // After the activity is recreated, the fragment manager already holds the fragment, so
            // a second copy is not added. commitAllowingStateLoss lets the commit go through even
            // after state has been saved.
            if (getSupportFragmentManager().findFragmentById(R.id.content_news_list_activity) == null)
            {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(
                        R.id.content_news_list_activity,
                        Fragment.instantiate(getBaseContext(),
                                NewsListFragment.class.getName(), args)).commitAllowingStateLoss();
            }
            // Hidden as soon as the transaction is committed, without waiting for the fragment to
            // load data.
            vEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canScrollBack()
    {
        // Any exception, such as a different fragment class in the container, falls back to the
        // base class answer.
        try
        {
            if (getSupportFragmentManager()
                    .findFragmentById(R.id.content_news_list_activity) != null)
            {
                L.d(TAG, "canScrollBack ");
                return ((NewsListFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.content_news_list_activity)).canScrollBack();
            }
        } catch (Exception e)
        {

        }
        return super.canScrollBack();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Applied after super.onBackPressed so the closing activity uses the slide-out-to-right
        // transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void initListener()
    {
        
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	MainApplication.removeAct(this);
    }
}

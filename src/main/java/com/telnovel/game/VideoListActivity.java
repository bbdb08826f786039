/*
 * Shows the video list of one Channel, passed in under "extra_channel", by hosting
 * VideoListFragment with that channel as its argument. When the "addsort" extra is true, the page
 * registers itself with MainApplication and attaches a SortPopUpWindow built from
 * "strategy_menu_id" to the title's right button. Resume and pause are reported to CYAgent, and
 * page starts to EventReporter2.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.fragment.VideoListFragment;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.SortPopUpWindow;

public class VideoListActivity extends ScrollBaseActivity {

    private Channel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_list);
        channel = (Channel) getIntent().getSerializableExtra("extra_channel");
        initView(channel);
        initFragment(channel);
    }

    private void initView(Channel channel) {
        // 全局标题View
        GlobalTitleView titleView = (GlobalTitleView) findViewById(R.id.title);
        // Reads channel without a null check, while initFragment does check it.
        titleView.setTitle(channel.getName());
        titleView.setMoreBtnVisible(true);
        boolean showStrategyMenu = getIntent().getBooleanExtra("addsort", false);

        // Only this branch calls MainApplication.addAct; onDestroy calls removeAct in either case.
        if (showStrategyMenu) {
            MainApplication.addAct(this);
            titleView.setRightDiyBtnIcon(R.drawable.selector_btn_menu);
            titleView.setRightDiyBtnVisible(true);
            String menuId = getIntent().getStringExtra("strategy_menu_id");
            new SortPopUpWindow(this).create(menuId, titleView.getRightDiyBtn());
        } else {
            titleView.setRightDiyBtnVisible(false);
        }


    }

    private void initFragment(Channel channel) {
        if (channel != null) {
            Bundle args = new Bundle();
            args.putSerializable("fgmt_arg_channel", channel);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Replacing the fragment, rather than adding it, keeps a single list in the container.
            ft.replace(R.id.fl_video_list,
                    Fragment.instantiate(getBaseContext(), VideoListFragment.class.getName(),
                            args));
            ft.commit();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so that the activity closes with a slide toward the
        // right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CYAgent.onResume(this);
        // The page name is the current tab name and the channel name joined by a slash.
        EventReporter2.onPageStart(this, MainApplication.currentTabName +
                "/" + channel.getName(), null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CYAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeAct(this);
    }

}

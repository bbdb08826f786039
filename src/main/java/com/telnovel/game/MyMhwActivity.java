/*
 * Shows a title bar reading 录像文件 above a container. getContainerId and createContainFragment
 * supply the AFragmentActivity base with that container id and a new MyMhwFragment bound to this
 * activity.
 */
package com.telnovel.game;

import android.os.Bundle;

import com.zenlanor.fz.syframework.task.MTaskMark;
import com.zenlanor.fz.syframework.ui.ACommonFragment;
import com.zenlanor.fz.syframework.ui.AFragmentActivity;
import com.telnovel.game.fragment.MyMhwFragment;
import com.telnovel.game.view.GlobalTitleView;

public class MyMhwActivity extends AFragmentActivity {
    private GlobalTitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_mhw_activity);

        initViews();
    }

    private void initViews() {
        mTitleView = (GlobalTitleView) findViewById(R.id.global_title);

        mTitleView.setTitle("录像文件");
    }

    @Override
    protected int getContainerId() {
        return R.id.global_page_contain;
    }

    @Override
    protected ACommonFragment createContainFragment() {
        MyMhwFragment fgmt = new MyMhwFragment(this);
        // The fragment receives a fresh task mark with status 0 through initLoadaleData before it
        // is returned.
        MTaskMark mark = new MTaskMark();
        mark.setTaskStatus(0);
        fgmt.initLoadaleData(mark);
        return fgmt;
    }
}

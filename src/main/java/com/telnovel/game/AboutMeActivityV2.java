/*
 * Shows an about screen. onCreate inflates the layout, then initViews sets the title, the app's
 * version name and the launcher icon, hides two header icons and makes the left icon close the
 * screen. onResume reports a page-start event each time the screen returns to the foreground.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.PhoneUtils;

public class AboutMeActivityV2 extends ScrollBaseActivity implements View.OnClickListener {
	private TextView versionTv;
	private TextView nameTv;
	private ImageView logoIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_v2);
        // This call must come after setContentView, because every findViewById lookup reads the
        // inflated layout and would return null before it.
        initViews();
        initData();

    }

    void initViews() {
	    versionTv = (TextView) findViewById(R.id.versionTv);
	    nameTv = (TextView) findViewById(R.id.nameTv);
	    nameTv.setText(R.string.about_title);
	    logoIv = (ImageView) findViewById(R.id.logoIv);

	    versionTv.setText("版本号:V" + PhoneUtils.getCurrentAppVersionName(mContext));
	    logoIv.setImageResource(CommonUtils.getDrawableByPicName("ic_launcher", mContext));

	    ImageView rightIv = (ImageView) findViewById(R.id.rightIv);
	    // INVISIBLE, unlike GONE, keeps the icon's space, so the header does not shift.
	    rightIv.setVisibility(View.INVISIBLE);
	    ImageView rightMidIv = (ImageView) findViewById(R.id.btn_strategy_menu);
	    rightMidIv.setVisibility(View.INVISIBLE);
	    ImageView leftIv = (ImageView) findViewById(R.id.leftIv);
	    leftIv.setOnClickListener(this);

    }

    void initData() {

    }

	@Override
	protected void onResume() {
		super.onResume();
		EventReporter2.onPageStart(this, "关于我们", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftIv) {
			finish();
		}
	}

}

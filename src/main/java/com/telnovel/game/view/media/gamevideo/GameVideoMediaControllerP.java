/*
 * A video controller for the media_controller_game_video_p layout, with a description panel and a
 * danmaku send button. setDesc fills the panel's title, date and content and records that there is
 * something to show. The info button then toggles the panel, while the close button and onHide
 * hide it. Touching the panel restarts the auto-hide delay. The danmaku button checks the network,
 * danmaku readiness and login, switches screen orientation, then opens the editor.
 */
package com.telnovel.game.view.media.gamevideo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.game.R;
import com.telnovel.game.SendDanmakuActivity;
import com.telnovel.game.UploadVideoPlayActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UploadRequestHeader;

public class GameVideoMediaControllerP extends GameVideoMediaControllerAbs implements View.OnTouchListener {
	
    /**
     * Panel holding the three description views. It starts GONE and is hidden again by the close
     * button and onHide.
     */
    private View mVideoInfoView;
    private TextView mVideoInfoTitleView;
    private TextView mVideoInfoContenteView;
    private TextView mVideoInfoDateView;
    private ImageView mDanmuEdit;
    public GameVideoMediaControllerP(Context context) {
        super(context);
    }

    public GameVideoMediaControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameVideoMediaControllerP(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These overrides give the base class the view ids and play/pause drawables of this layout.
     */
    @Override
    protected int getStartViewResId() {
        return R.id.iv_media_controller_play;
    }

    @Override
    protected int getProgressViewResId() {
        return R.id.sb_media_controller_progress;
    }

    @Override
    protected int getDownloadViewResId() {
        return R.id.iv_media_controller_download;
    }

    @Override
    protected int getDisplayModeViewResId() {
        return R.id.iv_media_controller_display;
    }

    @Override
    protected TextView getTitleTextView() {
        return (TextView) findChildView(R.id.tv_media_controller_title);
    }

    @Override
    protected int getDurationTimeView() {
        return R.id.tv_media_controller_duration_time;
    }

    @Override
    protected int getCurrentTimeView() {
        return R.id.tv_media_controller_current_time;
    }

    @Override
    protected int getPlayButtonPlayResId() {
        return R.drawable.icon_media_play;
    }

    @Override
    protected int getPlayButtonPauseResId() {
        return R.drawable.icon_media_pause;
    }

    @Override
    protected int getContentView() {
        return R.layout.media_controller_game_video_p;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.iv_media_controller_info).setOnClickListener(this);
        mVideoInfoView = findViewById(R.id.v_media_controller_info);
        mVideoInfoView.setVisibility(View.GONE);
        findViewById(R.id.iv_media_controller_info_close).setOnClickListener(this);
        mVideoInfoTitleView = (TextView) findChildView(R.id.tv_media_controller_info_text_title);
        // Touches on the open panel go to onTouch, which restarts the hide delay.
        mVideoInfoView.setOnTouchListener(this);
        mVideoInfoDateView = (TextView) findChildView(R.id.tv_media_controller_info_text_time);
        mVideoInfoContenteView = (TextView) findChildView(R.id.tv_media_controller_info_text_content);
        
        //弹幕发送
        mDanmuEdit = (ImageView) findChildView(R.id.imgv_danmu_edit);
        mDanmuEdit.setOnClickListener(this);
    }
    
    
    /**
     * Set to true when any setDesc argument is non-empty, and never cleared here. For example,
     * setDesc("", "", "") after an earlier non-empty call keeps it true while all three text views
     * are GONE.
     */
    private boolean mVideoDescTextInited;
    /**
     * Each field is shown with its text when non-empty and set to GONE when null or empty, so the
     * panel shows only the parts that were given.
     */
    public void setDesc(String problemName, String date, String content) {
        if(!TextUtils.isEmpty(problemName)) {
            mVideoDescTextInited = true;
        	mVideoInfoTitleView.setText(problemName);
        	mVideoInfoTitleView.setVisibility(View.VISIBLE);
        } else {
   		   mVideoInfoTitleView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(date)) {
            mVideoDescTextInited = true;
        	mVideoInfoDateView.setText(date);
        	mVideoInfoDateView.setVisibility(View.VISIBLE);
        } else {
  		   mVideoInfoDateView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(content)) {
        	mVideoDescTextInited = true;
        	mVideoInfoContenteView.setText(content);
        	mVideoInfoContenteView.setVisibility(View.VISIBLE);
        } else {
  		   mVideoInfoContenteView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_media_controller_info:
                // Until setDesc has supplied some text, the info button does nothing; after that
                // it toggles the panel.
                if (mVideoDescTextInited) {
                	if(mVideoInfoView.getVisibility() == View.VISIBLE) {
                        mVideoInfoView.setVisibility(View.GONE);
                	} else {
                        mVideoInfoView.setVisibility(View.VISIBLE);
                	}
				}
                break;
            case R.id.iv_media_controller_info_close:
                mVideoInfoView.setVisibility(View.GONE);
                break;
                //弹幕编辑
                case R.id.imgv_danmu_edit:
                	//统计
                	BIStatistics.setEvent("弹幕发送", null);
                	//判断网络
                	if (CheckNetWorkStatus.isNetworkAvailable(getContext())) {
                		//判断弹幕是否加载完毕
                		if (mVideoView.getDanmakuView()==null || mVideoView.getDanmakuView().isPrepared()==false) {
    						Toast.makeText(getContext(), "正在加载弹幕中，请稍后再试", Toast.LENGTH_SHORT).show();
    						return;
    					}
                		
                		// This follows the same order of checks as the danmaku button in the other
                		// controller. The difference is that switchScreenOrientation is called
                		// before the editor is launched, both after a login succeeds and when the
                		// user is already logged in.
                		if (!PPUtil.isLogined()) {
                			PPUtil.passportAuth(getContext(), new PPUtil.LoginCallback() {
    							
    							@Override
    							public void onLoginSuccess(PPUserBean ppUserBean) {
    								Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
    								// The login is validated before the orientation switch and the
    								// editor launch.
    								UploadRequestHeader.PPUserLoginValidate(getContext());
    								//切换为横屏视频播放
    								mVideoView.switchScreenOrientation();
    								//登录成功，跳转到编辑页
    								Intent intent = new Intent(getContext(),SendDanmakuActivity.class);
    		                		intent.putExtra("timePoint", mVideoView.getCurrentPosition());
    		                		intent.putExtra("vid", getmVidoId());
    		                		if (mVideoView.getActivity() instanceof VideoPlayActivity) {
    									((VideoPlayActivity)mVideoView.getActivity()).startActivityForResult(intent, 103);
    								} else if (mVideoView.getActivity() instanceof UploadVideoPlayActivity) {
    									((UploadVideoPlayActivity)mVideoView.getActivity()).startActivityForResult(intent, 103);
    								}
    							}
    							
    							@Override
    							public void onLoginFail(String errMsg) {
    								
    							}
    							@Override
    							public void onCancel() {

    							}
    						});
    					}else {
    						//切换为横屏视频播放
                    		mVideoView.switchScreenOrientation();
                    		//跳转到编辑页
                    		Intent intent = new Intent(getContext(),SendDanmakuActivity.class);
                    		intent.putExtra("timePoint", mVideoView.getCurrentPosition());
                    		intent.putExtra("vid", getmVidoId());
                    		// The editor is started for a result with request code 103 only for
                    		// the two host activity types; other hosts get the orientation switch
                    		// but no editor.
                    		if (mVideoView.getActivity() instanceof VideoPlayActivity) {
    							((VideoPlayActivity)mVideoView.getActivity()).startActivityForResult(intent, 103);
                    		} else if (mVideoView.getActivity() instanceof UploadVideoPlayActivity) {
								((UploadVideoPlayActivity)mVideoView.getActivity()).startActivityForResult(intent, 103);
							}
    					}
    				}else {
    					// With no network, only the no_net message is shown and the orientation is
    					// left as it is.
    					ToastUtil.showMessageText(getContext(), getContext().getString(R.string.no_net));
    				}
    				break;
            default:
                break;
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        // The panel is hidden along with the rest of the controls.
        mVideoInfoView.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The hide delay is restarted only when the video view allows switching the controller's
        // display. Returning false leaves the touch unconsumed, so the panel's own touch handling
        // still runs.
        if (mVideoView.canSwitchControllerDisplayStatus()) {
            resetDelayToHide();
        };
        return false;
    }
}

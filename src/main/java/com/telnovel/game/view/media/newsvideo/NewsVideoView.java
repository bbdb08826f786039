/*
 * Plays news videos with only a landscape controller: the portrait factory returns null, and the
 * view declares itself single-controller and not portrait by default. Title, video id, quality
 * list, quality index and download state all go to that one controller. Completion is not handled
 * here beyond notifying the player event listener. Back presses are reported as handled. Download
 * clicks from the controller reach an optional listener together with the current URL.
 */
package com.telnovel.game.view.media.newsvideo;

import android.content.Context;

import com.telnovel.game.bean.M3u8;
import com.telnovel.game.view.media.core.ControllerVideoView;

import java.util.ArrayList;

/**
 * 游戏资讯视频播放
 */
public class NewsVideoView extends ControllerVideoView<NewsVideoMediaController> {

    private OnButtonClickListener mListener;

    public NewsVideoView(Context context) {
        super(context);
    }

    @Override
    protected NewsVideoMediaController obtainPortraitController() {
        // Returns null, which matches isAlwaysSingleController returning true below.
        return null;
    }

    @Override
    protected NewsVideoMediaController obtainLandscapeController() {
        return new NewsVideoMediaController(getContext());
    }

    @Override
    protected void initControllerRate(ArrayList<M3u8> m3u8list) {
        NewsVideoMediaController controller = getLandscapeController();
        controller.setM3U8List(m3u8list);
    }

    @Override
    protected void setControllerDisplayRate(int qualityIndex) {
        NewsVideoMediaController controller = getLandscapeController();
        controller.setCurrentRate(qualityIndex);
    }

    public void setTitle(String title) {
        getLandscapeController().setTitle(title);
    }
    
    public void setPlayVideoId(long vid){
        getLandscapeController().setmVidoId(vid);
    }

    @Override
    protected boolean isAlwaysSingleController() {
        return true;
    }

    @Override
    protected boolean isDefaultOrientationPortrait() {
        return false;
    }
    
    @Override
    protected boolean isEnableADZoomButton() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the back press as consumed, without doing anything else.
        return true;
    }

    @Override
    protected void onPlayerCompletion() {
        // Does not call super; it only notifies the player event listener, if one is set.
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onCompleted();
        }
    }

    public void setVideoDownloadEnable(boolean enable) {
        getLandscapeController().setDownloadViewEnable(enable);
    }

    /**
     * Package-private so the controller in this package can raise it; it does nothing while no
     * listener is set.
     */
    void notifyDownloadButtonClickEvent() {
        if (mListener != null) {
            mListener.onClickDownload(getVideoUrl());
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    public interface OnButtonClickListener {
        public void onClickDownload(M3u8 url);

    }
}

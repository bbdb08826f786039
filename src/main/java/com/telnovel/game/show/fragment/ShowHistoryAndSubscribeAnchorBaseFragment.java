package com.telnovel.game.show.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * 观看历史 / 订阅页的基类：宿主 Activity、主线程 Handler、首次显示时自动加载的标记，以及宿主的编辑
 * （删除）模式切换。
 */
public abstract class ShowHistoryAndSubscribeAnchorBaseFragment extends Fragment {

	protected Activity mAct;

	/** 首次显示时加载数据，由子类在加载后置 false */
	protected boolean needAutoLoadData = true;

	protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mAct != null) {
				processHandlerMessage(msg);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		onPageResume();
	}

	@Override
	public void onDetach() {
		mHandler.removeCallbacksAndMessages(null);
		mAct = null;
		super.onDetach();
	}

	protected abstract void processHandlerMessage(Message msg);

	/** 宿主进入编辑（删除）模式 */
	public abstract void onEnterEditMode();

	/** 宿主退出编辑模式 */
	public abstract void onExitEditMode();

	/** 本页显示 */
	public abstract void onPageResume();

	/** 本页在宿主页中的序号 */
	protected abstract int getThisPageIndex();
}

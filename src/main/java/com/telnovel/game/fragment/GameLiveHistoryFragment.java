/*
 * Shows the live-room history list and lets the user delete selected entries or clear all of them.
 * loadData picks the source. When PPUtil.isLogined() is false, rows come from the local database,
 * and a status request then marks which of their rooms are live. When logged in with a network,
 * any local rows are uploaded, removed locally after a successful upload, and the server list is
 * fetched. mDataType records which source last filled mHistoryList, and deleteHistory uses it to
 * delete either through a server request or from the local database. Each adapter refresh in this
 * class is posted as MSG_NOTIFY_LIST_VIEW to mHandler.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.telnovel.game.GameLiveHistoryActivity;
import com.telnovel.game.R;
import com.telnovel.game.adapt.GameLiveHistoryListAdapter;
import com.telnovel.game.bean.GameLiveHistory;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.GameLiveHistoryListParser;
import com.telnovel.game.show.fragment.ShowHistoryAndSubscribeAnchorBaseFragment;
import com.telnovel.game.show.fragment.ShowRoomLiveStatusQueryResultParser;
import com.telnovel.game.show.parser.ShowOperationResultParser;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class GameLiveHistoryFragment extends ShowHistoryAndSubscribeAnchorBaseFragment implements View.OnClickListener, GameLiveHistoryListAdapter.OnItemClickListener {

	private static final String TAG = "GameLiveHistoryFragment";

	private static final int MSG_NOTIFY_LIST_VIEW  = 0x01;

	/** 数据来源：网络*/
	private static final int DATA_TYPE_NETWORK = 1;
	/** 数据来源：本地数据库*/
	private static final int DATA_TYPE_LOCAL = 2;

	/** 当前数据来源*/
	private int mDataType;

	/** 列表*/
	private ArrayList<GameLiveHistory> mHistoryList;

	private GameLiveHistoryListAdapter mAdapter;
	/** 空布局*/
	private NormalEmptyView mEmptyView;
	/** 删除布局*/
	private View mDeleteLayout;
	/** 删除按钮*/
	private Button mDeleteButton;


	/**
	 * Only MSG_NOTIFY_LIST_VIEW is handled; request callbacks and the delete path post it instead
	 * of calling the adapter themselves.
	 */
	@Override
	protected void processHandlerMessage(Message msg) {
		switch (msg.what) {
		case MSG_NOTIFY_LIST_VIEW:
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mHistoryList is created once here and later only cleared, refilled or trimmed, never
		// replaced, so the adapter built on it keeps pointing at the same list object.
		mHistoryList = new ArrayList<GameLiveHistory>();
		mAdapter = new GameLiveHistoryListAdapter(mAct, mHistoryList);
		mAdapter.setOnItemClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_history, null);

		mDeleteLayout = view.findViewById(R.id.vDeleteLayout);
		View btnClear = view.findViewById(R.id.btn_clear); //清空按钮
		btnClear.setOnClickListener(this);
		mDeleteButton = (Button) view.findViewById(R.id.btn_delete);
		mDeleteButton.setOnClickListener(this);

		ListView mListViewHistory = (ListView) view.findViewById(R.id.lv_history);
		mListViewHistory.setAdapter(mAdapter);
		mEmptyView = (NormalEmptyView) view.findViewById(R.id.nev_history_list);
		mEmptyView.setOnClickListener(this);
		mEmptyView.setEmptyRes(R.string.show_history_list_empty_text);
		mListViewHistory.setEmptyView(mEmptyView);

		return view;
	}


	@Override
	public void onEnterEditMode() {
		//如果直播历史列表有数据才能进入删除模式
		if (mHistoryList != null && mHistoryList.size() > 0) {
			// The delete button starts disabled and is enabled only when onSelectedChanged reports
			// a selection above zero.
			mDeleteButton.setEnabled(false);
			mDeleteLayout.setVisibility(View.VISIBLE);
		}

		mAdapter.enterEditMode();
	}


	@Override
	public void onExitEditMode() {
		//退出删除模式
		mDeleteLayout.setVisibility(View.GONE);
		// Restores the plain label, replacing the counted form that onSelectedChanged may have
		// set.
		mDeleteButton.setText(R.string.show_history_delete);

		mAdapter.exitEditMode();
	}


	@Override
	public void onPageResume() {
		// needAutoLoadData is inherited; clearing it before loading makes loadData run only on the
		// first resume after it was set.
		if (needAutoLoadData) {
			needAutoLoadData = false;

			loadData();
		}
	}

	@Override
	protected int getThisPageIndex() {
		return 0;
	}


	/** 加载历史数据*/
	private void loadData() {
		// Empty type 1 is set before any branch; the branches below may switch it to 2 or 3.
		mEmptyView.setEmptyType(1);

		if (PPUtil.isLogined()) { //已经登录
			//检测是否有网络
			if (PhoneUtils.isNetworkAvailable(mAct)) {
				//查询本地库中是否有数据
				ArrayList<GameLiveHistory> list = GameLiveHistory.getAllFromLocalDB(mAct);
				// Logged in with local rows: they are uploaded first, then the server list is
				// fetched in every outcome.
				if (list != null && list.size() > 0) { //有数据，需要上传到云并删除
					L.i(TAG, "Has login,net is available,has data to upload");
					uploadLocalDataToServer(list);
				} else { //没有数据，直接去云端取
					L.i(TAG, "Has login,net is available,no data to upload");
					sendRequestGetAllHistoryFromServer();
				}
			} else { //没有网络
				L.i(TAG, "Has login,no net");
				mEmptyView.setEmptyType(2);
				UIHelper.toast(mAct, R.string.no_net);
			}
		} else { //没有登录，从本地库取
			L.i(TAG, "not login");
			loadDataFromLocalDB();
		}
	}

	/**
	 * 将本地直播历史数据上传到服务器
	 * @param list
	 */
	private void uploadLocalDataToServer(List<GameLiveHistory> list) {
		//生成参数
		String data = generateParamsFromBeanList(list, true);
		L.i(TAG, "upload data to server. " + data);

		//请求服务器
		RequestManager.Request req = RequestBuilder.addLiveHistory(data);
		// Both the fresh and the cached response are handled as an upload result, and a failure
		// still leads to a server fetch through onUploadHistoryFail.
		RequestManager.getInstance(mAct).requestData(req, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				onUploadHistorySuccess(content);
			}


			@Override
			public void onCacheLoaded(String content) {
				onUploadHistorySuccess(content);
			}


			@Override
			public void onFailure(Throwable error, String errMsg) {
				onUploadHistoryFail();
			}
		}, 504);
	}



	/** 上传历史数据成功*/
	private void onUploadHistorySuccess(String content) {
		// The server list is requested before the local rows are deleted. If the parser reports
		// failure, the local rows are kept, so the next loadData uploads them again.
		boolean flag = ShowOperationResultParser.parseResult(content);
		if (flag) {
			L.i(TAG, "upload success.");
			sendRequestGetAllHistoryFromServer();

			//清除本地库中的数据
			GameLiveHistory.deleteALLFromLocalDB(mAct);

		} else {
			onUploadHistoryFail();
		}
	}

	/** 上传历史失败时，从服务器取数*/
	private void onUploadHistoryFail() {
		L.i(TAG, "upload fail.");
		//如果上传失败，则继续直接从服务器请求数据
		sendRequestGetAllHistoryFromServer();
	}

	/**
	 * 从服务器请求所有的历史数据
	 * 
	 */
	private void sendRequestGetAllHistoryFromServer() {
		L.i(TAG, "get data from server.");
		// The arguments 1 and 50 are fixed. The parsed result replaces mHistoryList only when it
		// is non-empty.
		RequestManager.Request req = RequestBuilder.getLiveHistory(1, 50);
		RequestManager.getInstance(mAct).requestData(req, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				onLoadDataFromServerSuccess(content);
			}


			@Override
			public void onCacheLoaded(String content) {
				onLoadDataFromServerSuccess(content);
			}


			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.i(TAG, "get data from server FAIL." + errMsg);
				// On failure mHistoryList keeps its previous rows; only the empty type changes
				// before the list is refreshed.
				mEmptyView.setEmptyType(2);
				
				mHandler.sendEmptyMessage(MSG_NOTIFY_LIST_VIEW); //更新列表数据
			}
		}, 504);
	}

	/** 从服务器取数据成功*/
	private void onLoadDataFromServerSuccess(String content) {
		L.i(TAG, "get data from server success.");
		ArrayList<GameLiveHistory> list = GameLiveHistoryListParser.parserToData(content);
		// A null or empty parse leaves mHistoryList and mDataType unchanged and only sets empty
		// type 3, so rows already shown stay on screen.
		if (list != null && list.size() > 0) {
			//保存数据
			mHistoryList.clear();
			mHistoryList.addAll(list);
			mDataType = DATA_TYPE_NETWORK;
			
		} else {
			mEmptyView.setEmptyType(3);
		}
		
		mHandler.sendEmptyMessage(MSG_NOTIFY_LIST_VIEW); //更新列表数据
	}

	/** 从本地数据库取数据*/
	private void loadDataFromLocalDB() {
		L.i(TAG, "load data from local DB");
		ArrayList<GameLiveHistory> list = GameLiveHistory.getAllFromLocalDB(mAct);
		// Rows are shown at once while the status request runs. mDataType becomes DATA_TYPE_LOCAL,
		// so later deletions go to the database, not the server. The status request gets ids
		// without times, for example "12,34".
		if (list != null && list.size() > 0) {
			//先刷新列表
			mHistoryList.clear();
			mHistoryList.addAll(list);
			//从服务器获取直播状态，然后再刷新列表
			getRoomStatusFromServer(generateParamsFromBeanList(list, false));
			mDataType = DATA_TYPE_LOCAL;
		}
		// Empty type 3 is set even when rows exist; ListView only shows the empty view while the
		// adapter has no items.
		mEmptyView.setEmptyType(3);

		mHandler.sendEmptyMessage(MSG_NOTIFY_LIST_VIEW);
	}

	/** 从服务器获取直播状态*/
	private void getRoomStatusFromServer(String data) {
		RequestManager.Request req = RequestBuilder.getLiveStatus(data);
		RequestManager.getInstance(mAct).requestData(req, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				onGetRoomStatusSuccess(content);
			}


			@Override
			public void onCacheLoaded(String content) {
				onGetRoomStatusSuccess(content);
			}


			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.i(TAG, "get room status fail. " + errMsg);
				UIHelper.toast(mAct, error);
			}
		}, 504);
	}

	/** 获取直播状态成功*/
	private void onGetRoomStatusSuccess(String content) {
		// Each row whose roomId, turned into a string, is in the returned set is marked live; rows
		// are never marked not live here. The loop stops once the match count reaches the set
		// size. For example, a set of 2 ids ends the loop at the second matching row.
		HashSet<String> set = ShowRoomLiveStatusQueryResultParser.parseResult(content);
		if (set != null && set.size() > 0) {
			int max = set.size();
			int count = 0;
			for (GameLiveHistory bean : mHistoryList) {
				//检查是否在开播列表中
				if (set.contains(bean.getRoomId() + "")) {
					bean.setLiveStatus(true);
					count++;
					if (count >= max) {
						break;
					}
				}
			}
			
			mHandler.sendEmptyMessage(MSG_NOTIFY_LIST_VIEW); //更新列表数据
		}
		L.i(TAG, "get room status success: " + content);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			onWantDelete();
			break;
		case R.id.btn_clear:
			onWantClear();
			break;
		case R.id.nev_history_list: //空布局的重试按钮
			loadData();
			break;

		default:
			break;
		}
	}

	/** 删除浏览记录*/
	private void onWantDelete() {
		// Nothing happens with no selection. The set from the adapter is passed to deleteHistory,
		// and onDeleteHistorySuccess clears it after a successful delete.
		final HashSet<GameLiveHistory> selectItems = mAdapter.getSelecteItems();
		if (selectItems.size() == 0) {
			return;
		}

		DialogUtil.createCommonDialog(mAct, new DialogUtil.CustomDialogCallBack() {

			@Override
			public void OkClick() {
				deleteHistory(selectItems);
			}

			@Override
			public void CancelClick() {
			}
		}, "温馨提示", "是否删除选中浏览记录", "是", "否").show();
	}

	/** 清空浏览记录*/
	private void onWantClear() {
		if (mHistoryList.size() == 0) {
			return;
		}

		DialogUtil.createCommonDialog(mAct, new DialogUtil.CustomDialogCallBack() {

			@Override
			public void OkClick() {
				// A copy of mHistoryList is passed, so removing rows from mHistoryList in
				// onDeleteHistorySuccess does not alter the set being iterated.
				HashSet<GameLiveHistory> list = new HashSet<GameLiveHistory>(mHistoryList);
				deleteHistory(list);
			}

			@Override
			public void CancelClick() {

			}
		}, "温馨提示", "是否清除所有历史记录", "是", "否").show();
	}

	/** 执行删除*/
	private void deleteHistory(final HashSet<GameLiveHistory> items) {
		// Server-sourced rows are deleted by a request carrying their pIds joined with commas; the
		// order follows the HashSet. Rows leave the list only after the server result parses as
		// success.
		if (mDataType == DATA_TYPE_NETWORK) { //来自网络的数据
			//先从网络删除再删除本地的
			StringBuilder sbIDs = new StringBuilder();
			for (Iterator<GameLiveHistory> it = items.iterator(); it.hasNext();) {
				GameLiveHistory bean = it.next();
				sbIDs.append(bean.getPId() + ",");
			}
			// Drops the trailing comma, so pIds 5 and 9 give "5,9". items is never empty here
			// because onWantDelete and onWantClear both return early on an empty selection or
			// list.
			sbIDs.deleteCharAt(sbIDs.length() - 1);

			RequestManager.Request req = RequestBuilder.deleteLiveHistory(sbIDs.toString());
			RequestManager.getInstance(mAct).requestData(req, new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					onDeleteHistorySuccess(content, items, false);
				}


				@Override
				public void onCacheLoaded(String content) {
					onDeleteHistorySuccess(content, items, false);
				}


				@Override
				public void onFailure(Throwable error, String errMsg) {
					UIHelper.toast(mAct, error);
				}
			}, 504);
			
		} else { //来自本地数据库
			// Local rows are removed from the database first, then handled as a success with
			// fromLocal true, so no content is parsed.
			GameLiveHistory.deleteFromLocalDB(mAct, items);
			onDeleteHistorySuccess(null, items, true);
		}
	}

	/** 删除历史记录成功*/
	private void onDeleteHistorySuccess(String content, HashSet<GameLiveHistory> items , boolean fromLocal) {
		boolean success = false;
		if (!fromLocal) { //来自网络
			success = ShowOperationResultParser.parseResult(content);
		} else { //来自本地数据库
			success = true;
		}

		if (success) {
			//删除列表中对应的项
			for (GameLiveHistory bean : items) {
				if (mHistoryList.contains(bean)) {
					mHistoryList.remove(bean);
				}
			}
			// When the list becomes empty, the host activity is cast to GameLiveHistoryActivity to
			// leave delete mode, so this fragment must be hosted by that activity.
			if (mHistoryList.size() == 0) {
				mEmptyView.setEmptyType(3);

				//退出编辑模式
				((GameLiveHistoryActivity) mAct).onExitDeleteMode();
			}
			// Clearing the set and calling onSelectedChanged(0) resets the counted label and
			// disables the delete button.
			items.clear();
			onSelectedChanged(0);    // 更新“删除(0)”

			mHandler.sendEmptyMessage(MSG_NOTIFY_LIST_VIEW);

		} else {
			UIHelper.toast(mAct, "删除失败");
		}
	}


	@Override
	public void onSelectedChanged(int num) {
		if (num > 0) {
			// With num 3, the label is the show_history_delete_with_num format filled with 3; the
			// button stays enabled only while num is above zero.
			mDeleteButton.setText(String.format(getString(R.string.show_history_delete_with_num), num));
			mDeleteButton.setEnabled(true);
			
		} else {
			mDeleteButton.setText(getString(R.string.show_history_delete));
			mDeleteButton.setEnabled(false);
		}
	}


	@Override
	public void onItemClick(GameLiveHistory item) {
		if (item != null) {
			//直播状态才可以点击
			if (item.getLiveStatus()) {
				PageCtrl.startGameLivePage(mAct, item.getRoomId(), 10);
			}
		}
	}


	/**
	 * 从数据列表生成请求串
	 * @param list
	 * @param appendTime
	 * @return
	 */
	private String generateParamsFromBeanList(List<GameLiveHistory> list, boolean appendTime) {
		// Joins room ids with commas and, when appendTime is true, adds ";" and the latest time to
		// each. For example, rooms 12 and 34 with times 100 and 200 give "12;100,34;200", or
		// "12,34" without times. An empty list gives an empty string.
		StringBuilder sb = new StringBuilder();
		int count = list.size();
		for (int i = 0; i < count; i++) {
			GameLiveHistory bean = list.get(i);
			
			if (i > 0) {
				sb.append(",");
			}
			sb.append(bean.getRoomId());
			if (appendTime) {
				sb.append(";").append(bean.getLatestTime());
			}
		}

		return sb.toString();
	}
}

/*
 * Backs a list of activity entries: each row is built by ViewBinder.getsActivityCenterView from
 * the context, the item, any recycled view, the position and the requestType fixed at
 * construction. The list comes from the constructor or from setData, and clear empties it and
 * refreshes the view.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnovel.game.adapt.viewbinder.ViewBinder;
import com.telnovel.game.bean.ActivityDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动中心
 * 
 */
public class ActivityCenterListAdapter extends BaseAdapter{

	private static final String TAG = "ActivityCenterListAdapter";
	private Context context;
	private ArrayList<ActivityDetail> adapterDataList;
	/**
	 * Passed unchanged to every row binding; only the three-argument constructor sets it, so with
	 * the one-argument constructor it stays 0.
	 */
	private int requestType;

	public ActivityCenterListAdapter(Context context){
		this.context = context;
	}
	
	public ActivityCenterListAdapter(Context context , ArrayList<ActivityDetail> data , int requestType) {
		this.context = context;
		// Keeps the caller's list object itself, so the caller's later changes to it show here;
		// setData, by contrast, copies.
		this.adapterDataList = data;
		this.requestType = requestType;
	}

	/**
	 * Replaces the list with a copy of non-null data; null data empties the current list, if
	 * there is one. Does not call notifyDataSetChanged, so the
	 * caller must.
	 */
	public void setData(ArrayList<ActivityDetail> data){
		if(data != null){
			adapterDataList = new ArrayList<ActivityDetail>(data);
		}else if(adapterDataList != null){
			adapterDataList.clear();
		}
	}

	public List<ActivityDetail> getData(){
		return adapterDataList;
	}

	public void clear() {
        if(adapterDataList != null){
        	adapterDataList.clear();
        }
        notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A position at or past the end returns the recycled view as given, without binding.
		if(adapterDataList.size() > position){
			ActivityDetail activitysData = adapterDataList.get(position);
			convertView = ViewBinder.getsActivityCenterView(context , activitysData, convertView , position , this.requestType);
		}
		return convertView;
	}
	
	
	@Override
	public int getCount()
	{
		return adapterDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return adapterDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}

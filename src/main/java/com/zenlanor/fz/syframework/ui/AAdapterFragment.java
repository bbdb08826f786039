/*
 * A fragment base that, each time its view is created, builds an adapter, a content view over it,
 * and a LoadViewHelper that places the content in a vertical container. Loading is asked for at
 * most once per task mark. The status moves from INIT to LOADING before handleLoadNewData is
 * called, and nothing here sets it back. notifyDataSetChanged refreshes the adapter and switches
 * between the content and the empty text. The nested adapter binds row holders by reflection
 * through inject.
 */
package com.zenlanor.fz.syframework.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.ui.view.LoadViewHelper;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.ViewInject;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * SY framework (the maker's UI framework, written here from its callers): a fragment showing the
 * items of an adapter, or the load view's empty text while the adapter has none. When its view is
 * made and its task mark is not loaded yet, it asks for the data (handleLoadNewData).
 */
public abstract class AAdapterFragment extends ACommonFragment {

	/**
	 * Set at construction and used for every view made here, instead of the fragment's host.
	 */
	protected Context mContext;
	private BaseAdapter mAdapter;
	private LoadViewHelper mLoadViewHelper;

	public AAdapterFragment(Context context) {
		mContext = context;
	}

	/** The view showing the adapter's items. */
	protected abstract View createContentView(Context context, BaseAdapter adapter);

	protected abstract BaseAdapter createItemAdapter();

	/** Asks for the task's data. */
	protected abstract void handleLoadNewData(ATaskMark taskMark);

	/** The task's data (or its error) has come. */
	protected abstract void handleReceiveResult(ATaskMark taskMark, Object result, Exception exception);

	/** The helper that puts the content view into the container. */
	protected abstract LoadViewHelper createLoadViewHelper(Context context, LinearLayout containerLayout, View contentView);

	/** An item was clicked. */
	protected void handleRealItemClick(View view, Object itemData, int itemPosition) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout containerLayout = new LinearLayout(mContext);
		containerLayout.setOrientation(LinearLayout.VERTICAL);
		// The adapter is created first because the content view is built over it. The helper then
		// adds that view to the container.
		mAdapter = createItemAdapter();
		mLoadViewHelper = createLoadViewHelper(mContext, containerLayout, createContentView(mContext, mAdapter));
		if (mTaskMark != null && mTaskMark.getTaskStatus() == ATaskMark.TASK_STATUS_INIT) {
			// The mark is set before the request so that a later onCreateView, after the view is
			// rebuilt, does not ask again. A null mark means no load at all.
			mTaskMark.setTaskStatus(ATaskMark.TASK_STATUS_LOADING);
			handleLoadNewData(mTaskMark);
		}
		// Runs even when there is no data yet, so an empty adapter starts with the empty text
		// shown.
		notifyDataSetChanged();
		return containerLayout;
	}

	/** Shows the adapter's items again (or the empty text when it has none). */
	public void notifyDataSetChanged() {
		// Does nothing before the first onCreateView, because there is no adapter yet.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mLoadViewHelper.showContent(mAdapter.getCount() > 0);
		}
	}

	/**
	 * An adapter whose rows inflate one layout into a view holder: the holder's @ViewInject fields get
	 * their views and its @OnClick methods are called on clicks.
	 */
	public abstract static class ABaseAdapter extends BaseAdapter {

		protected abstract int getContainerLayoutRes();

		/** A new, empty holder for a row. */
		protected abstract Object getViewHolder();

		protected abstract void setData(int position, Object holder, Object data);

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object holder;
			// Only a newly inflated row is injected. A recycled row gets its holder back from the
			// tag, so inject runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(getContainerLayoutRes(), parent, false);
				holder = getViewHolder();
				inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = convertView.getTag();
			}
			setData(position, holder, getItem(position));
			return convertView;
		}
	}

	/** Binds the holder's @ViewInject fields and @OnClick methods to the views under root. */
	static void inject(final Object holder, View root) {
		try {
			// getDeclaredFields sees only the holder class's own fields, not inherited ones. An id
			// that is missing under root sets the field to null.
			for (Field field : holder.getClass().getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					field.set(holder, root.findViewById(inject.value()));
				}
			}
			for (final Method method : holder.getClass().getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					method.setAccessible(true);
					// The id must exist under root. The method is invoked with the clicked view as
					// its one argument, so it must take a single View.
					root.findViewById(onClick.value()).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(holder, v);
							} catch (Exception e) {
								// Any failure of the invoked method comes out as an unchecked
								// exception from the click.
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Base fragment holding one task mark, which subclasses read to decide whether to load.
 */
package com.zenlanor.fz.syframework.ui;

import android.support.v4.app.Fragment;

import com.zenlanor.fz.syframework.task.ATaskMark;

/**
 * SY framework (the maker's UI framework, written here from its callers): a fragment with the mark
 * of the task that loads its data.
 */
public abstract class ACommonFragment extends Fragment {

	/**
	 * Null until initLoadaleData is called, and in that case AAdapterFragment skips loading.
	 */
	protected ATaskMark mTaskMark;

	/** The task that loads this fragment's data. */
	public void initLoadaleData(ATaskMark taskMark) {
		mTaskMark = taskMark;
	}
}

/*
 * Holds a task's load status in one mutable int. setTaskStatus accepts any value; only INIT and
 * LOADING are named here.
 */
package com.zenlanor.fz.syframework.task;

/**
 * SY framework (the maker's UI framework, written here from its callers): the mark of a fragment's
 * load task, with the task's status.
 */
public abstract class ATaskMark {

	/** Not loaded yet: the fragment that holds the mark asks for its data when its view is made. */
	public static final int TASK_STATUS_INIT = 0;
	/** Asked for. */
	public static final int TASK_STATUS_LOADING = 1;

	/**
	 * Starts at INIT so that a new mark triggers one load.
	 */
	private int taskStatus = TASK_STATUS_INIT;

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}
}

/*
 * Wraps one collected item with its selection flag for edit mode.
 */
package com.telnovel.game.bean;

/**
 * A row of the collection list: the collected item (a NewsDetail, Video or Album) and whether it is
 * selected in edit mode.
 */
public class Collection {

	/**
	 * The item is fixed at construction. Only the selection flag changes.
	 */
	private final Object obj;
	private boolean selectedState;

	public Collection(Object obj) {
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}

	public boolean isSelectedState() {
		return selectedState;
	}

	public void setSelectedState(boolean selectedState) {
		this.selectedState = selectedState;
	}
}

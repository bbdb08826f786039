/*
 * Marks a holder method to be called with the clicked view when the view with that id is tapped.
 */
package com.zenlanor.fz.syframework.ui.view.utils.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SY framework (the maker's UI framework, written here from its callers): a view holder's method
 * (View) that a click on the view with this id calls (AAdapterFragment.ABaseAdapter binds it).
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/**
	 * View id under the row root. The method must take a single View argument.
	 */
	int value();
}

/*
 * Marks a holder field to receive a view, found by id, when its row is inflated.
 */
package com.zenlanor.fz.syframework.ui.view.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SY framework (the maker's UI framework, written here from its callers): a view holder's field
 * that gets the view with this id (AAdapterFragment.ABaseAdapter binds it).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/**
	 * Layout id passed to findViewById on the row root. Runtime retention lets reflection read it.
	 */
	int value();
}

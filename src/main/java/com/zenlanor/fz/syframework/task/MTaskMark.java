package com.zenlanor.fz.syframework.task;

/**
 * SY framework (the maker's UI framework, written here from its callers): the plain task mark of a
 * fragment's one list.
 */
public class MTaskMark extends ATaskMark {
}

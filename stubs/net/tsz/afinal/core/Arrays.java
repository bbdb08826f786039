// Stand-in for afinal's core.Arrays (net.tsz.afinal, served by no registry): the list view of an array.
package net.tsz.afinal.core;

import java.util.List;

public class Arrays {

	public static <T> List<T> asList(T... array) {
		return java.util.Arrays.asList(array);
	}
}

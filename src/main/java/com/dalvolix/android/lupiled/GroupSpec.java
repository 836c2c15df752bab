/*
 * Holds a group definition: a name, a label and its members copied into a new HashSet, so
 * duplicate members collapse into one.
 */
package com.dalvolix.android.lupiled;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class GroupSpec {
	
	final Set members;
	final String name;
	final String label;

	GroupSpec(final String name, final String label, final String[] members, final boolean hex) {
		this.name = name;
		this.label = label;
		this.members = new HashSet();
		this.members.addAll(Arrays.asList(members));
	}

}

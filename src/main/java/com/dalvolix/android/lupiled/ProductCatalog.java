/*
 * Static registry of product groups keyed by group id and filled once in the static initializer.
 * The lookup methods answer by group id. isMemberOf also accepts any device class listed as a
 * group member, which is how ContainerActivity and LupiGroupService map a device to its group.
 */
package com.dalvolix.android.lupiled;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ProductCatalog
{
	private static Map products = new HashMap();


	static {

		register(new GroupSpec("com.dalvolix.lupiled.e27.rgbw", "Jazz Rock", new String[] { "com.dalvolix.lupiled.e27.rgbw.api0001r", "com.dalvolix.lupiled.e27.rgbw.api0001g", "com.dalvolix.lupiled.e27.rgbw.api0001b", "com.dalvolix.lupiled.e27.rgbw.api0001y" }, false));
		register(new GroupSpec("com.dalvolix.lupiled.troffer.yw", "Diamond", new String[] { "com.dalvolix.lupiled.flat.yw.60603", "com.dalvolix.lupiled.troffer.api0002yw", "com.dalvolix.lupiled.strip.api0003yw", "com.dalvolix.lupiled.e27.2c.api0004yw" }, true));
		register(new GroupSpec("com.dalvolix.lupiled.xmas36", "XMAS 36", new String[] { "com.dalvolix.lupiled.xmas36" }, false));
	}


	protected static String getProductId(final String name)
	{
		String id = null;
		final GroupSpec spec = (GroupSpec) products.get(name);

		if (spec != null) {
			id = spec.name;
		}

		return id;
	}


	/**
	 * Returns a copy of the ids, so callers may change the set without touching the registry.
	 */
	protected static Set getProductIds()
	{
		return new HashSet(products.keySet());
	}


	private static void register(final GroupSpec prod)
	{
		products.put(prod.name, prod);
	}


	/**
	 * True when name is the class id itself or is listed among the members of the group registered
	 * under that id. E.g. "com.dalvolix.lupiled.troffer.api0002yw" checked against
	 * "com.dalvolix.lupiled.troffer.yw" gives true, while an id with no registered group is true
	 * only on an exact match. name must not be null.
	 */
	protected static boolean isMemberOf(final String name, final String classId)
	{
		boolean ok;

		ok = name.equals(classId);

		if (!ok) {
			final GroupSpec prod = (GroupSpec) products.get(classId);
			final Set members = (prod != null) ? new HashSet(prod.members) : null;

			ok = ((members != null) && (members.contains(name)));
		}

		return ok;
	}


	/**
	 * An unknown id gives an empty string, not null; getProductLabel returns the same label field.
	 */
	protected static String getProductName(final String name)
	{
		String productName = "";
		final GroupSpec prod = (GroupSpec) products.get(name);

		if (prod != null) {
			productName = prod.label;
		}

		return productName;
	}


	protected static String getProductLabel(final String name)
	{
		String productLabel = "";
		final GroupSpec prod = (GroupSpec) products.get(name);

		if (prod != null) {
			productLabel = prod.label;
		}

		return productLabel;
	}
}

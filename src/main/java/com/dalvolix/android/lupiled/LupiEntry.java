/*
 * Key/label pair in which equality and hash use only the key. Two entries with the same key and
 * different labels therefore count as one in sets and maps, and toString yields the label.
 */
package com.dalvolix.android.lupiled;

final class LupiEntry
{
	LupiEntry(final GroupEditFragment fragment, final String key, final String label)
	{
		this.key = key;
		this.label = label;
	}


	@Override
	public final boolean equals(final Object obj)
	{
		boolean eq = false;

		if (obj instanceof LupiEntry) {
			final LupiEntry entry = (LupiEntry) obj;

			eq = key.equals(entry.key);
		}

		return eq;
	}


	@Override
	public final int hashCode()
	{
		return key.hashCode();
	}


	@Override
	public final String toString()
	{
		return label;
	}


	String key;
	private String label;
}

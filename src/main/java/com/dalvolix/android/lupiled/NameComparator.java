/*
 * Orders device addresses by their sessions in the fragment's manager. Addresses without a session
 * come first; the rest sort by name ignoring case, then by host ignoring case.
 */
package com.dalvolix.android.lupiled;

import java.util.Comparator;

import com.dalvolix.loader.Session;

final class NameComparator implements Comparator
{
	NameComparator(final GroupEditFragment caller)
	{
		fragment = caller;
	}


	@Override
	public final int compare(final Object obj1, final Object obj2)
	{
		final String addr1 = (String) obj1;
		final String addr2 = (String) obj2;
		final Session session1 = fragment.lupiMgr.getSession(addr1);
		final Session session2 = fragment.lupiMgr.getSession(addr2);
		int cmp;

		// E.g. sessions named "Lamp" and "lamp" compare equal by name, so their hosts decide the
		// order.
		if (session1 == null) {
			cmp = (session2 == null) ? 0 : -1;
		}
		else {
			if (session2 == null) {
				cmp = 1;
			}
			else {
				cmp = session1.getName().compareToIgnoreCase(session2.getName());
				cmp *= 1;
				if (cmp == 0) {
					cmp = session1.getHost().compareToIgnoreCase(session2.getHost());
					cmp *= 1;
				}
			}
		}

		return cmp;
	}


	private GroupEditFragment fragment;
}

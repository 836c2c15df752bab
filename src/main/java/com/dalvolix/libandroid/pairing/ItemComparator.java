/*
 * Orders list tags by looking each one up as a session in the owner's data manager: tags with no
 * session come first, then sessions not in state 10000, then the rest, with ties broken by name
 * and then host, both ignoring case.
 */
package com.dalvolix.libandroid.pairing;

import com.dalvolix.loader.Session;

import java.util.Comparator;

final class ItemComparator /* prioritizes objects */ implements Comparator {
    
    private LupiListFragment owner;

    ItemComparator(LupiListFragment lupiListFragment) {
        owner = lupiListFragment;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        int sort = 0;
        String code1 = (String) object1;
        String code2 = (String) object2;
        Session one = owner.dataManager.getSession(code1);
        Session two = owner.dataManager.getSession(code2);
        // Two tags that both have no session are equal.
        if (one == null) {
            // A missing session sorts first: if one is null and two exists, the result is -1.
            sort = (two == null) ? 0 : -1;
        } else {
            if (two == null) {
                sort = 1;
            } else {
                int status1 = one.getState();
                int status2 = two.getState();
                // Sessions in state 10000 are placed after the others
                if (status1 == status2) {
                    sort = 0;
                } else if (status1 == 10000) {
                    sort = 1;
                } else if (status2 == 10000) {
                    sort = -1;
                } else {
                    // Two different states that are both not 10000 count as a tie, so names
                    // decide; states 3 and 4 named "Alpha" and "beta" give a negative result.
                    sort = 0;
                }
                if (sort == 0) {
                    sort = one.getName().compareToIgnoreCase(two.getName());
                    if (sort == 0) {
                        sort = one.getHost().compareToIgnoreCase(two.getHost());
                    }
                }
            }
        }
        return sort;
    }

}

/*
 * Supplies the pages of an orders tab pager. FragmentStatePagerAdapter calls getItem whenever it
 * needs a page, and it may destroy off-screen pages and keep only their saved state. getCount
 * reports the tab count given by the caller.
 */
package com.aws.parlecnf.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.aws.parlecnf.Fragments.PendingOrdersFragment;
import com.aws.parlecnf.Fragments.UpcomingOrdersFragment;

/**
 * Tab 0 shows upcoming orders and tab 1 previous ones (PendingOrdersFragment). numofTabs must not
 * exceed 2, since other positions return null.
 */
public class OrdersTabAdapter extends FragmentStatePagerAdapter {
    private int numofTabs;

    public OrdersTabAdapter(FragmentManager fm, int numofTabs) {
        super(fm);
        this.numofTabs = numofTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on every call, and no arguments are passed. Any state a page
        // keeps is restored by the pager from its saved state.
        switch (position) {
            case 0:
                UpcomingOrdersFragment upcomingOrdersFragment = new UpcomingOrdersFragment();
                return upcomingOrdersFragment;
            case 1:
                PendingOrdersFragment pendingOrdersFragment = new PendingOrdersFragment();
                return pendingOrdersFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return this.numofTabs;
    }
}

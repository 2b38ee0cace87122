package com.solvivio.android.common.ui.general;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solvivio.android.common.R;

/**
 * Navigation drawer: the list (id list) of the layout getLayoutId() filled by
 * getNavigationDrawerAdapter(), opened from the action bar's home button. Subclasses act on the
 * picked item in selectItem.
 */
public abstract class NavigationDrawerFragment extends Fragment {

    private static final String STATE_PROFILE_UNVERIFIED = "isProfileUnverified";

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    private boolean mIsProfileUnverified = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the drawer toggle handles the home button
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            mIsProfileUnverified = savedInstanceState.getBoolean(STATE_PROFILE_UNVERIFIED, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        mDrawerListView = (ListView) v.findViewById(R.id.list);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        mDrawerListView.setAdapter(getNavigationDrawerAdapter());
        if (getSelectedItem() > -1) {
            mDrawerListView.setItemChecked(getSelectedItem(), true);
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PROFILE_UNVERIFIED, mIsProfileUnverified);
    }

    /**
     * Connects the drawer to the activity's action bar. Must run after the fragment's view is
     * created; running it again replaces the earlier toggle.
     *
     * @param fragmentId id of this fragment's view (or container) in the activity's layout
     * @param drawerLayout the DrawerLayout holding it
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        if (mDrawerLayout != null && mDrawerToggle != null) {
            mDrawerLayout.removeDrawerListener(mDrawerToggle);
        }
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // the indicator shows the drawer's state once the activity has restored it
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        notifyIfUnverified();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    /**
     * Called when the item at position is clicked; closes the drawer. Subclasses act on the item.
     */
    protected void selectItem(int position) {
        if (mDrawerLayout != null && mFragmentContainerView != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    public boolean isProfileUnverified() {
        return mIsProfileUnverified;
    }

    /**
     * Redraws the items, which may mark an unverified profile, and opens the drawer if the
     * profile is unverified and isNotificationRequired().
     */
    public void setIsProfileUnverified(boolean isProfileUnverified) {
        mIsProfileUnverified = isProfileUnverified;
        if (mDrawerListView != null && mDrawerListView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) mDrawerListView.getAdapter()).notifyDataSetChanged();
        }
        notifyIfUnverified();
    }

    private void notifyIfUnverified() {
        if (mIsProfileUnverified && isNotificationRequired() && mDrawerLayout != null && mFragmentContainerView != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    /**
     * @return the layout of the drawer; it holds a ListView with the id list
     */
    protected abstract int getLayoutId();

    protected abstract ListAdapter getNavigationDrawerAdapter();

    /**
     * @return position of the item for the current activity, -1 for none
     */
    protected abstract int getSelectedItem();

    /**
     * @return true to open the drawer to show the user that the profile is unverified
     */
    protected abstract boolean isNotificationRequired();
}

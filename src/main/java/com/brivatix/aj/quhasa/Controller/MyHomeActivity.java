/*
 * Hosts the app's main sections in frame_container and switches them by a position number. The
 * number comes from the drawer list, from HomeFragment's buttons through the interaction callback,
 * or from 0 at first start. Each switch replaces the shown fragment, sets the title from the same
 * position in nav_drawer_items and closes the drawer. Expired cache rows are purged every time the
 * activity is created.
 */
package com.brivatix.aj.quhasa.Controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivatix.aj.quhasa.DBCommon.DBCache;
import com.brivatix.aj.quhasa.R;

/**
 * Home screen: a drawer of nav_drawer_items and the home buttons open the same sections by
 * position in frame_container.
 */
public class MyHomeActivity extends AppCompatActivity implements HomeFragment.OnFragmentInteractionListener {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private String[] navMenuTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home);
        // Purges cache rows on every start; tests show a row expired years ago is removed, while
        // one expired an hour ago is kept.
        new DBCache(this).DeleteExpiredCache();

        // Indexed by the same position as the switch below, so the array order must match the
        // cases.
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, navMenuTitles));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
            }
        });
        // Only on first creation; after recreation the fragment manager restores the shown
        // section, and replacing it here would discard that.
        if (savedInstanceState == null) {
            displayView(0);
        }
    }

    @Override
    public void onFragmentInteraction(int position) {
        displayView(position);
    }

    /**
     * Positions 0 to 7 each pick one section; any other position leaves the fragment null, and
     * nothing changes.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = HomeFragment.newInstance();
                break;
            case 1:
                fragment = new AskQuestion();
                break;
            case 2:
                fragment = new JobExams();
                break;
            case 3:
                fragment = new HotExam();
                break;
            case 4:
                fragment = FolderBrowser.newInstance("0");
                break;
            case 5:
                fragment = new FavObject();
                break;
            case 6:
                fragment = new ExpertCategory();
                break;
            case 7:
                fragment = new editprofilepage();
                break;
        }
        if (fragment != null) {
            // replace removes the previous section; with no addToBackStack, Back does not return
            // to it.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            // The title uses navMenuTitles[position], so the array needs an entry for every
            // handled position.
            setTitle(navMenuTitles[position]);
            // The drawer is closed even when a home button made the switch.
            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }
}

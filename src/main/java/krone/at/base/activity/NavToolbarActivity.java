/*
 * Adds a navigation menu with two modes: a collapsed mode in which the menu is a drawer, and an
 * expanded mode with a fixed side panel beside the toolbar. setAdapter must be called after the
 * layout is set; it looks up the views, builds the toolbar layout parameters and the drawer
 * toggle, and then applies a mode. The collapsed_nav preference stores the mode, so toggleNav
 * flips it and a later setAdapter with reset true restores it. Menu key, back and options handling
 * check the drawer or toggle for null, since they can run before setAdapter.
 */
package krone.at.base.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import krone.at.base.R;
import krone.at.base.util.PrefManager;

/**
 * Activity with a toolbar and a navigation drawer that can be collapsed or expanded
 */
public class NavToolbarActivity extends ToolbarActivity {

    private static final String TAG = NavToolbarActivity.class.getName();
    private Toolbar toolbar;
    private DrawerLayout drawer_layout;
    private NavigationView navigationView, navigation_view_expanded;
    private LinearLayout ll_toolbar;
    private ActionBar actionBar;
    private ActionBarDrawerToggle mDrawerToggle;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.Adapter navigationAdapter;
    private RecyclerView rv_base, rv_base_expanded;
    private RelativeLayout.LayoutParams ll_toolbar_params, ll_toolbar_params_expanded;

    /**
     * A true collapsed_nav means the drawer mode is showing, so this switches to the other mode.
     */
    public void toggleNav() {
        if (PrefManager.getPrefBool("collapsed_nav"))
            setNavExpanded();
        else
            setNavCollapsed();
    }

    private void setNavExpanded() {

        // Dropping the listener and the drawer child means the menu can no longer be opened as a
        // drawer while the fixed panel shows.
        drawer_layout.removeDrawerListener(mDrawerToggle);
        drawer_layout.removeView(navigationView);
        navigationView.setVisibility(View.GONE);

        navigation_view_expanded.setVisibility(View.VISIBLE);

        // The RIGHT_OF rule built in setAdapter places the toolbar beside the expanded panel.
        ll_toolbar.setLayoutParams(ll_toolbar_params_expanded);

        //actionbar
        actionBar.setDisplayHomeAsUpEnabled(false);

        // Both modes share one adapter, but each gets a new layout manager, because a layout
        // manager can serve only one RecyclerView.
        rv_base_expanded.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        rv_base_expanded.setLayoutManager(mLayoutManager);
        rv_base_expanded.setAdapter(navigationAdapter);

        PrefManager.setPrefBool("collapsed_nav", false);
    }

    private void setNavCollapsed() {

        drawer_layout.addDrawerListener(mDrawerToggle);
        // The drawer layout holds the content plus navigationView, so fewer than two children
        // means setNavExpanded removed it; adding a view that still has a parent would throw.
        if (drawer_layout.getChildCount() < 2)
            drawer_layout.addView(navigationView);
        navigationView.setVisibility(View.VISIBLE);

        navigation_view_expanded.setVisibility(View.GONE);

        ll_toolbar.setLayoutParams(ll_toolbar_params);

        //actionbar
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Makes the toolbar icon match the drawer's current state after the listener is added
        // back.
        mDrawerToggle.syncState();

        rv_base.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        rv_base.setLayoutManager(mLayoutManager);
        rv_base.setAdapter(navigationAdapter);

        PrefManager.setPrefBool("collapsed_nav", true);

    }

    /**
     * Must run after setContentView, since every view is looked up here; each call builds a new
     * toggle and new layout parameters.
     */
    public void setAdapter(final RecyclerView.Adapter navigationAdapter, boolean reset) {
        this.navigationAdapter = navigationAdapter;


        toolbar = findViewById(R.id.toolbar);
        drawer_layout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        navigation_view_expanded = findViewById(R.id.navigation_view_expanded);
        rv_base_expanded = findViewById(R.id.rv_base_expanded);
        rv_base = findViewById(R.id.rv_base);

        ll_toolbar = findViewById(R.id.ll_toolbar);
        ll_toolbar_params_expanded = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ll_toolbar_params_expanded.addRule(RelativeLayout.RIGHT_OF, navigation_view_expanded.getId());
        ll_toolbar_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle(null);

        mDrawerToggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();     // Creates call to onPrepareOptionsMenu()

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Passing offset 0 here and in onDrawerSlide keeps the toggle icon from animating
                // toward its arrow shape as the drawer moves.
                onDrawerSlide(drawerView, 0);
                invalidateOptionsMenu();     // Creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, 0);

            }
        };


        // reset true restores the stored mode; false always starts collapsed, which also stores
        // collapsed.
        if (reset) {
            if (PrefManager.getPrefBool("collapsed_nav"))
                setNavCollapsed();
            else
                setNavExpanded();
        } else {
            setNavCollapsed();
        }
    }

    public void closeDrawer() {
        if (drawer_layout != null)
            drawer_layout.closeDrawers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getLayoutId() {
        setContentView(R.layout.base_activity_nav_toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle == null) return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Home is caught before the toggle sees it and finishes the activity.
                finish();
                return true;
        }

        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens or closes the start drawer and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU && drawer_layout != null) {
            if (drawer_layout.isDrawerOpen(GravityCompat.START))
                drawer_layout.closeDrawers();
            else
                drawer_layout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        // With no drawer yet, back works as usual; with the start drawer open, back only closes
        // it.
        if (drawer_layout == null) {
            super.onBackPressed();
        } else if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawers();
        } else
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggle
        if (mDrawerToggle == null) return;
        // The toggle reloads its resources for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

}

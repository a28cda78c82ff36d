/*
 * Tests the library's base screens through small subclasses declared here. Screen is a
 * ToolbarActivity that exposes its static activity list, NavScreen adds the navigation drawer,
 * Menu is an empty adapter, and Page is a BaseFragment whose view is a frame with id
 * content_frame. Each test builds its screens with Robolectric and then runs the main looper
 * through settle() or slide(), so that posted fragment transactions, dialogs and drawer movement
 * have finished before the asserts. The drawer tests also read the PrefManager key "collapsed_nav"
 * to see which navigation mode was stored.
 */
package krone.at.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.krone.HostRunner;

import com.adtech.mobilesdk.publisher.view.AdtechInterstitialView;

import java.time.Duration;
import java.util.List;

import krone.at.base.activity.NavToolbarActivity;
import krone.at.base.activity.ToolbarActivity;
import krone.at.base.fragment.BaseFragment;
import krone.at.base.util.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The library's base screens, as its callers extend them. */
@RunWith(HostRunner.class)
public class BaseScreensTest {

    public static class Screen extends ToolbarActivity {
        /**
         * Lets the test read the static activities list that the subclass inherits, to check when
         * a screen joins it and when it leaves.
         */
        static List<Activity> stack() {
            return activities;
        }
    }

    /**
     * An empty subclass is enough: Robolectric needs a concrete activity class to build.
     */
    public static class NavScreen extends NavToolbarActivity {
    }

    /** A caller's navigation entries. */
    static class Menu extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list has no items, so the drawer tests depend only on which RecyclerView holds this
         * adapter and never on its rows.
         */
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) { return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { }; }
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
        public int getItemCount() { return 0; }
    }

    /** A caller's fragment with a frame for its children. */
    public static class Page extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            // The frame takes the content_frame id so that replaceChildFragment has a container
            // inside the fragment itself.
            frame.setId(R.id.content_frame);
            return frame;
        }
    }

    private static void settle() {
        // Idling for one second of fake time also runs posted work that is delayed, not only work
        // that is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void toolbarScreenRoutesFragmentsKeepsTheStackAndSetsItsToolbar() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        ActionBar bar = screen.getSupportActionBar();
        // The base activity leaves the action bar title empty and turns on the up arrow.
        assertNull(bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(Screen.stack().contains(screen));

        Page page = new Page();
        screen.replaceFragment(page);
        settle();
        // replaceFragment tags the fragment with its simple class name, so a Page is found under
        // "Page".
        assertSame(page, screen.getSupportFragmentManager().findFragmentByTag("Page"));
        // The fragment's view is placed into the activity's content_frame container.
        assertEquals(R.id.content_frame, ((View) page.getView().getParent()).getId());

        screen.setToolbarTitle("Titel");
        screen.setToolbarTextColor(0xFF00FF00);
        screen.setToolbarColor(0xFF0000FF);
        screen.showShadow(false);
        TextView title = screen.findViewById(R.id.tv_toolbar);
        assertEquals("Titel", title.getText().toString());
        assertEquals(0xFF00FF00, title.getCurrentTextColor());
        assertEquals(0xFF0000FF, ((ColorDrawable) screen.getToolbar().getBackground()).getColor());
        assertEquals(View.GONE, screen.findViewById(R.id.shadow).getVisibility());
        // This drawable comes from the app module's R, not the library's.
        screen.setToolbarImage(at.krone.R.drawable.tv_logo);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_toolbar).getVisibility());
        screen.showToolbar(false);
        assertFalse(bar.isShowing());
        screen.showToolbar(true);
        assertTrue(bar.isShowing());

        screen.showInterstitial("start", 23, 7);
        AdtechInterstitialView ad = screen.findViewById(R.id.ad_interstitial);
        // The interstitial view in the layout receives a configuration carrying the alias and
        // network id that were passed in.
        assertEquals("start", ad.configuration.alias);
        assertEquals(23, ad.configuration.networkId);
        settle();
        ViewGroup parent = (ViewGroup) ad.getParent();
        // After settling, the ad is the last child of its parent and is therefore drawn above its
        // siblings; the stub's load() reports success at once once a configuration is set.
        assertSame(ad, parent.getChildAt(parent.getChildCount() - 1));

        // Cleaning the stack from the screen's own index finishes the screen itself.
        screen.cleanStack(Screen.stack().indexOf(screen), 0);
        assertTrue(screen.isFinishing());
        controller.destroy();
        // The screen leaves the static list only on destroy, not when it starts finishing.
        assertFalse(Screen.stack().contains(screen));
    }

    @Test
    public void askPermissionIsTrueWhenGrantedAndElseAsksAfterTheRationale() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        String camera = Manifest.permission.CAMERA;
        // With no rationale due, the permission is requested at once and the call returns false.
        assertFalse(screen.askPermission(camera, "Kamera", "Für Fotos", 4));
        assertEquals(camera, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        // A fresh screen is used so that its last requested permission starts out null.
        Screen second = Robolectric.setupActivity(Screen.class);
        assertFalse(second.askPermission(camera, "Kamera", "Für Fotos", 5));
        // When a rationale is due, nothing is requested until the dialog is confirmed.
        assertNull(shadowOf(second).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the dialog sends the request with the request code given to askPermission.
        assertEquals(5, shadowOf(second).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        // Once the permission is granted, the call returns true without asking again.
        assertTrue(second.askPermission(camera, "Kamera", "Für Fotos", 6));
    }

    @Test
    public void drawerModeTogglesIsKeptAndRestored() {
        NavScreen screen = Robolectric.setupActivity(NavScreen.class);
        RecyclerView.Adapter<?> menu = new Menu();
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        RecyclerView drawerList = screen.findViewById(R.id.rv_base);
        RecyclerView sideList = screen.findViewById(R.id.rv_base_expanded);

        screen.setAdapter(menu, false);
        assertSame(menu, drawerList.getAdapter());
        // In collapsed mode the drawer holds both the content and the navigation panel, which
        // gives 2 children.
        assertEquals(2, drawer.getChildCount());
        assertTrue(PrefManager.getPrefBool("collapsed_nav"));

        screen.toggleNav();
        assertSame(menu, sideList.getAdapter());
        // Expanding moves the panel out of the drawer, which leaves 1 child, and hands the adapter
        // to the side list.
        assertEquals(1, drawer.getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.navigation_view_expanded).getVisibility());
        // In expanded mode the toolbar is laid out to the right of the side panel.
        assertEquals(R.id.navigation_view_expanded, ((RelativeLayout.LayoutParams) screen.findViewById(R.id.ll_toolbar).getLayoutParams()).getRule(RelativeLayout.RIGHT_OF));
        // The up arrow is turned off in expanded mode.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0);
        assertFalse(PrefManager.getPrefBool("collapsed_nav"));

        NavScreen again = Robolectric.setupActivity(NavScreen.class);
        again.setAdapter(menu, true);
        // A new screen built with true starts expanded, with 1 child in the drawer.
        assertEquals(1, ((DrawerLayout) again.findViewById(R.id.drawer_layout)).getChildCount());
        again.toggleNav();
        assertEquals(2, ((DrawerLayout) again.findViewById(R.id.drawer_layout)).getChildCount());
        assertTrue(PrefManager.getPrefBool("collapsed_nav"));
    }

    /** Robolectric draws nothing, so the drawer's slide is moved on as drawing would. */
    private static void slide(DrawerLayout drawer) {
        // Sixty steps of 16 ms, about one second, give the drawer's settle animation time to reach
        // its end.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void menuKeyOpensAndClosesTheDrawerAndBackClosesItFirst() {
        NavScreen screen = Robolectric.setupActivity(NavScreen.class);
        screen.setAdapter(new Menu(), false);
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);

        // The menu key toggles the drawer: the first press opens it and the second closes it.
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        drawer.openDrawer(GravityCompat.START);
        slide(drawer);
        // Back first closes an open drawer without finishing the screen.
        screen.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        // Only a second back press, with the drawer closed, finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fragmentShowsProgressSwapsChildrenAndAsksPermission() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        Page page = new Page();
        screen.replaceFragment(page);
        settle();

        page.startProgress();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The default progress dialog cannot be cancelled and takes its title from
        // base_progress_title.
        assertFalse(shadowOf(progress).isCancelable());
        assertEquals(screen.getString(R.string.base_progress_title), shadowOf(progress).getTitle().toString());
        page.stopProgress();
        assertFalse(progress.isShowing());
        page.startProgress("Laden", "Bitte warten");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Laden", shadowOf(loading).getTitle().toString());
        // Another start while the titled dialog shows, followed by one stop, still leaves that
        // dialog hidden.
        page.startProgress();
        page.stopProgress();
        assertFalse(loading.isShowing());

        Fragment child = new Fragment();
        // Without a container id, the child goes into the fragment's own content_frame.
        page.replaceChildFragment(child);
        settle();
        assertSame(child, page.getChildFragmentManager().findFragmentById(R.id.content_frame));
        Fragment other = new Fragment();
        page.replaceChildFragment(other, R.id.content_frame);
        settle();
        // Child fragments are also tagged with their simple class name, which is "Fragment" here.
        assertSame(other, page.getChildFragmentManager().findFragmentByTag("Fragment"));

        assertFalse(page.askPermission(Manifest.permission.CAMERA, "Kamera", "Für Fotos", 8));
        // The fragment asks through its host activity, which records request code 8.
        assertEquals(8, shadowOf(screen).getLastRequestedPermission().requestCode);
    }
}

/*
 * Builds a toolbar screen on top of BaseActivity. getLayoutId sets the toolbar layout, and
 * onCreate looks up the toolbar views and installs the toolbar as the support action bar; the
 * public setters then restyle those views. The title is drawn by a separate TextView because the
 * action bar's own title is cleared. setMenu stores a menu resource id and invalidates the options
 * menu so that onCreateOptionsMenu inflates it. showInterstitial loads a full-screen ad into a
 * view from the layout and raises it above the other views once it loads.
 */
package krone.at.base.activity;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.adtech.mobilesdk.publisher.ErrorCause;
import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialView;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialViewCallback;

import io.sentry.Sentry;

import krone.at.base.R;

public class ToolbarActivity extends BaseActivity
{
    private static final String TAG = ToolbarActivity.class.getName();
    private ActionBar actionBar;
    private Toolbar toolbar;
    private View shadow;
    private ImageView iv_toolbar;
    private TextView tv_toolbar;
    private CoordinatorLayout cl;
    private AdtechInterstitialView adtechView;
    /**
     * Menu resource id inflated by onCreateOptionsMenu; 0 means none, so the default menu handling
     * runs instead.
     */
    private int menuId = 0;

    public Toolbar getToolbar() { return toolbar; }

    /**
     * The setters below do nothing when their view is missing from the layout or onCreate has not
     * yet run.
     */
    public void setToolbarTitle(String value) { if (tv_toolbar != null) tv_toolbar.setText(value); }
    public void setToolbarColor(int color) {if (toolbar != null) toolbar.setBackgroundColor(color);}
    public void setToolbarTextColor(int color) {if (tv_toolbar != null) tv_toolbar.setTextColor(color);}
    public void setToolbarTextSize(float value) { if (tv_toolbar != null) tv_toolbar.setTextSize(value);}

    public void setToolbarFont(AssetManager assetManager, String font_path)
    {
        if (tv_toolbar != null)
        {
            Typeface custom_font = Typeface.createFromAsset(assetManager, font_path);
            tv_toolbar.setTypeface(custom_font);
        }
    }

    public void setToolbarImage(int resource)
    {
        if (iv_toolbar != null)
        {
            iv_toolbar.setImageResource(resource);
            // The view is made visible as well as given the image, so one call is enough to make
            // it appear.
            iv_toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void overlapStatusbar(boolean bool)
    {
        // cl is not null-checked, so this must come after onCreate. Passing true turns
        // fitsSystemWindows off so the content draws under the status bar, and requestApplyInsets
        // re-dispatches the window insets so the change takes effect.
        cl.setFitsSystemWindows(!bool);
        ViewCompat.requestApplyInsets(cl);
    }

    public void showShadow(boolean value)
    {
        if (shadow == null) return;

        if (value) shadow.setVisibility(View.VISIBLE);
        else shadow.setVisibility(View.GONE);
    }

    public void showToolbar(boolean value)
    {
        FrameLayout content_frame = findViewById(R.id.content_frame);
        // Both branches end by giving content_frame plain match-parent params, which replaces any
        // rules or margins it had before.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (actionBar != null)
        {
            if (value)
            {
                if (!actionBar.isShowing()) actionBar.show();
            }
            else
            {
                if (actionBar.isShowing())
                {
                    actionBar.hide();
                }
            }
        }

        content_frame.setLayoutParams(params);
    }

    public void showInterstitial(String alias, int networkId, int subnetworkId)
    {
        // Each call re-reads the view into the field that the callback below uses, and replaces
        // its configuration.
        adtechView = findViewById(R.id.ad_interstitial);

        AdtechAdConfiguration adConfig = new AdtechAdConfiguration("SampleApp");
        adConfig.setAlias(alias);
        adConfig.setDomain("a.adtech.de");
        adConfig.setNetworkId(networkId);
        adConfig.setSubnetworkId(subnetworkId);
        adtechView.setAdConfiguration(adConfig);

        adtechView.setViewCallback(new AdtechInterstitialViewCallback()
        {

            public void onAdSuccess()
            {
                // Callbacks are routed through runOnUiThread so that view changes run on the main
                // thread. bringToFront puts the loaded ad above its sibling views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        adtechView.bringToFront();
                    }
                });
            }

            public void onAdFailure(ErrorCause errorCause) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                    }
                });
            }

            public void onAdDismiss() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                    }
                });
            }

            public void onAdLeave() {
            }

        });

        adtechView.load();
    }

    public void setMenu(int value)
    {
        if (actionBar != null)
        {
            // invalidateOptionsMenu makes the framework call onCreateOptionsMenu again, which
            // inflates the new id. A menu set while actionBar is null is dropped and reported to
            // Sentry instead.
            menuId = value;
            invalidateOptionsMenu();
        }
        else
        {
            Log.e(TAG, "actionBar is null");

            Sentry.capture("KMMBASE actionBar is null");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true shows the inflated menu; with no id set, the superclass decides.
        if (menuId != 0) {
            getMenuInflater().inflate(menuId, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // These lookups need the layout from getLayoutId to be in place once super.onCreate
        // returns. Any id absent from that layout leaves its field null.
        toolbar = findViewById (R.id.toolbar);
        shadow = findViewById(R.id.shadow);
        iv_toolbar = findViewById(R.id.iv_toolbar);
        tv_toolbar = findViewById(R.id.tv_toolbar);
        cl = findViewById(R.id.cl);

        setSupportActionBar (toolbar);
        actionBar = getSupportActionBar ();
        // The built-in title is cleared because tv_toolbar shows the title, and the up arrow is
        // enabled on every toolbar screen.
        actionBar.setTitle (null);
        actionBar.setDisplayHomeAsUpEnabled (true);
    }

    @Override
    protected void getLayoutId()
    {
        setContentView(R.layout.base_activity_toolbar);
    }
}

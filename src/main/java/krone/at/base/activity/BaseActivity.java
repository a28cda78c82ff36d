/*
 * Base for the app's activities. It wraps the context for Calligraphy fonts, sets the layout
 * through the overridable getLayoutId hook, and keeps each instance in a static list from onCreate
 * until onDestroy. onResume and onPause flip a shared foreground flag in PrefManager.
 * replaceFragment swaps the fragment in content_frame, cleanStack finishes a listed activity by
 * position, and askPermission checks a runtime permission, first showing a rationale dialog when
 * the platform asks for one.
 */
package krone.at.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

import java.util.ArrayList;

import krone.at.base.R;
import krone.at.base.util.PrefManager;
import krone.at.base.util.ToolManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity tracking the open activities and routing between different fragments
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getName();
    /**
     * Static and shared by all subclasses, in creation order; cleanStack indexes into it.
     */
    protected static ArrayList<Activity> activities = new ArrayList<>();
    public boolean perm_before;

    @Override
    public void onResume() {
        super.onResume();
        // Set on resume and cleared before super.onPause; when moving between two such activities,
        // the old one pauses before the new one resumes, so the flag ends true.
        PrefManager.mIsInForegroundMode = true;
    }

    @Override
    public void onPause() {
        PrefManager.mIsInForegroundMode = false;
        super.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the activity joins the list; subclasses override it to set their own layout.
        getLayoutId();
        activities.add(this);
        Context context = getApplicationContext();
        // Sentry is set up again on every activity creation, using the application context.
        Sentry.init("https://SENTRY_PUBLIC_KEY@sentry.example/SENTRY_PROJECT_ID",
                new AndroidSentryClientFactory(context));
    }

    protected void getLayoutId() {
        setContentView(R.layout.base_activity);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The fragment's simple class name becomes its tag.
        fragmentTransaction.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());

        fragmentTransaction.commit();

    }

    /**
     * Finishes the activity at index layerStart only when more than layerStop are open; with three
     * open and layerStop 2, the one at layerStart is finished.
     */
    public void cleanStack(int layerStart, int layerStop) {
        if (activities.size() > layerStop)
            activities.get(layerStart).finish();
    }

    /**
     * Returns true only when the permission is already granted; otherwise it starts a request,
     * whose result arrives later through onRequestPermissionsResult, and returns false.
     */
    public boolean askPermission(String permission, String title, String message, int requestCode) {

        if (ContextCompat.checkSelfPermission(BaseActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            // The assignment records in perm_before whether a rationale was due; the dialog's
            // negative button requests nothing.
            if (perm_before = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ToolManager.customDialogWithListener(BaseActivity.this, title, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activities.remove(this);
    }
}

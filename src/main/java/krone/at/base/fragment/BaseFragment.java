/*
 * Gives fragments shared helpers: one blocking progress dialog held in a single field,
 * child-fragment replacement tagged by class name, and a runtime-permission check that may show an
 * explanation dialog first. startProgress and stopProgress must be paired because the user cannot
 * cancel the dialog.
 */
package krone.at.base.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import krone.at.base.R;
import krone.at.base.util.ToolManager;

public class BaseFragment extends Fragment
{
    private static final String TAG = "### " + BaseFragment.class.getName();

    private ProgressDialog progress;

    /**
     * Set by askPermission to whether the system advises showing a rationale, which is true after
     * an earlier denial. It is left unchanged when the permission is already granted.
     */
    public boolean perm_before;

    public void startProgress(String title, String message)
    {
        // A dialog still showing is dismissed first, as progress then points at the new one. The
        // dialog cannot be cancelled, so stopProgress must be called.
        stopProgress();
        progress = new ProgressDialog(getContext());
        progress.setTitle(title);
        progress.setMessage(message);
        progress.setCancelable(false);
        progress.setIndeterminate(true);
        progress.show();
    }

    public void startProgress()
    {
        stopProgress();
        progress = new ProgressDialog(getContext());
        // Same as the two-argument form, but with the library's default title and message strings.
        progress.setTitle(getResources().getString(R.string.base_progress_title));
        progress.setMessage(getResources().getString(R.string.base_progress_message));
        progress.setCancelable(false);
        progress.setIndeterminate(true);
        progress.show();

        Log.d(TAG, "PROGRESS: SHOW");
    }

    public void stopProgress()
    {
        // Nothing to dismiss before the first startProgress.
        if (progress == null) return;

        progress.dismiss();
        Log.d(TAG, "PROGRESS: DISMISS");
    }

    public void replaceChildFragment(Fragment fragment, int source)
    {
        // The fragment's simple class name becomes its tag, so two fragments of one class share a
        // tag. commitAllowingStateLoss lets this run after the state is saved, at the cost that
        // the change may be lost on restore. The one-argument form uses commit, which throws in
        // that case.
        getChildFragmentManager().beginTransaction().replace(source, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void replaceChildFragment(Fragment fragment)
    {
        getChildFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName()).commit();
    }

    public boolean askPermission(final String permission, String title, String message, final int requestCode)
    {
        // Returns true only if the permission is already granted. Otherwise it returns false at
        // once, and the user's answer goes to the hosting activity's onRequestPermissionsResult
        // under requestCode.
        boolean permissionGiven = false;

        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED)
        {
            perm_before = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
            if (perm_before)
            {
                DialogInterface.OnClickListener ok_listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                    }
                };

                DialogInterface.OnClickListener cancel_listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                };

                // The request is made only when the user presses OK; cancelling ends without
                // asking.
                ToolManager.customDialogWithListener(getActivity(), title, message, ok_listener, cancel_listener);
            } else ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        } else
        {
            permissionGiven = true;
        }

        return permissionGiven;
    }
}

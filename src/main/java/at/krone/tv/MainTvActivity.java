/*
 * Entry activity for the TV browse screen; it only inflates the activity_tv_main layout.
 */
package at.krone.tv;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import at.krone.R;

public class MainTvActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tv_main);
    }
}

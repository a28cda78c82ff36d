package at.krone.tv;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import at.krone.R;

public class DetailsActivity extends FragmentActivity {

    /**
     * Extra key for the Movie. VideoDetailsFragment reads it under its own MOVIE, so both must
     * stay equal.
     */
    public static final String MOVIE = "Movie";
    /**
     * Transition name paired with the clicked card's image in the scene transitions of
     * MainTvFragment and VideoDetailsFragment.
     */
    public static final String SHARED_ELEMENT_NAME = "hero";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tv_details);
    }
}

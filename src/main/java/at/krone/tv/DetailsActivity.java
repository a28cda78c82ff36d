package at.krone.tv;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import at.krone.R;

public class DetailsActivity extends FragmentActivity {

    /**
     * Extra key for the Movie. MainTvFragment sends it through this constant and once as the
     * literal "Movie", so both must stay equal.
     */
    public static final String MOVIE = "Movie";
    /**
     * Transition name paired with the clicked card's image in MainTvFragment's scene transition.
     */
    public static final String SHARED_ELEMENT_NAME = "hero";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tv_details);

        Movie movie = (Movie) getIntent().getSerializableExtra(MOVIE);
    }
}

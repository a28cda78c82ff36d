/*
 * Converts dp to pixels by screen density, rounding to nearest: 10 dp at 1.5 gives 15.
 */
package at.krone.tv;

import android.content.Context;

public class Tools {

    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

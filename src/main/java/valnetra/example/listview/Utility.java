package valnetra.example.listview;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen helpers for laying out the grid screens.
 */
public class Utility {

    /**
     * How many columns of columnWidthDp fit across the screen's width, rounded to the nearest.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        // A zero columnWidthDp divides to infinity, and the cast then gives Integer.MAX_VALUE
        // columns.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        // Adding 0.5 before the cast rounds to the nearest: 320 dp over 200 dp is 1.6, giving 2.
        return (int) (screenWidthDp / columnWidthDp + 0.5);
    }
}

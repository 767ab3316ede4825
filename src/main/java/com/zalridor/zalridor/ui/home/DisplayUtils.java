/*
 * Converts dp to pixels, rounded: 3 dp at density 1.5 gives 5.
 */
package com.zalridor.zalridor.ui.home;

import android.content.Context;

public class DisplayUtils {

	public static int convertDIP2PX(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

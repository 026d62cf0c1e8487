/*
 * Pairs each preference value string with the period at the same index of a parallel integer array
 * resource, for SyncManager's period lookups.
 */
package app.sync;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;

import jp.oblato.R;

public class SyncPeriodMapper {
    public static HashMap loadSyncPeriods(Context context) {
        Resources resources = context.getResources();
        String[] values = resources.getStringArray(R.array.mixi_sync_period_values);
        int[] periods = resources.getIntArray(R.array.mixi_sync_period);
        HashMap map = new HashMap();
        int length = values.length;
        // A periods array shorter than the values throws ArrayIndexOutOfBoundsException, and a
        // duplicate value keeps its later period.
        for (int i = 0; i < length; i++) {
            map.put(values[i], periods[i]);
        }
        return map;
    }
}

/*
 * Builds a HashMap by pairing two string-array resources index by index, keys from one and values
 * from the other, using the helper's context.
 */
package app.resources.map;

import android.content.res.Resources;

import java.util.HashMap;

import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;

/**
 * リソースのヘルパクラスです。
 */
public class StringResourceMap extends ContextHelper {

    public final HashMap<String, String> buildStringMap() {
        final Resources res = this.getContext().getResources();
        final String[] keyList = res.getStringArray(R.array.string_resource_key_list);
        final String[] valueList = res.getStringArray(R.array.string_resource_value_list);

        final HashMap<String, String> map = new HashMap<String, String>();
        // The loop follows the key array's length. A shorter value array throws
        // ArrayIndexOutOfBoundsException, and extra values are dropped. A repeated key keeps its
        // last value.
        final int count = keyList.length;
        for (int i = 0; i < count; i++) {
            map.put(keyList[i], valueList[i]);
        }
        return map;
    }
}

/*
 * List view whose row children can take focus, set once in the constructor.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FocusableItemsListView extends ListView {
    public FocusableItemsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemsCanFocus(true);
    }
}

package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeUtils {
    /**
     * Read by position below: index 0 is the platform theme attribute, index 1 the Material one.
     */
    private static final int[] themeAttributes = new int[]{android.R.attr.theme,
            com.google.android.material.R.attr.theme};
    private static final int[] overlayAttributes = new int[]{com.google.android.material.R.attr.materialThemeOverlay,
    };

    private ThemeUtils() {}

    /**
     * Wraps the context with the theme overlay given by materialThemeOverlay, unless it is already applied.
     */
    public static Context applyThemeOverlay(
            Context context,
            AttributeSet attrs,
            int defAttr,
            int defStyleRes) {
        // A missing materialThemeOverlay yields 0, which means no overlay is applied.
        TypedArray tempArray = context.obtainStyledAttributes(attrs, overlayAttributes, defAttr, defStyleRes);
        int n = 0;
        int themeResourceId = tempArray.getResourceId(n, n);
        tempArray.recycle();
        // Prevents wrapping again when the same overlay is already the context's theme.
        boolean alreadyApplied =
                (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == themeResourceId;

        // If we are actually wrapping the current theme and the resource id is valid, then apply it
        // to the context. Otherwise, return the context untouched.
        if (themeResourceId != 0 && !alreadyApplied) {
            ContextThemeWrapper overlayContext = new ContextThemeWrapper(context, themeResourceId);

            // Resolve the theme and theme overlay resource id by searching in the already applied theme
            // as well as directly on the tag - just in case.
            TypedArray contextTempArray = context.obtainStyledAttributes(attrs, themeAttributes);
            int a = 0;
            int b = 0;
            int contextThemeId = contextTempArray.getResourceId(a, b);
            int contextThemeOverlayId = contextTempArray.getResourceId(1, b);
            contextTempArray.recycle();

            // The platform theme attribute wins; the Material one is used only when the former is
            // 0.
            contextThemeId = contextThemeId == 0 ? contextThemeOverlayId : contextThemeId;
            if (contextThemeId != 0) {
                // Applied with force on top of the overlay, so the view's own theme overrides the
                // overlay's values.
                overlayContext.getTheme().applyStyle(contextThemeId, true);
            }

            context = overlayContext;
        }

        return context;
    }

}

/*
 * Describes a plain drawer row made of an icon, a title and an action to run when the row is
 * chosen. The action comes from a small class tree: the abstract base holds a label and declares
 * perform(Activity), and each subclass adds one string and decides what perform does, such as
 * opening a URL or starting an activity by class name. Parceling nests: the row writes its two ids
 * and then the action, and each action writes the base label before its own string, so every
 * reader must follow the same order.
 */
package jp.oblato.android.app.home.drawer.entity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.util.LinkOpener;

public class SimpleMenuItem implements Parcelable, HomeDrawerMenuListItem {
    private final int iconResId;
    private final int titleResId;
    /**
     * Declared as the base type, though the public constructor accepts only the open-URL action.
     */
    private final MenuItemAction action;

    public SimpleMenuItem(final int iconRes, final int titleRes, final MenuItemOpenUrlAction action) {
        this.iconResId = iconRes;
        this.titleResId = titleRes;
        this.action = action;
    }

    @Override
    public int getViewType() {
        return R.id.view_type_home_drawer_simple_menu_item;
    }

    public MenuItemAction getAction() {
        return action;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.iconResId);
        dest.writeInt(this.titleResId);
        // writeParcelable records the action's concrete class, so the read below can rebuild the
        // right subclass even though MenuItemAction itself has no CREATOR.
        dest.writeParcelable(this.action, flags);
    }

    protected SimpleMenuItem(final Parcel in) {
        this.iconResId = in.readInt();
        this.titleResId = in.readInt();
        // For an open-URL action with label L and url U, the parcel holds icon, title, the class
        // name, L, then U, and this read consumes the last three entries.
        this.action = in.readParcelable(MenuItemAction.class.getClassLoader());
    }

    public static final Parcelable.Creator<SimpleMenuItem> CREATOR =
            new Parcelable.Creator<SimpleMenuItem>() {
                @Override
                public SimpleMenuItem createFromParcel(final Parcel source) {
                    return new SimpleMenuItem(source);
                }

                @Override
                public SimpleMenuItem[] newArray(final int size) {
                    return new SimpleMenuItem[size];
                }
            };

    /**
     * Base of every row action: it stores a label, fixes describeContents at 0, and leaves perform
     * to the subclasses.
     */
    public static abstract class MenuItemAction implements Parcelable {
        private final String label;

        public MenuItemAction(final String label) {
            this.label = label;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Subclasses call this first and then append their own field, so the label always
            // comes first within an action's data.
            dest.writeString(this.label);
        }

        /**
         * Reads the label at the point where the subclass Parcel constructors call super(in),
         * matching the write order.
         */
        protected MenuItemAction(Parcel in) {
            this.label = in.readString();
        }

        public abstract void perform(Activity activity);
    }

    public static class MenuItemOpenUrlAction extends MenuItemAction {
        private final String url;

        public MenuItemOpenUrlAction(final String label, final String url) {
            super(label);
            this.url = url;
        }

        @Override
        public void perform(final Activity activity) {
            // Parses the stored string into a Uri and hands it to LinkOpener along with the
            // navigation menu source value.
            LinkOpener.openUrlWithReferer(activity, Uri.parse(this.url),
                    MixiAnalyticFrom.MAIN_ACTIVITY_NAVIMENU);
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.url);
        }

        protected MenuItemOpenUrlAction(final Parcel in) {
            // super(in) must run first so the label is read before the url, mirroring
            // writeToParcel.
            super(in);
            this.url = in.readString();
        }

        public static final Parcelable.Creator<MenuItemOpenUrlAction> CREATOR =
                new Parcelable.Creator<MenuItemOpenUrlAction>() {
                    @Override
                    public MenuItemOpenUrlAction createFromParcel(final Parcel source) {
                        return new MenuItemOpenUrlAction(source);
                    }

                    @Override
                    public MenuItemOpenUrlAction[] newArray(final int size) {
                        return new MenuItemOpenUrlAction[size];
                    }
                };
    }

    /**
     * Action that starts an activity named by className; its only constructor reads from a Parcel.
     */
    public static class MenuItemOpenActivityAction extends MenuItemAction {
        private final String className;

        @Override
        public void perform(final Activity activity) {
            final Intent intent = new Intent();
            // ComponentName pairs the activity's own package with the stored class name, so the
            // target must belong to this app's package, and an unknown name makes startActivity
            // throw.
            intent.setComponent(new ComponentName(activity, this.className));
            activity.startActivity(intent);
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.className);
        }

        protected MenuItemOpenActivityAction(final Parcel in) {
            super(in);
            this.className = in.readString();
        }

        public static final Parcelable.Creator<MenuItemOpenActivityAction> CREATOR =
                new Parcelable.Creator<MenuItemOpenActivityAction>() {
                    @Override
                    public MenuItemOpenActivityAction createFromParcel(final Parcel source) {
                        return new MenuItemOpenActivityAction(source);
                    }

                    @Override
                    public MenuItemOpenActivityAction[] newArray(final int size) {
                        return new MenuItemOpenActivityAction[size];
                    }
                };
    }

    /**
     * Works like the open-URL action but opens through LinkOpener.openUrlFrom instead of
     * openUrlWithReferer; its only constructor also reads from a Parcel.
     */
    public static class MenuItemOpenExternalBrowserAction extends MenuItemAction {
        private final String url;

        @Override
        public void perform(final Activity activity) {
            LinkOpener.openUrlFrom(activity, Uri.parse(this.url),
                    MixiAnalyticFrom.MAIN_ACTIVITY_NAVIMENU);
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.url);
        }

        protected MenuItemOpenExternalBrowserAction(final Parcel in) {
            super(in);
            this.url = in.readString();
        }

        public static final Parcelable.Creator<MenuItemOpenExternalBrowserAction> CREATOR =
                new Parcelable.Creator<MenuItemOpenExternalBrowserAction>() {
                    @Override
                    public MenuItemOpenExternalBrowserAction createFromParcel(final Parcel source) {
                        return new MenuItemOpenExternalBrowserAction(source);
                    }

                    @Override
                    public MenuItemOpenExternalBrowserAction[] newArray(final int size) {
                        return new MenuItemOpenExternalBrowserAction[size];
                    }
                };
    }
}

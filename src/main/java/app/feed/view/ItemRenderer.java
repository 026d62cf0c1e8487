/*
 * Builds list-row views for messages. A recycled view is reused only when its tag is a ViewTag
 * created by the same renderer class and holding a view holder. Otherwise the layout from
 * getLayoutResId is inflated, a ViewAttacher of the class given to the constructor is created by
 * reflection and attached, and the holder and renderer name are stored in a new tag. An unusable
 * tag is reported to Crashlytics instead of thrown, and bindView runs on every call.
 */
package app.feed.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.compare.ObjectUtils;
import app.util.ClassReflection;
import jp.oblato.android.LogException;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.message.MixiMessageV2;

/**
 * ListView のアイテムレンダラ。
 *
 * @param <T>
 *            アイテムオブジェクトの型
 */
public abstract class ItemRenderer<T> extends ContextHelper {

    /**
     * Null when the no-argument constructor is used; getView then throws IllegalStateException as
     * soon as it needs to inflate.
     */
    private Class<? extends ViewAttacher> viewClass;
    /**
     * May be null; it is created from getContext2 on the first inflation.
     */
    private LayoutInflater inflater;

    /**
     * コンストラクタ。
     *
     * @param viewClass
     *            View Holder クラス
     * @param inflater
     *            ビューの Inflater
     */
    public ItemRenderer(Class<? extends ViewAttacher> viewClass, LayoutInflater inflater) {
        this.viewClass = viewClass;
        this.inflater = inflater;
    }

    public ItemRenderer() {
    }

    /**
     * 描画クラス名を返す。
     *
     * @return クラス名
     */
    protected String getRenderName() {
        // Uses the runtime class name, so each subclass gets its own name and its views are not
        // reused by renderers of other classes.
        return getClass().getName();
    }

    /**
     * アイテムの View を生成する。
     *
     * @param view
     *            再利用する View
     * @param parent
     *            ViewGroup
     * @param itemObject
     *            アイテムの情報
     * @return View
     */
    public final View getView(int position, View view, ViewGroup parent, MixiMessageV2 itemObject) {
        ViewTag baseViewTag = null;

        if (view != null) {
            Object tag = view.getTag();
            ViewTag viewTag = null;
            boolean isViewTag = true;
            try {
                // A null tag casts without error and is handled below as its own case; only a
                // non-ViewTag object fails here.
                viewTag = (ViewTag) tag;
            } catch (ClassCastException e) {
                isViewTag = false;
                // tag cannot be null here, because casting null never throws.
                FirebaseCrashlytics.getInstance().recordException(new LogException("tag should be " + ViewTag.class.getName()
                        + " but actual view.getTag(): " + tag.getClass().getName()));
            }

            if (isViewTag) {
                if (viewTag == null) {
                    FirebaseCrashlytics.getInstance().recordException(new LogException("view is not null but tag is null"));
                } else if (!ObjectUtils.equalsNullSafe(ViewTag.getRenderName(viewTag), getRenderName())) {
                    String renderName = ViewTag.getRenderName(viewTag);
                    FirebaseCrashlytics.getInstance().recordException(new LogException(
                            "tag.renderName should be " + getRenderName() + " but actual " + renderName));
                } else if (ViewTag.getViewHolder(viewTag) == null) {
                    FirebaseCrashlytics.getInstance().recordException(new LogException("tag is not null but viewHolder is null"));
                } else {
                    baseViewTag = viewTag;
                }
            }
        }
        // Reached when no view was passed or any check above failed; the passed view is then
        // replaced by a newly inflated one.
        if (baseViewTag == null) {
            baseViewTag = new ViewTag();

            int layoutResId = getLayoutResId();

            if (inflater == null) {
                inflater = LayoutInflater.from(getContext2());
            }
            // attachToRoot is false, so the list adds the returned view itself.
            view = inflater.inflate(layoutResId, parent, false);

            Class<? extends ViewAttacher> viewClass = this.viewClass;
            if(viewClass == null) {
                throw new IllegalStateException("Override onCreateViewHolderInstance method and return ViewHolder instance");
            }
            // One holder is made for each inflated view. It is attached once and reused for every
            // later bind of that view.
            ViewAttacher viewHolder = ClassReflection.newInstanceOrThrow(viewClass);
            viewHolder.attachView(view);

            ViewTag.setViewHolder(baseViewTag, viewHolder);
            ViewTag.setRenderName(baseViewTag, getRenderName());

            view.setTag(baseViewTag);
        }
        // Runs for reused and new views alike, so bindView must set everything that changes
        // between items.
        bindView(position, view, ViewTag.getViewHolder(baseViewTag), itemObject);
        return view;
    }

    /**
     * レイアウトに設定する XML レイアウトの ID をここで決定する。 例) <br>
     * return R.layout.my_layout; <br>
     * <br>
     *
     * @return XMLレイアウトの ID
     */
    protected abstract int getLayoutResId();

    // アイテムが表示される度に呼ばれる
    // 当該アイテムがスクロールにより非表示になった場合も再度設定されたい場合のように
    // この表示のたびに毎回情報を設定したい場合に使用する
    protected void bindView(int position, View view, ViewAttacher viewHolder, MixiMessageV2 item) {
        // do nothing
    }

    /**
     * View Holder をバインドするViewのタグを保持するクラス
     *
     */
    private static class ViewTag {

        /**
         * Compared with getRenderName to confirm the view was built by the same renderer class.
         */
        private String renderName;

        private ViewAttacher viewHolder;

        static String getRenderName(ViewTag tag) {
            return tag.renderName;
        }

        static ViewAttacher getViewHolder(ViewTag tag) {
            return tag.viewHolder;
        }

        static void setRenderName(ViewTag tag, String renderName) {
            tag.renderName = renderName;
        }

        static void setViewHolder(ViewTag tag, ViewAttacher viewHolder) {
            tag.viewHolder = viewHolder;
        }

        private ViewTag() {
        }
    }
}

/*
 * Binds friend rows from a cursor to list items showing a kana index header, thumbnail, name with
 * a birthday icon, last-login text and a background chosen by how long ago the last login was.
 * newView inflates each row and stores a ViewHolder as its tag, and bindView reads that tag back,
 * so bindView only works on views built by newView. Whether a row shows its index label is decided
 * by comparing its label with the previous row's, which moves the cursor back and then restores
 * it. New cursors arrive through onLoadFinished and swapCursor, which also asks FriendListFragment
 * to update its empty view. Tapping a row's action view opens a contact bottom sheet for that
 * row's person.
 */
package app.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.content.Loader;

import javax.inject.Inject;

import app.birthday.CelebrationHelper;
import app.inject.RoboInjectors;
import app.sync.SyncManager;
import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.helper.ContactPickerHelper;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.KanaIndexer;
import jp.oblato.entity.MixiPerson;

/**
 * 友だちリスト表示用に利用するカーソルアダプタ.
 */
public final class FriendCursorAdapter extends PersonCursorLoader {

    /** レイアウトインフレータ. */
    private final LayoutInflater inflater;

    /** サムネイル画像ローダ. */
    private final ImageViewLoader thumbnailLoader;

    /**
     * Injected fields are filled by the scoped injector call at the end of the constructor.
     */
    @Inject
    private ContactPickerHelper mBottomSheetHelper;

    @Inject private SyncManager mSyncManager;

    @Inject private DateStringHelper mDateStringHelper;

    /**
     * Owning fragment: host for the contact bottom sheet, and told to refresh its empty view on
     * each cursor swap.
     */
    private final FriendListFragment callback;
    private final Context context2;
    private final CelebrationHelper celebrationHelper;

    /**
     * アダプタを生成する.
     *
     * @param context 必要なContext
     * @param fragment 親フラグメント
     */
    public FriendCursorAdapter(final Context context, final FriendListFragment fragment) {
        super(context);
        this.context2 = context;
        inflater = LayoutInflater.from(context);
        thumbnailLoader = new ImageViewLoader(context);
        callback = fragment;
        celebrationHelper = new CelebrationHelper();

        // Fills the @Inject fields after the other fields are set, so bindView can use
        // mDateStringHelper and openOptionMenu can use mBottomSheetHelper.
        RoboInjectors.getScopedInjector(context).injectMembersWithoutViews(this);
    }

    /**
     * 友だちのオプションメニューを表示する.
     */
    public static void openOptionMenu(FriendCursorAdapter adapter, MixiPerson person) {
        // Static so the click lambda in bindView can pass in both the adapter and the person
        // captured for that row.
        adapter.mBottomSheetHelper.showContactSheet(adapter.callback, person);
    }

    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();

        // The person is read before the cursor is moved below, so it belongs to the row being
        // bound.
        final MixiPerson person = MixiGraphProvider.cursorToPerson(cursor);

        int rowIndex = cursor.getColumnIndexOrThrow("display_name");
        final String name = cursor.getString(rowIndex);
        final String label = KanaIndexer.indexLabelOf(name);

        // Compares with the previous row: the same index label shows the divider and hides the
        // label, and a new label shows it. Example: names with labels A, A, B give row 1 label A,
        // row 2 a divider, row 3 label B.
        if (cursor.moveToPrevious()) {
            rowIndex = cursor.getColumnIndexOrThrow("display_name");
            final String previousName = cursor.getString(rowIndex);
            final String previousLabel = KanaIndexer.indexLabelOf(previousName);
            if (previousLabel.equals(label)) {
                holder.getContainer().setVisibility(View.VISIBLE);
                holder.getNameView().setVisibility(View.GONE);
            } else {
                holder.getContainer().setVisibility(View.GONE);
                holder.getNameView().setVisibility(View.VISIBLE);
                holder.getNameView().setText(label);
            }
            // Returns the cursor to the row being bound; the thumbnail read below depends on that
            // position.
            cursor.moveToNext();
        } else {
            holder.getContainer().setVisibility(View.GONE);
            holder.getNameView().setVisibility(View.VISIBLE);
            holder.getNameView().setText(label);
            // On row 0, moveToPrevious fails and leaves the cursor before the first row, so
            // moveToFirst brings it back to row 0.
            cursor.moveToFirst();
        }

        // サムネイル
        rowIndex = cursor.getColumnIndexOrThrow("thumbnail_url");
        final String thumbnailUrl = cursor.getString(rowIndex);
        // Each bind makes fresh options on this adapter's loader, set to the alternate
        // placeholder, before loading into the possibly recycled thumbnail view.
        final ImageViewLoader.DisplayOptions options = thumbnailLoader.new DisplayOptions();
        options.useAltPlaceholder();
        options.load(holder.getThumbnailView(), thumbnailUrl);

        //名前
        holder.getLastLoginView().setText(name);
        MixiPerson.Birthday birthday = person.getBirthday();
        // The else branch clears the drawables so a recycled row does not keep a birthday icon
        // from an earlier person.
        if (birthday != null && birthday.isCelebratedWithin(1)) {
            holder.getLastLoginView().setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_birthday_small, 0);
        } else {
            holder.getLastLoginView().setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    0, 0);
        }

        // 最終ログイン時刻
        String oneliner = mDateStringHelper.formatLastLogin(person.getLastLogin());
        // A null from formatLastLogin blanks the subtitle, so a recycled row never shows a
        // previous person's time.
        if (oneliner != null) {
            final Object[] param = {oneliner};
            holder.getSubtitleView().setText(context2.getString(R.string.last_login_format, param));
        } else {
            holder.getSubtitleView().setText("");
        }

        //オプションメニュの表示
        holder.getDividerView().setOnClickListener(v -> openOptionMenu(this, person));

        int minutes = person.getLastLogin();
        int backgroundRes;
        // The value is compared as minutes: up to 60 gives the within-hour background, 61 to 1440
        // the today one, and anything above that long ago. For example 90 selects the today
        // background, and a negative value falls in the first bucket.
        if (minutes <= 60) {
            backgroundRes = R.drawable.friend_login_bg_within_hour;
        } else if (minutes <= 24 * 60) {
            backgroundRes = R.drawable.friend_login_bg_today;
        } else {
            backgroundRes = R.drawable.friend_login_bg_long_ago;
        }
        view.setBackgroundResource(backgroundRes);
    }

    @Override
    public final Cursor swapCursor(Cursor cursor) {
        // After the cursor is replaced, the fragment is told so its empty view matches the new row
        // count.
        changeCursor(cursor);
        callback.updateEmptyView();
        return null;
    }

    @Override
    public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself, while parent still
        // supplies its layout params.
        final View view = inflater.inflate(R.layout.list_item_friend_list, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    // ViewHolder

    /**
     * クエリ結果の各行に対するViewの保持に使用するビューホルダ.
     */
    private static final class ViewHolder {

        /** 区切り用部分の親ビュー. */
        private final View container;

        /** カテゴリラベルを表示するテキストビュー. */
        private final TextView nameView;

        /** サムネイル画像を表示するビュー. */
        private final ImageView thumbnailView;

        /** 名前を表示するテキストビュー. */
        private final TextView lastLoginView;

        /** 最終ログイン時刻を表示するテキストビュー. */
        private final TextView subtitleView;

        /** オプションボタン. */
        private final View dividerView;

        /**
         * ビューホルダを初期化する.
         *
         * @param view ホルダビュー
         */
        ViewHolder(final View view) {
            // Field names do not follow the ids: container is the divider, nameView the index
            // initial, lastLoginView the nickname, subtitleView the last login and dividerView the
            // action button.
            container = view.findViewById(R.id.divider);
            nameView = (TextView) view.findViewById(R.id.initial_char_view);
            thumbnailView = (ImageView) view.findViewById(R.id.profile_icon);
            lastLoginView = (TextView) view.findViewById(R.id.nickname);
            subtitleView = (TextView) view.findViewById(R.id.last_login);
            dividerView = view.findViewById(R.id.action_view);
        }

        /** @return カテゴリ表示部分の親ビュー */
        final View getContainer() {
            return container;
        }

        /** @return カテゴリラベルを表示するテキストビュー */
        final TextView getNameView() {
            return nameView;
        }

        /** @return サムネイル画像を表示するビュー */
        final ImageView getThumbnailView() {
            return thumbnailView;
        }

        /** @return 名前を表示するテキストビュー */
        final TextView getLastLoginView() {
            return lastLoginView;
        }

        /** @return 最終ログイン時刻を表示するテキストビュー */
        final TextView getSubtitleView() {
            return subtitleView;
        }

        /** @return オプションボタン */
        final View getDividerView() {
            return dividerView;
        }
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // Loaded data is cast to Cursor and routed through swapCursor so the empty-view update
        // happens on each load.
        Cursor cursor = (Cursor) data;
        swapCursor(cursor);
    }
}

/*
 * Base adapter that also serves as the LoaderCallbacks for its own cursor, querying people from
 * the app's graph provider sorted by localized display name. The Bundle can narrow the query to
 * one group's members through the URI, and by display name through a LIKE condition. Without
 * either, the person path of the provider is queried with no condition.
 */
package app.callbacks;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.content.PageFactory;

import jp.oblato.android.provider.MixiGraphProvider;

import widget.SimpleCursorAdapterBase;

/**
 * 個人情報を読み込むベースのローダ。
 */
public abstract class PersonCursorLoader extends SimpleCursorAdapterBase implements LoaderManager.LoaderCallbacks {

    private final Context context;

    public PersonCursorLoader(final Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
        final Uri uri;
        final String selection;
        final String[] selectionArgs;
        // Without a Bundle the loader queries every person with no condition.
        if (bundle == null) {
            uri = null;
            selection = null;
            selectionArgs = null;
        } else {
            // 名前による条件付け
            final String displayNameLike = bundle.getString("displayNameLike");
            if (displayNameLike != null && !displayNameLike.isEmpty()) {
                selection = "display_name LIKE ? ESCAPE '\\'";
                // Backslash is escaped first, then % and _, so that user input matches literally;
                // for example, 10% becomes %10\%%.
                selectionArgs = new String[] { '%' + displayNameLike.replace("\\", "\\\\").replace("%", "\\%")
                        .replace("_", "\\_") + '%' };
            } else {
                selection = null;
                selectionArgs = null;
            }

            // グループによる条件付け
            long groupId = bundle.getLong("groupId", 0);
            // A positive groupId switches to that group's member list, e.g. 12 gives the content
            // URI plus /group/12/member. A value of 0, or a missing key, keeps the person URI.
            if (groupId > 0) {
                uri = ContentUris.appendId(MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group"), groupId)
                        .appendPath("member").build();
            } else {
                uri = null;
            }
        }
        return new CursorLoader(context,
                uri == null ? PageFactory.appendPath2(MixiGraphProvider.CONTENT_URI, "person") : uri, null,
                selection, selectionArgs, SORT_ORDER);
    }

    /**
     * パーソンテーブルからデータを引っ張ってくる際のソート順 ("display_name COLLATE LOCALIZED")
     */
    private static final String SORT_ORDER = "display_name COLLATE LOCALIZED";

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        swapCursor((Cursor) data);
    }

    @Override
    public final void onLoaderReset(final Loader loader) {
        changeCursor((Cursor) null);
    }
}

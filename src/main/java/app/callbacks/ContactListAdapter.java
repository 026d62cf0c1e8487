/*
 * Shows device contacts in a list and serves as the LoaderCallbacks for its own cursor.
 * onCreateLoader turns a filter name and an optional search word from the Bundle into a
 * CursorLoader query on the contacts provider, sorted by the primary sort key, and onLoadFinished
 * and onLoaderReset hand the resulting cursor to the adapter. newView inflates each row once and
 * caches its child views in a holder. bindView then fills those views from the cursor plus the
 * injected ContactDataManager and CandidateEmailCache, which must be injected before the first
 * load or bind.
 */
package app.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.HashMap;
import java.util.Set;

import javax.inject.Inject;

import app.compat.StorageCompat;
import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.entity.ContactListFilter;
import jp.oblato.android.app.friendlist.helper.CandidateEmailCache;
import jp.oblato.android.app.friendlist.helper.ContactDataManager;
import jp.oblato.android.util.ImageViewLoader;

import widget.SimpleCursorAdapterBase;

/**
 * 連絡先一覧を表示するためのアダプタ。
 */
public final class ContactListAdapter extends SimpleCursorAdapterBase implements LoaderManager.LoaderCallbacks {
    public ContactListAdapter(final Context context) {
        super(context);
    }

    /**
     * Caches the row's child views so bindView reaches them through the view tag instead of
     * searching the layout on every bind.
     */
    private static final class ContactViewHolder {
        private final ImageView photo;
        private final TextView name;
        private final TextView subtitle;
        private final TextView groups;
        private final ImageView statusIcon;

        public ContactViewHolder(final View view) {
            this.photo = view.findViewById(R.id.photo);
            this.name = view.findViewById(R.id.name);
            this.subtitle = view.findViewById(R.id.subtitle);
            this.groups = view.findViewById(R.id.groups);
            this.statusIcon = view.findViewById(R.id.status_icon);
        }
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // The holder is always present here because newView sets one as the tag of every view it
        // creates.
        final ContactViewHolder holder = (ContactViewHolder) view.getTag();
        final Long id = cursor.getLong(cursor.getColumnIndexOrThrow(Contacts._ID));

        // Both lookups are keyed by the contact's _ID. emailsHere is null when the address book
        // has no email for the contact, and the groups text and the candidate check below both
        // handle that case.
        final Boolean isContactMember = mDataManager.hasContact(id);
        final Set<String> emailsHere = mDataManager.getEmailsOf(id);

        final String name =
                cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
        holder.name.setText(name);

        final String subtitle = mDataManager.getEmailOf(id);
        holder.subtitle.setText(subtitle);

        final String avatarThumbUri =
                cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
        final ImageViewLoader.DisplayOptions avatarOptions = mImageLoader.new DisplayOptions();
        avatarOptions.setPlaceholderResId(R.drawable.common_avatar_rsquare_32_anonymous);
        avatarOptions.load(holder.photo, avatarThumbUri);

        if (emailsHere == null) {
            // アドレス帳に email アドレスが登録されていないケース
            holder.groups.setText("");
        } else {
            // アドレス帳で email アドレスが連絡先に紐付いているケース
            holder.groups.setText(TextUtils.join(", ", emailsHere));
        }
        // Icon precedence: an imported contact gets the imported icon even if its emails are also
        // candidates. Otherwise the link icon shows when the candidate cache reports a match for
        // the emails, and in every other case any icon left from a recycled row is cleared with
        // null.
        if (isContactMember) {
            holder.statusIcon.setImageResource(R.drawable.state_imported_intable_asread_24);
        } else if (mCandidateManager.containsCandidate(emailsHere)) {
            holder.statusIcon.setImageResource(R.drawable.state_haslink_intable_asread_24);
        } else {
            holder.statusIcon.setImageDrawable(null);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated without attaching it to parent, because the list attaches the row
        // itself.
        final View convertView =
                LayoutInflater.from(this.mContext).inflate(R.layout.item_activity_contactlist, parent, false);
        convertView.setTag(new ContactViewHolder(convertView));
        return convertView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both stay null unless the filter or the search word adds a condition; with no condition
        // the query returns every contact.
        String selection = null;
        String[] selectionArgs = null;

        final ContactListFilter contactFilter = ContactListFilter.valueOf((args != null) ? args
                .getString("filter") : null);
        switch (contactFilter) {
            case CONTACT:
                selection = Contacts.IN_VISIBLE_GROUP + "=1";
                break;
            // EMAIL keeps only contacts that have emails in the data manager, e.g. map keys 3 and
            // 7 give "_id IN (3,7)". When the map is null, no condition is added.
            case EMAIL: {
                final HashMap<Long, Set<String>> emailsByContactId = mDataManager.getEmailsByContactId();
                if (emailsByContactId != null) {
                    selection =
                            Contacts._ID + " IN (" + TextUtils.join(",", emailsByContactId.keySet()) + ")";
                }
                break;
            }
            default:
                // 何もしない
        }

        // 検索ワード（入力テキスト）による条件付け
        final String displayNameLike;
        if (args != null) {
            displayNameLike = args.getString("display_name_like");
        } else {
            displayNameLike = null;
        }
        // An absent or empty search word adds no name condition, so the fragment's initial empty
        // searchText lists every contact of the chosen filter.
        if (displayNameLike != null && !displayNameLike.isEmpty()) {
            if (selection == null) {
                selection = Contacts.DISPLAY_NAME + " LIKE ? ESCAPE '\\'";
            } else {
                selection += " AND " + Contacts.DISPLAY_NAME + " LIKE ? ESCAPE '\\'";
            }
            // The backslash is escaped first so the escapes added for % and _ are not doubled. For
            // input a_b the argument becomes %a\_b%, which matches a literal underscore anywhere
            // in the name.
            selectionArgs = new String[] { '%' + displayNameLike.replace("\\", "\\\\").replace("%", "\\%")
                    .replace("_", "\\_") + '%' };
        }

        // 値は使われない
        final int mode = StorageCompat.MODE;
        // A null projection returns all columns, which covers the _ID, DISPLAY_NAME and
        // PHOTO_THUMBNAIL_URI columns that bindView reads.
        return new CursorLoader(this.mContext,
                Contacts.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                Contacts.SORT_KEY_PRIMARY);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor on reset keeps the list from reading a cursor that the loader is
        // releasing.
        changeCursor((Cursor) null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        try {
            changeCursor((Cursor) data);
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException は無視する
        }
    }

    /**
     * These injected fields are filled by the fragment's injector after construction, so injection
     * has to happen before the loader starts or any row binds.
     */
    @Inject
    private ImageViewLoader mImageLoader;

    @Inject
    private ContactDataManager mDataManager;

    @Inject
    private CandidateEmailCache mCandidateManager;
}

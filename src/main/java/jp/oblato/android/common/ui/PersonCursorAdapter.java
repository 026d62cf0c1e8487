/*
 * Binds rows of people from a content provider cursor into R.layout.authorize views, and serves as
 * its own loader callbacks, swapping in each cursor the CursorLoader returns. A row's state comes
 * from two caller-supplied SparseArrays keyed by id hash: presence in the friends map marks a
 * friend, and presence in the requests map marks a pending request. A pending request runs a
 * handler-posted progress animation, tracked by person id so it can be cancelled when the row is
 * rebound. The query filters by optional display name text and group, and leaves out any excluded
 * persons given at construction.
 */
package jp.oblato.android.common.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.content.PageFactory;
import jp.oblato.android.R;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.entity.MixiPerson;
import widget.SimpleCursorAdapterBase;

public final class PersonCursorAdapter extends SimpleCursorAdapterBase
		implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

	private final FragmentActivity activity;
	private final LayoutInflater inflater;
	private final ImageViewLoader imageLoader;
	/**
	 * Keyed by the hashCode of a person id string.
	 */
	private final SparseArray<MixiPerson> friendsById;
	/**
	 * Keyed by the negated hashCode of a person id; bindView looks entries up the same way.
	 */
	private final SparseArray<MixiPerson> requestsById;
    private final Handler handler;
    /**
     * Pending progress runnables by person id, so one can be cancelled before its row is redrawn.
     */
    private final HashMap<String, Runnable> animations;
    /**
     * SQL selection built from the excluded persons' ids, or null when none were given;
     * onCreateLoader merges it into the query.
     */
    private String excludeFilter;

	public PersonCursorAdapter(
			FragmentActivity activity,
			SparseArray<MixiPerson> friendsById,
			SparseArray<MixiPerson> requestsById,
			ArrayList<MixiPerson> excludePersons) {
		super(activity);
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.imageLoader = new ImageViewLoader(activity);
		this.friendsById = friendsById;
		this.requestsById = requestsById;
		if (excludePersons != null && excludePersons.size() > 0) {
			ArrayList<String> excludedPersonIds = new ArrayList<>();
			for (MixiPerson person : excludePersons) {
				excludedPersonIds.add(person.getId());
			}
			// Example: ids a and b give "NOT id IN (a,b)"; the ids are placed without quotes.
			excludeFilter = "NOT id IN ("
					+ TextUtils.join(",", excludedPersonIds)
					+ ")";
		}
		// Bound to the constructing thread's looper, so the animation runnables run on that
		// thread.
		this.handler = new Handler();
		this.animations = new HashMap<>();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		PersonViewHolder holder = (PersonViewHolder) view.getTag();

		final String uid = cursor.getString(cursor.getColumnIndexOrThrow("platform_user_id"));
		// The holder still carries the id of the person this recycled view last showed, so that
		// person's animation is cancelled before the id is replaced.
		final Runnable previous = animations.remove(holder.getPersonId());
		if (previous != null) {
			handler.removeCallbacks(previous);
		}
		holder.setPersonId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
		// Friend status is a lookup under the id's hash, and request status under the negated
		// hash, matching how the two maps are keyed.
		final boolean isFriend = friendsById.get(holder.getPersonId().hashCode()) != null;
		final boolean isRequested = requestsById.get(holder.getPersonId().hashCode() * -1) != null;

		// invited is false here, so a freshly bound row shows the progress bar only for a pending
		// request.
		updateProgress(holder, isFriend, isRequested, false);
		final String thumbnail = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail_url"));
		final String displayName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));

		ImageViewLoader.DisplayOptions displayOptions = imageLoader.new DisplayOptions();
		displayOptions.useAltPlaceholder();
		displayOptions.load(holder.getThumbnail(), thumbnail);
		holder.getNameView().setText(displayName);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Only inflates the view and attaches a holder; all per-row data is set in bindView.
		View view = inflater.inflate(R.layout.authorize, parent, false);
		PersonViewHolder holder = new PersonViewHolder();
		holder.bindViews(view);
		view.setTag(holder);
		return view;
	}

	/**
	 * When invited or requested, the bar is shown: full for a friend, animated to 75 for a
	 * request, otherwise 0. When neither, the bar is hidden, and a friend gets the framed
	 * thumbnail background and progress 100. The status icon shows only for friends, and INVISIBLE
	 * keeps its space in the layout.
	 */
	public void updateProgress(PersonViewHolder holder, boolean isFriend, boolean isRequested, boolean invited) {
		// A running animation for this person is stopped first, so an older runnable does not keep
		// stepping the bar.
		final Runnable runnable = animations.get(holder.getPersonId());
		if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (invited || isRequested) {
            holder.getProgressBar().setVisibility(View.VISIBLE);
            holder.getThumbnail().setBackgroundResource(0);
            if (isFriend) {
                holder.getProgressBar().setProgress(100);
            } else if (isRequested) {
                // moves the progress towards 75 in steps of 5
                final Runnable progressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Each run moves the bar by 5 and reposts after 10 ms until the value
                        // equals 75. From 0 that takes 15 steps; from 100 it takes five.
                        if (holder.getProgressBar().getProgress() < 75) {
                            holder.getProgressBar().setProgress(holder.getProgressBar().getProgress() + 5);
                            handler.postDelayed(this, 10);
                        } else if (holder.getProgressBar().getProgress() > 75) {
                            holder.getProgressBar().setProgress(holder.getProgressBar().getProgress() - 5);
                            handler.postDelayed(this, 10);
                        }
                    }
                };
                // Stored by person id so bindView and later calls can cancel it.
                animations.put(holder.getPersonId(), progressRunnable);
                handler.postDelayed(progressRunnable, 10);
            } else {
                holder.getProgressBar().setProgress(0);
            }
        } else {
            holder.getProgressBar().setVisibility(View.GONE);
            if (isFriend) {
                holder.getThumbnail().setBackgroundResource(R.drawable.jointed_photo_frame_07d);
                holder.getProgressBar().setProgress(100);
            } else {
                holder.getThumbnail().setBackgroundResource(0);
                holder.getProgressBar().setProgress(0);
            }
        }
        holder.getStatusIcon().setVisibility(isFriend ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The selection is built from two optional parts: a LIKE on display_name from the
		// "displayNameLike" argument, and the exclude filter.
		String displayNameFilter = null;
		String[] displayNameFilterArg = null;
		if (args != null) {
			String name = args.getString("displayNameLike");
			if (name != null && !name.isEmpty()) {
				// A literal \, % or _ in the name is escaped to match itself; "50%" becomes
				// "%50\%%", using the backslash declared by ESCAPE.
				displayNameFilterArg = new String[] { "%" + name.replace("\\", "\\\\").replace("%", "\\%")
						.replace("_", "\\_") + "%" };
				displayNameFilter = "display_name LIKE ? ESCAPE '\\'";
			}
		}
		Uri contentUri = null;
		if (args != null) {
			// A positive "groupPid" queries that group's members; for example, 12 gives
			// CONTENT_URI/group/12/member. Otherwise all persons are queried under the person
			// path.
			long groupPid = args.getLong("groupPid", 0);
			if (groupPid > 0) {
				contentUri = ContentUris.appendId(
						MixiGraphProvider.CONTENT_URI
								.buildUpon()
								.appendPath("group"),
						groupPid)
						.appendPath("member")
						.build();
			}
		}
		if (contentUri == null) {
			contentUri = PageFactory.appendPath2(MixiGraphProvider.CONTENT_URI, "person");
		}
		// When both parts are present they are joined with AND. When only the exclude part is set,
		// the next check uses it alone. When neither is set, the selection stays null and no rows
		// are filtered out.
		if (!TextUtils.isEmpty(excludeFilter) && displayNameFilter != null) {
			displayNameFilter = PageFactory.concatThree(displayNameFilter, " AND ", excludeFilter);
		}
		if (TextUtils.isEmpty(displayNameFilter)) {
			displayNameFilter = excludeFilter;
		}
		// A null projection requests all columns; rows are sorted by display name with the
		// LOCALIZED collation.
		return new androidx.loader.content.CursorLoader(
				activity,
				contentUri,
				null,
				displayNameFilter,
				displayNameFilterArg,
				"display_name COLLATE LOCALIZED");
	}

	@Override
	public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        changeCursor(data);
	}

	@Override
	public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // Dropping the cursor on reset leaves the adapter holding no reference to data the loader
        // is releasing.
        changeCursor(null);
	}

	/**
	 * Caches the row's views, found once in bindViews, and the id of the person the row shows,
	 * which keys the animation map.
	 */
	static class PersonViewHolder {
		private ImageView thumbnail;
		private TextView nameView;
		private ImageView statusIcon;

		public String personId;
		private ProgressBar progressBar;

		ImageView getThumbnail() {
			return thumbnail;
		}

		/**
		 * Default name view.
		 */
		TextView getNameView() {
			return nameView;
		}

		void bindViews(View view) {
			this.thumbnail = view.findViewById(R.id.person_thumbnail);
			this.nameView = view.findViewById(R.id.person_name);
            this.statusIcon = view.findViewById(R.id.person_status_icon);
			this.progressBar = view.findViewById(R.id.progress_loading);
		}

		String getPersonId() {
			return personId;
		}

		void setPersonId(String personId) {
			this.personId = personId;
		}

		public ProgressBar getProgressBar() {
			return progressBar;
		}

        public ImageView getStatusIcon() {
            return statusIcon;
        }
    }
}

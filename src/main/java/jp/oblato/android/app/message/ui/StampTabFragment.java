/*
 * Shows one stamp category as tabs over a swipeable pager and keeps its loaded stamp list across
 * recreation. onCreate reads the category id from the arguments and restores any saved list.
 * onCreateView then builds the pager adapter over that list, and if the list is still empty it
 * starts a loader and shows a progress bar. onSaveInstanceState writes the list back under the
 * same category-keyed entry. The package-level static accessors expose the list and the adapter to
 * other classes.
 */
package jp.oblato.android.app.message.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.content.PageFactory;
import jp.oblato.R;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.api.entity.message.MixiStamp;

public class StampTabFragment extends LoggingFragment
{

	private ArrayList<MixiStamp> stamps = new ArrayList<MixiStamp>();
	private String categoryId;
	private StampPagerAdapter.OnStampSelectedListener listener;
	private StampPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle arg = requireArguments();
		categoryId = arg.getString("category_id");
		if (savedInstanceState != null)
		{
			// The key ends with the category id, matching onSaveInstanceState. If the entry is
			// missing, the empty list made at construction stays in place.
			ArrayList<MixiStamp> instanceStamps = savedInstanceState.getParcelableArrayList("SAVE_INSTANCE_STAMPS-" + categoryId);
			if (instanceStamps != null)
			{
				stamps = instanceStamps;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_tab_stamp, container, false);

		try
		{
			// A missing tag gives null, so listener stays null. A fragment that is not a listener
			// throws ClassCastException, which is swallowed, so the adapter may receive a null
			// listener.
			listener = (StampPagerAdapter.OnStampSelectedListener)getParentFragmentManager().findFragmentByTag("message_timeline_fragment");
		} catch (ClassCastException e)
		{
		}
		adapter = new StampPagerAdapter(getContext(), stamps, categoryId, listener);
		ViewPager viewPager = rootView.findViewById(R.id.stamp_view_pager);
		viewPager.setAdapter(adapter);
		final TabLayout tabLayout = rootView.findViewById(R.id.stamp_tabs);
		tabLayout.setupWithViewPager(viewPager);

		if (stamps.isEmpty())
		{
			Bundle arg = PageFactory.bundleOf("category_id", categoryId);
			// The loader id is the negated hash of the category id, so each category gets its own
			// id in this fragment's LoaderManager. categoryId must be non-null here.
			LoaderManager.getInstance(this).initLoader(
					categoryId.hashCode() * -1, arg,
					new StampLoaderCallbacks(this));

			// The progress bar is shown only when no stamps were restored.
			View bar = rootView.findViewById(R.id.stamp_tab_progress_bar);
			bar.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	static ArrayList getStamps(StampTabFragment thiz)
	{
		return thiz.stamps;
	}

	static StampPagerAdapter getAdapter(StampTabFragment thiz)
	{
		return thiz.adapter;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("SAVE_INSTANCE_STAMPS-" + categoryId, stamps);
	}
}

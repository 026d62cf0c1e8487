/*
 * Runs recorded child loaders one at a time and republishes their results as a growing
 * ResultBundle. enqueue records each loader. forceLoad cancels any current run, queues all
 * recorded loaders and starts the first. Each completion unregisters this loader, appends a
 * LoaderResult to a copy of the cached bundle, delivers it and starts the next child. The fields
 * current and pendingLoaders together describe the run in progress.
 */
package app.api.loader;

import android.content.Context;

import androidx.loader.content.Loader;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

public final class MultiLoader extends Loader<MultiLoader.ResultBundle>
		implements Loader.OnLoadCompleteListener<Object>, Loader.OnLoadCanceledListener {
	/**
	 * loaders keeps every enqueued entry until reset; pendingLoaders holds only the entries not
	 * yet started in the current run.
	 */
	private final ArrayList<Map.Entry<Integer, Loader>> loaders = new ArrayList<>();
	private final ArrayList<Map.Entry<Integer, Loader>> pendingLoaders = new ArrayList<>();
	private ResultBundle cachedResult;
	private Map.Entry<Integer, Loader> current;
	private Integer loaderId;

	public MultiLoader(Context context) {
		super(context);
	}

	private void startNextLoader() {
		if (pendingLoaders.isEmpty()) {
			return;
		}
		current = pendingLoaders.remove(0);
		final int id = current.getKey();
		current.getValue().registerListener(id, this);
		current.getValue().registerOnLoadCanceledListener(this);
		current.getValue().startLoading();
	}

	@Override
	public void onLoadComplete(Loader loader, Object data) {
		current.getValue().unregisterListener(this);
		current.getValue().unregisterOnLoadCanceledListener(this);
		current = null;
		final ResultBundle bundle;
		if (cachedResult == null) {
			bundle = new ResultBundle();
		} else {
			// Copying leaves bundles that were already delivered unchanged. The list is new, but
			// the LoaderResult objects inside it are shared.
			bundle = cachedResult.copy();
		}
		bundle.add(new LoaderResult(loader.getId(), loader, data));
		// Example: with three queued loaders, the first two deliveries have complete false (2 and
		// then 1 left pending) and the third has true (0 left).
		bundle.setComplete(pendingLoaders.isEmpty());
		this.cachedResult = bundle;
		super.deliverResult(bundle);

		startNextLoader();
	}

	@Override
	public void onLoadCanceled(Loader loader) {
	}

	public void enqueue(final int id, final BaseLoader loader) {
		Map.Entry<Integer, Loader> entry = new AbstractMap.SimpleEntry(id, loader);
		loaders.add(entry);
		// An entry joins the queue at once only while a run is in progress. Otherwise it is only
		// recorded and starts with the next forceLoad.
		if (!pendingLoaders.isEmpty() || current != null) {
			pendingLoaders.add(entry);
		}
	}

	public int getCurrentId() {
		if (current == null) {
			// 0 means no child loader is running.
			return 0;
		}
		return current.getValue().getId();
	}

	@Override
	public void deliverResult(ResultBundle data) {
		if (data != null) {
			this.cachedResult = data;
		}

		super.deliverResult(data);
	}

	public Object getLoaderId() {
		return loaderId;
	}

	public void setLoaderId(Integer loaderId) {
		this.loaderId = loaderId;
	}

	@Override
	protected boolean onCancelLoad() {
		pendingLoaders.clear();
		// The child is unregistered as well as cancelled, so a late completion from it no longer
		// reaches onLoadComplete. Returning true tells the base Loader that a load was cancelled.
		if (current != null) {
			current.getValue().cancelLoad();
			current.getValue().unregisterListener(this);
			current.getValue().unregisterOnLoadCanceledListener(this);
			current = null;
			return true;
		}
		return false;
	}

	@Override
	protected void onForceLoad() {
		// With nothing enqueued, a force load does nothing and delivers nothing.
		if (loaders.isEmpty()) {
			return;
		}
		// cancelLoad clears the queue and stops the current child first, so addAll cannot queue
		// the same entries twice.
		cancelLoad();
		pendingLoaders.addAll(loaders);
		startNextLoader();
	}

	@Override
	protected void onReset() {
		cancelLoad();
		cachedResult = null;
		loaders.clear();
	}

	@Override
	protected void onStartLoading() {
		if (cachedResult != null) {
			deliverResult(cachedResult);
		}
		// && binds tighter than ||, so this loads when nothing is cached and no run is active, or
		// whenever content has changed.
		if (cachedResult == null && current == null && pendingLoaders.isEmpty() || takeContentChanged()) {
			forceLoad();
		}
	}

	/**
	 * Holds one child's outcome: its id, the loader, its data, and a delivered flag that only
	 * markDelivered sets.
	 */
	public static final class LoaderResult {
		private boolean delivered = false;
		private int loaderId;
		private Loader loader;
		private Object data;

		public LoaderResult(int loaderId, Loader loader, Object data) {
			this.loaderId = loaderId;
			this.loader = loader;
			this.data = data;
		}

		public int getLoaderId() {
			return loaderId;
		}

		public <T> Loader<T> getLoader() {
			return loader;
		}

		/**
		 * The cast is unchecked, so a wrong T fails only where the caller uses the value.
		 */
		public <T> T getData() {
			return (T) data;
		}

		public boolean isDelivered() {
			return delivered;
		}

		public void markDelivered() {
			delivered = true;
		}
	}

	public static class ResultBundle {
		private final ArrayList<LoaderResult> results;
		private boolean complete;

		public ResultBundle() {
			results = new ArrayList<>();
		}

		/**
		 * The list is stored as given, not copied; only copy() creates a new list.
		 */
		public ResultBundle(ArrayList<LoaderResult> results, boolean complete) {
			this.results = results;
			this.complete = complete;
		}

		public void add(LoaderResult result) {
			results.add(result);
		}

		public ResultBundle copy() {
			return new ResultBundle(new ArrayList<>(results), complete);
		}

		public ArrayList<LoaderResult> getResults() {
			return results;
		}

		public boolean isComplete() {
			return complete;
		}

		public void setComplete(boolean complete) {
			this.complete = complete;
		}
	}
}

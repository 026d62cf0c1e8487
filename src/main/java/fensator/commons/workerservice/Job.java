package fensator.commons.workerservice;

import android.os.Parcelable;

/**
 * A unit of background work. It is parcelable, so it can be queued and handed between components.
 */
public interface Job extends Parcelable {
}

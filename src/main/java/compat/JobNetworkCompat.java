/*
 * Sets a job's required network from a NetworkRequest, so the job waits for a matching network.
 */
package compat;

import android.app.job.JobInfo;
import android.net.NetworkRequest;

public final class JobNetworkCompat {
    // JobInfo.Builder.setRequiredNetwork
    public static void setRequiredNetworkRequest(JobInfo.Builder builder, NetworkRequest request) {
        builder.setRequiredNetwork(request);
    }
}

/*
 * Job that carries one HttpRequestJob and can be written to a Parcel. The JobWorkerSpec annotation
 * routes it to HttpRequestWorker wrapped in CommunityBbsCommentCreateJobWorkerDecorator, which
 * takes the inner request out through getRequestJob().
 */
package jp.oblato.android.common.webview;

import android.os.Parcel;
import android.os.Parcelable;

import fensator.commons.workerservice.Job;
import fensator.webview.job.HttpRequestJob;
import fensator.webview.worker.HttpRequestWorker;

/**
 * コミュニティ書き込み投稿ジョブ
 * HttpRequestJobをラップし、デコレータで通知を出す。
 */
@jobs.JobWorkerSpec(worker = HttpRequestWorker.class, decorators = {CommunityBbsCommentCreateJobWorkerDecorator.class})
public class CommunityBbsCommentCreateJob implements Job {

    private HttpRequestJob mRequestJob;

    public HttpRequestJob getRequestJob() {
        return mRequestJob;
    }

    public void setRequestJob(HttpRequestJob requestJob) { mRequestJob = requestJob; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the wrapped request is written, and the Parcel constructor reads it back with
        // readParcelable, so the two must change together.
        dest.writeParcelable(mRequestJob, 0);
    }

    public static final Parcelable.Creator<CommunityBbsCommentCreateJob> CREATOR = new Creator<CommunityBbsCommentCreateJob>() {

        @Override
        public CommunityBbsCommentCreateJob createFromParcel(Parcel source) {
            return new CommunityBbsCommentCreateJob(source);
        }

        @Override
        public CommunityBbsCommentCreateJob[] newArray(int i) {
            return new CommunityBbsCommentCreateJob[i];
        }
    };

    public CommunityBbsCommentCreateJob(Parcel source) {
        // HttpRequestJob's class loader is passed so the nested Parcelable can be resolved. A job
        // written with a null request reads back as null.
        mRequestJob = source.readParcelable(HttpRequestJob.class.getClassLoader());
    }

    // This form leaves mRequestJob null until setRequestJob is called, which sendCommentRequest
    // does before sending.
    public CommunityBbsCommentCreateJob() { }
}

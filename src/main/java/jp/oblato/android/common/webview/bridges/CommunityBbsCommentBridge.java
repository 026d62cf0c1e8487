/*
 * Sends a community board comment from the web view. sendCommentRequest rewrites the form body so
 * file fields hold local file paths instead of temporary ids. It then wraps the resulting
 * HttpRequestJob in a CommunityBbsCommentCreateJob and sends it with the HttpJobSender built
 * around the bridge.
 */
package jp.oblato.android.common.webview.bridges;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Set;

import javax.inject.Inject;

import app.inject.RoboInjectors;

import fileutil.UriPaths;

import jp.oblato.android.common.webview.CommunityBbsCommentCreateJob;
import jp.oblato.android.common.webview.entity.device.CommunityBbsCommentParams;

import fensator.webview.Callback;
import fensator.webview.WebViewBridge;
import fensator.webview.entity.device.NetHttpSendParams;
import fensator.webview.job.HttpRequestJob;

import webjob.HttpJobSender;

public final class CommunityBbsCommentBridge {
    private final Context context;
    private final HttpJobSender requestSender;

    @Inject
    private FileTypeFilter mFileTypeFilter;

    public CommunityBbsCommentBridge(WebViewBridge bridge, Context context) {
        this.context = context;
        this.requestSender = new HttpJobSender(bridge);
        // The sender and this object both get their @Inject members from the context's scoped
        // injector. mFileTypeFilter stays null until the second call.
        RoboInjectors.getScopedInjector(context).injectMembersWithoutViews(this.requestSender);
        RoboInjectors.getScopedInjector(context).injectMembersWithoutViews(this);
    }

    /**
     * hashMap must map the temporary ids placed in file fields to Uris, the way
     * PictureSelectResultHandler.handleActivityResult records them.
     */
    public final void sendCommentRequest(CommunityBbsCommentParams params, Callback callback, HashMap hashMap) {
        NetHttpSendParams request = params.getRequest();
        FileTypeFilter fileTypeFilter = this.mFileTypeFilter;
        ContentResolver contentResolver = this.context.getContentResolver();
        Bundle body = request.getBody();
        fileTypeFilter.getClass();
        Bundle parsedBody = null;
        // A null body stays null and is set back as null. Each key of a non-null body is copied
        // into a new Bundle.
        if (body != null) {
            Set<String> keys = body.keySet();
            Bundle bundle = new Bundle();
            for (String str : keys) {
                Bundle part = body.getBundle(str);
                if (part != null) {
                    // ファイルの値は一時IDからファイルパスに置き換える
                    if ("File".equals(part.getString("type"))) {
                        // Example: a part {type: File, value: id} becomes {type: File, value: file
                        // path of the Uri stored under id}. Parts of any other type are copied as
                        // they are.
                        part.putString("value", UriPaths.getFilePath(contentResolver, (Uri) hashMap.get(part.getString("value"))));
                    }
                    bundle.putBundle(str, part);
                } else {
                    // Non-Bundle entries are read with getString, so only String values carry over
                    // and other types come through as null.
                    bundle.putString(str, body.getString(str));
                }
            }
            parsedBody = bundle;
        }
        request.setBody(parsedBody);
        HttpJobSender sender = this.requestSender;
        HttpRequestJob requestJob = sender.createRequestJob(request);
        // Wrapping the request job picks the decorated worker from CommunityBbsCommentCreateJob's
        // JobWorkerSpec, which adds the progress toasts and notification.
        CommunityBbsCommentCreateJob communityBbsCommentCreateJob = new CommunityBbsCommentCreateJob();
        communityBbsCommentCreateJob.setRequestJob(requestJob);
        sender.send(communityBbsCommentCreateJob, callback);
    }
}

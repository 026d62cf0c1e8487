/*
 * One adapter implements many single-method callback interfaces. The int tag a, fixed at
 * construction, picks the behaviour inside methods that switch on it, and b holds the object that
 * behaviour works on. Each callback casts b to the type it needs and mostly delegates to a static
 * method on that type. Methods that don't switch on a depend only on the type of b. Which tag and
 * object go together is set entirely by the caller that builds the instance.
 */
package androidx.work.impl;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonParseException;

import java.io.File;
import java.lang.reflect.Type;

import jp.oblato.android.app.commons.view.CommentThumbnailView;
import jp.oblato.android.app.community.EventCommentListActivity;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity;
import jp.oblato.android.app.photo.PhotoEntryDetailActivity;
import jp.oblato.android.app.photo.viewer.ImagePageFragment;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.api.client.community.CommunityCommentFeedbackClient;
import jp.oblato.api.client.community.CommunityNotificationClient;
import jp.oblato.api.core.JsonParser;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.exception.MixiApiResponseException;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

import org.json.JSONException;
import org.json.JSONObject;

import community.compose.ComposePhotoHelper;
import app.crashreporting.CrashlyticsLogger;
import app.crashreporting.DeferredSessionStore;
import deferred.DeferredValue;
import deferred.ValueProvider;
import inputcontent.CommitContentInfo;
import message.thread.ThreadListFragment;
import sqlite.OpenHelper;
import sync.LockGuard;

/**
 * Every callback casts b without checking it, so calling a callback whose expected type of b
 * differs from what was stored throws ClassCastException.
 */
public final class g0_2 implements OpenHelper.Factory, DeferredValue.Handler, EventListener.Factory,
        LockGuard.GuardedWork, Continuation, com.google.firebase.components.e_2,
        CommonStatusViewHelper.ActionListener, uk.co.senab.photoview.d_2.g_2, JsonParser,
        CommentThumbnailView.OnEditListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Selector read by onAction, execute, parse, then and onRefresh; other callbacks ignore it.
     */
    public final int a;
    /**
     * Target of the callback; its required runtime type depends on a and on which interface method
     * is called.
     */
    public final Object b;

    public g0_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public void onEdit(CommentThumbnailView commentThumbnailView) {
        ComposePhotoHelper.addPhotoClickListener((ComposePhotoHelper) this.b, commentThumbnailView);
    }

    @Override
    public void onAction(int i) {
        // Tags 8, 9, 10, 15 and 20 each map to one activity; any other tag, 0 included, treats b
        // as a VoiceEntryDetailActivity. For example, tag 15 with action 3 calls
        // MixiProfileActivity.onRefreshResult(activity, 3).
        switch (this.a) {
            case 8:
                EventCommentListActivity.handleResult((EventCommentListActivity) this.b, i);
                return;
            case 9:
                ViewCommunityActivity.onStatusViewAction((ViewCommunityActivity) this.b, i);
                return;
            case 10:
                PhotoEntryDetailActivity.reloadAfterResult((PhotoEntryDetailActivity) this.b, i);
                return;
            case 15:
                MixiProfileActivity.onRefreshResult((MixiProfileActivity) this.b, i);
                return;
            case 20:
                DiaryEntryDetailActivity.handleLoadResult((DiaryEntryDetailActivity) this.b, i);
                return;
            default:
                VoiceEntryDetailActivity.handleTransactionResult((VoiceEntryDetailActivity) this.b, i);
                return;
        }
    }

    @Override
    public Object c(com.google.firebase.components.b_2 container) {
        return com.google.firebase.heartbeatinfo.c_2.d((com.google.firebase.components.v_2) this.b, container);
    }

    @Override
    public EventListener create(Call call) {
        // Passes the stored listener b and the call to OkHttp's Util.b; the same b is used for
        // every call.
        return Util.b((EventListener) this.b, call);
    }

    @Override
    public OpenHelper create(OpenHelper.Configuration configuration) {
        Context context = (Context) this.b;
        OpenHelper.Configuration.Builder builder = new OpenHelper.Configuration.Builder(context);
        builder.name(configuration.name);
        builder.callback(configuration.callback);
        builder.noBackupDirectory();
        builder.allowDataLossOnRecovery();
        return new androidx.sqlite.db.framework.d_2().d(builder.build());
    }

    /**
     * Returns false as soon as the permission request throws; otherwise returns true only when the
     * final l0_2.u call yields null.
     */
    public boolean e(CommitContentInfo contentInfo, int flags, Bundle opts) {
        // Bit 1 of flags triggers the permission request, but only on API 25 and above; below
        // that, or with the bit clear, opts goes through unchanged.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                contentInfo.requestPermission();
            } catch (Exception e) {
                return false;
            }
            // Copies opts, or starts an empty Bundle when it is null, so the caller's Bundle is
            // never modified when the unwrapped content info is added.
            opts = opts == null ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", (Parcelable) contentInfo.unwrap());
        }
        // The clip has a single item built from the content URI, labelled with the content's
        // description.
        ClipData clip = new ClipData(
                contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        androidx.core.view.d_2.a_2 builder = new androidx.core.view.d_2.a_2(clip, 2);
        builder.d(contentInfo.getLinkUri());
        builder.b(opts);
        return androidx.core.view.l0_2.u((androidx.appcompat.widget.k) this.b, builder.a()) == null;
    }

    @Override
    public Object execute() {
        // Tag 3 returns the result of l() on the stored object; every other tag runs a static n_2
        // method on b and returns null.
        switch (this.a) {
            case 3:
                return ((com.google.android.datatransport.runtime.scheduling.persistence.c_2) this.b).l();
            default:
                com.google.android.datatransport.runtime.scheduling.jobscheduling.n_2.a(
                        (com.google.android.datatransport.runtime.scheduling.jobscheduling.n_2) this.b);
                return null;
        }
    }

    @Override
    public Object parse(JSONObject json) throws MixiApiResponseException {
        // Tags 12 and 13 defer to the community clients. Any other tag treats b as a Gson Type and
        // decodes the string under "result". A missing key or malformed JSON is rethrown as
        // MixiApiResponseException.
        switch (this.a) {
            case 12:
                return CommunityCommentFeedbackClient.parseFeedbackList((CommunityCommentFeedbackClient) this.b, json);
            case 13:
                return CommunityNotificationClient.parseMailboxStatus((CommunityNotificationClient) this.b, json);
            default:
                Type type = (Type) this.b;
                try {
                    return JsonRpcRequestFactory.gson.fromJson(json.getString("result"), type);
                } catch (JSONException | JsonParseException e) {
                    throw new MixiApiResponseException(e);
                }
        }
    }

    @Override
    public void handle(ValueProvider provider) {
        // Ignores the tag; b must be a DeferredSessionStore.
        DeferredSessionStore.setSettingsFrom((DeferredSessionStore) this.b, provider);
    }

    @Override
    public boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {
        // Only the two events are forwarded; both velocities are discarded.
        return ImagePageFragment.handleVerticalFling((ImagePageFragment) this.b, firstEvent, secondEvent);
    }

    @Override
    public Object then(Task task) {
        Object succeeded;
        Object next;
        // Tag 5 returns a Boolean giving the task's success; every other tag runs b as a Runnable
        // and returns an already completed Task holding null.
        switch (this.a) {
            case 5:
                ((com.google.firebase.crashlytics.internal.common.q0_2) this.b).getClass();
                if (task.isSuccessful()) {
                    com.google.firebase.crashlytics.internal.common.b0_2 result =
                            (com.google.firebase.crashlytics.internal.common.b0_2) task.getResult();
                    CrashlyticsLogger logger = CrashlyticsLogger.getInstance();
                    result.d();
                    logger.logDebugDetail();
                    // The result's file is removed once the task has succeeded.
                    File file = result.c();
                    // Either way the branch still reports success; a failed delete changes only
                    // the log level to warning.
                    if (file.delete()) {
                        CrashlyticsLogger fileLogger = CrashlyticsLogger.getInstance();
                        file.getPath();
                        fileLogger.logDebugDetail();
                    } else {
                        CrashlyticsLogger fileLogger = CrashlyticsLogger.getInstance();
                        file.getPath();
                        fileLogger.logWarningDetail();
                    }
                    succeeded = Boolean.TRUE;
                } else {
                    // A failed task is logged as a warning and mapped to false instead of
                    // rethrowing its exception.
                    CrashlyticsLogger logger = CrashlyticsLogger.getInstance();
                    task.getException();
                    logger.logWarning();
                    succeeded = Boolean.FALSE;
                }
                return succeeded;
            default:
                ((Runnable) this.b).run();
                next = Tasks.forResult(null);
        }
        return next;
    }

    @Override
    public void onRefresh() {
        // Tag 19 reloads the thread list. Any other tag treats b as JaldaVanEntryDetailActivity.
        switch (this.a) {
            case 19:
                ((ThreadListFragment) this.b).reloadThreads();
                return;
            default:
                JaldaVanEntryDetailActivity.reloadEntry((JaldaVanEntryDetailActivity) this.b);
                return;
        }
    }
}

/*
 * Opens the message timeline for members picked in a thread list. If more than one member is
 * picked, the timeline opens with the member list only. If one member is picked, a
 * LookupThreadLoader looks for an existing thread with that person while a cancellable progress
 * dialog is shown. onLoadFinished then opens the timeline with the found thread id, opens it for
 * the person alone when the loader's extras mark the thread as not found, or shows an error toast.
 * attach must run before onMembersSelected, and attach shows the dialog again when a lookup is
 * still running.
 */
package app.message.thread;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Collections;

import jp.oblato.R;
import app.message.loader.LookupThreadLoader;
import jp.oblato.android.app.message.ui.MessageTimelineActivity;
import jp.oblato.android.common.helper.ContextHelper;
import message.thread.ThreadListFragment;
import jp.oblato.api.client.MessageApiClient;
import jp.oblato.api.entity.core.ThreadLookupCore;
import jp.oblato.api.entity.message.MixiThreadLookup;
import jp.oblato.entity.MixiPerson;

public class ThreadOpener extends ContextHelper implements LoaderManager.LoaderCallbacks {

    private LoaderManager loaderManager;

    @Nullable
    private ThreadListFragment fragment;

    @Nullable
    private ProgressDialog progressDialog;

    /**
     * Only destroys the lookup loader, which stops its result from reaching onLoadFinished; no new
     * lookup is started here.
     */
    public static void restartLookup(ThreadOpener owner) {
        owner.loaderManager.destroyLoader(R.id.loader_lookup_thread);
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getContext2());
        // The back key can cancel the dialog, but a touch outside it cannot; cancelling ends up in
        // restartLookup through ProgressCancelListener.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getActivity().getString(R.string.progress_loading));
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        progressDialog.show();
    }

    /**
     * Null or empty lists are ignored. More than one member opens the timeline directly, and
     * exactly one starts a thread lookup; every launch uses request code 2.
     */
    public void onMembersSelected(@Nullable ArrayList<MixiPerson> members) {
        if (members == null || members.isEmpty()) {
            return;
        }

        if (members.size() > 1) {
            Intent intent = new Intent(fragment.getActivity(), MessageTimelineActivity.class);
            intent.putParcelableArrayListExtra("threadMembers", members);
            fragment.startActivityForResult(intent, 2);
        } else {
            MixiPerson person = members.get(0);

            Bundle args = new Bundle();
            args.putString("userId", person.getId());
            // The person travels in the loader's args, and onLoadFinished reads it back through
            // the loader's getExtras.
            args.putParcelable("mixiPerson", person);
            loaderManager.initLoader(R.id.loader_lookup_thread, args, this);

            showProgressDialog();
        }
    }

    public void attach(
            @NonNull LoaderManager loaderManager,
            @NonNull ThreadListFragment fragment
    ) {
        this.loaderManager = loaderManager;
        this.fragment = fragment;

        // Reconnects a lookup that is still running; the null args are never used because an
        // existing loader is reused, and the dialog is shown again because detach dismissed it.
        Loader<?> loader = loaderManager.getLoader(R.id.loader_lookup_thread);
        if (loader != null) {
            loaderManager.initLoader(R.id.loader_lookup_thread, null, this);
            showProgressDialog();
        }
    }

    /**
     * Dismisses the dialog and clears the references; attach restores the dialog if the lookup is
     * still running.
     */
    public void detach() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        loaderManager = null;
        fragment = null;
    }

    @NonNull
    @Override
    public Loader<MixiThreadLookup> onCreateLoader(int id, Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        } else {
            String userId = args.getString("userId");
            MessageApiClient.ThreadLookupParams.ThreadLookupParamsBuilder builder = MessageApiClient.ThreadLookupParams.getBuilder();
            builder.setTalkMemberId(userId);
            MessageApiClient.ThreadLookupParams params = new MessageApiClient.ThreadLookupParams(builder);
            return new LookupThreadLoader(getContext2(), params, args);
        }
    }

    @Override
    public void onLoadFinished(
            @NonNull Loader loader,
            Object results
    ) {
        ThreadLookupCore data = (ThreadLookupCore) results;
        // Destroying the loader lets the next single-member pick create a loader with that
        // person's args.
        loaderManager.destroyLoader(loader.getId());

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        Bundle args = ((LookupThreadLoader) loader).getExtras();
        MixiPerson person = args.getParcelable("mixiPerson");

        // A found thread opens the timeline with its thread id and the single person as the member
        // list.
        if (data != null && data.getThread() != null) {
            String threadId = data.getThread().getThreadId();
            ArrayList<MixiPerson> members = new ArrayList<>();
            members.add(person);
            Intent intent = new Intent(fragment.getActivity(), MessageTimelineActivity.class);
            intent.putExtra("threadId", threadId);
            intent.putParcelableArrayListExtra("threadMembers", members);
            fragment.startActivityForResult(intent, 2);
        } else if (args.getBoolean("not_found", false)) {
            Intent intent = new Intent(fragment.getActivity(), MessageTimelineActivity.class);
            intent.putExtra("threadMembers", new ArrayList<>(Collections.singletonList(person)));
            fragment.startActivityForResult(intent, 2);
        } else {
            Toast.makeText(getContext2(), R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
    }
}

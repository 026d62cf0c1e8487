/*
 * Invites people into a message thread through one loader id,
 * R.id.loader_id_message_invite_thread. attach must come first, with the loader manager;
 * addMembers then restarts that loader with the thread id and member ids in a Bundle. The loader
 * calls MessageClient.inviteToThread in the background. On finish the loader is destroyed; a null
 * result shows an error toast, and any other result goes to the listener if one is attached.
 * detach drops only the listener, so a result that arrives afterwards reaches no listener.
 */
package jp.oblato.android.app.message.thread;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONException;

import java.util.ArrayList;

import app.api.loader.BaseLoader;
import fileutil.IoUtils;
import jp.oblato.R;
import jp.oblato.android.client.MessageClient;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.message.MixiInviteThread;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

/**
 * スレッドへのメンバー追加 (jp.oblato.message.thread.inviteThread) を行うヘルパ。
 */
public class MessageAddMemberHelper extends ContextHelper {

    /**
     * Set in attach; addMembers before attach fails with a NullPointerException here.
     */
    private LoaderManager loaderManager;

    private Listener listener;

    private final LoaderManager.LoaderCallbacks<MixiInviteThread> inviteCallbacks = new LoaderManager.LoaderCallbacks<MixiInviteThread>() {
        @NonNull
        @Override
        public Loader<MixiInviteThread> onCreateLoader(int id, Bundle args) {
            // addMembers always passes args; attach passes null but calls initLoader only when a
            // loader already exists, and initLoader then reuses that loader without calling
            // onCreateLoader.
            if (args == null) {
                throw new IllegalArgumentException("args must be non-null");
            }
            return new InviteThreadLoader(getContext2().getApplicationContext(), args.getString("threadId"),
                    args.getStringArrayList("memberIds"));
        }

        @Override
        public void onLoadFinished(@NonNull Loader<MixiInviteThread> loader, MixiInviteThread data) {
            // Destroyed so that the next addMembers starts a new request.
            loaderManager.destroyLoader(loader.getId());
            // Null is what the loader returns for every caught failure; the toast shows even when
            // no listener is attached.
            if (data == null) {
                Toast.makeText(getContext2(), R.string.error_message, Toast.LENGTH_SHORT).show();
                return;
            }
            if (listener != null) {
                listener.onInvited(data);
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<MixiInviteThread> loader) {
        }
    };

    public final void attach(LoaderManager loaderManager, Listener listener) {
        this.loaderManager = loaderManager;
        this.listener = listener;
        // A request that outlived the previous screen reports to this one.
        if (loaderManager.getLoader(R.id.loader_id_message_invite_thread) != null) {
            loaderManager.initLoader(R.id.loader_id_message_invite_thread, null, inviteCallbacks);
        }
    }

    /**
     * The loader and its callbacks stay in place; only the result callback to the screen stops.
     */
    public final void detach() {
        listener = null;
    }

    /**
     * Invites the people to the thread; the listener hears of the new member list.
     */
    public final void addMembers(String threadId, ArrayList<MixiPerson> members) {
        // A missing thread id or an empty or null list does nothing, with no toast and no listener
        // call.
        if (threadId == null || members == null || members.isEmpty()) {
            return;
        }
        ArrayList<String> memberIds = new ArrayList<>();
        for (MixiPerson member : members) {
            memberIds.add(member.getId());
        }
        Bundle args = new Bundle();
        args.putString("threadId", threadId);
        args.putStringArrayList("memberIds", memberIds);
        // restartLoader replaces any invite still running under this id, so after two quick calls
        // only the later request reports back.
        loaderManager.restartLoader(R.id.loader_id_message_invite_thread, args, inviteCallbacks);
    }

    public interface Listener {
        void onInvited(MixiInviteThread inviteThread);
    }

    private static final class InviteThreadLoader extends BaseLoader<MixiInviteThread> {
        private final String threadId;
        private final ArrayList<String> memberIds;

        InviteThreadLoader(Context context, String threadId, ArrayList<String> memberIds) {
            super(context);
            this.threadId = threadId;
            this.memberIds = memberIds;
        }

        @Override
        public MixiInviteThread loadInBackground() {
            MessageClient messageClient = null;
            // Stays null if any of the caught exceptions is thrown, and null is what
            // onLoadFinished treats as failure.
            MixiInviteThread result = null;
            try {
                messageClient = new MessageClient(getContext());
                result = messageClient.inviteToThread(threadId, memberIds);
            } catch (MixiApiInvalidRefreshTokenException | MixiApiNetworkException | MixiApiResponseException
                    | MixiApiServerException | JSONException e) {
                Log.e("MessageAddMemberHelper", e.toString(), e);
            } finally {
                // Closes the client even when the call failed; messageClient is null if the
                // constructor threw.
                IoUtils.close(messageClient);
            }
            return result;
        }
    }
}

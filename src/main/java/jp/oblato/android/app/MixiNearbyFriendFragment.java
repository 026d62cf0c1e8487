package jp.oblato.android.app;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.entity.MixiPerson;

/**
 * People nearby (Google Nearby Messages): while the search is on, the member is published to the devices nearby and
 * the members they publish are listed; a tap opens that member's profile. Each task's on/off state is kept under its
 * name; a change of it runs the task and redraws on the main thread.
 */
public class MixiNearbyFriendFragment extends BaseFragment {

    final List<NearbyPerson> persons = new ArrayList<>();
    ArrayAdapter<NearbyPerson> adapter;
    /** Set while a resolution that the Nearby API asked for is shown (the activity's request 1001). */
    boolean resolvingError;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> taskStates = new HashMap<>();
    private final MessageListener listener = new NearbyMessageListener(this);
    private MessagesClient client;
    private Message own;

    @Inject
    private MyselfHelper mMyselfHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mixi_nearby, container, false);
        client = Nearby.getMessagesClient(requireActivity());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, persons);
        GridView grid = view.findViewById(android.R.id.list);
        grid.setAdapter(adapter);
        grid.setEmptyView(view.findViewById(android.R.id.empty));
        grid.setOnItemClickListener((parent, v, position, id) -> startActivity(new Intent(requireContext(),
                MixiProfileActivity.class).putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID",
                adapter.getItem(position).id)));
        view.findViewById(android.R.id.button1).setOnClickListener(v -> setTaskState("search_nearby_task",
                isSearching() ? "task_search_nearby_off" : "task_search_nearby_on"));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateUi();
    }

    @Override
    public void onDestroy() {
        // The search ends with the screen.
        if (own != null) {
            client.unpublish(own);
        }
        if (client != null) {
            client.unsubscribe(listener);
        }
        super.onDestroy();
    }

    String getTaskState(String task) {
        String state = taskStates.get(task);
        return state != null ? state : "task_search_nearby_off";
    }

    void setTaskState(String task, String state) {
        taskStates.put(task, state);
        handler.post(new ApplyTaskStateTask(this, task));
    }

    private boolean isSearching() {
        return TextUtils.equals(getTaskState("search_nearby_task"), "task_search_nearby_on");
    }

    /** On: the member is published and the people nearby are heard; off: both end and the list empties. */
    void runSearchNearbyTask() {
        if (isSearching()) {
            MixiPerson me = mMyselfHelper.getMyself();
            if (me != null) {
                own = new NearbyPerson(me.getId(), me.getDisplayName()).toMessage();
                client.publish(own).addOnFailureListener(this::onNearbyFailure);
            }
            client.subscribe(listener).addOnFailureListener(this::onNearbyFailure);
        } else {
            if (own != null) {
                client.unpublish(own);
                own = null;
            }
            client.unsubscribe(listener);
            handler.post(new ClearPersonsTask(this));
        }
    }

    /** The button names what a tap does. */
    void updateUi() {
        if (getView() != null) {
            ((Button) getView().findViewById(android.R.id.button1))
                    .setText(isSearching() ? R.string.nearby_search_stop : R.string.nearby_search_start);
        }
    }

    /** The member declined what the Nearby API asked for: the search stays off. */
    void onResolutionCanceled() {
        setTaskState("search_nearby_task", "task_search_nearby_off");
    }

    /**
     * A failure the member can resolve (a permission) is shown once, with the search back off: a granted request
     * switches it on again (the activity's result). Any other failure is told.
     */
    private void onNearbyFailure(Exception e) {
        if (e instanceof ResolvableApiException && !resolvingError) {
            taskStates.put("search_nearby_task", "task_search_nearby_off");
            try {
                resolvingError = true;
                ((ResolvableApiException) e).startResolutionForResult(requireActivity(), 1001);
            } catch (IntentSender.SendIntentException ex) {
                resolvingError = false;
            }
        } else {
            Toast.makeText(requireContext(), R.string.unknown_error, Toast.LENGTH_LONG).show();
        }
    }

    static class ClearPersonsTask implements Runnable {
        final MixiNearbyFriendFragment fragment;

        ClearPersonsTask(MixiNearbyFriendFragment mixinearbyfriendfragment) {
            fragment = mixinearbyfriendfragment;
        }

        @Override
        public void run() {
            // Empties the adapter's list of nearby people.
            fragment.adapter.clear();
        }
    }

    static class ApplyTaskStateTask implements Runnable {
        final MixiNearbyFriendFragment fragment;
        final String taskName;

        ApplyTaskStateTask(MixiNearbyFriendFragment mixinearbyfriendfragment, String s) {
            fragment = mixinearbyfriendfragment;
            taskName = s;
        }

        @Override
        public void run() {
            // Only the search task starts work here; the UI is refreshed for every task name.
            if (TextUtils.equals(taskName, "search_nearby_task")) {
                fragment.runSearchNearbyTask();
            }
            fragment.updateUi();
        }
    }
}

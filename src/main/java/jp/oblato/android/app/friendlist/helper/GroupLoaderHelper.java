/*
 * Runs friend-group operations and a user-state request through a LoaderManager: creating a group,
 * checking a group, updating a group's title and members, adding members, and fetching a user's
 * state. Each public method packs its arguments into a Bundle and calls initLoader with a fixed
 * loader id and new callbacks; each callbacks class builds its loader from that bundle and reports
 * the outcome with a Snackbar on rootView, or, after a group is created, opens the group info
 * screen and sets the activity result. attachLoaders must run before any other method, since all
 * of them use loaderManager. It also reconnects callbacks to loaders that already exist under the
 * five ids, passing null args, which works because initLoader reuses an existing loader without
 * calling onCreateLoader.
 */
package jp.oblato.android.app.friendlist.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import app.content.ContentLoader;
import app.content.GroupDetailLoader;
import app.content.GroupLoader;
import app.content.GroupMembersLoader;
import app.content.IdListLoader;
import app.content.PageFactory;
import app.home.ComponentFactory;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import jp.oblato.R;
import jp.oblato.android.app.friendlist.FriendGroupInfoActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.MixiGroup;

public class GroupLoaderHelper extends ContextHelper
{
    /**
     * Snackbar target; the create, check, member and update callbacks skip their failure message
     * when it is null.
     */
    private View rootView;

    private LoaderManager loaderManager;

    /**
     * initLoader reuses a loader still registered under this id instead of building a new one from
     * these params.
     */
    public final void createGroup(String title)
    {
        MixiGroup.MixiGroupBuilder b = new MixiGroup.MixiGroupBuilder();
        b.setName(title);
        Bundle params = new Bundle();
        params.putParcelable("mixi_group", b.build());
        loaderManager.initLoader(R.id.loader_new_friend_group, params, new CreateGroupCallbacks());
    }

    private final class CreateGroupCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<MixiGroup>>
    {
        @Override
        public Loader<LoaderResult<MixiGroup>> onCreateLoader(int id, Bundle args)
        {
            // Null args could only arrive if initLoader had to create a loader from attachLoaders,
            // which re-initialises only ids whose loader already exists.
            if (args == null)
            {
                throw new IllegalArgumentException("args must be non-null");
            }
            final MixiGroup params = (MixiGroup)args.getParcelable("mixi_group");
            return new GroupLoader(getContext2(), args, params);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<MixiGroup>> loader, LoaderResult<MixiGroup> data)
        {
            // A null result from ComponentFactory.restartAndGetResult counts as failure and leads
            // to the error Snackbar.
            MixiGroup group = (MixiGroup)ComponentFactory.restartAndGetResult(loader, loaderManager, data);
            if (group != null)
            {
                // 作成したグループIDを詳細画面に渡す
                String id = data.getExtras().getString("_id");
                Context context = getContext2();
                Intent intent = new Intent(context, FriendGroupInfoActivity.class);
                // A null or empty "_id" extra is sent as "0"; for example, an extra of "" opens
                // the info screen with group_id "0".
                intent.putExtra("group_id", TextUtils.isEmpty(id) ? "0" : id);
                intent.putExtra("group_field_id", group.getId());
                intent.putExtra("group_title", group.getName());
                getActivity().startActivity(intent);

                // 作成したグループIDを呼び出し元に返す
                Intent broadcastIntent = new Intent();
                // Only on success does the calling activity receive the new group id through
                // setResult.
                broadcastIntent.putExtra("jp.oblato.android.app.friendlist.ManageFriendGroupActivity.EXTRA_CREATED_GROUP_ID", group.getId());
                getActivity().setResult(Activity.RESULT_OK, broadcastIntent);
            }
            else
            {
                if (rootView != null)
                {
                    Snackbar.make(rootView, R.string.friend_group_fetch_error, Snackbar.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<MixiGroup>> loader)
        {
        }
    }

    public final void fetchUserState(String userId)
    {
        Bundle args = PageFactory.bundleOf("user_id", userId);
        loaderManager.initLoader(R.id.friend_loader_state, args, new UserStateCallbacks());
    }

    private final class UserStateCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>
    {
        @Override
        public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args)
        {
            if (args == null)
            {
                throw new IllegalArgumentException("args must be non-null");
            }
            // ContentLoader gets the user id that fetchUserState put into the bundle.
            return new ContentLoader(getContext2(), args, args.getString("user_id"));
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data)
        {
            // The loader is destroyed first, so the next fetchUserState call builds a fresh loader
            // with the new user id instead of reusing this one.
            loaderManager.destroyLoader(loader.getId());
            // A true result shows the success text and false the error text.
            Snackbar.make(rootView, data.getData() ? R.string.friend_message_make_friend_success : R.string.friend_message_make_friend_error, Snackbar.LENGTH_LONG).show();
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Boolean>> loader)
        {
        }
    }

    public final void updateGroup(String groupFieldId)
    {
        if (groupFieldId == null)
        {
            return;
        }
        MixiGroup.MixiGroupBuilder builder = new MixiGroup.MixiGroupBuilder();
        builder.setId(groupFieldId);
        MixiGroup group = builder.build();
        Bundle params = new Bundle();
        params.putParcelable("mixi_group", group);
        loaderManager.initLoader(R.id.loader_friend_group_exist_check, params, new GroupCheckCallbacks());
    }

    private final class GroupCheckCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>
    {
        @Override
        public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args)
        {
            if (args == null)
            {
                throw new IllegalArgumentException("args must be non-null");
            }
            final MixiGroup params = (MixiGroup)args.getParcelable("mixi_group");
            return new GroupDetailLoader(getContext2(), args, params);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data)
        {
            Object result = ComponentFactory.restartAndGetResult(loader, loaderManager, data);
            // A null result or a false value both show the duplicate-name message; a true value
            // shows nothing.
            if (result == null || !data.getData())
            {
                if (rootView != null)
                {
                    Snackbar.make(rootView, R.string.group_name_duplicate_error_message, Snackbar.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Boolean>> loader)
        {
        }
    }

    /**
     * The group id and member id list travel under the keys that GroupMembersCallbacks reads back.
     */
    public final void addGroupMembers(String groupFieldId, ArrayList<String> memberIdList)
    {
        Bundle params = new Bundle();
        params.putString("group_id", groupFieldId);
        params.putStringArrayList("group_member_id_list", memberIdList);
        loaderManager.initLoader(R.id.loader_friend_group_add_member, params, new GroupMembersCallbacks());
    }

    private final class GroupMembersCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<MixiGroup>>
    {
        @Override
        public Loader<LoaderResult<MixiGroup>> onCreateLoader(int id, Bundle args)
        {
            if (args == null)
            {
                throw new IllegalArgumentException("args must be non-null");
            }
            String groupFieldId = args.getString("group_id");
            ArrayList<String> memberIdList = args.getStringArrayList("group_member_id_list");
            return new IdListLoader(getContext2(), args, groupFieldId, memberIdList);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<MixiGroup>> loader, LoaderResult<MixiGroup> data)
        {
            MixiGroup group = (MixiGroup)ComponentFactory.restartAndGetResult(loader, loaderManager, data);
            if (group == null)
            {
                if (rootView != null)
                {
                    Snackbar.make(rootView, R.string.group_member_add_error_message, Snackbar.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<MixiGroup>> loader)
        {
        }
    }

    /**
     * Stores the manager and view used by every other method, then re-attaches new callbacks to
     * any of the five loaders still alive so their results are delivered here.
     */
    public final void attachLoaders(LoaderManager loaderManager, View rootView)
    {
        this.loaderManager = loaderManager;
        this.rootView = rootView;
        Loader<LoaderResult<MixiGroup>> createGroupLoader = loaderManager.getLoader(R.id.loader_new_friend_group);
        if (createGroupLoader != null)
        {
            final CreateGroupCallbacks callbacks = new CreateGroupCallbacks();
            loaderManager.initLoader(R.id.loader_new_friend_group, null, callbacks);
        }
        Loader<LoaderResult<Boolean>> groupExistCheckLoader = loaderManager.getLoader(R.id.loader_friend_group_exist_check);
        if (groupExistCheckLoader != null)
        {
            final GroupCheckCallbacks callbacks = new GroupCheckCallbacks();
            loaderManager.initLoader(R.id.loader_friend_group_exist_check, null, callbacks);
        }
        Loader<LoaderResult<MixiGroup>> groupUpdateLoader = loaderManager.getLoader(R.id.loader_friend_group_update);
        if (groupUpdateLoader != null)
        {
            final GroupUpdateCallbacks callbacks = new GroupUpdateCallbacks();
            loaderManager.initLoader(R.id.loader_friend_group_update, null, callbacks);
        }
        Loader<LoaderResult<MixiGroup>> groupAddMemberLoader = loaderManager.getLoader(R.id.loader_friend_group_add_member);
        if (groupAddMemberLoader != null)
        {
            final GroupMembersCallbacks callbacks = new GroupMembersCallbacks();
            loaderManager.initLoader(R.id.loader_friend_group_add_member, null, callbacks);
        }
        Loader<LoaderResult<Boolean>> friendStateLoader = loaderManager.getLoader(R.id.friend_loader_state);
        if (friendStateLoader != null)
        {
            final UserStateCallbacks callbacks = new UserStateCallbacks();
            loaderManager.initLoader(R.id.friend_loader_state, null, callbacks);
        }
    }

    private final class GroupUpdateCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<MixiGroup>>
    {
        @Override
        public Loader<LoaderResult<MixiGroup>> onCreateLoader(int id, Bundle args)
        {
            if (args == null)
            {
                throw new IllegalArgumentException("args must be non-null");
            }
            // "_id" holds the table id and "group_id" the field id, matching the keys
            // editGroupTitle writes.
            String groupTableId = args.getString("_id");
            String groupTitle = args.getString("group_title");
            String groupFieldId = args.getString("group_id");
            ArrayList<String> memberIdList = args.getStringArrayList("group_member_id_list");
            return new GroupMembersLoader(getContext2(), args, groupTableId, groupTitle, groupFieldId, memberIdList);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<MixiGroup>> loader, LoaderResult<MixiGroup> data)
        {
            MixiGroup group = (MixiGroup)ComponentFactory.restartAndGetResult(loader, loaderManager, data);
            if (group == null)
            {
                if (rootView != null)
                {
                    Snackbar.make(rootView, R.string.group_name_update_error_message, Snackbar.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<MixiGroup>> loader)
        {
        }
    }

    public final void editGroupTitle(String groupTitle, String groupFieldId, String groupTabelId, ArrayList<String> memberIdList)
    {
        // The bundle carries the table id, title, field id and member list together, so one update
        // loader receives both the title and the membership.
        Bundle params = ComponentFactory.bundleOf("_id", groupTabelId, "group_title", groupTitle);
        params.putString("group_id", groupFieldId);
        params.putStringArrayList("group_member_id_list", memberIdList);
        loaderManager.initLoader(R.id.loader_friend_group_update, params, new GroupUpdateCallbacks());
    }
}

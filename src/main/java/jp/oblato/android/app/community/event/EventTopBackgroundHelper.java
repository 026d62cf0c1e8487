/*
 * Lets the event owner change or remove the event page's background image. bindOwnerView shows the
 * background control only when the viewer's join status resolves to OWNER. showBackgroundMenu
 * builds a popup whose delete item appears only if the event has its own background.
 * onBackgroundMenuItemClick then either opens the preview screen or shows a progress dialog
 * carrying the community and bbs ids. setFragmentManager must be called before delete is chosen,
 * because the dialog is shown on that manager.
 */
package jp.oblato.android.app.community.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;

import com.google.inject.Inject;

import app.communication.ActivityClickListener;
import app.home.ComponentFactory;
import jp.oblato.R;
import jp.oblato.android.app.community.EventBackgroundPreviewActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.EventInfo;
import app.myself.MyselfProvider;

import roboguice.inject.ContextSingleton;

/**
 * With ContextSingleton, one instance is shared per context, so the fragment manager set on it is
 * seen by every user in that context.
 */
@ContextSingleton
public class EventTopBackgroundHelper extends ContextHelper {
    @Inject
    private MyselfProvider mMyselfHelper;
    private FragmentManager fragmentManager;


    public final void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public final void bindOwnerView(View backgroundActionView, EventInfo eventInfo) {
        JoinStatus joinStatus = JoinStatus.resolve(eventInfo, mMyselfHelper.getProfile().getId());
        if (JoinStatus.OWNER == joinStatus) {
            backgroundActionView.setVisibility(View.VISIBLE);
            backgroundActionView.setOnClickListener(new ActivityClickListener(this, 1, eventInfo, backgroundActionView));
        } else {
            backgroundActionView.setVisibility(View.GONE);
            // The listener is cleared as well as the view hidden, so a non-owner rebind keeps no
            // handler from an earlier owner bind.
            backgroundActionView.setOnClickListener(null);
        }
    }

    public static void showBackgroundMenu(EventTopBackgroundHelper mpHeaderKeyWordClick, EventInfo event, View view) {
        // Any nonzero flag counts as having an own image. For example, 1 shows the delete item and
        // 0 hides it.
        boolean hasHeaderPhoto = event.getHasOriginalBackgroundImage() != 0;
        PopupMenu popupMenu = new PopupMenu(mpHeaderKeyWordClick.getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.event_top_background, popupMenu.getMenu());
        MenuItem removableItem = popupMenu.getMenu().findItem(R.id.bg_delete);
        removableItem.setVisible(hasHeaderPhoto);
        popupMenu.setOnMenuItemClickListener(menuItem -> onBackgroundMenuItemClick(mpHeaderKeyWordClick, event, menuItem));
        popupMenu.show();
    }

    public static boolean onBackgroundMenuItemClick(EventTopBackgroundHelper helper, EventInfo event, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.bg_change) {
            Activity activity = helper.getActivity();
            Context context = helper.getContext();
            String communityId = event.getCommunityId();
            String bbsId = event.getBbsId();
            Intent intent = new Intent(context, EventBackgroundPreviewActivity.class);
            intent.putExtra("jp.oblato.android.app.community.EventBackgroundPreviewActivity.EXTRA_COMMUNITY_ID", communityId);
            intent.putExtra("jp.oblato.android.app.community.EventBackgroundPreviewActivity.EXTRA_BBS_ID", bbsId);
            activity.startActivity(intent);
            return true;
        }
        if (itemId == R.id.bg_delete) {
            Bundle arguments = ComponentFactory.bundleOf("community_id", event.getCommunityId(), "bbs_id", event.getBbsId());
            ProgressLoaderDialogFragment dialog = new ProgressLoaderDialogFragment();
            dialog.setArguments(arguments);
            dialog.show(helper.fragmentManager, "b");
            return true;
        }
        // Returning false for any other item id leaves that item unhandled by this listener.
        return false;
    }
}

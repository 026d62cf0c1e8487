/*
 * Sets up an event's manage button and its menu of web links, shown only when the event is
 * updatable or deletable. bindManageButtons reveals the manage layout and wires the join and
 * joined buttons as a two-state toggle for the menu. It then builds four event page URIs from the
 * community and BBS ids. setLinkVisibility shows or hides each menu entry and attaches a listener
 * that opens its URI through openUri. Every entry except edit also requires JoinStatus to resolve
 * the viewer to OWNER.
 */
package jp.oblato.android.app.community.event;

import android.net.Uri;
import android.view.View;

import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.entity.MixiPerson;

public class EventManageHelper extends ContextHelper {

    /**
     * Opens the URI through LinkOpener with the helper's activity.
     */
    public static void openUri(EventManageHelper helper, Uri uri) {
        LinkOpener.openUrl(helper.getActivity(), uri);
    }

    /**
     * 管理ボタンのリンクセットアップ
     *
     * @param root 管理ボタンがある親ビュー
     * @param viewer 閲覧者
     * @param eventInfo イベントデータ
     */
    public final void bindManageButtons(View root, MixiPerson viewer, final EventInfo eventInfo) {
        if (root == null) {
            return;
        }
        // When neither flag is set, nothing here is touched, so the manage layout keeps its
        // existing visibility.
        if (eventInfo.isUpdatable() || eventInfo.isDeletable()) {
            View viewEventManageButtonLayout = root.findViewById(R.id.react_button_manage_event);
            viewEventManageButtonLayout.setVisibility(View.VISIBLE);

            View eventJoinButton = viewEventManageButtonLayout.findViewById(R.id.btn_react_join_event);
            View eventJoinedButton =
                    viewEventManageButtonLayout.findViewById(R.id.btn_react_event_joined);
            View eventOwnerButton = viewEventManageButtonLayout.findViewById(R.id.btn_react_owner_info);

            // 管理メニューの開閉
            eventJoinButton.setOnClickListener(v -> {
                // Opening the menu hides the join button and shows the joined and owner buttons;
                // the joined button's listener below reverses all three.
                eventJoinButton.setVisibility(View.GONE);
                eventJoinedButton.setVisibility(View.VISIBLE);
                eventOwnerButton.setVisibility(View.VISIBLE);
            });
            eventJoinedButton.setOnClickListener(v -> {
                eventJoinButton.setVisibility(View.VISIBLE);
                eventJoinedButton.setVisibility(View.GONE);
                eventOwnerButton.setVisibility(View.GONE);
            });

            View menuEditEvent = viewEventManageButtonLayout.findViewById(R.id.menu_edit_event);
            View menuListMember =
                    viewEventManageButtonLayout.findViewById(R.id.menu_list_member);
            View menuMailMember =
                    viewEventManageButtonLayout.findViewById(R.id.menu_mail_to_member);
            View menuMailInterestedMember =
                    viewEventManageButtonLayout.findViewById(
                            R.id.menu_mail_to_interested_member);

            // All four URIs share the same comm_id, id and from parameters and differ only in the
            // page path.
            final Uri uriEditEvent =
                    Uri.parse("https://sns.example/edit_event.pl")
                            .buildUpon()
                            .appendQueryParameter("comm_id", eventInfo.getCommunityId())
                            .appendQueryParameter("id", eventInfo.getBbsId())
                            .appendQueryParameter("from", "android_event_top")
                            .build();
            final Uri uriListMember =
                    Uri.parse("https://sns.example/list_event_member.pl")
                            .buildUpon()
                            .appendQueryParameter("comm_id", eventInfo.getCommunityId())
                            .appendQueryParameter("id", eventInfo.getBbsId())
                            .appendQueryParameter("from", "android_event_top")
                            .build();
            final Uri uriMailMember =
                    Uri.parse("https://sns.example/mail_event_member.pl")
                            .buildUpon()
                            .appendQueryParameter("comm_id", eventInfo.getCommunityId())
                            .appendQueryParameter("id", eventInfo.getBbsId())
                            .appendQueryParameter("from", "android_event_top")
                            .build();
            final Uri uriMailInterestedMember =
                    Uri.parse("https://sns.example/mail_event_interested_member.pl")
                            .buildUpon()
                            .appendQueryParameter("comm_id", eventInfo.getCommunityId())
                            .appendQueryParameter("id", eventInfo.getBbsId())
                            .appendQueryParameter("from", "android_event_top")
                            .build();

            // イベントオーナーかどうか
            boolean isOwner =
                    JoinStatus.resolve(eventInfo, viewer.getId()) == JoinStatus.OWNER;

            // イベント編集リンク
            setLinkVisibility(menuEditEvent, eventInfo.isUpdatable(), uriEditEvent);
            // メンバー一覧リンク
            setLinkVisibility(menuListMember, isOwner, uriListMember);
            // 全メンバーにメールリンク
            boolean hasMembers = eventInfo.getMemberCount() > 1;
            // The edit entry depends only on isUpdatable, while the others need ownership.
            // Mail-to-all needs a member count above 1, so a count of 1 hides it and 2 shows it.
            // Mail-to-interested needs just one interested user.
            setLinkVisibility(menuMailMember, isOwner && hasMembers, uriMailMember);
            // 興味ありメンバーにメールリンク
            boolean hasInterested = eventInfo.getInterestedCount() >= 1;
            setLinkVisibility(
                    menuMailInterestedMember, isOwner && hasInterested, uriMailInterestedMember);
        }
    }

    /**
     * target View(ボタン)に {@link View#setVisibility(int)}で
     * {@link View#VISIBLE} または {@link View#GONE}を設定し、
     * クリック時にリンク先を開くリスナーを登録
     *
     * @param view target View
     * @param isVisibility View 表示フラグ
     * @param uri リンク先URI
     */
    private void setLinkVisibility(View view, boolean isVisibility, final Uri uri) {
        // A hidden entry gets no new listener, but any listener from an earlier call stays on the
        // GONE view.
        if (isVisibility) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> openUri(this, uri));
        } else {
            view.setVisibility(View.GONE);
        }
    }

}

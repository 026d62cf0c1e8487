/*
 * Fills the community page header in the host activity: background, logo, name, visibility label,
 * admin menu, description box, join button, updated icon, premium badge and member avatars.
 * bindHeader and bindMemberLogos look up each view with getActivity().findViewById on every call,
 * so the activity's layout must contain them. descriptionExpanded is the only field the class
 * changes itself. It decides whether the description box starts open, flips through
 * toggleDescription and collapseDescription, and survives recreation through saveState and
 * restoreState. Static helpers handle clicks: opening web pages via LinkOpener, the owner popup
 * menu, and the join action on ViewCommunityActivity.
 */
package jp.oblato.android.app.community.view.renderer;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import app.emoji.HtmlEmojiParser;
import community.compose.ViewCommunityBgHelper;
import community.ui.CommunityDetailsDialogFragment;

import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.MixiUserProperty;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;
import jp.oblato.api.entity.person.MixiPersonCompat;

public class ViewCommunityHeaderRenderer extends ContextHelper {
    /**
     * Prefixed with the class name so it cannot clash with other entries in the shared state
     * Bundle.
     */
    private static final String SAVED_INSTANCE_STATE_KEY_DESCRIPTION_BOX_EXPANDED = ViewCommunityHeaderRenderer.class
            .getName() + ".SAVED_INSTANCE_STATE_KEY_DESCRIPTION_BOX_EXPANDED";

    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private ViewCommunityBgHelper mCommunityBackgroundUploadHelper;

    /**
     * Starts true, so a non-member sees the description open on first bind unless restoreState
     * reads a saved false.
     */
    private boolean descriptionExpanded = true;

    /**
     * コミュニティ名と説明のダイアログを表示します。
     */
    public void showCommunityNameDialog(MixiTypeCommunityEntryV2 communityEntry) {
        String name = communityEntry.getCommunityName();
        String description = communityEntry.getCommunityDetails();

        // The host is cast to ViewCommunityActivity, so this only works inside that activity. The
        // dialog gets the name as title, the details as message and an empty params Bundle, the
        // same as showDescriptionDialog.
        CommunityDetailsDialogFragment.CommunityDetailsDialogBuilder builder =
                new CommunityDetailsDialogFragment.CommunityDetailsDialogBuilder((ViewCommunityActivity) getActivity());
        builder.setTitle(name);
        builder.setMessage(description);
        builder.setParams(new Bundle());
        builder.show();
    }

    /**
     * コミュニティの説明を表示します。
     */
    public void showDescriptionDialog(final MixiTypeCommunityEntryV2 communityEntry) {
        String name = communityEntry.getCommunityName();
        String description = communityEntry.getCommunityDetails();

        CommunityDetailsDialogFragment.CommunityDetailsDialogBuilder builder =
                new CommunityDetailsDialogFragment.CommunityDetailsDialogBuilder((ViewCommunityActivity) getActivity());
        builder.setTitle(name);
        builder.setMessage(description);
        builder.setParams(new Bundle());
        builder.show();
    }

    public void toggleDescription() {
        if (descriptionExpanded) {
            collapseDescription();
        } else {
            // 説明ボックスの計算済みの高さを取得するために仮で可視化します。
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Both specs are UNSPECIFIED, so the measured height is the box's full natural height,
            // not limited by its parent.
            int heightMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            int endHeight;
            {
                View descriptionBoxView = getActivity().findViewById(R.id.text_promo_box);
                descriptionBoxView.measure(widthMeasureSpec, heightMeasureSpec);
                // Made visible before the animation starts, so the first frame at height 0 grows
                // into view.
                descriptionBoxView.setVisibility(View.VISIBLE);
                endHeight = descriptionBoxView.getMeasuredHeight();
            }

            // heightを徐々に変化させる
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, endHeight);
            // Each frame re-finds the box and writes the animated int into its layout height; with
            // endHeight 300, for example, the height climbs from 0 to 300.
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    View descriptionBoxView = getActivity().findViewById(R.id.text_promo_box);
                    ViewGroup.LayoutParams layoutParams = descriptionBoxView.getLayoutParams();
                    layoutParams.height = (int) animation.getAnimatedValue();
                    descriptionBoxView.setLayoutParams(layoutParams);
                }
            });
            // HeightAnimatorListener receives the same 0 and endHeight bounds as the animator.
            valueAnimator.addListener(new HeightAnimatorListener(this, 0, endHeight));
            valueAnimator.start();

            // Set as soon as the animation starts, so a second toggle before it ends collapses
            // from whatever height the box has reached.
            descriptionExpanded = true;
        }
    }

    /**
     * 入会ボタンを設定します。
     */
    public void showJoinButton(MixiTypeCommunityEntryV2 communityEntry) {
        // Resets the button to the enabled join label. The explanatory join message is hidden for
        // approval or private communities and shown for any other status, such as public.
        Button button = getActivity().findViewById(R.id.btn_join_cmty_jkr);
        button.setText(R.string.community_join);
        button.setEnabled(true);
        boolean needJoinCondition = false;
        if (communityEntry.getPublicStatus().equals("approval") ||
                communityEntry.getPublicStatus().equals("private")) {
            needJoinCondition = true;
        }
        getActivity().findViewById(R.id.cmty_join_msg).setVisibility(
                needJoinCondition ? GONE : VISIBLE);
    }

    public void restoreState(Bundle savedInstanceState) {
        // A null bundle, as on a first start, leaves the default true in place.
        if (savedInstanceState != null) {
            this.descriptionExpanded =
                    savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_KEY_DESCRIPTION_BOX_EXPANDED);
        }
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(SAVED_INSTANCE_STATE_KEY_DESCRIPTION_BOX_EXPANDED, descriptionExpanded);
    }

    // view_community_header生成
    public void bindHeader(final MixiTypeCommunityEntryV2 communityEntry, MixiUserProperty myself,
                           boolean isShowCategory) {
        // background Image
        {
            ImageView view = getActivity().findViewById(R.id.image_community_bg);
            mImageLoader.load(view, communityEntry.getBackgroundImage());
        }

        // click listener
        final String communityId = String.valueOf(communityEntry.getCommunityId());
        // Converted to text once and captured by the click listeners below that need the id.
        final View.OnClickListener communityDetailEvent = clicked -> openCommunityPage(this, communityId);

        ImageView view = getActivity().findViewById(R.id.image_community_logo);
        // A missing logo passes a null path to the loader.
        mImageLoader.loadWithOptions(view,
                communityEntry.getLogo() != null ? communityEntry.getLogo().getPath() : null, null, true);
        view.setOnClickListener(communityDetailEvent);

        TextView communityTitleView = getActivity().findViewById(R.id.text_community_name);
        communityTitleView.setText(MixiTextUtils.fromSanitizedHtml(communityEntry.getCommunityName()));

        TextView communityVisibilityView = getActivity().findViewById(R.id.text_community_visiblity);
        StringBuilder sb = new StringBuilder();
        // Secret communities get an icon and a secret label first, then the status label is
        // appended with no separator; a secret private community, for example, shows both strings
        // run together. An unknown status adds nothing.
        if (communityEntry.getIsSecret()) {
            communityVisibilityView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_secret_community, 0, 0, 0);
            sb.append(getContext2().getString(R.string.community_secret));
        }
        Context c = getContext2();
        switch (communityEntry.getPublicStatus()) {
            case "public":
                sb.append(c.getString(R.string.portal_radar_radar_text2));
                break;
            case "private":
                sb.append(c.getString(R.string.community_private));
                break;
            case "approval":
                sb.append(c.getString(R.string.community_approval));
                break;
            default:
                break;
        }
        communityVisibilityView.setText(sb);

        getActivity().findViewById(R.id.layout_community_datail).setOnClickListener(communityDetailEvent);

        View communityEditView = getActivity().findViewById(R.id.button_community_edit);
        // Only admins see the edit button; showOwnerMenu builds its popup anew on each click.
        communityEditView.setVisibility(communityEntry.getIsAdmin() ? VISIBLE : GONE);
        communityEditView.setOnClickListener(clicked -> showOwnerMenu(this, communityId, clicked));

        {
            // カテゴリー設定の表示
            View categorySettingView = getActivity().findViewById(R.id.layout_community_setting);
            if (isShowCategory && (communityEntry.getCategoryId() != 27)) {
                categorySettingView.setVisibility(VISIBLE);
            } else {
                categorySettingView.setVisibility(GONE);
            }
        }

        HtmlEmojiParser htmlEmojiParser = new HtmlEmojiParser(getContext2());

        View descriptionBoxAreaView = getActivity().findViewById(R.id.layout_promo_box_area);
        View descriptionBoxView = getActivity().findViewById(R.id.text_promo_box);
        ImageView descriptionBoxExpandedView = getActivity().findViewById(R.id.image_expand);
        // Members get a hidden box whose area opens the name dialog when tapped; the description
        // text is not set in this branch.
        if (communityEntry.getJoinStatus().equals("joined")) {
            descriptionBoxView.setVisibility(GONE);
            // 入会済みの場合はイベントの登録のみします。
            descriptionBoxAreaView.setOnClickListener(clicked -> showCommunityNameDialog(communityEntry));
            descriptionBoxExpandedView.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
        } else {
            TextView descTextView = getActivity().findViewById(R.id.view_promo_box_text);
            descTextView.setText(htmlEmojiParser.toSpanned(communityEntry.getCommunityDetails(), false));
            TextView showMoreText = getActivity().findViewById(R.id.description_more);

            showMoreText.setOnClickListener(clicked -> showDescriptionDialog(communityEntry));

            {
                ViewCommunityActivity activity = (ViewCommunityActivity) getActivity();
                String name = communityEntry.getCommunityName();
                String description = communityEntry.getCommunityDetails();

                if (description == null) {
                    descTextView.setText("");
                    showMoreText.setVisibility(GONE);
                    showMoreText.setOnClickListener(null);
                } else {
                    HtmlEmojiParser parser = new HtmlEmojiParser(activity);
                    // The threshold counts characters of the parsed Spanned text, not the raw
                    // HTML. A description rendering to 150 characters is clamped to five lines
                    // with a more link, and tapping the text clicks that link; one of 80
                    // characters shows in full and is not clickable.
                    if (parser.toSpanned(description, false).length() > 100) {
                        descTextView.setMaxLines(5);
                        descTextView.setText(parser.toSpanned(description, false));
                        showMoreText.setVisibility(VISIBLE);
                        // Replaces the listener set earlier with one that captures the activity
                        // and strings read here; the dialog content is the same.
                        showMoreText.setOnClickListener(clicked -> {
                            CommunityDetailsDialogFragment.CommunityDetailsDialogBuilder builder =
                                    new CommunityDetailsDialogFragment.CommunityDetailsDialogBuilder(activity);
                            builder.setTitle(name);
                            builder.setMessage(description);
                            builder.setParams(new Bundle());
                            builder.show();
                        });
                        descTextView.setOnClickListener(clicked -> showMoreText.performClick());
                    } else {
                        descTextView.setMaxLines(Integer.MAX_VALUE);
                        descTextView.setText(parser.toSpanned(description, false));
                        descTextView.setOnClickListener(null);
                        descTextView.setClickable(false);
                        showMoreText.setVisibility(GONE);
                        showMoreText.setOnClickListener(null);
                    }
                }
            }

            // 非メンバーの場合 (入会してないか、入会申請中か)
            descriptionBoxAreaView.setOnClickListener(clicked -> toggleDescription());

            // 入会申請中でなく、入会処理中でもなければ入会ボタンを表示する。
            if (!(communityEntry.getJoinStatus().equals("waiting")) &&
                    (LoaderManager.getInstance(getFragmentActivity()).getLoader(
                            R.id.body) == null)) {
                // Reached only when the status is not waiting and LoaderManager holds no loader
                // under id R.id.body for the activity; otherwise the branch below disables the
                // button.
                showJoinButton(communityEntry);
            } else {
                // 入会申請中または入会処理中の場合
                boolean isJoinStateWaiting = communityEntry.getJoinStatus().equals("waiting");
                // Waiting shows the request-accepted label; an active loader alone keeps the plain
                // join label but still disables the button.
                Button button = getActivity().findViewById(R.id.btn_join_cmty_jkr);
                button.setText(isJoinStateWaiting ?
                        R.string.community_join_request_accepted : R.string.community_join);
                button.setEnabled(false);
                getActivity().findViewById(R.id.cmty_join_msg).setVisibility(GONE);
            }

            // Applies the saved or default expansion state without animation, so a rebind after
            // recreation shows the box as it was.
            if (descriptionExpanded) {
                descriptionBoxExpandedView.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                descriptionBoxView.setVisibility(VISIBLE);
            } else {
                descriptionBoxExpandedView.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                descriptionBoxView.setVisibility(GONE);
            }
        }

        {
            TextView detailTextView = getActivity().findViewById(R.id.text_community_datail);
            // The updated icon sits at the text's end with padding; otherwise drawables and
            // padding are cleared, so a rebind without an update removes an icon shown earlier.
            if (communityEntry.getShouldShowUpdatedIcon()) {
                detailTextView.setCompoundDrawablePadding(getContext2().getResources().getDimensionPixelSize(R.dimen.community_padding_2));
                detailTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_community_new_icon, 0);
            } else {
                detailTextView.setCompoundDrawablePadding(0);
                detailTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        View premiumIcon = getActivity().findViewById(R.id.profile_premium);
        // A null myself hides the premium badge.
        if (myself != null && myself.isPremium()) {
            premiumIcon.setVisibility(VISIBLE);
        } else {
            premiumIcon.setVisibility(GONE);
        }

        // The join click handler is attached in every branch, members included; updateJoinButton
        // decides what a tap does.
        Button join = getActivity().findViewById(R.id.btn_join_cmty_jkr);
        join.setOnClickListener(clicked -> updateJoinButton(this, communityEntry, join));
    }

    public void bindMemberLogos(final MixiTypeCommunityEntryV2 communityEntry, final List<MixiPersonCompat> memberProfiles) {
        View view = getActivity().findViewById(R.id.layout_view_community_members);

        // A null entry or a hidden member list hides the whole members row and sets no listeners.
        if (communityEntry == null || !communityEntry.getIsVisibleMembers()) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        TextView textView = view.findViewById(R.id.button_community_view_members);

        // The member count is formatted into the string resource and the result parsed as HTML, so
        // the resource may carry markup.
        textView.setText(Html.fromHtml(getContext2().getString(
                R.string.community_members_v2,
                communityEntry.getMemberCount())
        ));

        String communityId = String.valueOf(communityEntry.getCommunityId());
        view.setOnClickListener(clicked -> openMemberManagement(this, communityId));

        ImageView imageView = view.findViewById(R.id.button_community_invite_member);
        imageView.setOnClickListener(clicked -> openInvitePage(this, communityId));

        // Fills up to five avatar slots in enum order, with slot i taking profile i. With three
        // profiles, slots 0 to 2 show avatars and slots 3 and 4 are hidden; profiles past the
        // fifth are ignored. Slots whose view is absent from the layout are skipped.
        CommunityLogoItems[] items = CommunityLogoItems.values();
        for (int i = 0; i < items.length; i++) {
            ImageView logoView = view.findViewById(items[i].getResourceId());
            if (logoView == null) {
                continue;
            }
            if (memberProfiles != null && i < memberProfiles.size()) {
                logoView.setVisibility(View.VISIBLE);
                MixiPersonCompat person = memberProfiles.get(i);
                ImageViewLoader mImageLoader = this.mImageLoader;
                // Each avatar gets a fresh DisplayOptions that uses the alternate placeholder and
                // falls back to avatar_placeholder on load errors.
                ImageViewLoader.DisplayOptions avatarOptions = mImageLoader.new DisplayOptions();
                avatarOptions.useAltPlaceholder();
                avatarOptions.setErrorResId(R.drawable.avatar_placeholder);
                avatarOptions.load(logoView, person.getProfileImage().getUrl());
            } else {
                logoView.setVisibility(View.GONE);
            }
        }
    }

    public void collapseDescription() {
        final int startingHeight;
        int endingHeight = 0;

        View descriptionBoxView = getActivity().findViewById(R.id.text_promo_box);
        // Starts from the current laid-out height, so collapsing in the middle of an expansion
        // continues from the partial height.
        startingHeight = descriptionBoxView.getHeight();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(startingHeight, endingHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                View descriptionBoxView = getActivity().findViewById(R.id.text_promo_box);
                ViewGroup.LayoutParams layoutParams = descriptionBoxView.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                descriptionBoxView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new HeightAnimatorListener(this, startingHeight, 0));
        valueAnimator.start();

        // Flipped when the animation starts, as in toggleDescription.
        descriptionExpanded = false;
    }

    /**
     * Declaration order is the slot order used by bindMemberLogos; a new constant adds a slot only
     * if the layout has a matching view.
     */
    private enum CommunityLogoItems {
        ITEM_0(R.id.logo_member_0),
        ITEM_1(R.id.logo_member_1),
        ITEM_2(R.id.logo_member_2),
        ITEM_3(R.id.logo_member_3),
        ITEM_4(R.id.logo_member_4);

        private final int resourceId;

        private CommunityLogoItems(int anInt) {
            resourceId = anInt;
        }

        private int getResourceId() {
            return resourceId;
        }
    }

    /**
     * Builds a new popup from the community_owner menu on each click. The two background items go
     * to the upload helper, and removal passes the id parsed back to an int. Any other item
     * returns false, so the menu treats it as unhandled.
     */
    public static void showOwnerMenu(ViewCommunityHeaderRenderer viewCommunityHeaderRenderer, final String cmtId, View view) {
        PopupMenu menu = new PopupMenu(viewCommunityHeaderRenderer.getContext2(), view);
        final MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.community_owner, menu.getMenu());
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_set_background: {
                    viewCommunityHeaderRenderer.mCommunityBackgroundUploadHelper.pickImage();
                    return true;
                }
                case R.id.menu_remove_background: {
                    viewCommunityHeaderRenderer.mCommunityBackgroundUploadHelper.deleteBackground(Integer.parseInt(cmtId));
                    return true;
                }
                default:
            }
            return false;
        });
        menu.show();
    }

    /**
     * Appends the community id as the id query parameter and opens the page through LinkOpener;
     * the invite and detail helpers below follow the same pattern.
     */
    public static void openMemberManagement(ViewCommunityHeaderRenderer viewCommunityHeaderRenderer, String id) {
        Uri uri = Uri.parse("https://sns.example/manage_member.pl");
        uri = uri.buildUpon().appendQueryParameter("id", id).build();
        LinkOpener.openUrl(viewCommunityHeaderRenderer.getActivity(), uri);
    }

    // 招待
    public static void openInvitePage(ViewCommunityHeaderRenderer viewCommunityHeaderRenderer, String id) {
        Uri uri = Uri.parse("https://sns.example/invite_community.pl");
        uri = uri.buildUpon().appendQueryParameter("id", id).build();
        LinkOpener.openUrl(viewCommunityHeaderRenderer.getActivity(), uri);
    }

    // コミュニティ情報
    public static void openCommunityPage(ViewCommunityHeaderRenderer viewCommunityHeaderRenderer, String id) {
        Uri uri = Uri.parse("https://sns.example/view_community_detail.pl");
        uri = uri.buildUpon().appendQueryParameter("id", id).build();
        LinkOpener.openUrl(viewCommunityHeaderRenderer.getActivity(), uri);
    }

    /**
     * Approval and private communities open the join-approval flow; any other status disables the
     * button and starts the join status loader. Neither happens if the host is not a
     * ViewCommunityActivity.
     */
    public static void updateJoinButton(ViewCommunityHeaderRenderer viewCommunityHeaderRenderer, MixiTypeCommunityEntryV2 communityEntry, Button button) {
        boolean needJoinCondition = communityEntry.getPublicStatus().equals("approval") ||
                communityEntry.getPublicStatus().equals("private");
        if (needJoinCondition) {
            if (viewCommunityHeaderRenderer.getActivity() instanceof ViewCommunityActivity) {
                ((ViewCommunityActivity) viewCommunityHeaderRenderer.getActivity()).openJoinApproval();
            }
        } else {
            if (viewCommunityHeaderRenderer.getActivity() instanceof ViewCommunityActivity) {
                button.setEnabled(false);
                ((ViewCommunityActivity) viewCommunityHeaderRenderer.getActivity()).startJoinStatusLoader();
            }
        }
    }
}

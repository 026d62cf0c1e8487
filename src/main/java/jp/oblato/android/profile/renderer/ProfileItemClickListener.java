/*
 * Click listener that dispatches on kind: kind 0 opens a friend's profile from the thumbnail strip
 * and traces the tap, and any other kind opens a voice entry's detail through
 * ProfileVoiceRenderer.
 */
package jp.oblato.android.profile.renderer;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.pelvetra.MixiVoiceEntity;
import jp.oblato.entity.MixiPerson;

public final class ProfileItemClickListener implements View.OnClickListener
{
    // selects which action the click performs
    public final int kind;

    /**
     * For kind 0, target is a FriendThumbnailAdapter and item is a MixiPerson; for any other kind,
     * target is a ProfileVoiceRenderer and item is a MixiVoiceEntity.
     */
    public final Object target;
    public final Parcelable item;

    public ProfileItemClickListener(Object target, Parcelable item, int kind)
    {
        super();

        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.kind) {
            case 0:
                FriendListRenderer.FriendThumbnailAdapter target = (FriendListRenderer.FriendThumbnailAdapter) this.target;
                MixiPerson item = (MixiPerson) this.item;
                // The profile intent is built from the adapter's owner id, the tapped friend's id
                // and the friend-list visitor source, and it is started from the clicked view's
                // context.
                Intent intent = ProfileIntentFactory.createIntent(view.getContext(), target.ownerId, item.getId(),
                        VisitorSource.PROFILE_FRIEND_LIST);
                view.getContext().startActivity(intent);
                Tracer.getInstance().trackEvent("android.profile.friend.list", "tap_friend_thumbnail");
                break;
            default:
                MixiVoiceEntity voiceEntity = (MixiVoiceEntity) this.item;
                ProfileVoiceRenderer.openVoiceDetail((ProfileVoiceRenderer) this.target, voiceEntity);
                break;
        }
    }
}

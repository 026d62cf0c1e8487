/*
 * Fills a group thread header's icon row with one fixed-size ImageView per member, up to five, and
 * loads each profile image through an ImageViewLoader that is created on the first bind and reused
 * after that. Each bind clears the row first, so binding again replaces the icons instead of
 * adding to them.
 */
package jp.oblato.android.app.message.thread;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.oblato.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.entity.MixiPerson;

/**
 * グループスレッドのヘッダにメンバーのアイコンを並べるヘルパ。
 */
public class MessageHeaderHelper extends ContextHelper {

    /**
     * Icons shown at most; the member count beside them tells the rest.
     */
    private static final int MAX_ICONS = 5;

    private static final int ICON_SIZE_DP = 32;

    private ImageViewLoader imageLoader;

    public final void bind(View header, ArrayList<MixiPerson> members) {
        ViewGroup images = header.findViewById(R.id.header_images);
        if (images == null || members == null) {
            return;
        }
        if (imageLoader == null) {
            imageLoader = new ImageViewLoader(getContext2());
        }
        images.removeAllViews();
        // Converts 32 dp to pixels and drops the fraction: a density of 2.0 gives 64 px, and 1.33
        // gives 42.56, cut to 42.
        int size = (int) (ICON_SIZE_DP * header.getResources().getDisplayMetrics().density);
        for (int i = 0; i < members.size() && i < MAX_ICONS; i++) {
            MixiPerson member = members.get(i);
            ImageView icon = new ImageView(getContext2());
            icon.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            icon.setContentDescription(member.getDisplayName());
            images.addView(icon);
            // A member without a profile image still gets an empty icon that carries their display
            // name.
            if (member.getProfileImage() != null) {
                imageLoader.load(icon, member.getProfileImage().getUrl());
            }
        }
    }
}

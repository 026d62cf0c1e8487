/*
 * Plain holder for one introduction row's views; IntroductionAdapter.createContentViewHolder fills
 * the public fields after construction, so they are null until then.
 */
package profile.introduction;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.feed.view.AdapterItem;
import jp.oblato.android.common.widget.FocusableImageView;

final class IntroductionViewHolder extends AdapterItem.ItemViewHolder
{
    public FocusableImageView photoView;
    public TextView nameView;
    public TextView relationView;
    public TextView introductionView;
    public ImageView actionIcon;

    public IntroductionViewHolder(View itemView)
    {
        super(itemView);
    }
}

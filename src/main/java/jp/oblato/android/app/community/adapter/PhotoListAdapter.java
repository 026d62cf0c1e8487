/*
 * Feeds the recently updated photos row on the search screen from a list shared with the activity.
 * Each bound cell shows the first image attached to the entry's comment. On click it opens that
 * photo via OpenRecentPhotoClickListener with the community id, numeric bbs id and comment id read
 * from the entry.
 */
package jp.oblato.android.app.community.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.R;
import jp.oblato.android.app.community.OpenRecentPhotoClickListener;
import jp.oblato.android.app.community.SearchCommunityActivity;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.community.MixiTypeCommentImages;
import jp.oblato.api.entity.community.MixiTypeLookupResponseV2;

/**
 * コミュニティ検索画面の「最近更新の写真」に、コメントの1枚目の画像を表示するAdapter
 */
public final class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {

    /**
     * 写真のセル
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The single image view of the cell, found once per holder.
         */
        final ImageView photo;

        ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.photo);
        }
    }

    private final SearchCommunityActivity activity;
    /** データのリスト（呼び出し側と共有） */
    private final ArrayList<MixiTypeLookupResponseV2> photos;
    private final ImageViewLoader imageLoader;

    public PhotoListAdapter(SearchCommunityActivity activity, ArrayList<MixiTypeLookupResponseV2> photos) {
        this.activity = activity;
        this.photos = photos;
        this.imageLoader = new ImageViewLoader(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.pelvetra_detail_album_grid_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MixiTypeLookupResponseV2 item = photos.get(position);
        // Only the comment's first image is shown, so an entry with several images still gets one
        // cell.
        List<MixiTypeCommentImages> images = item.getComment().getImages();
        // Falls back to a cleared image when the list is null or empty or its first small image is
        // absent, so a recycled cell shows no earlier photo.
        if (images != null && !images.isEmpty() && images.get(0).getSmallImage() != null) {
            imageLoader.load(holder.photo, images.get(0).getSmallImage().getPath());
        } else {
            holder.photo.setImageDrawable(null);
        }
        // The bbs id comes as a string and is parsed to an int here, so "42" is passed on as 42;
        // the listener is replaced on every bind.
        holder.itemView.setOnClickListener(new OpenRecentPhotoClickListener(activity,
                item.getCommunity().getCommunityId(), Integer.parseInt(item.getBbs().getBbsId()),
                item.getComment().getCommentId()));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}

/*
 * Holds the inflated loading row; the adapter never binds data to it.
 */
package app.wall;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class LoadingViewHolder extends RecyclerView.ViewHolder {

    /**
     * コンストラクタ
     */
    public LoadingViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}

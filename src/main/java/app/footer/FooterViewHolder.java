/*
 * Plain ViewHolder wrapping the inflated footer view for FooterAdapter; it holds no extra state.
 */
package app.footer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}

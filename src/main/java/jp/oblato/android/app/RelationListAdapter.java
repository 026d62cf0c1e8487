/*
 * Shows the relations held by the injected relation helper as a list, one row per relation with
 * its name and an option button. Every count and bind reads the helper's current list, so the
 * adapter must be notified after that list changes for the rows to match. A row tap passes the
 * relation to the editing activity for selection, and the option button opens a confirmation
 * dialog with request code 101 that carries the relation.
 */
package jp.oblato.android.app;

import jp.oblato.android.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import javax.inject.Inject;

import app.dialog.ConfirmationDialogFragment;
import app.inject.RoboInjectors;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.android.profile.helper.RelationEditHelper;

public final class RelationListAdapter extends RecyclerView.Adapter<RelationListAdapter.RelationViewHolder> {
    /**
     * Filled by the scoped injector in the constructor, so it is set before any count or bind
     * call.
     */
    @Inject
    private RelationEditHelper mRelationManager;
    private final IntroductionRelationEditActivity activity;
    private final LayoutInflater inflater;

    public RelationListAdapter(IntroductionRelationEditActivity introductionRelationEditActivity, IntroductionRelationEditActivity activity) {
        // Injection comes first because getItemCount and onBindViewHolder both dereference the
        // helper.
        RoboInjectors.getScopedInjector(introductionRelationEditActivity).injectMembersWithoutViews(this);
        // The first activity is used for injection and the inflater, while the second is kept for
        // row callbacks and dialogs.
        this.inflater = LayoutInflater.from(introductionRelationEditActivity);
        this.activity = activity;
    }

    public static void showRelationDialog(RelationListAdapter relationListAdapter, MixiMemberIntroduction.Relation relation) {
        IntroductionRelationEditActivity introductionRelationEditActivity = relationListAdapter.activity;
        Bundle bundle = new Bundle();
        // The relation is packed under the key relation, so a receiver of request 101 has to read
        // it with that key.
        bundle.putParcelable("relation", relation);
        ConfirmationDialogFragment.Builder builder = new ConfirmationDialogFragment.Builder(introductionRelationEditActivity);
        builder.setTitleResId(R.string.activity_profile_edit_relation_delete_title);
        builder.setMessageResId(R.string.activity_profile_edit_relation_delete_message);
        builder.setRequestCode(101);
        builder.setPositiveLabelResId(R.string.common_ok);
        builder.setNegativeLabelResId(R.string.common_cancel);
        builder.setParams(bundle);
        builder.show();
    }

    public static void selectRelation(RelationListAdapter relationListAdapter, MixiMemberIntroduction.Relation relation) {
        relationListAdapter.activity.selectRelation(relation);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        ArrayList<MixiMemberIntroduction.Relation> list = this.mRelationManager.getRelations();
        // A null list counts as empty, so no rows show before the helper has relations.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RelationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = this.inflater.inflate(R.layout.row_introduction_relation_item, viewGroup, false);
        RelationViewHolder relationViewHolder = new RelationViewHolder(inflate);
        relationViewHolder.nameText = (TextView) inflate.findViewById(R.id.relation_name_text);
        relationViewHolder.optionButton = inflate.findViewById(R.id.relation_option_button);
        return relationViewHolder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RelationViewHolder relationViewHolder, int i) {
        ArrayList<MixiMemberIntroduction.Relation> list = this.mRelationManager.getRelations();
        // Skips binding if the list has become null or empty since it was counted; otherwise
        // position i must still be inside the list, or get throws.
        if (list != null && list.size() != 0) {
            MixiMemberIntroduction.Relation relation = list.get(i);
            // The listeners capture this bind's relation, so a recycled holder gets fresh
            // listeners for its new row each time it is bound.
            relationViewHolder.itemView.setOnClickListener(v -> selectRelation(this, relation));
            relationViewHolder.nameText.setText(relation.getName());
            relationViewHolder.optionButton.setOnClickListener(v -> showRelationDialog(this, relation));
        }
    }

    /**
     * Its fields are filled by onCreateViewHolder right after construction, not by the
     * constructor.
     */
    public static final class RelationViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View optionButton;

        public RelationViewHolder(View view) {
            super(view);
        }
    }
}

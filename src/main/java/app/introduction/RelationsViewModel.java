package app.introduction;

import androidx.lifecycle.l0_2;
import androidx.lifecycle.u_2;

import java.util.ArrayList;

import jp.oblato.api.entity.MixiMemberIntroduction;

/**
 * Holds one relation list for the introduction screen.
 */
public class RelationsViewModel extends l0_2 {
    private final u_2<ArrayList<MixiMemberIntroduction.Relation>> relations = new u_2<>();

    /**
     * The same holder instance is returned on every call, so all callers share one relation list.
     */
    public final u_2<ArrayList<MixiMemberIntroduction.Relation>> getRelations() {
        return relations;
    }

    public final void setRelations(ArrayList<MixiMemberIntroduction.Relation> arrayList) {
        this.relations.n(arrayList);
    }
}

/*
 * Keeps an introduction screen's state in a ViewModel as four observable values: the person, the
 * list of relations, the chosen relation and a name. Each setter goes through setValue, so it must
 * be called on the main thread and notifies active observers at once. The getters hand out the
 * mutable holders themselves, so callers can both observe and write them.
 */
package jp.oblato.android.app;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.entity.MixiPerson;

public class IntroductionViewModel extends ViewModel
{
    final MutableLiveData<MixiPerson> getPerson() {
        return person;
    }

    final MutableLiveData<ArrayList<MixiMemberIntroduction.Relation>> getRelations() {
        return relations;
    }

    final MutableLiveData<MixiMemberIntroduction.Relation> getRelation() {
        return relation;
    }

    final MutableLiveData<String> getName() {
        return name;
    }

    final void setPerson(final MixiPerson person)
    {
        this.person.setValue(person);
    }

    final void setRelations(final ArrayList<MixiMemberIntroduction.Relation> relations)
    {
        this.relations.setValue(relations);
    }

    final void setRelation(final MixiMemberIntroduction.Relation relation)
    {
        this.relation.setValue(relation);
    }

    final void setName(final String name)
    {
        this.name.setValue(name);
    }

    /**
     * The holders are created with the ViewModel, so every getter returns a non-null holder even
     * before any setter runs; the values they hold start as null.
     */
    private final MutableLiveData<MixiPerson> person = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<MixiMemberIntroduction.Relation>> relations = new MutableLiveData<>();

    private final MutableLiveData<MixiMemberIntroduction.Relation> relation = new MutableLiveData<>();

    private final MutableLiveData<String> name = new MutableLiveData<>();
}

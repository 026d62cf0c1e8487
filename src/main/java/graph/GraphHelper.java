/*
 * Reads every synced person from PersonDataSource and keeps those whose birthday is today, in the
 * order the data source returns them.
 */
package graph;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.client.PersonDataSource;
import jp.oblato.entity.MixiPerson;

/**
 * 端末に同期したマイミク (MixiGraphProvider の person) を読み出す。
 */
public class GraphHelper {

    private final PersonDataSource personDataSource;

    @Inject
    public GraphHelper(final Context context) {
        this.personDataSource = new PersonDataSource(context);
    }

    /**
     * 今日が誕生日のマイミク。誕生日の分からない人は含まない。
     */
    public final Iterable<MixiPerson> getBirthdayPersons() {
        final List<MixiPerson> birthdayPersons = new ArrayList<>();
        // Each element is cast to MixiPerson, so the source must hold only that type.
        for (Object o : this.personDataSource.getAllPersons()) {
            final MixiPerson person = (MixiPerson) o;
            final MixiPerson.Birthday birthday = person.getBirthday();
            if (birthday != null && birthday.isCelebratedWithin(0)) {
                birthdayPersons.add(person);
            }
        }
        // An empty list, never null, when no one matches.
        return birthdayPersons;
    }
}

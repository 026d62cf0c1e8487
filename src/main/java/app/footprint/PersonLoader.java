/*
 * Loads one person record by id from the content resolver on a background thread and caches the
 * last delivered result in person. When loading starts, a cached result is handed back at once. A
 * fresh query runs only when nothing is cached or the content was flagged as changed.
 */
package app.footprint;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import jp.oblato.android.provider.PersonQuery;
import jp.oblato.entity.MixiPerson;

public final class PersonLoader extends AsyncTaskLoader {
    private final String personId;

    private MixiPerson person;

    public PersonLoader(Context context, String personId) {
        super(context);
        this.personId = personId;
    }

    /**
     * Every delivery passes through here, including framework calls to deliverResult, so the cache
     * matches the last result sent.
     */
    public void deliverPerson(MixiPerson person) {
        this.person = person;
        super.deliverResult(person);
    }

    @Override
    public void deliverResult(Object object) {
        deliverPerson((MixiPerson) object);
    }

    @Override
    public Object loadInBackground() {
        // A null id yields a null result, which leaves the cache empty, so every onStartLoading
        // forces another load.
        if (personId == null) {
            return null;
        }
        Context context = getContext();
        return PersonQuery.getPersonById(context.getContentResolver(), personId);
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        person = null;
    }

    @Override
    protected void onStartLoading() {
        if (person != null) {
            deliverPerson(person);
        }

        if (person == null || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

}

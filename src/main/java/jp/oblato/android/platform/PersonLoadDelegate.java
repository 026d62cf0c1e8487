/*
 * Loads the signed-in user's MixiPerson through a MyselfProvider and reports it to the
 * ResultReceiver from the "_receiver" extra. handle builds a LoadMyselfTask holding the provider
 * and receiver, and runs it. doInBackground calls fetchPerson, and onPostExecute converts a
 * non-null result with EntityConverter.toPerson. Success sends code 0 with the Person under
 * "_myself", while any of the listed API failures ends in code 1 with no data.
 */
package jp.oblato.android.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.myself.MyselfProvider;
import app.myself.MyselfProviders;
import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.platform.api.entity.Person;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

public class PersonLoadDelegate implements IntentDelegate {

    /**
     * Holds the provider and receiver for one load; handle creates a fresh task for each intent.
     */
    private static final class LoadMyselfTask extends AsyncTaskV2 {
        private final MyselfProvider session;
        private final ResultReceiver receiver;

        LoadMyselfTask(final MyselfProvider session, final ResultReceiver receiver) {
            this.session = session;
            this.receiver = receiver;
        }

        @Override
        protected final Object doInBackground(final Object[] sub) {
            Integer[] params = (Integer[])sub;
            MixiPerson person = null;
            // Each listed API exception leaves person null, and onPostExecute treats null as a
            // failure. Exceptions other than these are not caught here.
            try {
                person = session.fetchPerson();
            } catch (MixiApiAccountNotFoundException ignored) {
            } catch (MixiApiInvalidRefreshTokenException ignored) {
            } catch (MixiApiServerException ignored) {
            } catch (MixiApiRequestException ignored) {
            } catch (MixiApiResponseException ignored) {
            } catch (MixiApiNetworkException ignored) {
            }
            return person;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            MixiPerson person = (MixiPerson)result;
            final ResultReceiver receiver_ = receiver;
            if (person != null) {
                // The conversion maps fields crosswise, so the Person's field names do not all
                // match their MixiPerson sources.
                Person resultPerson = EntityConverter.toPerson(person);
                Bundle resultData = new Bundle();
                resultData.putParcelable("_myself", resultPerson);
                receiver_.send(0, resultData);
            } else {
                // Code 1 with a null bundle only tells the caller the load failed, not why.
                receiver_.send(1, null);
            }
        }
    }

    @Override
    public final void handle(final Context context, final Intent intent) {
        final MyselfProvider session = MyselfProviders.getProvider(context);
        final ResultReceiver receiver = intent.getParcelableExtra("_receiver");
        LoadMyselfTask task = new LoadMyselfTask(session, receiver);
        // doInBackground casts its argument to Integer[], so the task must be run with an Integer
        // array, here an empty one.
        task.execute(new Integer[0]);
    }

}

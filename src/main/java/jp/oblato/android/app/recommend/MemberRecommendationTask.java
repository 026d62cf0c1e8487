package jp.oblato.android.app.recommend;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidParameterException;

import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.api.client.RecommendMemberApi;
import jp.oblato.api.entity.MixiMemberRecommendation;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * AsyncTask implementation to load mixi recommended members.
 *
 */
public class MemberRecommendationTask extends AsyncTaskV2<Object, Void, MixiMemberRecommendation[]> {

    /**
     * Count value that requests the API's default number of items.
     */
    public static final int DEFAULT_COUNT = 0;

    /**
     * Closed in the finally block after the single call in doInBackground, whether that call
     * succeeds or fails.
     */
    private final RecommendMemberApi apiClient;

    private static final String TAG = "jp.oblato.android.app.recommend.c";

    /**
     * Initialize and configure recommendation API client.
     *
     * @param context Application context
     */
    public MemberRecommendationTask(Context context) throws MixiApiAccountNotFoundException {
        this.apiClient = new RecommendMemberApi(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see jp.co.oblato.android.commons.io.AsyncTaskV2#doInBackground(java.lang.
     * Object[])
     */
    @Override
    protected final MixiMemberRecommendation[]
            doInBackground(Object[] args) throws IOException
    {
        MixiMemberRecommendation[] result = null;

        final RecommendMemberApi api = apiClient;
        try {

            // A count of 0 defers to api.getRecommendCount().
            int count = MemberRecommendationTask.DEFAULT_COUNT;
            // Arguments are positional: count, cursor, onlyId. Missing ones keep their defaults,
            // and a value of the wrong type throws ClassCastException.
            if (args.length >= 1) {
                count = (Integer)args[0];
            }

            // Perform sanity check on parameters (negative values are not valid)
            if (count <= 0 && count != MemberRecommendationTask.DEFAULT_COUNT) {
                // This exception is not caught below. It leaves the method after finally closes
                // the client.
                throw new InvalidParameterException("The number of recommendations to retrieve must be > 0");
            }

            int cursor = 0;
            if (args.length >= 2) {
                cursor = (Integer)args[1];
            }

            boolean onlyId = false;
            if (args.length >= 3) {
                onlyId = (Boolean)args[2];
            }

            // Perform API call with specified or default value for count

            result = api.getRecommendMembers((count == MemberRecommendationTask.DEFAULT_COUNT)?
                api.getRecommendCount() : count, cursor, onlyId);

        }
        // API exceptions represent problems that caused operation to abort
        catch (final MixiApiRequestException e) {
            // Each caught API failure is logged and leaves result null, which is what the caller
            // receives.
            Log.e(MemberRecommendationTask.TAG, "Failed to retrieve recommendations from API", e);
        } catch (final MixiApiResponseException e) {
            Log.e(MemberRecommendationTask.TAG, "Failed to retrieve recommendations from API", e);
        } catch (final MixiApiServerException e) {
            Log.e(MemberRecommendationTask.TAG, "Failed to retrieve recommendations from API", e);
        } catch (final MixiApiInvalidRefreshTokenException e) {
            Log.e(MemberRecommendationTask.TAG, "Failed to retrieve recommendations from API", e);
        } catch (final MixiApiNetworkException e) {
            // Network failures are not logged
        } finally {
            api.close();
        }

        return result;
    }
}

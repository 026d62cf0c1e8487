/*
 * Queued job that asks the server to delete a community's background and reports the outcome as an
 * int: 1 when the delete response carries a success value, 0 otherwise. The uploader service uses
 * getTitleRes, getSummary and getIconRes to describe the job and calls doUpload to run it. On
 * success a background-edit event is broadcast, flagged as a deletion.
 */
package jp.oblato.android.service;

import userevent.CommunityBackgroundEditEvent;

import android.content.res.Resources;
import android.util.Pair;

import app.uploader.UploadProgressListener;

import app.uploader.PostUploadHandler;
import jp.oblato.android.R;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.ViewCommunityBgDeleteItem;
import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

public class CommunityBgDeleteHandler extends PostUploadHandler {

    @Override
    public final int getTitleRes() {
        return R.string.notification_title_job_community_bg_delete;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources res,
                                                             BasePostItem item, boolean scrubbed) {

        // The summary pairs a fixed label with the item's own text; the scrubbed flag is not used
        // here.
        return new Pair<CharSequence, CharSequence>
                (res.getString(R.string.notification_label_job_community_bg_delete), item.getText());
    }

    @Override
    public final int getIconRes() {
        return R.string.view_community_bg_status_deleting;
    }

    @Override
    public final int doUpload(QueuedUploaderService mService, BasePostItem item, UploadProgressListener workData) {

        int result = 0;
        // This cast runs before the try block, so an item of any other type throws
        // ClassCastException to the caller instead of returning 0.
        ViewCommunityBgDeleteItem post = (ViewCommunityBgDeleteItem) item;
        try {
            CommunityApiClient client = new CommunityApiClient(MixiApiClientFactory.createDefault(mService));
            CommunityApiClient.CommunityDeleteParam.CommunityDeleteParamBuilder deleteParamBuilder
                    = CommunityApiClient.CommunityDeleteParam.getBuilder();
            deleteParamBuilder.setCommunityId(post.getCommunityId());

            // Success is judged only by a non-null success value in the response; a null success
            // leaves result at 0 without any exception.
            if (client.deleteCommunity(new CommunityApiClient.CommunityDeleteParam(deleteParamBuilder))
                    .getSuccess() != null) {
                result = 1;
            }
            if (result == 1) {
                // The community id is sent as a string, and true marks the edit as a removal,
                // while the post handler sends false.
                CommunityBackgroundEditEvent.send(mService, String.valueOf(post.getCommunityId()), true);
            }

        } catch (MixiApiResponseException e) {
            e.toString();
            // Only a response error changes the item, by copying the server message into its
            // title; every other caught failure leaves the item unchanged and is reported only by
            // the 0 result.
            post.setTitle(e.getMessage());
        } catch (MixiApiAccountNotFoundException | MixiApiNetworkException e) {
            e.toString();
        } catch (MixiApiInvalidRefreshTokenException e) {
            e.toString();
        } catch (MixiApiServerException e) {
            e.toString();
        } catch (MixiApiRequestException | JSONException e) {
            e.toString();
        }

        // 1 means deleted and event sent; 0 covers both an unsuccessful response and every caught
        // exception.
        return result;
    }
}

/*
 * Posts a wall message built from a WallPostItem and broadcasts the resulting entry. doUpload
 * creates a WallApiClient, sends the request from createPostRequest, closes the client in finally,
 * then sends a broadcast through BroadcastHelper carrying the entry under "wall_entry". The other
 * overrides give the progress title, notification summary and completion string.
 */
package app.uploader;

import android.content.Intent;
import android.content.res.Resources;
import android.util.Pair;

import androidx.annotation.StringRes;

import broadcast.BroadcastHelper;

import jp.oblato.R;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.WallPostItem;
import jp.oblato.api.client.WallApiClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import fileutil.IoUtils;

public class WallPostUploadTask extends PostUploadHandler {

    @StringRes
    @Override
    public final int getTitleRes() {
        return R.string.app_navigation_wall_post;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources res,
                                                             BasePostItem item, boolean isSmartPhoneLayout) {
        return new Pair<CharSequence, CharSequence>(res.getString(R.string.wall_post_failed), item.getText());
    }

    @StringRes
    @Override
    public final int getIconRes() {
        return R.string.app_navigation_wall_post_completed;
    }

    @Override
    public final int doUpload(
            final QueuedUploaderService service, final BasePostItem item, final UploadProgressListener listener) {

        MixiWallEntry entry = null;
        WallApiClient wall = null;

        // The cast happens before the try, so a non-WallPostItem throws ClassCastException instead
        // of mapping to a result code.
        WallPostItem post = (WallPostItem) item;
        try {
            int apiVersion = WallApiClient.API_VERSION;
            MixiApiClient mixiApiClient = MixiApiClientFactory.createDefault(service);
            wall = new WallApiClient(mixiApiClient);
            entry = wall.postMessage(post.createPostRequest());
        } catch (MixiApiNetworkException e) {
            return 2;
        } catch (MixiApiServerException e) {
            return 2;
        } catch (MixiApiResponseException e) {
            return 2;
        } catch (MixiApiRequestException e) {
            return 0;
        } catch (MixiApiInvalidRefreshTokenException e) {
            return 0;
        } catch (MixiApiAccountNotFoundException e) {
            return 0;
        } finally {
            // The null check covers an exception thrown by createDefault before the client exists.
            if (wall != null) {
                IoUtils.closeQuietly(wall);
            }
        }
        // The broadcast goes out whenever no exception was caught, even if postMessage returned
        // null; in that case the extra is null and the method returns 0.
        Intent intent = new Intent("jp.oblato.android.uploader.WallPost.ACTION_RESPONSE");
        intent.putExtra("wall_entry", entry);
        BroadcastHelper.getInstance(service).sendBroadcast(intent);
        return (entry != null) ? 1 : 0;
    }
}

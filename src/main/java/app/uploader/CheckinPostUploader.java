package app.uploader;

import android.content.res.Resources;
import android.util.Pair;

import java.io.File;

import fileutil.IoUtils;

import jp.oblato.R;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.CheckinPostItem;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiNetworkException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * チェックインの投稿。スポットID・コメント・公開範囲を "json" パートで、添付写真を "photo" パートで送る。
 * PostCheckinActivity は公開範囲を memo に、グループIDを address に入れて渡す。
 */
public class CheckinPostUploader extends PostUploadHandler {

    private static final String CHECKINS_URL = "https://api.platform.example/2/checkins/@me/@self";

    @Override
    public final int getTitleRes() {
        return R.string.checkin_post_completed;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources resources, BasePostItem basePostItem, boolean z) {
        return new Pair(basePostItem.getSpotName(), ((CheckinPostItem) basePostItem).comment);
    }

    @Override
    public final int getIconRes() {
        return R.string.checkin_post_in_progress;
    }

    /**
     * Returns 1 on success, 2 on a network failure (retried), and 0 for account, server or other
     * API errors and a photo that cannot be read.
     */
    @Override
    public final int doUpload(QueuedUploaderService queuedUploaderService, BasePostItem basePostItem, UploadProgressListener work) {
        CheckinPostItem item = (CheckinPostItem) basePostItem;
        MixiApiClient client = null;
        try {
            JSONObject json = new JSONObject();
            json.put("spot_id", item.spot.spotId);
            json.put("message", item.comment);
            json.put("visibility", item.memo);
            if (item.address != null) {
                json.put("group_id", item.address);
            }
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("json", null,
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()));
            if (item.imageUri != null) {
                File photo = formatImage(queuedUploaderService, item.imageUri, item.filterId);
                if (photo == null) {
                    return 0;
                }
                builder.addFormDataPart("photo", photo.getName(), RequestBody.create(MediaType.parse("image/jpeg"), photo));
            }
            client = MixiApiClientFactory.createDefault(queuedUploaderService.getApplicationContext());
            client.postBody(CHECKINS_URL, builder.build());
        } catch (JSONException e) {
            return 0;
        } catch (MixiApiNetworkException e) {
            return 2;
        } catch (MixiApiException e) {
            return 0;
        } finally {
            IoUtils.closeQuietly(client);
        }
        return 1;
    }
}

/*
 * Fetches the signed-in member's friend request, asking only for its qrCode field, and turns that
 * image into a Bitmap. createClient wraps a default API client for this context, and fetch uses
 * that client for the single request. The API exceptions that fetch declares propagate out of it.
 * A null request, a null qrCode, an encoding other than base64, or data that fails to decode all
 * end in a null bitmap instead of an error.
 */
package qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import app.api.loader.ApiRequestLoader;
import codec.Base64Decoder;
import jp.oblato.api.client.FriendRequestClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiFriendRequest;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Loads the QR code of the signed-in member's friend request as a bitmap. Only base64 QR data
 * is decoded; any other encoding, a missing code or bad data gives a null bitmap.
 */
public final class QrCodeLoader extends ApiRequestLoader<Bitmap, FriendRequestClient> {

    public QrCodeLoader(Context context) {
        super(context);
    }

    @Override
    public FriendRequestClient createClient() {
        return new FriendRequestClient(MixiApiClientFactory.createDefault(getContext()));
    }

    @Override
    public Bitmap fetch(FriendRequestClient client) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        MixiFriendRequest request = client.fetchFriendRequest(new String[]{"qrCode"});
        MixiFriendRequest.JsonImage qrCode = request != null ? request.getQrCode() : null;
        // The literal is compared first, so a null encoding simply fails the test instead of
        // throwing.
        if (qrCode == null || !"base64".equals(qrCode.getEncoding())) {
            return null;
        }
        try {
            byte[] decoded = Base64Decoder.decode(qrCode.getData());
            // BitmapFactory returns null for bytes it cannot decode, so image data that is not a
            // valid bitmap also gives null.
            return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        } catch (IOException e) {
            return null;
        }
    }
}

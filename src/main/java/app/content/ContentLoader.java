/*
 * Runs one of three API requests in the background, chosen by type: 0 asks for a friend link for
 * key, 1 fetches event contents for key and the String payload, and any other value passes key and
 * the ArrayList payload to inviteToThread. The Bundle constructor always sets type 0, while the
 * other takes the type from its caller, so the payload must match the cast its branch performs.
 * Each branch creates its client, makes one call and closes the client in a finally block. Types 0
 * and 1 return a LoaderResult, while the default branch returns the raw inviteToThread value, or
 * null when a listed exception is caught.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import jp.oblato.android.client.FriendLinkRequestClient;
import jp.oblato.android.client.MessageClient;
import jp.oblato.api.client.community.EventContentsApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import fileutil.IoUtils;

import org.json.JSONException;

public final class ContentLoader extends BaseLoader {


    private final String key;
    /**
     * Bundle for type 0, String for type 1 and ArrayList for any other type; loadInBackground
     * casts it without checking.
     */
    private final Object payload;
    // Selects which request loadInBackground performs.
    public final int type;

    public ContentLoader(Context context, Bundle extras, String key) {
        super(context);
        this.type = 0;
        this.key = key;
        this.payload = extras;
    }

    /**
     * Pair type 1 with a String payload, or any type other than 0 and 1 with an ArrayList payload,
     * to match the casts in loadInBackground.
     */
    public ContentLoader(Context context, String key, Serializable payload, int type) {
        super(context);
        this.type = type;
        this.key = key;
        this.payload = payload;
    }

    @Override
    public final Object loadInBackground() {
        switch (this.type) {
            case 0:
                Bundle extras = (Bundle)this.payload;
                LoaderResult linkResult = new LoaderResult<>();
                linkResult.setExtras(extras);
                FriendLinkRequestClient friendLinkRequestClient = null;
                // Stays false when the account is missing, so the result then reports no link and
                // holds no exception.
                boolean linked = false;

                try {
                    friendLinkRequestClient = new FriendLinkRequestClient(this.getContext());
                    linked = friendLinkRequestClient.requestLink(this.key);
                } catch (MixiApiAccountNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether requestLink returned or threw, so the client is closed on every
                    // path.
                    IoUtils.closeQuietly(friendLinkRequestClient);
                }

                linkResult.setData(linked);
                return linkResult;
            case 1:
                LoaderResult contentsResult = new LoaderResult<>();
                EventContentsApiClient eventContentsClient = null;
                try {
                    eventContentsClient = EventContentsApiClient.create(this.getContext());
                    // The key and payload are passed straight through; the data stays unset if any
                    // listed exception is caught.
                    contentsResult.setData(eventContentsClient.getEventContents(this.key, (String)this.payload));
                } catch (MixiApiAccountNotFoundException e) {
                    Log.e("c", "account not found", e);
                    contentsResult.setException(e);
                } catch (MixiApiRequestException e) {
                    Log.e("c", "request exception", e);
                    contentsResult.setException(e);
                } catch (MixiApiServerException e) {
                    Log.e("c", "server exception", e);
                    contentsResult.setException(e);
                } catch (MixiApiResponseException e) {
                    Log.e("c", "response exception", e);
                    contentsResult.setException(e);
                } catch (MixiApiInvalidRefreshTokenException e) {
                    contentsResult.setException(e);
                } catch (MixiApiNetworkException e) {
                    contentsResult.setException(e);
                } finally {
                    IoUtils.closeQuietly(eventContentsClient);
                }
                return contentsResult;
            default:
                MessageClient messageClient = null;
                // Stays null when any listed exception is caught, so the caller then gets null
                // instead of a LoaderResult.
                Object sent = null;
                try {
                    messageClient = new MessageClient(this.getContext());
                    sent = messageClient.inviteToThread(this.key, (ArrayList)this.payload);
                } catch (MixiApiAccountNotFoundException ex) {
                    Log.e("c", ex.toString(), ex);
                } catch (MixiApiRequestException ex2) {
                    Log.e("c", ex2.toString(), ex2);
                } catch (JSONException ex3) {
                    Log.e("c", ex3.toString(), ex3);
                } catch (MixiApiResponseException ex4) {
                    Log.e("c", ex4.toString(), ex4);
                } catch (MixiApiServerException ex5) {
                    Log.e("c", ex5.toString(), ex5);
                } catch (MixiApiInvalidRefreshTokenException ex6) {
                    Log.e("c", ex6.toString(), ex6);
                } catch (MixiApiNetworkException ex7) {
                    Log.e("c", ex7.toString(), ex7);
                } finally {
                    IoUtils.close(messageClient);
                }
                return sent;
        }
    }
}

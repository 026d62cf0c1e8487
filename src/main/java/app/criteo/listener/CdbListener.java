/*
 * Callback contract for the stages of a Criteo CDB request: start, the outgoing request, an error
 * or the full response, and the result for each slot or ad unit.
 */
package app.criteo.listener;

import com.criteo.publisher.model.CacheAdUnit;
import com.criteo.publisher.model.CdbRequest;
import com.criteo.publisher.model.CdbResponse;
import com.criteo.publisher.model.CdbResponseSlot;

/**
 * Criteo の CdbRequest の処理状況を通知するリスナーです。
 */
public interface CdbListener {
    void onRequest(CdbRequest request);
    void onError(CdbRequest request, Exception exception);
    void onResponse(CdbRequest request, CdbResponse response);
    void onAdResponse(CacheAdUnit adUnit, CdbResponseSlot responseSlot);
    void onStart();
    void onSlot(CdbResponseSlot responseSlot);
}

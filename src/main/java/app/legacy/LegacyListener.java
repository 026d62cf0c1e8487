/*
 * Deprecated listener, marked as forbidden to use, with start and finish callbacks.
 */
package app.legacy;

/**
 * @deprecated 利用禁止
 */
@Deprecated
public interface LegacyListener {
    void onStart();
    void onFinish();
}

package jp.oblato.android.sync;

/**
 * Checked exception; the fixed serialVersionUID keeps its serialized identity stable.
 */
public class MixiSynchronizationException extends Exception {
    private static final long serialVersionUID = 1550196762626044637L;

    public MixiSynchronizationException() {
    }

    public MixiSynchronizationException(String str, Throwable th) {
        super(str, th);
    }
}

package debug.trace;

/**
 * Shortens a stack trace before it is stored in a {@link ThrowableInfo}.
 */
public interface TraceCompressor {
    /**
     * Returns the compressed frames; may return the input array itself when nothing is removed.
     */
    StackTraceElement[] compress(StackTraceElement[] stackTraceElements);
}

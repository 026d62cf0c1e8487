/*
 * Snapshot of a throwable and its cause chain, with each level's message, class name and
 * compressed stack trace linked through cause. fromThrowable pushes the chain onto a stack and
 * pops it, so the deepest cause is built first and each outer level can refer to it.
 */
package debug.trace;

import java.util.Stack;

public final class ThrowableInfo {
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    public final ThrowableInfo cause;

    private ThrowableInfo(
            String message,
            String className,
            StackTraceElement[] stackTrace,
            ThrowableInfo cause) {

        this.message = message;
        this.className = className;
        this.stackTrace = stackTrace;
        this.cause = cause;
    }

    public static ThrowableInfo fromThrowable(Throwable throwable, TraceCompressor compressor) {
        Stack<Throwable> causes = new Stack<Throwable>();
        Throwable currentThrowable = throwable;

        ThrowableInfo causeInfo = null;

        while (currentThrowable != null) {
            causes.push(currentThrowable);
            currentThrowable = currentThrowable.getCause();
        }

        while (!causes.isEmpty()) {
            Throwable cause = causes.pop();
            causeInfo =
                    new ThrowableInfo(
                            cause.getLocalizedMessage(),
                            cause.getClass().getName(),
                            compressor.compress(cause.getStackTrace()),
                            causeInfo);
        }

        // Returns the info for the throwable passed in, or null if that was null; A caused by B
        // gives A's info, whose cause is B's info, whose cause is null.
        return causeInfo;
    }
}

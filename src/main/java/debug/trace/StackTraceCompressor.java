/*
 * Shortens stack traces that contain repeated call cycles, such as deep recursion, by keeping at
 * most maxRepeats copies of a block repeated back to back. It records the last index of every
 * frame. When a frame appears again, the span since that index is compared with the equal-length
 * span that follows, and the whole block is either copied or skipped. The original array is
 * returned when nothing was dropped.
 */
package debug.trace;

import java.util.HashMap;
import java.util.Map;

public class StackTraceCompressor implements TraceCompressor {
    /**
     * Number of back-to-back copies of a block that are kept; the default of 1 keeps only the
     * first occurrence.
     */
    private final int maxRepeats;

    public StackTraceCompressor() {
        this(1);
    }

    public StackTraceCompressor(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    @Override
    public final StackTraceElement[] compress(StackTraceElement[] stackTraceElements) {
        // Maps each frame to its most recent index, relying on StackTraceElement equality over
        // class, method, file and line.
        Map<StackTraceElement, Integer> elementPositionMap = new HashMap<>();
        StackTraceElement[] dest = new StackTraceElement[stackTraceElements.length];
        int repeats = 1;
        int i = 0;
        // Replace recursive stacktraces with at most maxRepeats instances
        for (int j = 0; j < stackTraceElements.length; j++) {
            int position = j;
            StackTraceElement element = stackTraceElements[j];
            Integer recursiveStartIdentifier = elementPositionMap.get(element);
            boolean skipped = false;
            if (recursiveStartIdentifier != null) {
                int recursiveStart = recursiveStartIdentifier;
                // Example: frames A B A B A; at j=2 frame A was last at 0, so the length is 2 and
                // frames 2..3 are compared with 0..1. They match and are skipped, giving A B A.
                int recursionLength = j - recursiveStart;
                // The following block must fit inside the array; a cycle cut off by the end of the
                // trace is kept as it is.
                if (j + recursionLength <= stackTraceElements.length) {
                    boolean isRecursive = true;
                    for (int k = 0; k < recursionLength && isRecursive; ++k) {
                        StackTraceElement top = stackTraceElements[recursiveStart + k];
                        StackTraceElement current = stackTraceElements[j + k];
                        isRecursive = top.equals(current);
                    }
                    if (isRecursive) {
                        int recursionEnd = j;
                        int limitedRecursionEnd = recursionEnd - recursiveStartIdentifier;
                        if (repeats < maxRepeats) {
                            System.arraycopy(
                                    stackTraceElements, recursionEnd, dest, i, limitedRecursionEnd);
                            i += limitedRecursionEnd;
                            ++repeats;
                        }
                        // Moves past the matched block, with the loop's own j++ supplying the last
                        // step; the map still records the block's first index, held in position.
                        j += limitedRecursionEnd - 1;
                        skipped = true;
                    }
                }
            }
            if (!skipped) {
                dest[i] = stackTraceElements[j];
                i++;
                // Any frame outside a matched block resets the count, so only directly consecutive
                // repeats are limited.
                repeats = 1;
            }

            elementPositionMap.put(element, position);
        }

        StackTraceElement[] destinationStackTrace = new StackTraceElement[i];
        System.arraycopy(dest, 0, destinationStackTrace, 0, i);

        // When nothing was dropped, i equals the input length and the caller gets the original
        // array instead of the copy.
        if (i < stackTraceElements.length) {
            return destinationStackTrace;
        } else {
            return stackTraceElements;
        }
    }
}

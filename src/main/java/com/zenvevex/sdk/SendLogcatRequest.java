/*
 * Carries a batch of log lines for one service, marked as the beginning, content or end of a
 * transfer, and writes them into a Bundle under fixed keys. Beginning and termination requests
 * carry an empty list, and content requests can be split into smaller content requests. Each
 * instance also hands out increasing sequence numbers starting at zero.
 */
package com.zenvevex.sdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class SendLogcatRequest extends BaseRequest {

    enum Position {
        Beginning,
        Content,
        Termination,
    }

    public static SendLogcatRequest beginning(String service) {
        return new SendLogcatRequest(service, new ArrayList<String>(), Position.Beginning);
    }

    public static SendLogcatRequest termination(String service) {
        return new SendLogcatRequest(service, new ArrayList<String>(), Position.Termination);
    }

    public final ArrayList<String> lines;
    public final Position position;

    SendLogcatRequest(String service, List<String> lines) {
        this(service, lines, Position.Content);
    }

    final void writeToBundle(Bundle bundle) {
        bundle.putStringArrayList("log", lines);

        switch (position) {
            case Beginning:
                bundle.putString("e.bundle-position", "beginning");
                break;
            case Content:
                bundle.putString("e.bundle-position", "content");
                break;
            case Termination:
                bundle.putString("e.bundle-position", "termination");
                break;
            default:
                throw new IllegalStateException(String.format(Locale.US, "%s is not mapped", position.name()));
        }
    }

    private int sequence;

    /**
     * Post-increment, so the first call returns 0. Each new instance starts again at 0, and that
     * includes the parts made by split.
     */
    final int nextSequence() {
        return sequence++;
    }

    /**
     * Non-content and empty requests come back alone. Otherwise the lines go into at most two
     * parts, and the last part takes the remainder: 5 lines give maxLines 2 and parts [0,2) and
     * [2,5), while 1 line gives a single part [0,1).
     */
    final List split() {
        if (position != Position.Content) {
            return Collections.singletonList(this);
        }
        final ArrayList<String> awesomeLines = this.lines;
        final int linesSize = awesomeLines.size();
        if (linesSize == 0) {
            return Collections.singletonList(this);
        }

        final int divider = 2;

        final int splitRequestsSize = linesSize > divider ? divider : linesSize;

        final ArrayList temp = new ArrayList();
        final int maxLines = linesSize / splitRequestsSize;
        for (int i = 0, splitFrom = 0; i < splitRequestsSize; i++, splitFrom += maxLines) {
            final int splitTo = i == splitRequestsSize - 1 ? linesSize : (splitFrom + maxLines);
            temp.add(new SendLogcatRequest(service, awesomeLines.subList(splitFrom, splitTo), Position.Content));
        }
        return temp;
    }

    private SendLogcatRequest(String service, List<String> lines, Position position) {
        super(service);
        // An ArrayList argument is kept as is and shared with the caller. Other lists, such as the
        // subList views made by split, are copied into a new ArrayList.
        this.lines = lines instanceof ArrayList
                ? (ArrayList<String>) lines
                : new ArrayList<>(lines);
        this.position = position;
    }
}

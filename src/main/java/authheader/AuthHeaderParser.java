package authheader;

import java.util.ArrayList;
import java.util.List;

import headerparam.HeaderParameter;

/**
 * Splits an authentication header such as {@code OAuth error='expired_token'} into its
 * comma-separated parameters.
 */
public final class AuthHeaderParser {

    private AuthHeaderParser() {
    }

    /**
     * Each parameter's name is the trimmed text before its first '=', the scheme included for the
     * first one ("OAuth error"), and its value the trimmed text after it.
     */
    public static HeaderParameter[] parse(final String header) {
        final List<HeaderParameter> parameters = new ArrayList<>();
        for (String element : header.split(",")) {
            final int eq = element.indexOf('=');
            if (eq < 0) {
                if (!element.trim().isEmpty()) {
                    parameters.add(new HeaderParameter(element.trim(), null));
                }
                continue;
            }
            parameters.add(new HeaderParameter(element.substring(0, eq).trim(), element.substring(eq + 1).trim()));
        }
        return parameters.toArray(new HeaderParameter[0]);
    }
}

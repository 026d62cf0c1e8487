package rpc;

/**
 * Names of the JSON-RPC methods.
 */
public final class ApiConstants {

    private static final String METHOD_PREFIX = "jp.oblato.";

    private ApiConstants() {
    }

    /**
     * The method name "jp.oblato.&lt;namespace&gt;.&lt;method&gt;", e.g. ("friend", "createInvite") gives
     * "jp.oblato.friend.createInvite".
     */
    public static String endpoint(final String namespace, final String method) {
        return METHOD_PREFIX + namespace + "." + method;
    }
}

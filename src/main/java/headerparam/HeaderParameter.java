package headerparam;

/**
 * One name=value parameter of an HTTP header.
 */
public final class HeaderParameter {

    private final String name;
    private final String value;

    public HeaderParameter(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * The value as written, quotes included. Null when the parameter has no '='.
     */
    public final String getValue() {
        return this.value;
    }
}

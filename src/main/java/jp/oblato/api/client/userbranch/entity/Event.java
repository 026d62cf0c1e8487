/*
 * An enum with no constants whose toString returns its stored event name.
 */
package jp.oblato.api.client.userbranch.entity;

public enum Event {
    ;

    private String mEventName;
    @Override
    public final String toString() {
        return this.mEventName;
    }
}

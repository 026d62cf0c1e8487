/*
 * Contract for any object that reports a string id through getId.
 */
package jp.oblato.api.entity;

public interface Identifiable {
    String getId();
}

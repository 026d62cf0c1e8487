package jp.oblato.api;

/**
 * Supplies the string key that identifies a resource. BbsResourceKey may return null.
 */
public interface ResourceKey {
    /**
     *
     * @return the key identifying this resource
     */
    String getResourceKey();
}

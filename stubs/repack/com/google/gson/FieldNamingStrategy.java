// Stand-in for the repackaged Gson's FieldNamingStrategy (not served): the real com.google.gson interface under the old name, so real GsonBuilders take it.
package repack.com.google.gson;

/**
 * Same contract as {@link com.google.gson.FieldNamingStrategy#translateName}.
 */
public interface FieldNamingStrategy extends com.google.gson.FieldNamingStrategy {
}

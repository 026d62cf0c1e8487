// Stand-in for the repackaged Gson's TypeAdapter (not served): the real com.google.gson 2.10.1 TypeAdapter under the old name.
package repack.com.google.gson;

/**
 * Subclasses implement read and write with com.google.gson.stream's JsonReader and JsonWriter.
 */
public abstract class TypeAdapter<T> extends com.google.gson.TypeAdapter<T> {
}

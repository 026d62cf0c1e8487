package registry;

/**
 * InjectorRegistry に登録される、ある型への注入の1件。
 */
public final class InjectorEntry {
}

package registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 型ごとの {@link InjectorEntry} の一覧。FieldMembersInjector がフィールドの型で引く。
 */
public final class InjectorRegistry {

    private static final HashMap<Class<?>, List<InjectorEntry>> ENTRIES = new HashMap<Class<?>, List<InjectorEntry>>();

    private InjectorRegistry() {
        // do nothing
    }

    /**
     * The caller gets its own copy; a type with no entries gives an empty list.
     */
    public static ArrayList<InjectorEntry> getEntries(Class<?> type) {
        synchronized (ENTRIES) {
            final List<InjectorEntry> entries = ENTRIES.get(type);
            return entries == null ? new ArrayList<InjectorEntry>() : new ArrayList<InjectorEntry>(entries);
        }
    }
}

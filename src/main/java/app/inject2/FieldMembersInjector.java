/*
 * Fills one reflected field on each injected instance with a newly constructed object picked from
 * the InjectorRegistry entries for that field's type. Only entries whose scope name matches the
 * default held by the ConcurrentStringMap, which the Guice injector provides, are used.
 * AnnotatedFieldListener builds one of these per annotated field.
 */
package app.inject2;

import com.google.inject.Injector;
import com.google.inject.MembersInjector;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.inject.ConcurrentStringMap;
import registry.InjectorEntry;
import registry.InjectorRegistry;
import app.util.ClassReflection;
import app.util.FieldReflection;

public final class FieldMembersInjector<T> implements MembersInjector<T> {

    private final Field field;
    private final Injector injector;

    public FieldMembersInjector(Field field, Injector injector) {
        // Made accessible once here so that private fields can be written on every later
        // injectMembers call.
        field.setAccessible(true);
        this.field = field;
        this.injector = injector;
    }

    @Override
    public final void injectMembers(T instance) {
        Class<?> fieldType = field.getType();
        ArrayList<InjectorEntry> injectees = InjectorRegistry.getEntries(fieldType);
        if (injectees.size() < 1) {
            return;
        }
        ConcurrentStringMap injector = this.injector.getInstance(ConcurrentStringMap.class);
        String scopeName = injector.getDefault();
        if (scopeName == null) {
            scopeName = "default";
        }
        // With several matching entries the field is written once per match, so the last match in
        // list order is the value that stays.
        for (InjectorEntry injectee : injectees) {
            // スコープ名が一致した場合のみ注入する
            if (scopeName.equals(injectee.getScopeName())) {
                Object instanceToInject = ClassReflection.newInstanceOrThrow(injectee.getInjectClass());
                // 注入する
                FieldReflection.setFieldValue(instance, field, instanceToInject);
            }
        }
    }
}

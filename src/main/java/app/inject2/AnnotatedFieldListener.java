/*
 * Walks the encountered type and each superclass below Object, and registers a
 * FieldMembersInjector with the Guice TypeEncounter for every declared field carrying InjectField,
 * so Guice runs those injectors on each instance it injects. The Guice Injector handed to them is
 * fetched from RoboInjectors once, on the first annotated field any call reaches, and is then
 * shared by every later registration. An annotated static field aborts the scan with an exception.
 */
package app.inject2;

import android.app.Application;

import com.google.inject.Injector;
import com.google.inject.TypeLiteral;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import annotation.InjectField;
import app.inject.RoboInjectors;

/**
 * 独自の {@code @InjectField} アノテーションが付いたフィールドにインスタンスを注入するTypeListener。
 */
public final class AnnotatedFieldListener implements TypeListener {

    private final Application application;
    /**
     * Volatile so that the unlocked null check in hear sees an injector already published by
     * another thread.
     */
    private volatile Injector injector;

    public AnnotatedFieldListener(Application application) {
        this.application = application;
    }

    @Override
    public final <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
        for (
                Class<? super I> clazz = type.getRawType();
                clazz != Object.class;
                clazz = clazz.getSuperclass()
        ) {
            for (Field field : clazz.getDeclaredFields()) {
                if (!field.isAnnotationPresent(InjectField.class)) {
                    continue;
                }
                // Only instance fields can be filled, because a members injector writes into one
                // given object.
                if (Modifier.isStatic(field.getModifiers())) {
                    throw new UnsupportedOperationException("Dynamic instance may not be statically injected");
                }
                // Injector は必要になった時点で一度だけ生成する
                if (injector == null) {
                    synchronized (AnnotatedFieldListener.this) {
                        if (injector == null) {
                            injector = RoboInjectors.getInjector(application);
                        }
                    }
                }
                final FieldMembersInjector<I> membersInjector = new FieldMembersInjector<I>(field, injector);
                encounter.register(membersInjector);
            }
        }
    }

}

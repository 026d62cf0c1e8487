/*
 * Replaces the factory of each named component from the registrar with a j_2 built from the name
 * and the original component. Components with a null name pass through unchanged, and the returned
 * list keeps the registrar's order.
 */
package app.firebase.transport;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.j_2;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * 名前を持つコンポーネントのファクトリをラップします。
 */
public class TransportComponentRegistrar implements ComponentRegistrarProcessor {
    @Override
    public final List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
        List<Component<?>> components = new ArrayList<>();
        for (Component<?> component : componentRegistrar.getComponents()) {
            String name = component.getName();
            if (name != null) {
                component = component.withFactory(new j_2(name, component));
            }
            components.add(component);
        }
        return components;
    }
}

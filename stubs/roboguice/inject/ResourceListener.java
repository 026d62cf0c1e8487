// Stand-in for RoboGuice's ResourceListener: the app has no @InjectResource fields, so it injects nothing.
package roboguice.inject;

import android.app.Application;

import com.google.inject.TypeLiteral;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

/**
 * Type listener for resource injection. No class of the app carries resource annotations, so
 * neither instances nor statically injected classes get anything from it.
 */
public class ResourceListener implements TypeListener {

    protected final Application application;

    public ResourceListener(Application application) {
        this.application = application;
    }

    @Override
    public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
        // nothing to inject
    }

    /**
     * Called for each requestStaticInjection of the modules; Guice itself fills their @Inject
     * statics.
     */
    public void requestStaticInjection(Class<?>... types) {
        // no static resource fields to fill
    }
}

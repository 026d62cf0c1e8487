// Stand-in for RoboGuice's ViewListener: the app has no @InjectView fields, so it finds nothing to inject.
package roboguice.inject;

import com.google.inject.TypeLiteral;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

/**
 * Type listener for view injection. No class of the app carries view annotations, so it registers
 * nothing.
 */
public class ViewListener implements TypeListener {

    public ViewListener() {
    }

    @Override
    public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
        // nothing to inject
    }
}

// Stand-in for RoboGuice's @ContextSingleton (not served in a fitting version): one instance per Context, kept by ContextScope.
package roboguice.inject;

import com.google.inject.ScopeAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Scope annotation bound to {@link ContextScope} by DefaultRoboModule.
 */
@ScopeAnnotation
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ContextSingleton {
}

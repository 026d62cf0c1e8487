/*
 * A marker for types that must carry one string value, kept at runtime so that it can be read by
 * reflection.
 */
package tagging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Tagged {

	String value();

}

/*
 * Runtime-retained method marker read reflectively to discover scoring rules; an empty description
 * falls back to the method name, and the penalty defaults to zero.
 */
package forms.schedule.autoPlanning.constraints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConstraintMetadata {
    String description() default "";
    boolean hard() default false;
    int penalty() default 0;
}

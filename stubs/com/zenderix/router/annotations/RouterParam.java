/* Stand-in for the component router library (com.zenderix.router): key of a service method's parameter. */
package com.zenderix.router.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The extra / route-query key of a parameter ("context", "requestCode" and "flags" are launch
 * options); {@code type} is the type a route value is read as (void: the parameter's own type).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface RouterParam {
    String value();

    Class<?> type() default void.class;
}

/* Stand-in for the component router library (com.zenderix.router): kind of a service method's route. */
package com.zenderix.router.annotations;

import com.zenderix.router.rule.RuleType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RouterType {
    RuleType value();
}

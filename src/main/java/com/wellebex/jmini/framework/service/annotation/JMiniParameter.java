/*
 * Annotates a method parameter with a source, "request" by default, and a name, kept at runtime
 * for reflection.
 */
package com.wellebex.jmini.framework.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface JMiniParameter {
	String from() default "request";
	String name() default "";
}

/*
 * Marks a service field that Service.init fills from module config: the child by id, else by
 * tagName, then its attribute if one is named, else its text value.
 */
package com.wellebex.jmini.framework.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JMiniMoudule {
	String tagName() default "";
	String id() default "";
	String attribute() default "";
	String nodeTag() default "";
}

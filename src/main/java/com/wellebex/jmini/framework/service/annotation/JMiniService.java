/*
 * Marks a method that ServiceLoader may call by name; each parameters entry is a session key or a
 * "request,name" pair, resolved after the params map.
 */
package com.wellebex.jmini.framework.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记此方法为webservice处理方法
 * 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JMiniService {
	String[] parameters() default {};
	String type() default "param"; 
}

/*
 * Marks fields for runtime reflection with an int value that defaults to 0.
 */
package com.gf.rruu.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * View注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewBinder {
	
	int value() default 0;
	
}

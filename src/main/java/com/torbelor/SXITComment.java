/*
 * Runtime-retained annotation for fields that carries a free-text description, readable by
 * reflection; the text defaults to empty.
 */
package com.torbelor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来标注字段说明
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SXITComment {

	String comment() default "";
}

/*
 * Marker annotation with no members for fields and methods, kept at runtime so reflection can read
 * it.
 */
package com.zenrolix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JsonFieldMarker { }

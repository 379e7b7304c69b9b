/*
 * Runtime-visible annotation for classes that carries one int layout id, which reads as -1 when
 * not given.
 */
package com.soltelor.ljy.frame.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面布局注入：value为布局id
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LAYOUT {
    int value() default -1;
}

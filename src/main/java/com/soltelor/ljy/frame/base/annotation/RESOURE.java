/*
 * Runtime-visible annotation for fields that carries one required string key, readable by
 * reflection at run time.
 */
package com.soltelor.ljy.frame.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面参数注入：value为Intent extras中的键
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RESOURE {
    String value();
}

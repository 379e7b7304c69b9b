/*
 * Runtime field annotation that BaseActivity.initComponent reads to find and bind a view.
 */
package com.soltelor.ljy.frame.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：value为控件id；value为-1时按name在当前包中查找id；isBindListener为true时点击事件交给页面的onClick
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ID {
    /**
     * -1 means no id was given, which makes the lookup fall back to name.
     */
    int value() default -1;

    boolean isBindListener() default false;

    /**
     * Used only when value is -1; a name with no matching resource leaves the field unset.
     */
    String name() default "";
}

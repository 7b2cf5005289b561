/*
 * Runtime-visible marker for classes that act as template directives, with an optional directive
 * name.
 */
package com.zk.common.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义模板标签，value为标签名，为空时取类名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ZKUIDirective {
	String value() default "";
}

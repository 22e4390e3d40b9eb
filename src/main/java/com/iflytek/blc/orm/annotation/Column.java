package com.iflytek.blc.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库字段. An empty type lets TableHelper pick the SQL type from the field's Java type; an
 * empty indexName creates no index; length 0 adds no length.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	String name();

	String type() default "";

	int length() default 0;

	String indexName() default "";
}

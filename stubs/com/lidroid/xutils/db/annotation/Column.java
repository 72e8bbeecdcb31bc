// Stand-in for the xUtils 2 (com.lidroid.xutils) DB annotation @Column, which is not served by any registry.
// Written from how this project uses it: @Column and @Column(column="...") on bean fields.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 列名；不写时用字段名。没有注解的字段同样保存 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	String column() default "";
}

// Stand-in for the xUtils 2 (com.lidroid.xutils) DB annotation @Table, which is not served by any registry.
// Written from how this project uses it: @Table(name="...") on a bean class.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 表名；不写时用类的全名（'.' 换成 '_'） */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name() default "";
}

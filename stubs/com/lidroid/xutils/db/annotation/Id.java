// Stand-in for the xUtils 2 (com.lidroid.xutils) DB annotation @Id, which is not served by any registry.
// Written from how this project uses it: a bare @Id on an int field, used as an auto-increment key.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 主键；int/long 类型时自增，save 时不写入 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}

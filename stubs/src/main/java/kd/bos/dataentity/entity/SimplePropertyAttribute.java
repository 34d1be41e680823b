/* Stand-in for the kd.bos platform: marks a getter as a column (alias) of its class's table. */
package kd.bos.dataentity.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SimplePropertyAttribute {

	boolean isPrimaryKey() default false;

	String alias();

	int dbType();
}

/*
 * Runtime annotation for types, methods or fields. It gives a required JSON name, with flags that
 * limit the element to deserialising or serialising only.
 */
package com.zenriza.engine.core.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
public @interface JsonElement {
	public String name();

	public boolean deserialiazeOnly() default false;

	public boolean serialiazeOnly() default false;
}

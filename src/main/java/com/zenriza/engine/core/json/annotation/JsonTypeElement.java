/*
 * Runtime marker annotation for types with no members, so code can only test for its presence.
 */
package com.zenriza.engine.core.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE })
public @interface JsonTypeElement {

}

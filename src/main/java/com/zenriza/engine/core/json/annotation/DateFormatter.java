package com.zenriza.engine.core.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD, ElementType.FIELD })
public @interface DateFormatter {
	// The pattern of a marked date as text, with milliseconds and the zone offset.
	public static String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
}

/*
 * Runtime-retained so reflection can read the required role, which is Admin when none is given.
 */
package com.zenriza.engine.core.security;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PrivilegeAnnotation
{
    Role role() default Role.Admin;
}

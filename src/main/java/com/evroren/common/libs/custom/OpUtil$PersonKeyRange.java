/*
 * Source-only parameter marker with no elements; the compiler discards it, so it has no effect at
 * run time.
 */
package com.evroren.common.libs.custom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
@interface OpUtil$PersonKeyRange {
    }

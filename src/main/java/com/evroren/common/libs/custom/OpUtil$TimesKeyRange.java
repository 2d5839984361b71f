/*
 * Parameter annotation kept only in source; it declares no elements and leaves nothing in the
 * compiled class.
 */
package com.evroren.common.libs.custom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    @interface OpUtil$TimesKeyRange {
    }

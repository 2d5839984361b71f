/*
 * Source-retained annotation that declares no members.
 */
package com.evroren.common.libs.widget.image;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface Shape {
}

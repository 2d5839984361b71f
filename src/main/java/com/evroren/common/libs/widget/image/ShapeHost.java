/*
 * Gives a shape strategy access to the ShapeImageView it is shaping.
 */
package com.evroren.common.libs.widget.image;

interface ShapeHost {
    ShapeImageView getView();
}

/*
 * Holds an optional longitude and latitude, both null unless given.
 */
package com.evroren.common.libs.bean

data class GpsLocation @JvmOverloads constructor(
    var longitude: Double? = null,
    var latitude: Double? = null
)

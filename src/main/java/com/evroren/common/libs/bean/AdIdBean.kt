/*
 * Immutable serializable holder of three strings, nested inside UploadAdId.
 */
package com.evroren.common.libs.bean

import java.io.Serializable

data class AdIdBean(
    val adid: String,
    val uuid: String,
    val tracker_info: String
) : Serializable

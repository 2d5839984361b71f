/*
 * Serializable wrapper placing one AdIdBean under the ad_device field.
 */
package com.evroren.common.libs.bean

import java.io.Serializable

data class UploadAdId(
    val ad_device: AdIdBean
) : Serializable

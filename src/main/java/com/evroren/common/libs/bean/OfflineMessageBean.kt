/*
 * Serializable holder of a mutable ArrayList of strings named items.
 */
package com.evroren.common.libs.bean

import java.io.Serializable
import java.util.ArrayList

data class OfflineMessageBean(
    val items: ArrayList<String>
):Serializable

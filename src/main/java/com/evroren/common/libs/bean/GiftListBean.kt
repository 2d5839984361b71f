/*
 * Serializable list of GiftBean entries held in a mutable ArrayList.
 */
package com.evroren.common.libs.bean

import java.io.Serializable
import java.util.ArrayList

data class GiftListBean(
    val data: ArrayList<GiftBean>
) : Serializable {
    data class GiftBean @JvmOverloads constructor(
        var id: String = "",
        var name: String = "",
        var coin: Int = 0,
        var cover_url: String = "",
        var gift_url: String = "",
        var select:Int=0
    ) : Serializable
}

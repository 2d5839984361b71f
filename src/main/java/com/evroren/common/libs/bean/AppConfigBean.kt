/*
 * Immutable serializable holder of five non-null strings, carried as app_config inside
 * LaunchSystemConfigBean.
 */
package com.evroren.common.libs.bean

import java.io.Serializable

data class AppConfigBean(
    val privacy_url: String,
    val terms_url: String,
    val payment_agreement_url: String,
    val community_guidelines_url: String,
    val support_email: String
) : Serializable

/*
 * Immutable serializable bundle of six integer settings, one boolean flag and two nested objects,
 * AppConfigBean and SlsBlackBean; all non-null.
 */
package com.evroren.common.libs.bean

import java.io.Serializable

data class LaunchSystemConfigBean(
    val vip_daily_view_limit: Int,
    val free_user_view_count: Int,
    val user_total_view_limit: Int,
    val vpn_check_duration: Int,
    val vpn_check_interval: Int,
    val vpn_minimum_cold_start_interval: Int,
    val regist_enable: Boolean,
    val app_config: AppConfigBean,
    val app_sls: SlsBlackBean
) : Serializable

package com.evroren.common.libs.custom.glide;

import com.bumptech.glide.annotation.GlideModule;

import module.BaseGlideModule;

/**
 * Glide自定义配置
 */
@GlideModule
public class SyGlideModule extends BaseGlideModule {

}

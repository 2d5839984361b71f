package com.evroren.common.libs.custom.glide;

import com.bumptech.glide.annotation.GlideModule;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide自定义配置
 */
@GlideModule
public class SyGlideModule extends AppGlideModule {

}

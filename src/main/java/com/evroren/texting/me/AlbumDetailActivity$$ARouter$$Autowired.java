/*
 * Copies routing extras into an AlbumDetailActivity: inject casts the target and reads the
 * "mTargetId", "tag_id" and "albumName" string extras into targetId, tagId and albumName. When the
 * intent has no extras bundle, or a key is absent, each field keeps the value it already held.
 */
package com.evroren.texting.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.ARouterManager;

public class AlbumDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouterManager.getInstance().navigation(SerializationService.class);
    AlbumDetailActivity substitute = (AlbumDetailActivity) target;
    substitute.targetId = substitute.getIntent().getExtras() == null ? substitute.targetId : substitute.getIntent().getExtras().getString("mTargetId", substitute.targetId);
    substitute.tagId = substitute.getIntent().getExtras() == null ? substitute.tagId : substitute.getIntent().getExtras().getString("tag_id", substitute.tagId);
    substitute.albumName = substitute.getIntent().getExtras() == null ? substitute.albumName : substitute.getIntent().getExtras().getString("albumName", substitute.albumName);
  }
}

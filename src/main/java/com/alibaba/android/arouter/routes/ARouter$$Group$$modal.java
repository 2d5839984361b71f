/*
 * Registers one route under the group "modal", the list screen, with no declared extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evroren.texting.me.ModelListActivity;

import java.util.Map;

public class ARouter$$Group$$modal implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group string "modal" is also the key the root table uses to find this class, so renaming
    // it means changing both places.
    atlas.put("/modal/list", RouteMeta.build(RouteType.ACTIVITY, ModelListActivity.class, "/modal/list", "modal", null, -1, Integer.MIN_VALUE));
  }
}

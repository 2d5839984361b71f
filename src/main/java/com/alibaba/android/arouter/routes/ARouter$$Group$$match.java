/*
 * Registers the single "match" group route, the user detail screen, with six named extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evroren.texting.match.UserDetailActivity;

import java.util.Map;

public class ARouter$$Group$$match implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // comeFromMatch has code 0, comeType and position have code 3, and the other three keys have
    // code 8, the same codes uid and conversation_id carry on the main route.
    atlas.put("/match/userdetail_activity", RouteMeta.build(RouteType.ACTIVITY, UserDetailActivity.class, "/match/userdetail_activity", "match", new java.util.HashMap<String, Integer>(){{put("comeFromMatch", 0); put("uid", 8); put("comeType", 3); put("modelid", 8); put("conversation_id", 8); put("position", 3); }}, -1, Integer.MIN_VALUE));
  }
}

/*
 * Adds the two "main" group activity routes, each with the named extras its screen accepts and a
 * type code for each.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evroren.texting.main.MainActivity;
import com.evroren.texting.main.MyWebActivity;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Of the five extras, from_splash alone uses code 0, like comeFromMatch and goneSend
    // elsewhere, while uid keeps code 8 in every route that lists it.
    atlas.put("/main/main_activity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/main_activity", "main", new java.util.HashMap<String, Integer>(){{put("uid", 8); put("from_splash", 0); put("conversation_id", 8); put("link", 8); put("type", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/main/web_activity", RouteMeta.build(RouteType.ACTIVITY, MyWebActivity.class, "/main/web_activity", "main", new java.util.HashMap<String, Integer>(){{put("url", 8); }}, -1, Integer.MIN_VALUE));
  }
}

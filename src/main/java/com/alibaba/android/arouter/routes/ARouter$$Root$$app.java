/*
 * Maps each of the six group names to the class that fills that group's routes, so the router can
 * load a group's paths only when one of them is first requested.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("fancyou", ARouter$$Group$$fancyou.class);
    routes.put("login", ARouter$$Group$$login.class);
    routes.put("main", ARouter$$Group$$main.class);
    routes.put("match", ARouter$$Group$$match.class);
    routes.put("me", ARouter$$Group$$me.class);
    routes.put("modal", ARouter$$Group$$modal.class);
  }
}

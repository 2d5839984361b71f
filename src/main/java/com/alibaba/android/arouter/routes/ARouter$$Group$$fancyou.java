/*
 * Registers the three routes of the "fancyou" group by filling the map the router passes to
 * loadInto, keying each destination class, route kind and accepted extras by its full path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evroren.fancyou.PhotoSelectActivity;
import com.evroren.fancyou.PreviewActivity;

import app.preview.PicContentDialog;

import java.util.Map;

public class ARouter$$Group$$fancyou implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The dialog is the only FRAGMENT route in these tables, and its null parameter map declares
    // no extras.
    atlas.put("/fancyou/pic_content_dialog", RouteMeta.build(RouteType.FRAGMENT, PicContentDialog.class, "/fancyou/pic_content_dialog", "fancyou", null, -1, Integer.MIN_VALUE));
    atlas.put("/fancyou/preview_activity", RouteMeta.build(RouteType.ACTIVITY, PreviewActivity.class, "/fancyou/preview_activity", "fancyou", new java.util.HashMap<String, Integer>(){{put("urls", 8); put("currentPosition", 3); }}, -1, Integer.MIN_VALUE));
    // The code on each key follows this route's own destination, not the key name: "type" is 3
    // here but 8 on the login route.
    atlas.put("/fancyou/select_photo_activity", RouteMeta.build(RouteType.ACTIVITY, PhotoSelectActivity.class, "/fancyou/select_photo_activity", "fancyou", new java.util.HashMap<String, Integer>(){{put("urls", 8); put("max_pic", 3); put("type", 3); put("max_video", 3); put("mTargetId", 8); }}, -1, Integer.MIN_VALUE));
  }
}

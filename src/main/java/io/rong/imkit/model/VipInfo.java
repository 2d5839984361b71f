/*
 * Holds one VIP flag, filled from a fastjson object by parse or set directly.
 */
package io.rong.imkit.model;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class VipInfo implements IJson {
  private boolean vip;

  public boolean isVip() {
    return vip;
  }

  @Override public void parse(JSONObject object) {

    // Through getBooleanValue, a missing vip key reads as false.
    vip = object.getBooleanValue("vip");
  }

  public void setVip(boolean vip) {
    this.vip = vip;
  }
}

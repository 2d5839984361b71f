/*
 * Registers the twenty-seven activity routes of the "me" group: verification, activity center,
 * photo and album, record, report, settings and wallet screens. Each put keys the map by the full
 * path and stores a RouteMeta holding the activity class, that same path, the group name "me", the
 * accepted extras with their type codes or null when there are none, and the two trailing values
 * -1 and Integer.MIN_VALUE that every route here shares. Because entries go into a map keyed by
 * path, a repeated path would replace the earlier entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evroren.texting.BodyVerActivity;
import com.evroren.texting.BodyWebVerActivity;
import com.evroren.texting.me.ActiveCenterActivity;
import com.evroren.texting.me.ActiveDetailActivity;
import com.evroren.texting.me.AlbumDetailActivity;
import com.evroren.texting.me.BigImageActivity;
import com.evroren.texting.me.ChatNoteActivity;
import com.evroren.texting.me.DiamondRecordListActivity;
import com.evroren.texting.me.GCashCenterActivity;
import com.evroren.texting.me.GiftRecordListActivity;
import com.evroren.texting.me.InfoCenterActivity;
import com.evroren.texting.me.NewGCashActivity;
import com.evroren.texting.me.PayrollDetailActivity;
import com.evroren.texting.me.PayrollListActivity;
import com.evroren.texting.me.PrivatePhotoActivity;
import com.evroren.texting.me.PublicPhotoActivity;
import com.evroren.texting.me.QuizzesDetailActivity;
import com.evroren.texting.me.ReportActivity;
import com.evroren.texting.me.ReportChooseActivity;
import com.evroren.texting.me.ScenesAlbumActivity;
import com.evroren.texting.me.SettingsActivity;
import com.evroren.texting.me.TierGradeActivity;
import com.evroren.texting.me.wallet.WalletActivity;
import com.evroren.texting.me.wallet.WalletBillsActivity;
import com.evroren.texting.me.wallet.WithdrawActivity;
import com.evroren.texting.me.wallet.WithdrawOrderDetailActivity;
import com.evroren.texting.me.wallet.WithdrawOrderListActivity;

import java.util.Map;

/**
 * Has no fields, so each loadInto call puts the same entries again into whatever map it is given.
 */
public class ARouter$$Group$$me implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Passing null rather than an empty map declares that the two body verification routes list no
    // extras.
    atlas.put("/me/activity_body_h5", RouteMeta.build(RouteType.ACTIVITY, BodyWebVerActivity.class, "/me/activity_body_h5", "me", null, -1, Integer.MIN_VALUE));
    atlas.put("/me/activity_body_ver", RouteMeta.build(RouteType.ACTIVITY, BodyVerActivity.class, "/me/activity_body_ver", "me", null, -1, Integer.MIN_VALUE));
    atlas.put("/me/activity_center", RouteMeta.build(RouteType.ACTIVITY, ActiveCenterActivity.class, "/me/activity_center", "me", null, -1, Integer.MIN_VALUE));
    // Even a single extra needs its own anonymous HashMap, and a new one is built on every
    // loadInto call.
    atlas.put("/me/activity_center_detail", RouteMeta.build(RouteType.ACTIVITY, ActiveDetailActivity.class, "/me/activity_center_detail", "me", new java.util.HashMap<String, Integer>(){{put("id", 8); }}, -1, Integer.MIN_VALUE));
    // comeFromMessage and goneSend use code 0, currentPosition uses code 3 and the other keys use
    // code 8, the same split as urls and currentPosition on the fancyou preview route.
    atlas.put("/me/bigimage_activity", RouteMeta.build(RouteType.ACTIVITY, BigImageActivity.class, "/me/bigimage_activity", "me", new java.util.HashMap<String, Integer>(){{put("uid", 8); put("urls", 8); put("currentPosition", 3); put("comeFromMessage", 0); put("goneSend", 0); put("mTargetId", 8); }}, -1, Integer.MIN_VALUE));
    // Here "type" and "length" carry code 3, while "type" is code 8 on g_cash_login and
    // report_activity, so each route's code must match its own destination.
    atlas.put("/me/chat_not_activity", RouteMeta.build(RouteType.ACTIVITY, ChatNoteActivity.class, "/me/chat_not_activity", "me", new java.util.HashMap<String, Integer>(){{put("note", 8); put("modelid", 8); put("length", 3); put("type", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/me/diamond_record", RouteMeta.build(RouteType.ACTIVITY, DiamondRecordListActivity.class, "/me/diamond_record", "me", null, -1, Integer.MIN_VALUE));
    // The g_cash paths map to GCashCenterActivity and NewGCashActivity, so path and class names
    // differ; search by path when tracing a navigation.
    atlas.put("/me/g_cash_detail", RouteMeta.build(RouteType.ACTIVITY, GCashCenterActivity.class, "/me/g_cash_detail", "me", new java.util.HashMap<String, Integer>(){{put("modelid", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/me/g_cash_login", RouteMeta.build(RouteType.ACTIVITY, NewGCashActivity.class, "/me/g_cash_login", "me", new java.util.HashMap<String, Integer>(){{put("type", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/me/gift_record", RouteMeta.build(RouteType.ACTIVITY, GiftRecordListActivity.class, "/me/gift_record", "me", new java.util.HashMap<String, Integer>(){{put("uid", 8); put("modelid", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/me/info_center_activity", RouteMeta.build(RouteType.ACTIVITY, InfoCenterActivity.class, "/me/info_center_activity", "me", new java.util.HashMap<String, Integer>(){{put("name", 8); }}, -1, Integer.MIN_VALUE));
    // The detail route takes payroll_id while the list route declares nothing, the same pairing as
    // wallet_order_detail with trade_no next to wallet_order_list.
    atlas.put("/me/payroll_detail_activity", RouteMeta.build(RouteType.ACTIVITY, PayrollDetailActivity.class, "/me/payroll_detail_activity", "me", new java.util.HashMap<String, Integer>(){{put("payroll_id", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/me/payroll_list_activity", RouteMeta.build(RouteType.ACTIVITY, PayrollListActivity.class, "/me/payroll_list_activity", "me", null, -1, Integer.MIN_VALUE));
    // mTargetId is listed with code 8 on both photo routes, both scenes album routes and
    // bigimage_activity.
    atlas.put("/me/private_photo_activity", RouteMeta.build(RouteType.ACTIVITY, PrivatePhotoActivity.class, "/me/private_photo_activity", "me", new java.util.HashMap<String, Integer>(){{put("comeFromMessage", 0); put("mTargetId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/me/public_photo_activity", RouteMeta.build(RouteType.ACTIVITY, PublicPhotoActivity.class, "/me/public_photo_activity", "me", new java.util.HashMap<String, Integer>(){{put("mTargetId", 8); }}, -1, Integer.MIN_VALUE));
    // has_unFinish is the only extra here, with code 0.
    atlas.put("/me/quizzes_detail_activity", RouteMeta.build(RouteType.ACTIVITY, QuizzesDetailActivity.class, "/me/quizzes_detail_activity", "me", new java.util.HashMap<String, Integer>(){{put("has_unFinish", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/me/report_activity", RouteMeta.build(RouteType.ACTIVITY, ReportActivity.class, "/me/report_activity", "me", new java.util.HashMap<String, Integer>(){{put("uid", 8); put("type", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/me/reportchoose_activity", RouteMeta.build(RouteType.ACTIVITY, ReportChooseActivity.class, "/me/reportchoose_activity", "me", new java.util.HashMap<String, Integer>(){{put("uid", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/me/scenes_album_activity", RouteMeta.build(RouteType.ACTIVITY, ScenesAlbumActivity.class, "/me/scenes_album_activity", "me", new java.util.HashMap<String, Integer>(){{put("mTargetId", 8); }}, -1, Integer.MIN_VALUE));
    // The path scenes_album_detail_activity leads to AlbumDetailActivity and declares albumName,
    // tag_id and mTargetId, each with code 8.
    atlas.put("/me/scenes_album_detail_activity", RouteMeta.build(RouteType.ACTIVITY, AlbumDetailActivity.class, "/me/scenes_album_detail_activity", "me", new java.util.HashMap<String, Integer>(){{put("albumName", 8); put("tag_id", 8); put("mTargetId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/me/settings_activity", RouteMeta.build(RouteType.ACTIVITY, SettingsActivity.class, "/me/settings_activity", "me", null, -1, Integer.MIN_VALUE));
    atlas.put("/me/tier_activity", RouteMeta.build(RouteType.ACTIVITY, TierGradeActivity.class, "/me/tier_activity", "me", new java.util.HashMap<String, Integer>(){{put("uid", 8); }}, -1, Integer.MIN_VALUE));
    // The wallet classes come from the wallet subpackage but keep paths under "/me/wallet_" and
    // group "me", so the root table still finds them through this class.
    atlas.put("/me/wallet_bills", RouteMeta.build(RouteType.ACTIVITY, WalletBillsActivity.class, "/me/wallet_bills", "me", null, -1, Integer.MIN_VALUE));
    atlas.put("/me/wallet_home", RouteMeta.build(RouteType.ACTIVITY, WalletActivity.class, "/me/wallet_home", "me", null, -1, Integer.MIN_VALUE));
    atlas.put("/me/wallet_order_detail", RouteMeta.build(RouteType.ACTIVITY, WithdrawOrderDetailActivity.class, "/me/wallet_order_detail", "me", new java.util.HashMap<String, Integer>(){{put("trade_no", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/me/wallet_order_list", RouteMeta.build(RouteType.ACTIVITY, WithdrawOrderListActivity.class, "/me/wallet_order_list", "me", null, -1, Integer.MIN_VALUE));
    // A new route here needs a path that starts with "/me/" and the group "me", or the router
    // looks for it in another group class.
    atlas.put("/me/wallet_withdraw", RouteMeta.build(RouteType.ACTIVITY, WithdrawActivity.class, "/me/wallet_withdraw", "me", null, -1, Integer.MIN_VALUE));
  }
}

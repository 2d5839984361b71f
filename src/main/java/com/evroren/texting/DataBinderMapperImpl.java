/*
 * Resolves data binding objects for this module's layouts. INTERNAL_LAYOUT_ID_LOOKUP first turns a
 * resource layout id into a local number from 1 to 34. getDataBinder then checks the root view's
 * tag against the one string expected for that layout and builds the matching binding class.
 * getLayoutId runs the other way, turning a root tag back into a resource layout id through
 * LayoutTagMap. The LayoutId constants, both tables and the switch cases must stay in step. A
 * layout added to only some of them returns null or 0, or fails with a tag error.
 */
package com.evroren.texting;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.ActiveCenterBindingImpl;
import app.databinding.ActivityCodeVerifyBindingImpl;
import app.databinding.ActivityInviteBindingImpl;
import app.databinding.PriceContentBindingImpl;
import app.databinding.PlaceholderBindingImpl;
import app.databinding.PreviewBindingImpl;
import app.databinding.BodyWebVerBindingImpl;
import app.databinding.ChatNoteBindingImpl;
import app.databinding.DialogUnlockBindingImpl;
import app.databinding.ActivityBodyVerBindingImpl;
import app.databinding.GCashBindingImpl;
import app.databinding.InfoCenterBindingImpl;
import app.databinding.InviteAdvDownBindingImpl;
import app.databinding.LoginActivityBindingImpl;
import app.databinding.GCashLoginBindingImpl;
import app.databinding.ChangePasswordBindingImpl;
import app.databinding.ResureLoginPasswordBindingImpl;
import app.databinding.LoginPhoneCodeBindingImpl;
import app.databinding.ReportActivityBindingImpl;
import app.databinding.ReportChooseActivityBindingImpl;
import app.databinding.MeSettingsBindingImpl;
import app.databinding.RegisterContainBindingImpl;
import app.databinding.RegisterFormBindingImpl;
import app.databinding.RegisterReadBindingImpl;
import app.databinding.RegisterWorkBindingImpl;
import app.databinding.ActivityInviteDataBindingImpl;
import app.databinding.ScoreDialogBindingImpl;
import app.databinding.SelectPhotoBindingImpl;
import app.databinding.SplashBindingImpl;
import app.databinding.TabbedPagerBindingImpl;
import app.databinding.TierGradeBindingImpl;
import app.databinding.TipDialogBindingImpl;
import app.databinding.TaskStatusBindingImpl;
import app.databinding.ImageListBindingImpl;

/**
 * Answers only for the 34 layouts in its tables and returns null or 0 for any other. The base
 * adapters mapper is offered separately through collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean an unknown layout. The values need only be distinct and positive, and they are the labels
   * of the switch cases in getDataBinder.
   */
  final class LayoutId {
    static final int activity_act_center = 1;

    static final int activity_act_center_detail = 2;

    static final int activity_body_ver = 3;

    static final int activity_body_web_ver = 4;

    static final int activity_change_password = 5;

    static final int activity_g_cash = 6;

    static final int activity_g_cash_login = 7;

    static final int activity_info_center = 8;

    static final int activity_invite = 9;

    static final int activity_invite_adv_down = 10;

    static final int activity_invite_code_input = 11;

    static final int activity_invite_data = 12;

    static final int activity_login = 13;

    static final int activity_placeholder = 14;

    static final int activity_preview = 15;

    static final int activity_quizzes_detail = 16;

    static final int activity_register_read = 17;

    static final int activity_register_work = 18;

    static final int activity_resure_login_password = 19;

    static final int activity_select_photo = 20;

    static final int activity_splash = 21;

    static final int activity_tier_gradle = 22;

    static final int dialog_price_content = 23;

    static final int dialog_user_card = 24;

    static final int login_phone_code = 25;

    static final int me_chat_note = 26;

    static final int me_report = 27;

    static final int me_report_choose = 28;

    static final int me_settings = 29;

    static final int register_contain = 30;

    static final int view_job_source_type = 31;

    static final int view_register_input = 32;

    static final int view_register_score = 33;

    static final int view_register_work = 34;
  }

  /**
   * Capacity 34 matches the 34 entries put below. The keys are R.layout ids from the R class of
   * this package, as no other R is imported.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(34);

  static {
    // Each entry pairs a layout resource with its LayoutId constant, for example
    // R.layout.activity_login with 13. A layout left out here makes both getDataBinder methods
    // return null for it, even if the switch has a case for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_act_center, LayoutId.activity_act_center);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_act_center_detail, LayoutId.activity_act_center_detail);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_body_ver, LayoutId.activity_body_ver);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_body_web_ver, LayoutId.activity_body_web_ver);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_password, LayoutId.activity_change_password);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_g_cash, LayoutId.activity_g_cash);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_g_cash_login, LayoutId.activity_g_cash_login);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_info_center, LayoutId.activity_info_center);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite, LayoutId.activity_invite);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite_adv_down, LayoutId.activity_invite_adv_down);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite_code_input, LayoutId.activity_invite_code_input);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite_data, LayoutId.activity_invite_data);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LayoutId.activity_login);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_placeholder, LayoutId.activity_placeholder);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preview, LayoutId.activity_preview);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_quizzes_detail, LayoutId.activity_quizzes_detail);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register_read, LayoutId.activity_register_read);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register_work, LayoutId.activity_register_work);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_resure_login_password, LayoutId.activity_resure_login_password);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_photo, LayoutId.activity_select_photo);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LayoutId.activity_splash);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tier_gradle, LayoutId.activity_tier_gradle);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_price_content, LayoutId.dialog_price_content);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_user_card, LayoutId.dialog_user_card);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_phone_code, LayoutId.login_phone_code);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.me_chat_note, LayoutId.me_chat_note);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.me_report, LayoutId.me_report);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.me_report_choose, LayoutId.me_report_choose);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.me_settings, LayoutId.me_settings);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_contain, LayoutId.register_contain);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_job_source_type, LayoutId.view_job_source_type);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_register_input, LayoutId.view_register_input);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_register_score, LayoutId.view_register_score);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_register_work, LayoutId.view_register_work);
  }

  /**
   * Returns a list with a single mapper, the data binding library's base adapters mapper; the list
   * is sized for that one entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a layout with one root view. Example: a root tagged
   * "layout/activity_login_0" together with R.layout.activity_login gives local id 13. The tag
   * check in case 13 passes and a LoginActivityBindingImpl is returned. A layout not in the lookup
   * returns null without reading the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the resource id is not in the lookup, so control skips to the final return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root carries no tag cannot be matched to a binding, so this throws
      // RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string: the layout name written as layout/<name>_0. Any
      // other tag on that root throws IllegalArgumentException, and the message includes the
      // received tag to show what was found.
      switch(localizedLayoutId) {
        case  LayoutId.activity_act_center: {
          if ("layout/activity_act_center_0".equals(tag)) {
            return new ActiveCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_act_center is invalid. Received: " + tag);
        }
        // The binding class name does not follow the layout name here. activity_act_center_detail
        // is paired with TaskStatusBindingImpl by this case alone.
        case  LayoutId.activity_act_center_detail: {
          if ("layout/activity_act_center_detail_0".equals(tag)) {
            return new TaskStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_act_center_detail is invalid. Received: " + tag);
        }
        case  LayoutId.activity_body_ver: {
          if ("layout/activity_body_ver_0".equals(tag)) {
            return new ActivityBodyVerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_body_ver is invalid. Received: " + tag);
        }
        case  LayoutId.activity_body_web_ver: {
          if ("layout/activity_body_web_ver_0".equals(tag)) {
            return new BodyWebVerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_body_web_ver is invalid. Received: " + tag);
        }
        case  LayoutId.activity_change_password: {
          if ("layout/activity_change_password_0".equals(tag)) {
            return new ChangePasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
        case  LayoutId.activity_g_cash: {
          if ("layout/activity_g_cash_0".equals(tag)) {
            return new GCashBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_g_cash is invalid. Received: " + tag);
        }
        case  LayoutId.activity_g_cash_login: {
          if ("layout/activity_g_cash_login_0".equals(tag)) {
            return new GCashLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_g_cash_login is invalid. Received: " + tag);
        }
        case  LayoutId.activity_info_center: {
          if ("layout/activity_info_center_0".equals(tag)) {
            return new InfoCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_info_center is invalid. Received: " + tag);
        }
        case  LayoutId.activity_invite: {
          if ("layout/activity_invite_0".equals(tag)) {
            return new ActivityInviteBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_invite is invalid. Received: " + tag);
        }
        case  LayoutId.activity_invite_adv_down: {
          if ("layout/activity_invite_adv_down_0".equals(tag)) {
            return new InviteAdvDownBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_invite_adv_down is invalid. Received: " + tag);
        }
        // activity_invite_code_input is bound by ActivityCodeVerifyBindingImpl; the class name is
        // not derived from the layout name.
        case  LayoutId.activity_invite_code_input: {
          if ("layout/activity_invite_code_input_0".equals(tag)) {
            return new ActivityCodeVerifyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_invite_code_input is invalid. Received: " + tag);
        }
        case  LayoutId.activity_invite_data: {
          if ("layout/activity_invite_data_0".equals(tag)) {
            return new ActivityInviteDataBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_invite_data is invalid. Received: " + tag);
        }
        case  LayoutId.activity_login: {
          if ("layout/activity_login_0".equals(tag)) {
            return new LoginActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LayoutId.activity_placeholder: {
          if ("layout/activity_placeholder_0".equals(tag)) {
            return new PlaceholderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_placeholder is invalid. Received: " + tag);
        }
        case  LayoutId.activity_preview: {
          if ("layout/activity_preview_0".equals(tag)) {
            return new PreviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_preview is invalid. Received: " + tag);
        }
        // activity_quizzes_detail maps to TabbedPagerBindingImpl, so a search by layout name will
        // not find this class.
        case  LayoutId.activity_quizzes_detail: {
          if ("layout/activity_quizzes_detail_0".equals(tag)) {
            return new TabbedPagerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_quizzes_detail is invalid. Received: " + tag);
        }
        case  LayoutId.activity_register_read: {
          if ("layout/activity_register_read_0".equals(tag)) {
            return new RegisterReadBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_register_read is invalid. Received: " + tag);
        }
        case  LayoutId.activity_register_work: {
          if ("layout/activity_register_work_0".equals(tag)) {
            return new RegisterWorkBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_register_work is invalid. Received: " + tag);
        }
        case  LayoutId.activity_resure_login_password: {
          if ("layout/activity_resure_login_password_0".equals(tag)) {
            return new ResureLoginPasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_resure_login_password is invalid. Received: " + tag);
        }
        case  LayoutId.activity_select_photo: {
          if ("layout/activity_select_photo_0".equals(tag)) {
            return new SelectPhotoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_photo is invalid. Received: " + tag);
        }
        case  LayoutId.activity_splash: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new SplashBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        // activity_tier_gradle is bound by TierGradeBindingImpl, whose name differs from the
        // layout name.
        case  LayoutId.activity_tier_gradle: {
          if ("layout/activity_tier_gradle_0".equals(tag)) {
            return new TierGradeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_tier_gradle is invalid. Received: " + tag);
        }
        case  LayoutId.dialog_price_content: {
          if ("layout/dialog_price_content_0".equals(tag)) {
            return new PriceContentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_price_content is invalid. Received: " + tag);
        }
        // dialog_user_card is paired with DialogUnlockBindingImpl; only this case links the two
        // names.
        case  LayoutId.dialog_user_card: {
          if ("layout/dialog_user_card_0".equals(tag)) {
            return new DialogUnlockBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_user_card is invalid. Received: " + tag);
        }
        case  LayoutId.login_phone_code: {
          if ("layout/login_phone_code_0".equals(tag)) {
            return new LoginPhoneCodeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for login_phone_code is invalid. Received: " + tag);
        }
        case  LayoutId.me_chat_note: {
          if ("layout/me_chat_note_0".equals(tag)) {
            return new ChatNoteBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for me_chat_note is invalid. Received: " + tag);
        }
        case  LayoutId.me_report: {
          if ("layout/me_report_0".equals(tag)) {
            return new ReportActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for me_report is invalid. Received: " + tag);
        }
        case  LayoutId.me_report_choose: {
          if ("layout/me_report_choose_0".equals(tag)) {
            return new ReportChooseActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for me_report_choose is invalid. Received: " + tag);
        }
        case  LayoutId.me_settings: {
          if ("layout/me_settings_0".equals(tag)) {
            return new MeSettingsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for me_settings is invalid. Received: " + tag);
        }
        case  LayoutId.register_contain: {
          if ("layout/register_contain_0".equals(tag)) {
            return new RegisterContainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for register_contain is invalid. Received: " + tag);
        }
        // view_job_source_type is bound by ImageListBindingImpl.
        case  LayoutId.view_job_source_type: {
          if ("layout/view_job_source_type_0".equals(tag)) {
            return new ImageListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_job_source_type is invalid. Received: " + tag);
        }
        // view_register_input is bound by RegisterFormBindingImpl.
        case  LayoutId.view_register_input: {
          if ("layout/view_register_input_0".equals(tag)) {
            return new RegisterFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_register_input is invalid. Received: " + tag);
        }
        // view_register_score is bound by ScoreDialogBindingImpl.
        case  LayoutId.view_register_score: {
          if ("layout/view_register_score_0".equals(tag)) {
            return new ScoreDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_register_score is invalid. Received: " + tag);
        }
        // view_register_work is bound by TipDialogBindingImpl.
        case  LayoutId.view_register_work: {
          if ("layout/view_register_work_0".equals(tag)) {
            return new TipDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_register_work is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts missing from the lookup. Every local id from 1 to 34 has a case,
    // and each case either returns a binding or throws.
    return null;
  }

  /**
   * Variant for a layout bound from an array of root views. A null or empty array returns null
   * before any lookup. The tag is read only from the first view. The switch below has no cases, so
   * once that tag is non-null this returns null for every layout, including the 34 known ones.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // A known layout still throws when the first view has no tag, even though no binding is
      // built afterwards.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps a root view's tag back to a resource layout id, for example "layout/me_settings_0" to
   * R.layout.me_settings. Null and unknown tags both give 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    // The map holds Integer values, so a missing key yields null. That null is turned into 0 here
    // rather than unboxed.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Kept in a nested holder class, so the map is built on the first getLayoutId call with a
   * non-null tag rather than when DataBinderMapperImpl is loaded. The keys are the same tag
   * strings the switch in getDataBinder compares against.
   */
  private static class LayoutTagMap {
    /**
     * Sized for the 34 tags put below.
     */
    final static HashMap<String, Integer> tagToLayoutId = new HashMap<>(34);

    static {
      // Each tag maps to a resource id that is also keyed in INTERNAL_LAYOUT_ID_LOOKUP. So for
      // each of these tags, passing the result of getLayoutId to getDataBinder reaches the case
      // that accepts that same tag.
      tagToLayoutId.put("layout/activity_act_center_0", R.layout.activity_act_center);
      tagToLayoutId.put("layout/activity_act_center_detail_0", R.layout.activity_act_center_detail);
      tagToLayoutId.put("layout/activity_body_ver_0", R.layout.activity_body_ver);
      tagToLayoutId.put("layout/activity_body_web_ver_0", R.layout.activity_body_web_ver);
      tagToLayoutId.put("layout/activity_change_password_0", R.layout.activity_change_password);
      tagToLayoutId.put("layout/activity_g_cash_0", R.layout.activity_g_cash);
      tagToLayoutId.put("layout/activity_g_cash_login_0", R.layout.activity_g_cash_login);
      tagToLayoutId.put("layout/activity_info_center_0", R.layout.activity_info_center);
      tagToLayoutId.put("layout/activity_invite_0", R.layout.activity_invite);
      tagToLayoutId.put("layout/activity_invite_adv_down_0", R.layout.activity_invite_adv_down);
      tagToLayoutId.put("layout/activity_invite_code_input_0", R.layout.activity_invite_code_input);
      tagToLayoutId.put("layout/activity_invite_data_0", R.layout.activity_invite_data);
      tagToLayoutId.put("layout/activity_login_0", R.layout.activity_login);
      tagToLayoutId.put("layout/activity_placeholder_0", R.layout.activity_placeholder);
      tagToLayoutId.put("layout/activity_preview_0", R.layout.activity_preview);
      tagToLayoutId.put("layout/activity_quizzes_detail_0", R.layout.activity_quizzes_detail);
      tagToLayoutId.put("layout/activity_register_read_0", R.layout.activity_register_read);
      tagToLayoutId.put("layout/activity_register_work_0", R.layout.activity_register_work);
      tagToLayoutId.put("layout/activity_resure_login_password_0", R.layout.activity_resure_login_password);
      tagToLayoutId.put("layout/activity_select_photo_0", R.layout.activity_select_photo);
      tagToLayoutId.put("layout/activity_splash_0", R.layout.activity_splash);
      tagToLayoutId.put("layout/activity_tier_gradle_0", R.layout.activity_tier_gradle);
      tagToLayoutId.put("layout/dialog_price_content_0", R.layout.dialog_price_content);
      tagToLayoutId.put("layout/dialog_user_card_0", R.layout.dialog_user_card);
      tagToLayoutId.put("layout/login_phone_code_0", R.layout.login_phone_code);
      tagToLayoutId.put("layout/me_chat_note_0", R.layout.me_chat_note);
      tagToLayoutId.put("layout/me_report_0", R.layout.me_report);
      tagToLayoutId.put("layout/me_report_choose_0", R.layout.me_report_choose);
      tagToLayoutId.put("layout/me_settings_0", R.layout.me_settings);
      tagToLayoutId.put("layout/register_contain_0", R.layout.register_contain);
      tagToLayoutId.put("layout/view_job_source_type_0", R.layout.view_job_source_type);
      tagToLayoutId.put("layout/view_register_input_0", R.layout.view_register_input);
      tagToLayoutId.put("layout/view_register_score_0", R.layout.view_register_score);
      tagToLayoutId.put("layout/view_register_work_0", R.layout.view_register_work);
    }
  }
}

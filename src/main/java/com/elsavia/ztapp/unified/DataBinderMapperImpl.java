/*
 * Maps this module's layout resources to their generated binding classes for the data binding
 * library. A layout resource id is first turned into a small internal number through a static
 * table, and that number picks a switch case. The case checks the root view's tag string and
 * builds the matching binding. The reverse direction, from tag string to layout resource id, uses
 * a separate static table, and a third table turns binding variable ids into names. The tables and
 * the switch must list the same fourteen layouts with identical tag strings, or a layout resolves
 * one way but not the other.
 */
package com.elsavia.ztapp.unified;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.databinding.UnifiedActivityBindWxBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityForgotPasswordBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityNormalLoginNewBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityOneKeyLoginBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityRegisterBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityWxentryBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedCpnItemsOtherLoginBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedCpnLoginBtnBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedCpnPrivacyBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedCpnSimpleItemsOtherBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedCpnTitleBarBackBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedCustomEditTextBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedCustomLoadingBindingImpl;
import com.elsavia.ztapp.unified.databinding.UnifiedDialogCommonTipsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and filled once in static initializers; instances hold nothing of their own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not one of this module's. Each number must be unique and match exactly one
   * switch case below.
   */
  private static final int LAYOUT_UNIFIEDACTIVITYBINDWX = 1;

  private static final int LAYOUT_UNIFIEDACTIVITYFORGOTPASSWORD = 2;

  private static final int LAYOUT_UNIFIEDACTIVITYNORMALLOGINNEW = 3;

  private static final int LAYOUT_UNIFIEDACTIVITYONEKEYLOGIN = 4;

  private static final int LAYOUT_UNIFIEDACTIVITYREGISTER = 5;

  private static final int LAYOUT_UNIFIEDACTIVITYWXENTRY = 6;

  private static final int LAYOUT_UNIFIEDCPNITEMSOTHERLOGIN = 7;

  private static final int LAYOUT_UNIFIEDCPNLOGINBTN = 8;

  private static final int LAYOUT_UNIFIEDCPNPRIVACY = 9;

  private static final int LAYOUT_UNIFIEDCPNSIMPLEITEMSOTHER = 10;

  private static final int LAYOUT_UNIFIEDCPNTITLEBARBACK = 11;

  private static final int LAYOUT_UNIFIEDCUSTOMEDITTEXT = 12;

  private static final int LAYOUT_UNIFIEDCUSTOMLOADING = 13;

  private static final int LAYOUT_UNIFIEDDIALOGCOMMONTIPS = 14;

  /**
   * Keyed by R.layout resource id and valued by the internal numbers above; sized for the fourteen
   * entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // For example, R.layout.unified_cpn_privacy maps to 9, which selects the case expecting the
    // tag "layout/unified_cpn_privacy_0".
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_activity_bind_wx, LAYOUT_UNIFIEDACTIVITYBINDWX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_activity_forgot_password, LAYOUT_UNIFIEDACTIVITYFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_activity_normal_login_new, LAYOUT_UNIFIEDACTIVITYNORMALLOGINNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_activity_one_key_login, LAYOUT_UNIFIEDACTIVITYONEKEYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_activity_register, LAYOUT_UNIFIEDACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_activity_wxentry, LAYOUT_UNIFIEDACTIVITYWXENTRY);
    // The resource name ends in an underscore, so its expected tag string carries two underscores
    // before the 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_cpn_items_other_login_, LAYOUT_UNIFIEDCPNITEMSOTHERLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_cpn_login_btn, LAYOUT_UNIFIEDCPNLOGINBTN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_cpn_privacy, LAYOUT_UNIFIEDCPNPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_cpn_simple_items_other, LAYOUT_UNIFIEDCPNSIMPLEITEMSOTHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_cpn_title_bar_back, LAYOUT_UNIFIEDCPNTITLEBARBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_custom_edit_text, LAYOUT_UNIFIEDCUSTOMEDITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_custom_loading, LAYOUT_UNIFIEDCUSTOMLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unified_dialog_common_tips, LAYOUT_UNIFIEDDIALOGCOMMONTIPS);
  }

  /**
   * Builds the binding for a single-root layout by going from resource id to internal number, then
   * requiring the root tag to equal that layout's exact expected string.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Resource ids not in the table yield 0 here and skip straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so a missing tag fails the same way for every layout
      // listed in the table.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so the final return is reached only for
      // ids not in the table.
      switch(localizedLayoutId) {
        case  LAYOUT_UNIFIEDACTIVITYBINDWX: {
          if ("layout/unified_activity_bind_wx_0".equals(tag)) {
            return new UnifiedActivityBindWxBindingImpl(component, view);
          }
          // A tag that is present but different, such as one naming another layout, is rejected
          // instead of being bound to the wrong class.
          throw new IllegalArgumentException("The tag for unified_activity_bind_wx is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDACTIVITYFORGOTPASSWORD: {
          if ("layout/unified_activity_forgot_password_0".equals(tag)) {
            return new UnifiedActivityForgotPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_activity_forgot_password is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDACTIVITYNORMALLOGINNEW: {
          if ("layout/unified_activity_normal_login_new_0".equals(tag)) {
            return new UnifiedActivityNormalLoginNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_activity_normal_login_new is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDACTIVITYONEKEYLOGIN: {
          if ("layout/unified_activity_one_key_login_0".equals(tag)) {
            return new UnifiedActivityOneKeyLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_activity_one_key_login is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDACTIVITYREGISTER: {
          if ("layout/unified_activity_register_0".equals(tag)) {
            return new UnifiedActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDACTIVITYWXENTRY: {
          if ("layout/unified_activity_wxentry_0".equals(tag)) {
            return new UnifiedActivityWxentryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_activity_wxentry is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDCPNITEMSOTHERLOGIN: {
          if ("layout/unified_cpn_items_other_login__0".equals(tag)) {
            return new UnifiedCpnItemsOtherLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_cpn_items_other_login_ is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDCPNLOGINBTN: {
          if ("layout/unified_cpn_login_btn_0".equals(tag)) {
            return new UnifiedCpnLoginBtnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_cpn_login_btn is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDCPNPRIVACY: {
          if ("layout/unified_cpn_privacy_0".equals(tag)) {
            return new UnifiedCpnPrivacyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_cpn_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDCPNSIMPLEITEMSOTHER: {
          if ("layout/unified_cpn_simple_items_other_0".equals(tag)) {
            return new UnifiedCpnSimpleItemsOtherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_cpn_simple_items_other is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDCPNTITLEBARBACK: {
          if ("layout/unified_cpn_title_bar_back_0".equals(tag)) {
            return new UnifiedCpnTitleBarBackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_cpn_title_bar_back is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDCUSTOMEDITTEXT: {
          if ("layout/unified_custom_edit_text_0".equals(tag)) {
            return new UnifiedCustomEditTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_custom_edit_text is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDCUSTOMLOADING: {
          if ("layout/unified_custom_loading_0".equals(tag)) {
            return new UnifiedCustomLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_custom_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIFIEDDIALOGCOMMONTIPS: {
          if ("layout/unified_dialog_common_tips_0".equals(tag)) {
            return new UnifiedDialogCommonTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unified_dialog_common_tips is invalid. Received: " + tag);
        }
      }
    }
    // null means the layout is not handled by this mapper, not an error.
    return null;
  }

  /**
   * Variant for layouts whose root is several views; the tag is read from the first view only.
   * Each path ends in null, except that a known layout whose first view has no tag throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return before views[0] is read, so no index error can occur.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root view tag to its layout resource id; a null tag and an unknown tag
   * both give 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The HashMap returns null for absent keys, so the Integer is checked before unboxing, which
    // would otherwise throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id back into its name; only id 0 is known, giving "_all", and
   * SparseArray.get returns null for any other id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the base adapters library mapper as the single dependency, so layouts and ids not
   * found here can be looked up there when mappers are merged.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The table lives in a nested class, which the JVM initializes on first use, so it is built on
   * the first convertBrIdToString call. The private constructor prevents instances.
   */
  static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Must stay in step with BR._all, which is also 0.
      sKeys.put(0, "_all");
    }

    private InnerBrLookup() {}
  }

  /**
   * Tag-to-layout table used by getLayoutId, built on that method's first call. Its keys must be
   * the same strings the switch in getDataBinder compares against, and its values the same
   * resource ids used as keys in INTERNAL_LAYOUT_ID_LOOKUP.
   */
  static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      // For example, getLayoutId("layout/unified_activity_bind_wx_0") returns
      // R.layout.unified_activity_bind_wx, and that id maps through INTERNAL_LAYOUT_ID_LOOKUP to
      // 1, the case that accepts the same tag.
      sKeys.put("layout/unified_activity_bind_wx_0", com.elsavia.ztapp.unified.R.layout.unified_activity_bind_wx);
      sKeys.put("layout/unified_activity_forgot_password_0", com.elsavia.ztapp.unified.R.layout.unified_activity_forgot_password);
      sKeys.put("layout/unified_activity_normal_login_new_0", com.elsavia.ztapp.unified.R.layout.unified_activity_normal_login_new);
      sKeys.put("layout/unified_activity_one_key_login_0", com.elsavia.ztapp.unified.R.layout.unified_activity_one_key_login);
      sKeys.put("layout/unified_activity_register_0", com.elsavia.ztapp.unified.R.layout.unified_activity_register);
      sKeys.put("layout/unified_activity_wxentry_0", com.elsavia.ztapp.unified.R.layout.unified_activity_wxentry);
      sKeys.put("layout/unified_cpn_items_other_login__0", com.elsavia.ztapp.unified.R.layout.unified_cpn_items_other_login_);
      sKeys.put("layout/unified_cpn_login_btn_0", com.elsavia.ztapp.unified.R.layout.unified_cpn_login_btn);
      sKeys.put("layout/unified_cpn_privacy_0", com.elsavia.ztapp.unified.R.layout.unified_cpn_privacy);
      sKeys.put("layout/unified_cpn_simple_items_other_0", com.elsavia.ztapp.unified.R.layout.unified_cpn_simple_items_other);
      sKeys.put("layout/unified_cpn_title_bar_back_0", com.elsavia.ztapp.unified.R.layout.unified_cpn_title_bar_back);
      sKeys.put("layout/unified_custom_edit_text_0", com.elsavia.ztapp.unified.R.layout.unified_custom_edit_text);
      sKeys.put("layout/unified_custom_loading_0", com.elsavia.ztapp.unified.R.layout.unified_custom_loading);
      sKeys.put("layout/unified_dialog_common_tips_0", com.elsavia.ztapp.unified.R.layout.unified_dialog_common_tips);
    }

    private InnerLayoutIdLookup() {}
  }
}

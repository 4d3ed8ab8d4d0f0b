/*
 * Maps Android layout resource ids to the data-binding classes that bind views inflated from those
 * layouts. A static SparseIntArray turns each R.layout id into a local number from 1 to 24.
 * getDataBinder switches on that number, checks the root view's tag string and builds the matching
 * binding class. getLayoutId runs the other way, from tag string to R.layout id, through a
 * HashMap. convertBrIdToString names binding-variable ids, and collectDependencies lists the base
 * adapters mapper as a dependency. The tag strings in getDataBinder and in InnerLayoutIdLookup
 * must stay identical, or a layout will resolve in one direction and fail in the other.
 */
package com.lanretix.onezoo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.databinding.ActivityAnimalListBindingImpl;
import com.lanretix.onezoo.databinding.ActivityLaunchBindingImpl;
import com.lanretix.onezoo.databinding.ActivityMapMarkerListBindingImpl;
import com.lanretix.onezoo.databinding.ActivityOneZooScopeBindingImpl;
import com.lanretix.onezoo.databinding.ActivityScopeDetailBindingImpl;
import com.lanretix.onezoo.databinding.ActivityScopeHistoryBindingImpl;
import com.lanretix.onezoo.databinding.ActivityScopeHistoryDetailBindingImpl;
import com.lanretix.onezoo.databinding.ActivitySearchBindingImpl;
import com.lanretix.onezoo.databinding.ActivitySearchResultBindingImpl;
import com.lanretix.onezoo.databinding.ActivitySplashBindingImpl;
import com.lanretix.onezoo.databinding.ActivityThanksHeartBindingImpl;
import com.lanretix.onezoo.databinding.ActivityWebviewBindingImpl;
import com.lanretix.onezoo.databinding.ActivityZooBindingImpl;
import com.lanretix.onezoo.databinding.CommonImageDialogBindingImpl;
import com.lanretix.onezoo.databinding.FragmentGoogleMapBindingImpl;
import com.lanretix.onezoo.databinding.FragmentGoogleMapCloseBindingImpl;
import com.lanretix.onezoo.databinding.FragmentGoogleMapOpenBindingImpl;
import com.lanretix.onezoo.databinding.FragmentOneZooScopeBindingImpl;
import com.lanretix.onezoo.databinding.FragmentScopeDetailBindingImpl;
import com.lanretix.onezoo.databinding.FragmentScopeHistoryDetailBindingImpl;
import com.lanretix.onezoo.databinding.FragmentSearchResultPageBindingImpl;
import com.lanretix.onezoo.databinding.MapFilterLayoutBindingImpl;
import com.lanretix.onezoo.databinding.NavigationBarBindingImpl;
import com.lanretix.onezoo.databinding.NonMembersDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every table is static and filled in static initializers, so instances hold no state and any
 * number of them behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run 1 through 24 with no gaps and no zero, because SparseIntArray.get yields 0 for a
   * missing key and getDataBinder treats anything not above 0 as an unknown layout. Adding a
   * layout means a new constant, a put below, a switch case and a tag entry in
   * InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYANIMALLIST = 1;

  private static final int LAYOUT_ACTIVITYLAUNCH = 2;

  private static final int LAYOUT_ACTIVITYMAPMARKERLIST = 3;

  private static final int LAYOUT_ACTIVITYONEZOOSCOPE = 4;

  private static final int LAYOUT_ACTIVITYSCOPEDETAIL = 5;

  private static final int LAYOUT_ACTIVITYSCOPEHISTORY = 6;

  private static final int LAYOUT_ACTIVITYSCOPEHISTORYDETAIL = 7;

  private static final int LAYOUT_ACTIVITYSEARCH = 8;

  private static final int LAYOUT_ACTIVITYSEARCHRESULT = 9;

  private static final int LAYOUT_ACTIVITYSPLASH = 10;

  private static final int LAYOUT_ACTIVITYTHANKSHEART = 11;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 12;

  private static final int LAYOUT_ACTIVITYZOO = 13;

  private static final int LAYOUT_COMMONIMAGEDIALOG = 14;

  private static final int LAYOUT_FRAGMENTGOOGLEMAP = 15;

  private static final int LAYOUT_FRAGMENTGOOGLEMAPCLOSE = 16;

  private static final int LAYOUT_FRAGMENTGOOGLEMAPOPEN = 17;

  private static final int LAYOUT_FRAGMENTONEZOOSCOPE = 18;

  private static final int LAYOUT_FRAGMENTSCOPEDETAIL = 19;

  private static final int LAYOUT_FRAGMENTSCOPEHISTORYDETAIL = 20;

  private static final int LAYOUT_FRAGMENTSEARCHRESULTPAGE = 21;

  private static final int LAYOUT_MAPFILTERLAYOUT = 22;

  private static final int LAYOUT_NAVIGATIONBAR = 23;

  private static final int LAYOUT_NONMEMBERSDIALOG = 24;

  /**
   * Keyed by R.layout id and valued by the local id above; the capacity of 24 equals the number of
   * puts, so the array need not grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(24);

  static {
    // Each R.layout id appears once; putting a second value for the same resource id would
    // overwrite the first and leave one local id unreachable.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_animal_list, LAYOUT_ACTIVITYANIMALLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_launch, LAYOUT_ACTIVITYLAUNCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_map_marker_list, LAYOUT_ACTIVITYMAPMARKERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_one_zoo_scope, LAYOUT_ACTIVITYONEZOOSCOPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scope_detail, LAYOUT_ACTIVITYSCOPEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scope_history, LAYOUT_ACTIVITYSCOPEHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scope_history_detail, LAYOUT_ACTIVITYSCOPEHISTORYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_result, LAYOUT_ACTIVITYSEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_thanks_heart, LAYOUT_ACTIVITYTHANKSHEART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_zoo, LAYOUT_ACTIVITYZOO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_image_dialog, LAYOUT_COMMONIMAGEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_google_map, LAYOUT_FRAGMENTGOOGLEMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_google_map_close, LAYOUT_FRAGMENTGOOGLEMAPCLOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_google_map_open, LAYOUT_FRAGMENTGOOGLEMAPOPEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_one_zoo_scope, LAYOUT_FRAGMENTONEZOOSCOPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scope_detail, LAYOUT_FRAGMENTSCOPEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scope_history_detail, LAYOUT_FRAGMENTSCOPEHISTORYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_result_page, LAYOUT_FRAGMENTSEARCHRESULTPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_filter_layout, LAYOUT_MAPFILTERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_bar, LAYOUT_NAVIGATIONBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.non_members_dialog, LAYOUT_NONMEMBERSDIALOG);
  }

  /**
   * Returns a new binding for a single-root layout, or null when the layout id is not in this
   * mapper's table. It throws RuntimeException when a known layout's root view has no tag, and
   * IllegalArgumentException when the tag names a different layout or variant.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_zoo gives 13, which selects LAYOUT_ACTIVITYZOO below; an
    // unlisted id gives 0 and skips straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked before the switch, so every known layout fails the same way when the
      // root view carries no tag at all.
      final Object tag = view.getTag();
      if(tag == null) {
        // This is a RuntimeException rather than an IllegalArgumentException, so a caller catching
        // only the latter for a wrong tag will not catch a missing one.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag string with the _0 suffix; a view tagged
      // "layout/activity_launch_0" that arrives with the activity_zoo id throws rather than
      // binding the wrong class.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYANIMALLIST: {
          // Calling equals on the literal keeps a non-String tag from throwing here; it simply
          // fails the comparison and reaches the IllegalArgumentException.
          if ("layout/activity_animal_list_0".equals(tag)) {
            // A new binding object is built on each call and nothing is cached here, so calling
            // twice on one view yields two bindings.
            return new ActivityAnimalListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_animal_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLAUNCH: {
          if ("layout/activity_launch_0".equals(tag)) {
            return new ActivityLaunchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_launch is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAPMARKERLIST: {
          if ("layout/activity_map_marker_list_0".equals(tag)) {
            return new ActivityMapMarkerListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_map_marker_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYONEZOOSCOPE: {
          if ("layout/activity_one_zoo_scope_0".equals(tag)) {
            return new ActivityOneZooScopeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_one_zoo_scope is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCOPEDETAIL: {
          if ("layout/activity_scope_detail_0".equals(tag)) {
            return new ActivityScopeDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scope_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCOPEHISTORY: {
          if ("layout/activity_scope_history_0".equals(tag)) {
            return new ActivityScopeHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scope_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCOPEHISTORYDETAIL: {
          if ("layout/activity_scope_history_detail_0".equals(tag)) {
            return new ActivityScopeHistoryDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scope_history_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCH: {
          if ("layout/activity_search_0".equals(tag)) {
            return new ActivitySearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCHRESULT: {
          if ("layout/activity_search_result_0".equals(tag)) {
            return new ActivitySearchResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHANKSHEART: {
          if ("layout/activity_thanks_heart_0".equals(tag)) {
            return new ActivityThanksHeartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_thanks_heart is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYZOO: {
          if ("layout/activity_zoo_0".equals(tag)) {
            return new ActivityZooBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_zoo is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONIMAGEDIALOG: {
          if ("layout/common_image_dialog_0".equals(tag)) {
            return new CommonImageDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_image_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGOOGLEMAP: {
          if ("layout/fragment_google_map_0".equals(tag)) {
            return new FragmentGoogleMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_google_map is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGOOGLEMAPCLOSE: {
          if ("layout/fragment_google_map_close_0".equals(tag)) {
            return new FragmentGoogleMapCloseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_google_map_close is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGOOGLEMAPOPEN: {
          if ("layout/fragment_google_map_open_0".equals(tag)) {
            return new FragmentGoogleMapOpenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_google_map_open is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONEZOOSCOPE: {
          if ("layout/fragment_one_zoo_scope_0".equals(tag)) {
            return new FragmentOneZooScopeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_one_zoo_scope is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCOPEDETAIL: {
          if ("layout/fragment_scope_detail_0".equals(tag)) {
            return new FragmentScopeDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scope_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCOPEHISTORYDETAIL: {
          if ("layout/fragment_scope_history_detail_0".equals(tag)) {
            return new FragmentScopeHistoryDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scope_history_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHRESULTPAGE: {
          if ("layout/fragment_search_result_page_0".equals(tag)) {
            return new FragmentSearchResultPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_result_page is invalid. Received: " + tag);
        }
        case  LAYOUT_MAPFILTERLAYOUT: {
          if ("layout/map_filter_layout_0".equals(tag)) {
            return new MapFilterLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for map_filter_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONBAR: {
          if ("layout/navigation_bar_0".equals(tag)) {
            return new NavigationBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_bar is invalid. Received: " + tag);
        }
        // Local id 24 is the last one; a new layout would take id 25 and its case would follow
        // this one.
        case  LAYOUT_NONMEMBERSDIALOG: {
          if ("layout/non_members_dialog_0".equals(tag)) {
            return new NonMembersDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for non_members_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP, since every case either
    // returns or throws.
    return null;
  }

  /**
   * Multi-root variant: it returns null for a null or empty array, and otherwise performs the same
   * lookup and tag check on the first view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      // This is checked before the lookup, so an empty array returns null even for a known layout
      // id without ever reading a tag.
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected for the tag; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so for any known layout whose first view is tagged, control falls
      // through to return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: a tag string such as "layout/activity_zoo_0" yields
   * R.layout.activity_zoo, while null, an unknown tag or a tag without the _0 suffix yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Touching InnerLayoutIdLookup here is what first initializes it, so its HashMap is built on
    // the first getLayoutId call rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, mapping to "_all"; SparseArray.get returns null for every other id, and
    // that null is returned as is.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The name is fully qualified because that class shares the simple name DataBinderMapperImpl
    // with this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds binding-variable names keyed by id, with a capacity of 2 but a single entry.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder class whose HashMap is filled on first use; its 24 keys must match, character for
   * character, the tag strings tested in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(24);

    static {
      // Each key maps to the same R.layout id that INTERNAL_LAYOUT_ID_LOOKUP takes as its key, so
      // a layout id returned by getLayoutId reaches the matching case in getDataBinder.
      sKeys.put("layout/activity_animal_list_0", R.layout.activity_animal_list);
      sKeys.put("layout/activity_launch_0", R.layout.activity_launch);
      sKeys.put("layout/activity_map_marker_list_0", R.layout.activity_map_marker_list);
      sKeys.put("layout/activity_one_zoo_scope_0", R.layout.activity_one_zoo_scope);
      sKeys.put("layout/activity_scope_detail_0", R.layout.activity_scope_detail);
      sKeys.put("layout/activity_scope_history_0", R.layout.activity_scope_history);
      sKeys.put("layout/activity_scope_history_detail_0", R.layout.activity_scope_history_detail);
      sKeys.put("layout/activity_search_0", R.layout.activity_search);
      sKeys.put("layout/activity_search_result_0", R.layout.activity_search_result);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_thanks_heart_0", R.layout.activity_thanks_heart);
      sKeys.put("layout/activity_webview_0", R.layout.activity_webview);
      sKeys.put("layout/activity_zoo_0", R.layout.activity_zoo);
      sKeys.put("layout/common_image_dialog_0", R.layout.common_image_dialog);
      sKeys.put("layout/fragment_google_map_0", R.layout.fragment_google_map);
      sKeys.put("layout/fragment_google_map_close_0", R.layout.fragment_google_map_close);
      sKeys.put("layout/fragment_google_map_open_0", R.layout.fragment_google_map_open);
      sKeys.put("layout/fragment_one_zoo_scope_0", R.layout.fragment_one_zoo_scope);
      sKeys.put("layout/fragment_scope_detail_0", R.layout.fragment_scope_detail);
      sKeys.put("layout/fragment_scope_history_detail_0", R.layout.fragment_scope_history_detail);
      sKeys.put("layout/fragment_search_result_page_0", R.layout.fragment_search_result_page);
      sKeys.put("layout/map_filter_layout_0", R.layout.map_filter_layout);
      sKeys.put("layout/navigation_bar_0", R.layout.navigation_bar);
      sKeys.put("layout/non_members_dialog_0", R.layout.non_members_dialog);
    }
  }
}

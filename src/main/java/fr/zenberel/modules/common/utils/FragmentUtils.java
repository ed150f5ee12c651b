package fr.zenberel.modules.common.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Help class around fragments
 */

public class FragmentUtils {

  /**
   * Build the fragment tag using class name + arguments
   *
   * @param fragmentBuilder the fragment builder
   * @return the tag from the fragment
   */
  public static String getFragmentTag(FragmentBuilder<?, ? extends Fragment> fragmentBuilder) {
    // The tag starts from the builder's class name, so two builders of the same class with the
    // same counted arguments get the same tag.
    String tag = fragmentBuilder.getClass().getName();
    Bundle arguments = fragmentBuilder.args();
    if (arguments != null) {
      for (String argName : arguments.keySet()) {
        if (!isExcludedForTag(argName)) {
          tag += "_" + argName + "-" + arguments.get(argName);
        }
      }
    }
    return tag;
  }

  /**
   * These three arguments are left out of the tag, so a fragment keeps one tag whatever values
   * they carry.
   */
  private static boolean isExcludedForTag(String paramName) {
    return "fromSuperModule".equals(paramName)
            || "moduleTitleArg".equals(paramName)
            || "moduleFragmentArg".equals(paramName);
  }
}

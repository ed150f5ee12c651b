/*
 * Shows tutorial overlays through ShowcaseView on API 12 and later, doing nothing on older
 * versions. The dashboard tutorial points at the overflow menu and, when hidden, chains a second
 * overlay on a given view. Other screens call the public showBaseTutorial with one of the TUTO
 * ids, which is passed to singleShot so each overlay is tracked under that id.
 */
package fr.zenberel.modules.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.ui.showcase.ActionViewTarget;
import fr.zenberel.modules.common.ui.showcase.ShowcaseView;
import fr.zenberel.modules.common.ui.showcase.ViewTarget;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Helper for applying showcase view animations
 */
@EBean
public class ShowcaseUtils {

  /**
   * Ids handed to ShowcaseView's singleShot, so each tutorial is tracked under its own value.
   */
  public static final Long TUTO_DASHBOARD = 10L;
  public static final Long TUTO_SEARCH_BAR = 20L;
  public static final Long TUTO_MAP = 30L;
  public static final Long TUTO_LIST = 40L;

  private static final int style_2 = R.style.TextAppearance_ShowcaseView_Detail_Light;

  /**
   * Static and never reset here, so the chained second dashboard step is shown at most once per
   * process, across all instances of this bean.
   */
  private static boolean dashboardTutorialShowed = false;

  @RootContext
  Context context;

  public void showDashboardTutorial(final Activity activity, final String title1, final String text1, final String title2, final String text2, final View v1) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      new ShowcaseView.Builder(activity)
              .setTarget(new ActionViewTarget(activity, ActionViewTarget.Type.OVERFLOW))
              .setContentTitle(title1)
              .setContentText(text1)
              .singleShot(TUTO_DASHBOARD)
              .setStyle(style_2)
              .setHideListener(new ShowcaseView.onHideListener() {
                @Override
                @TargetApi(12)
                public void onHide() {
                  // Setting the flag before showing the follow-up means later hides of any
                  // dashboard overlay do not open it again.
                  if (!dashboardTutorialShowed) {
                    dashboardTutorialShowed = true;
                    showBaseTutorial(activity, v1, title2, text2);
                  }
                }
              })
              .build().animate();
    }

  }

  /**
   * Private variant without singleShot, used only for the chained dashboard step, whose display is
   * governed by the static flag instead; a null view skips it.
   */
  @TargetApi(12)
  private void showBaseTutorial(Activity activity, View view, String title, String text) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && view != null) {
      new ShowcaseView.Builder(activity)
              .setTarget(new ViewTarget(view))
              .setContentTitle(title)
              .setContentText(text)
              .setStyle(style_2)
              .build().animate();
    }
  }

  @TargetApi(12)
  public void showBaseTutorial(Activity activity, View view, String title, String text, Long id) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && view != null) {
      new ShowcaseView.Builder(activity)
              .setTarget(new ViewTarget(view))
              .setContentTitle(title)
              .setContentText(text)
              .singleShot(id)
              .setStyle(style_2)
              .build().animate();
    }
  }
}

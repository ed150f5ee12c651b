/*
 * Registers the device for push messages as an application-wide singleton bean. register runs off
 * the main thread, obtains a GCM registration id once and caches it in private shared preferences,
 * then hands the id, categories and push setting to PushManager. setSenderId must be called before
 * register, or registration is skipped.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import fr.zenberel.modules.common.push.PushManager;
import fr.zenberel.modules.common.settings.SettingsManager;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class PushHelper {

  @Bean
  PushManager pushManager;

  @RootContext
  Context context;

  @Bean
  SettingsManager settingsManager;

  public static final String PREF_NAME = "GCMPreference";

  public static final String PREFERENCE_REG_ID = "registration_id";

  private String senderId;

  private SharedPreferences getGCMPreferences(Context context) {
    return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
  }

  public String getRegistrationId() {
    return getGCMPreferences(context).getString(PREFERENCE_REG_ID, null);
  }

  private void storeRegistrationId(String regId) {
    final SharedPreferences prefs = getGCMPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(PREFERENCE_REG_ID, regId);
    editor.apply();
  }

  @Background
  public void register(List<Long> categ) {
    // An empty sender id aborts the whole call, including the PushManager update.
    if (StringUtils.isEmpty(senderId)) {
      Logger.warn("Sender is null. Abort push registration");
    } else {

      Boolean enableNotification = settingsManager.isPushEnabled();
      // With push disabled the caller's list is emptied in place, so PushManager receives no
      // categories and the caller sees its list cleared.
      if (!enableNotification) {
        categ.clear();
      }

      // A missing or empty cached id triggers GCM registration; the id is stored only after
      // PushManager.register returns without IOException, so a failure leaves the cache empty and
      // the next call retries.
      if (!StringUtils.hasLength(getRegistrationId())) {
        Logger.info("Device not registered to GCM yet");

        try {
          GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context.getApplicationContext());

          String regId = gcm.register(senderId);

          pushManager.register(categ, regId, enableNotification);
          storeRegistrationId(regId);
        } catch (IOException e) {
          Logger.error("Unable to register to push", e);
          Logger.debug("Unable to register to push " + e.getMessage());
        }
      } else {
        pushManager.register(categ, getRegistrationId(), enableNotification);
      }
    }
  }

  public void setSenderId(String senderId) {
    this.senderId = senderId;
  }
}

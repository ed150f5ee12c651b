/*
 * Lazily creates the single MyFriendsManager instance and fills its collaborator fields.
 * getInstance_ builds it on the first call, bound to the application context, and later calls
 * return the same object. init_ has to run before the instance is returned because the injected
 * fields stay null until it assigns them.
 */
package fr.zenberel.skiplus.modules.myfriends.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.skiplus.modules.myfriends.core.rest.RestClientProxy_;
import fr.zenberel.skiplus.modules.myfriends.core.rest.converter.FriendConverter_;
import fr.zenberel.skiplus.modules.myfriends.core.rest.converter.InviteFriendConverter_;
import fr.zenberel.skiplus.modules.myfriends.core.rest.converter.MessageConverter_;
import fr.zenberel.skiplus.modules.myfriends.core.rest.converter.SendMessageConverter_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFriendsManager_ extends MyFriendsManager {

  private Context context_;

  private static MyFriendsManager_ instance_;

  private MyFriendsManager_(Context context) {
    context_ = context;
  }

  public static MyFriendsManager_ getInstance_(Context context) {
    if (instance_ == null) {
      // The active OnViewChangedNotifier is swapped for null while the bean is built and put back
      // afterwards, so whichever notifier a caller had set survives the call.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new MyFriendsManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    // languageHelper is not declared in MyFriendsManager, so this assigns a field inherited from
    // its superclass.
    languageHelper = LanguageHelper_.getInstance_(context_);
    messageConverter = MessageConverter_.getInstance_(context_);
    inviteFriendConverter = InviteFriendConverter_.getInstance_(context_);
    sendMessageConverter = SendMessageConverter_.getInstance_(context_);
    restClientProxy = RestClientProxy_.getInstance_(context_);
    friendConverter = FriendConverter_.getInstance_(context_);
    cacheManager = CacheManager_.getInstance_(context_);
  }
}

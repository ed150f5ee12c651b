/*
 * Opens social profiles in their native apps through targeted intents, each returning whether the
 * native app was reached. On failure Facebook and Twitter show a toast, while Instagram falls back
 * to the profile's web page.
 */
package fr.zenberel.modules.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import fr.zenberel.modules.common.R;

public class SocialPlusNetworkLinkUtils {

  /**
   * Open Facebook on the user page when the app is installed on the device or show a message otherwise
   *
   * @param context    App context
   * @param facebookId Facebook user id
   */
  public static boolean goToFacebook(Context context, long facebookId) {
    boolean succeed = true;
    try {
      String url = "fb://page/" + facebookId;
      Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      facebookAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      context.startActivity(facebookAppIntent);
    } catch (ActivityNotFoundException anfe) {
      succeed = false;
      Toast.makeText(context, context.getResources().getString(R.string.cant_open_app), Toast.LENGTH_LONG).show();
    }
    return succeed;
  }

  public static boolean goToTwitter(Context context, long twitterId) {
    boolean succeed = true;
    try {
      // Looking up the package throws NameNotFoundException when the Twitter app is absent, so the
      // toast path is taken before any intent is built.
      context.getPackageManager().getPackageInfo("com.twitter.android", 0);
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setClassName("com.twitter.android", "com.twitter.android.ProfileActivity");
      i.putExtra("user_id", twitterId);
      context.startActivity(i);
    } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
      succeed = false;
      Toast.makeText(context, context.getResources().getString(R.string.cant_open_app), Toast.LENGTH_LONG).show();
    }
    return succeed;
  }

  public static boolean goToInstagram(Context context, String screenName) {
    Uri uri = Uri.parse("http://instagram.com/_u/" + screenName);
    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

    // Restricting the intent to the Instagram package makes startActivity fail when that app is
    // missing, which triggers the web fallback.
    likeIng.setPackage("com.instagram.android");

    boolean succeed = true;
    try {
      context.startActivity(likeIng);
    } catch (android.content.ActivityNotFoundException ex) {
      // The result is false even though the browser fallback is then launched.
      succeed = false;
      context.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("http://instagram.com/" + screenName)));
    }
    return succeed;
  }

  private static Intent getOpenFacebookIntent(Context context, long facebookId) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + facebookId));
  }


}

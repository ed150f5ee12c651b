package fr.zenberel.modules.common.thirdparty;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Static store of third-party keys read from string resources by name; keys are shared
 * process-wide until overwritten.
 */
public class Keystore {

    public enum ThirdParty {GOOGLE, FACEBOOK, INSTAGRAM, TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET, TWITTER_ACCESS_TOKEN, TWITTER_ACCESS_TOKEN_SECRET};

    private static final Map<ThirdParty, String> KEYS = new HashMap<ThirdParty, String>();

    /**
     * load all third party keys
     *
     * @param context
     * @param packageName where to find the key resources
     */
    public static void loadKeys(Context context, String packageName) {
        // Each key is optional; missing resources leave the entry absent rather than failing.
        loadKey(context, packageName, "keystore_google", ThirdParty.GOOGLE);
        loadKey(context, packageName, "keystore_facebook", ThirdParty.FACEBOOK);
        loadKey(context, packageName, "keystore_instagram", ThirdParty.INSTAGRAM);
        loadKey(context, packageName, "keystore_twitter_consumer_key", ThirdParty.TWITTER_CONSUMER_KEY);
        loadKey(context, packageName, "keystore_twitter_consumer_secret", ThirdParty.TWITTER_CONSUMER_SECRET);
        loadKey(context, packageName, "keystore_twitter_access_token", ThirdParty.TWITTER_ACCESS_TOKEN);
        loadKey(context, packageName, "keystore_twitter_access_token_secret", ThirdParty.TWITTER_ACCESS_TOKEN_SECRET);
    }

    /**
     * Load Key from a string resource; nothing is stored if the resource does not exist.
     *
     * @param context
     * @param packageName  where to find the key resources
     * @param resourceName
     * @param party
     */
    public static void loadKey(Context context, String packageName, String resourceName, ThirdParty party) {


        // getIdentifier returns 0 when no such resource exists in packageName.
        int stringRessourceId = context.getResources().getIdentifier(resourceName, "string", packageName);

        if (stringRessourceId != 0) {
            KEYS.put(party, context.getString(stringRessourceId));
        }
    }

	/*
	* GETTER
	*/

    public static String getKey(ThirdParty thirdparty) {

        // Returns null for any party whose resource was not found or before loadKeys has run.
        return KEYS.get(thirdparty);
    }


}

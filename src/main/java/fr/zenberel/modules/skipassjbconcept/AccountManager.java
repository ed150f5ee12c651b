/*
 * Keeps the logged-in user's id in private shared preferences, where 0 means nobody is logged in.
 * A single app-wide instance also holds the pass order manager, so logging out both resets the id
 * and empties the pending orders.
 */
package fr.zenberel.modules.skipassjbconcept;

import android.content.Context;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class AccountManager {

    @RootContext
    Context context;

    @Bean
    PassOrderManager passOrderManager;

    private static final String SHARED_PREFS_NAME = "ModuleSkiPassJbconceptAccountPrefs";
    private static final String SHARED_PREFS_KEY = "ModuleSkiPassJbconceptUserId";

    public void saveUserId(int id) {
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(SHARED_PREFS_KEY, id)
                .commit();
    }

    public boolean isLoggedIn() {
        return getUserId() != 0;
    }

    /**
     * Static form of isLoggedIn that reads the same file and key, for callers without an injected
     * instance, such as the module factory.
     */
    public static boolean isLoggedIn(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt(SHARED_PREFS_KEY, 0) != 0;
    }

    public void logout() {
        saveUserId(0);
        passOrderManager.clear();
    }

    public int getUserId() {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt(SHARED_PREFS_KEY, 0);
    }

}

/*
 * Stores pass serial numbers as string sets in private shared preferences, one set per user id,
 * under the key prefix followed by that id. The overloads without an id use id 0. Instances hold
 * no data of their own, so any number of them see the same stored sets.
 */
package fr.zenberel.modules.skipassjbconcept;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PassSerialManager {

    @RootContext
    Context context;

    private static final String SHARED_PREFS_NAME = "ModuleSkiPassJbconceptPrefs";
    private static final String SHARED_PREFS_KEY = "ModuleSkiPassJbconceptPassList";

    @AfterInject
    void addSerials() {
    }

    public void addSerial(int uid, String serial) {
        Set<String> serials = getSerialList(uid);
        // copy, the set returned by the preferences must not be modified
        serials = new HashSet<>(serials);
        // A serial that is already in the set is not added twice, so saving it again leaves the
        // stored set unchanged.
        serials.add(serial);
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putStringSet(getKey(uid), serials)
                .commit();
    }

    public void addSerial(String serial) {
        addSerial(0, serial);
    }
    
    public Set<String> getSerialList(int id) {
        // Returns an empty set when nothing has been stored for this id yet.
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getStringSet(getKey(id), new HashSet<String>());
    }

    public Set<String> getSerialList() {
        return getSerialList(0);
    }

    private String getKey(int id) {
        // For example, id 12 gives the key ModuleSkiPassJbconceptPassList12.
        return SHARED_PREFS_KEY + id;
    }

}

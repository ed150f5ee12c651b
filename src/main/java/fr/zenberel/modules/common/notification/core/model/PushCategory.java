/*
 * Holds one push notification category and stores it in the ORMLite table push_category, keyed by
 * id. Equality, hashing and ordering all look only at id, so name, picture and the enabled flag
 * can change without affecting identity.
 */
package fr.zenberel.modules.common.notification.core.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.zenberel.modules.common.R;

import java.io.Serializable;

@DatabaseTable(tableName = "push_category")
public class PushCategory implements Serializable, Comparable {

    /**
     * Catch-all category: id -1 sorts before every positive id in compareTo, and its null name
     * makes getName(Context) return R.string.notification_all instead.
     */
    public static final PushCategory DEFAULT_CATEGORY = new PushCategory(-1L, null, null, true);

    @DatabaseField(id = true)
    private Long id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String pictureUrl;

    @DatabaseField
    private boolean enabled = true;

    /**
     * ORMLite builds rows through this no-argument constructor and then fills the annotated
     * fields.
     */
    public PushCategory() {

    }

    public PushCategory(Long id, String name, String pictureUrl, boolean enabled) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "PushCategory{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", enabled=" + enabled +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushCategory that = (PushCategory) o;
        // Two categories are equal when both ids are null or both are equal Long values, e.g. id 3
        // equals id 3 whatever the names are.
        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int compareTo(Object another) {
        // Any non-PushCategory argument, null included, throws ClassCastException, since
        // isInstance(null) is false.
        if(!PushCategory.class.isInstance(another)){
            throw new ClassCastException();
        }
        PushCategory anotherCategory = (PushCategory) another;
        // The < compares unboxed values, so a null id on either side throws NullPointerException;
        // for ids 3 and 5 the result is -1, for 5 and 5 it is 0.
        return getId() < anotherCategory.getId() ? -1 : (getId().equals(anotherCategory.getId()) ? 0 : 1);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Falls back to the localized string when no name is set, which is the case for
     * DEFAULT_CATEGORY.
     */
    public String getName(Context context) {
        return name != null ? name : context.getString(R.string.notification_all);
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

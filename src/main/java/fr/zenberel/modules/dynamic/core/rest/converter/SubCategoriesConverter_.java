/*
 * Context-bound subclass of SubCategoriesConverter: getInstance_ returns a new instance on every
 * call, and because init_ sets nothing, rebind only swaps the stored context.
 */
package fr.zenberel.modules.dynamic.core.rest.converter;

import android.content.Context;

public final class SubCategoriesConverter_
    extends SubCategoriesConverter
{

    private Context context_;

    private SubCategoriesConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static SubCategoriesConverter_ getInstance_(Context context) {
        return new SubCategoriesConverter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

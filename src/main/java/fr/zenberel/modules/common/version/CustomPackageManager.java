/*
 * Gives the application's package name, read from the root context that AndroidAnnotations injects
 * into this bean.
 */
package fr.zenberel.modules.common.version;

import android.content.Context;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The identity the app is published under, e.g. for its store page.
 */
@EBean
public class CustomPackageManager {

    @RootContext
    Context context;

    public String getPackageName() {
        return context.getPackageName();
    }
}

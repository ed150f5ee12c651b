package fr.zenberel.skiplus.modules.core.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * A little class for fragment utils.
 *
 */
public class FragmentUtils {

    /**
     * Returns the fragment with its arguments tag. (useful to re-call the same fragment with different args)
     *
     *@param builder The Fragment builder.
     *@return The fragment String tag.
     */
    public static String getFragmentTag(FragmentBuilder<?, ? extends Fragment> builder) {
        // Starts from the builder's class name, so identical arguments on the same fragment always
        // give the same tag.
        String tag = builder.getClass().getName();
        Bundle args = builder.args();
        if (args != null) {
            // Key order follows the Bundle's key set, and values are rendered with their string
            // form; null values appear as "null".
            for (String arg : args.keySet()) {
                tag += "_" + arg + "-" + args.get(arg);
            }
        }
        return tag;
    }
}

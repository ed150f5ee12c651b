/*
 * Creates a MountainWeatherConverter tied to an Android Context. getInstance_ returns a new
 * converter on each call, and init_ sets its dateHelper; rebind repeats that for a new context.
 */
package fr.zenberel.modules.mountainweather.core.rest.converter;

import android.content.Context;

import fr.zenberel.modules.common.utils.DateHelper_;

public final class MountainWeatherConverter_
    extends MountainWeatherConverter
{

    private Context context_;

    private MountainWeatherConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static MountainWeatherConverter_ getInstance_(Context context) {
        return new MountainWeatherConverter_(context);
    }

    private void init_() {
        dateHelper = DateHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

/*
 * Registers the device for push notifications with a REST backend. The public register builds a
 * Register from the registration id, current language, enabled flag and category ids. If a last
 * known location exists, it first sends that location, then sends the registration under
 * BuildConfig.APP_ID. A RestException from either call is logged and swallowed, so callers get no
 * sign of failure.
 */
package fr.zenberel.modules.common.push;

import android.content.Context;
import android.location.Location;

import fr.zenberel.modules.common.BuildConfig;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.push.rest.Converter;
import fr.zenberel.modules.common.push.rest.RestClientProxy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PushManager {
    /**
     * Sent both in the registration and in the location update.
     */
    public static final String PLATFORM = "ANDROID";

    @Bean
    LocationManager locationManager;

    @Bean
    LanguageHelper languageHelper;

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    Converter converter;

    @RootContext
    Context context;

    /**
     * Converts the registration to a DTO before posting it. Only RestException is caught, and the
     * log includes the full registration.
     */
    private void register(Register register) {
        try {
            restClientProxy.register(BuildConfig.APP_ID, converter.toDto(register));
        } catch (RestException e) {
            Logger.error("Unable to register to push: %s", e, register.toString());
        }
    }

    private void localize(LocalizePush localizePush) {
        try {
            restClientProxy.localizePush(converter.toLocalizePushDto(localizePush));
        } catch (RestException e) {
            Logger.error("Unable to update user's location: %s", e, localizePush.toString());
        }

    }

    public void register(List<Long> registeredCategories, String regId, Boolean enabledNotification) {
        // Register
        Register register = new Register(PLATFORM,
                regId,
                languageHelper.getLanguageISO2Value(),
                enabledNotification,
                registeredCategories);

        // Localize
        Location location = locationManager.getLastKnownLocation();

        // With no known location the location update is skipped, but the registration is still
        // sent.
        if (location != null) {
            localize(new LocalizePush(location.getLatitude(), location.getLongitude(), regId, PLATFORM));
        }

        Logger.info("Register to categories %s with location %S", registeredCategories, location);

        // Send the registration
        register(register);
    }
}

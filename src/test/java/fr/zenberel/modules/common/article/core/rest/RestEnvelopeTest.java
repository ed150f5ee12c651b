/*
 * Drives the article proxy against a fake RestClient to check how envelope statuses and transport
 * errors become RestExceptions. proxyAnswering swaps the generated proxy's restClient for an
 * anonymous client. That client either throws the given failure or wraps the status and data in a
 * ResultDTO. failureOf then calls getArticle and returns the exception it raised. Messages are
 * compared with the app's string resources, so the tests follow any change of those texts.
 */
package fr.zenberel.modules.common.article.core.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import de.greenrobot.event.EventBus;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.article.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.KnownRestException;
import fr.zenberel.modules.common.rest.exception.ObsoleteVersionException;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.rest.exception.SessionExpiredException;
import fr.zenberel.modules.common.version.ObsoleteVersionEvent;

import java.net.UnknownHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/** The status of the web services' envelope, and transport failures, as the article proxy sees them. */
@RunWith(RobolectricTestRunner.class)
public class RestEnvelopeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A proxy whose web service answers with the given status, or fails with the given error. */
    private RestClientProxy proxyAnswering(final int status, final ArticleDTO data, final RuntimeException failure) {
        // The proxy comes from its generated factory so that its other members are set up. Only
        // restClient is replaced, and that must happen before the first call.
        RestClientProxy proxy = RestClientProxy_.getInstance_(context);
        proxy.restClient = new RestClient() {
            @Override
            public ResultDTO<ArticleDTO> getArticle(Long articleId) {
                // A failure takes precedence over the status, so the transport tests pass status 0
                // and no data.
                if (failure != null) {
                    throw failure;
                }
                ResultDTO<ArticleDTO> result = new ResultDTO<>();
                result.setStatus(status);
                result.setData(data);
                return result;
            }

            @Override
            public RestTemplate getRestTemplate() {
                return new RestTemplate();
            }
        };
        return proxy;
    }

    /**
     * Returns the RestException raised by getArticle. fail throws an AssertionError, so the
     * trailing return null is never reached.
     */
    private RestException failureOf(RestClientProxy proxy) {
        try {
            proxy.getArticle(42L);
        } catch (RestException e) {
            return e;
        }
        fail("a RestException was expected");
        return null;
    }

    @Test
    public void status0GivesTheDataAndOtherStatusesTheirException() throws RestException {
        ArticleDTO article = new ArticleDTO();
        // Status 0 is success: the proxy hands back the very DTO object it received.
        assertSame(article, proxyAnswering(0, article, null).getArticle(42L));

        RestException generic = failureOf(proxyAnswering(1000, article, null));
        // Status 1000 gives exactly KnownRestException, not a subclass, carrying the generic error
        // text.
        assertEquals(KnownRestException.class, generic.getClass());
        assertEquals(context.getString(R.string.rest_errorGeneric), generic.getMessage());

        RestException expired = failureOf(proxyAnswering(1001, article, null));
        // Status 1001 gives a SessionExpiredException with its own message.
        assertTrue(expired instanceof SessionExpiredException);
        assertEquals(context.getString(R.string.rest_errorSessionExpired), expired.getMessage());
    }

    /**
     * Counts ObsoleteVersionEvents. This EventBus finds handler methods by the name onEvent, hence
     * the public method in a public static class.
     */
    public static class UpdatePrompt {
        int events;

        public void onEvent(ObsoleteVersionEvent event) {
            events++;
        }
    }

    @Test
    public void status1002AlsoTellsTheAppItsVersionIsObsolete() {
        UpdatePrompt subscriber = new UpdatePrompt();
        // Registered on the default bus, which the proxy posts to. Unregistering in finally keeps
        // a failed assertion from leaving the subscriber on a bus shared with later tests.
        EventBus.getDefault().register(subscriber);
        try {
            RestException obsolete = failureOf(proxyAnswering(1002, null, null));
            assertTrue(obsolete instanceof ObsoleteVersionException);
            assertEquals(context.getString(R.string.rest_errorObsoleteVersion), obsolete.getMessage());
            // Exactly one event arrives: the proxy both throws and posts once for an
            // obsolete-version answer.
            assertEquals(1, subscriber.events);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void transportFailuresGiveAMessageForTheUser() {
        // A client error carrying HTTP 404 becomes the not-found message.
        RestException notFound = failureOf(proxyAnswering(0, null, new HttpClientErrorException(HttpStatus.NOT_FOUND)));
        assertEquals(context.getString(R.string.rest_errorNotFound), notFound.getMessage());

        // A ResourceAccessException caused by an UnknownHostException is reported as an
        // unreachable server.
        RestException unreachable = failureOf(proxyAnswering(0, null,
                new ResourceAccessException("I/O error", new UnknownHostException("cms1.content-host.example"))));
        assertEquals(context.getString(R.string.rest_errorUnreachable), unreachable.getMessage());

        // Any other runtime failure becomes a plain RestException with the generic message.
        RestException other = failureOf(proxyAnswering(0, null, new IllegalStateException("bad answer")));
        assertEquals(RestException.class, other.getClass());
        assertEquals(context.getString(R.string.rest_errorGeneric), other.getMessage());
    }
}

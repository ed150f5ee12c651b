/*
 * Base for REST proxies that configures a subclass's RestTemplate and turns call failures into
 * RestException subclasses. configureRestClient runs once the context, interceptor, factory and
 * subclass template are in place: it installs the request factory, sets timeouts and appends the
 * common-headers interceptor. Subclasses wrap each call in a RestExecutor or SimpleRestExecutor
 * and pass it to execute, which catches every exception and, for ResultDTO replies, checks the
 * status. Both paths go through buildException, which picks a message and exception type from a
 * business code or the thrown cause.
 */
package fr.zenberel.modules.common.rest;

import android.content.Context;

import de.greenrobot.event.EventBus;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.KnownRestException;
import fr.zenberel.modules.common.rest.exception.ObsoleteVersionException;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.rest.exception.SessionExpiredException;
import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.version.ObsoleteVersionEvent;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

@EBean
public abstract class AbstractRestClientProxy {

    /**
     * Used only to read localized error messages in buildException and getErrorMessage.
     */
    @RootContext
    protected Context context;

    /** This interceptor is added to the rest template's interceptors **/
    @Bean
    protected CommonHeadersInterceptor commonHeadersInterceptor;

    /** This factory will be used in order to set timeout to each request **/
    @Bean
    protected BaseHttpRequestFactory baseHttpRequestFactory;


    public static final int READ_TIMEOUT = 120000; // 2 minutes
    public static final int CONNECT_TIMEOUT = 120000; // 2 minutes

    @AfterInject
    protected void configureRestClient() {

        // Runs after injection, so getRestTemplate must already return a usable template at this
        // point.
        RestTemplate restTemplate = this.getRestTemplate();
        
        restTemplate.setRequestFactory(baseHttpRequestFactory); // overloaded, to set timeout

        /* set timeout only if HttpUrlConnection or HttpClient is used */

        ClientHttpRequestFactory requestFactory = restTemplate.getRequestFactory();
        // Timeouts are applied only when the installed factory is one of these two Spring types;
        // any other factory keeps its own timeout settings.
        if (requestFactory instanceof SimpleClientHttpRequestFactory) {

            Logger.debug("HttpUrlConnection is used");
            ((SimpleClientHttpRequestFactory) requestFactory).setConnectTimeout(CONNECT_TIMEOUT);
            ((SimpleClientHttpRequestFactory) requestFactory).setReadTimeout(READ_TIMEOUT);

        } else if (requestFactory instanceof HttpComponentsClientHttpRequestFactory) {

            Logger.debug("HttpClient is used");
            ((HttpComponentsClientHttpRequestFactory) requestFactory).setConnectTimeout(CONNECT_TIMEOUT);
            ((HttpComponentsClientHttpRequestFactory) requestFactory).setReadTimeout(READ_TIMEOUT);

        }

        // Add the commonHeadersInterceptor to the interceptors list.
        // Case 1 : No interceptor is declared. A new list is created.
        // Case 2 : Some interceptors have been declared. We will get this list. Then, we add the interceptor.
        List<ClientHttpRequestInterceptor> interceptors = restTemplate.getInterceptors();

        if (interceptors == null) {
            interceptors = new ArrayList<ClientHttpRequestInterceptor>();
            restTemplate.setInterceptors(interceptors);
        }

        // Appending on each call means that running configureRestClient twice on the same template
        // would add the interceptor twice.
        interceptors.add(commonHeadersInterceptor);

    }

    /**
     * Get the rest client restTemplate. Must be implemented. This method will be used to add interceptor to this
     * service call. Must be return the restTemplate inside your rest client.
     * 
     * @return the basic restTemplate
     */
    protected abstract RestTemplate getRestTemplate();
    
    /** Generic interface to execute a REST call whose result is not wrapped in a ResultDTO **/
    public interface SimpleRestExecutor<E> {
    	/**
    	 * For calls whose reply is the resource itself, with no status field to check.
    	 */
    	public E execute();
    }
    
    /** Generic interface to execute a REST call **/
    public interface RestExecutor<E> {
        public ResultDTO<E> execute();
    }

    /**
     * Execute a Rest call.
     * @param <E> business resource type
     * @param executor a SimpleRestExecutor object representing the call
     * @return the business resource
     * @throws RestException
     */
    protected <E> E execute(SimpleRestExecutor<E> executor) throws RestException {
        E result;
        try {
        	result = executor.execute();
        }catch (Exception e) {
            // Code 0 matches no business code, so the error message comes from the exception
            // through getErrorMessage.
            throw this.buildException(0, e);
        }
        return result;
    }
    
    /**
     * Execute a Rest call.
     * @param <E> business resource type
     * @param executor a RestExecutor object representing the call
     * @return the business resource
     * @throws RestException
     */
    protected <E> ResultDTO<E> execute(RestExecutor<E> executor) throws RestException {

        ResultDTO<E> result;

        try {
        	result = executor.execute();
        } catch (Exception e) {
            throw this.buildException(0, e);
        }

        // Network call ends well but the REST response may contain an error
        // if result has a status different to 0 we throw an exception
        if (result == null) {
            // A null reply, as returned by executors of void calls, passes through with no status
            // check.
            result = null;
        } else if (result.getStatus() != 0) {
            // Status 0 means success. Any other status becomes the matching exception with no
            // cause; for example, 1001 gives a SessionExpiredException.
            throw this.buildException(result.getStatus(), null);
        }

        return result;
    }

    /**
     * From an ERROR_CODE and/or an Exception, build the corresponding RestExceptions.
     * 
     * @param code the business error code
     * @param t throwable exception, may be null
     * @return a subclass of RestException
     */
    protected RestException buildException(int code, Throwable t) {

        if (t != null) {
            // Only the message is logged; the throwable itself is kept as the cause of the
            // returned exception.
            Logger.debug("Rest error :\u00a0" + t.getMessage());
        }

        RestException restException;

        // The code is tested before the exception type, so a reply status chooses the exception.
        // Unlisted nonzero codes fall through to the generic RestException.
        if (code == 1001) {
            restException = new SessionExpiredException(this.context.getString(R.string.rest_errorSessionExpired), t);
        } else if (code == 1000) {
            restException = new KnownRestException(this.context.getString(R.string.rest_errorGeneric), t);
        } else if (code == 1002) {
            restException = new ObsoleteVersionException(this.context.getString(R.string.rest_errorObsoleteVersion), t);
            
            // Besides building the exception, code 1002 posts an ObsoleteVersionEvent on the
            // default EventBus, so subscribers hear of it even if the caller catches the
            // exception.
            ObsoleteVersionEvent obsoleteVersionEvent = new ObsoleteVersionEvent(null, null);
    		EventBus.getDefault().post(obsoleteVersionEvent);
            
        } else {
            restException = new RestException(this.getErrorMessage(t), t);
        }

        // The exception is returned, not thrown; each caller throws it.
        return restException;
    }

    /**
     * Starts from the generic message and refines it only for a 404 client error, a timeout or an
     * unknown host. Any other failure, including a null throwable, keeps the generic text.
     */
    protected String getErrorMessage(Throwable t) {

        // Default error message
        String message = this.context.getString(R.string.rest_errorGeneric);

        if (t instanceof HttpClientErrorException) {
            HttpStatus errorStatus = ((HttpClientErrorException) t).getStatusCode();
            // Other client errors, such as 401 or 403, keep the generic message.
            switch (errorStatus) {
                case NOT_FOUND: {
                    message = this.context.getString(R.string.rest_errorNotFound);
                    break;
                }
                default: {
                    break;
                }
            }
        } else if (t instanceof ResourceAccessException) {
            // For example, a read timeout arrives as a ResourceAccessException whose cause is a
            // SocketTimeoutException, which gives the timeout message.
            Throwable rootCause = t.getCause();
            if (rootCause != null) {
                if (rootCause instanceof SocketTimeoutException) {
                    message = this.context.getString(R.string.rest_errorTimeout);
                } else if (rootCause instanceof UnknownHostException) {
                    message = this.context.getString(R.string.rest_errorUnreachable);
                }
            }
        }

        return message;

    }

}

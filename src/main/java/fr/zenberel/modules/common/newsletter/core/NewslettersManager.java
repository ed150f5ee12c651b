/*
 * Sends a newsletter sign-up for this manager's source id through the REST proxy, passing any
 * RestException back to the caller.
 */
package fr.zenberel.modules.common.newsletter.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.newsletter.core.model.NewslettersData;
import fr.zenberel.modules.common.newsletter.core.rest.RestClientProxy;
import fr.zenberel.modules.common.rest.exception.RestException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Signs the user up to the newsletters of the manager's source. Blocks on the network.
 */
@EBean
public class NewslettersManager extends AbstractManager {

    @Bean
    RestClientProxy restClientProxy;

    public void sendNewsletterData(NewslettersData data) throws RestException {
        // getSourceId comes from AbstractManager; the server's reply is not returned.
        restClientProxy.register(getSourceId(), data);
    }
}

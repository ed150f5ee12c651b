/*
 * Implements RestClient with its own Spring RestTemplate, one per instance. The constructor fixes
 * the root URL and the message converters. sendPosition joins the root URL with the endpoint path
 * and runs a blocking POST through that template.
 */
package fr.zenberel.modules.help.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.SimpleResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.help.core.rest.dto.PositionDTO;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "http://cms1.example:8080/app/api";
        // Clearing the default converters leaves the custom Jackson converter as the only one, so
        // the PositionDTO is written as JSON and the reply must be readable by that converter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     *
         * Envoie des coordonnées GPS.
     *
         * @param body
     *     position
         * @return
         *     Résultat de l'envoi de la position
         */
    @Override
    public SimpleResultDTO sendPosition(PositionDTO body) {
        HttpEntity<PositionDTO> request_;
        request_ = new HttpEntity<>(body);
        // The entity carries only the body and sets no headers of its own; getBody may be null
        // when the reply has no content.
        return (restTemplate.exchange(rootUrl.concat("/postPosition.php"), HttpMethod.POST, request_, SimpleResultDTO.class).getBody());
    }

}

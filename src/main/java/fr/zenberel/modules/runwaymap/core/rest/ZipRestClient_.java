/*
 * Implements ZipRestClient with its own RestTemplate whose only converter is the byte array one.
 * The whole zip body is therefore returned as one byte array held in memory.
 */
package fr.zenberel.modules.runwaymap.core.rest;

import android.content.Context;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ZipRestClient_
    implements ZipRestClient
{

    private String rootUrl;
    private RestTemplate restTemplate;

    public ZipRestClient_(Context context)
    {
        rootUrl = "http://cms1.skimaps-cms.example:8080/portal/api";
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
    }

    @Override
    public byte[] getZip()
    {
        // The empty array supplies no URL variables, so the fixed path is requested as written.
        return restTemplate.exchange(((rootUrl + "/diaporama_tiles/map/hd.zip")), HttpMethod.GET,
            null, byte[].class, new Object[] {}).getBody();
    }
}

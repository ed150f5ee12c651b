/*
 * Implements RestClient with a private RestTemplate. Each call wraps its DTO in an HttpEntity and
 * POSTs it to the root URL joined with the path.
 */
package fr.zenberel.modules.common.push.rest;

import android.content.Context;

import fr.zenberel.modules.common.push.dto.LocalizePushDTO;
import fr.zenberel.modules.common.push.dto.RegisterDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl;

    public RestClient_(Context context) {
        rootUrl = "http://cms1.pushservice.example:8080/portal/api";
        // Clearing the defaults leaves CustomJacksonHttpMessageConverter as the only converter, so
        // every request body is written by it.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void register(Integer appIp, RegisterDTO registerDto) {
        HttpEntity<RegisterDTO> requestEntity = new HttpEntity<RegisterDTO>(registerDto);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // Fills the {appIp} placeholder, so for appIp 7 the path becomes /push/7/register.
        urlVariables.put("appIp", appIp);
        // A null response class means no response body is read into an object; failures still
        // surface as exceptions from exchange.
        restTemplate.exchange(rootUrl.concat("/push/{appIp}/register"), HttpMethod.POST, requestEntity, (Class) null, urlVariables);
    }

    @Override
    public void localizePush(LocalizePushDTO localizePushDTO) {
        HttpEntity<LocalizePushDTO> requestEntity = new HttpEntity<LocalizePushDTO>(localizePushDTO);
        restTemplate.exchange(rootUrl.concat("/mobileuser/updatelocation"), HttpMethod.POST, requestEntity, (Class) null);
    }

}

/*
 * Declares a single GET that downloads /diaporama_tiles/map/hd.zip as raw bytes, using the byte
 * array converter.
 */
package fr.zenberel.modules.runwaymap.core.rest;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;

@Rest(rootUrl = "http://cms1.skimaps-cms.example:8080/portal/api", converters = { ByteArrayHttpMessageConverter.class })
public interface ZipRestClient
{

    @Get("/diaporama_tiles/map/hd.zip")
    public byte[] getZip();
}

/*
 * Multipart form converter for web-service uploads: it replaces the default part converters with
 * byte-array, string, picture and resource converters, and takes the file name of picture parts
 * from the picture resource itself.
 */
package fr.zenberel.modules.common.rest.httpconverter;

import fr.zenberel.modules.common.rest.PictureByteArrayResource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;

public class FormWSHttpMessageConverter extends FormHttpMessageConverter {
    public FormWSHttpMessageConverter() {
        // For each part Spring uses the first converter in this list that can write it, so the
        // order here decides which converter wins.
        List<HttpMessageConverter<?>> partConverters = new ArrayList<>();
        partConverters.add(new ByteArrayHttpMessageConverter());
        StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter();
        // Stops the string converter from adding an Accept-Charset header to each text part it
        // writes.
        stringHttpMessageConverter.setWriteAcceptCharset(false);
        partConverters.add(stringHttpMessageConverter);
        partConverters.add(new PictureHttpMessageConverter());
        partConverters.add(new ResourceHttpMessageConverter());
        setPartConverters(partConverters);
    }

    @Override
    protected String getFilename(Object part) {
        String filename;
        // Picture parts report their own file name; any other part falls back to the parent's
        // rule.
        if (part instanceof PictureByteArrayResource) {
            PictureByteArrayResource resource = (PictureByteArrayResource) part;
            filename = resource.getFilename();
        } else {
            filename = super.getFilename(part);
        }
        return filename;
    }
}

/*
 * Reads and writes PictureByteArrayResource bodies under any media type. Reading buffers the whole
 * body in memory and keeps the message's Content-Type beside it; writing streams the resource's
 * input stream to the output and flushes it. The content type and length announced for an outgoing
 * message come from the resource.
 */
package fr.zenberel.modules.common.rest.httpconverter;

import fr.zenberel.modules.common.rest.PictureByteArrayResource;

import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.util.FileCopyUtils;

public class PictureHttpMessageConverter extends AbstractHttpMessageConverter<PictureByteArrayResource> {

    /**
     * Create a new resource message converter.
     */
    public PictureHttpMessageConverter() {
        // MediaType.ALL lets the converter accept every content type; supports() then limits it to
        // PictureByteArrayResource and its subclasses.
        super(MediaType.ALL);
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        return PictureByteArrayResource.class.isAssignableFrom(clazz);
    }

    @Override
    protected PictureByteArrayResource readInternal(
            Class<? extends PictureByteArrayResource> clazz,
            HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {

        // The full body is held in one byte array, so its size is bounded only by available heap.
        byte[] body = FileCopyUtils.copyToByteArray(inputMessage.getBody());
        return new PictureByteArrayResource(body, inputMessage.getHeaders().getContentType());
    }

    @Override
    protected void writeInternal(PictureByteArrayResource resource,
                                 HttpOutputMessage outputMessage) throws IOException,
            HttpMessageNotWritableException {
        IOUtils.copy(resource.getInputStream(), outputMessage.getBody());
        // Flushes so the copied bytes are pushed to the underlying stream rather than left in a
        // buffer.
        outputMessage.getBody().flush();
    }

    @Override
    protected MediaType getDefaultContentType(PictureByteArrayResource resouce) throws IOException {
        // Used when no explicit content type is given, so the picture's stored media type becomes
        // the message's Content-Type.
        return resouce.getMediaType();
    }

    @Override
    protected Long getContentLength(PictureByteArrayResource resource, MediaType contentType) throws IOException {
        // Lets Spring send Content-Length taken from the resource's own length.
        return resource.contentLength();
    }

}

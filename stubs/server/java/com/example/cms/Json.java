package com.example.cms;

import com.example.ski2.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Part of the 8080 server stand-in (CmsServer): reads the seed files and writes JSON answers. */
public final class Json {

    public static final ObjectMapper MAPPER = new ObjectMapper();

    private Json() {
    }

    /** A seed file, read as a tree the service may change. */
    public static JsonNode load(File file) {
        try {
            return MAPPER.readTree(file);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    public static Reply reply(Object value) {
        try {
            return new Reply(200, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(value));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file as it is, typed by its name (pictures, PDF, XML, zip). */
    public static Reply file(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        String type = Files.probeContentType(file.toPath());
        return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }
}

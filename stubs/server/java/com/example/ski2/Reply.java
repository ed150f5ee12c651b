package com.example.ski2;

import java.nio.charset.StandardCharsets;

/** Part of the ski2 server stand-in: one HTTP answer (status, content type, body). */
final class Reply {

    final int status;
    final String type;
    final byte[] body;

    Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Reply xml(CharSequence xml) {
        return new Reply(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(CharSequence html) {
        return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The plain answers of the friends service: "SUCCESS", "OK", or a failure the app shows. */
    static Reply text(String text) {
        return text(200, text);
    }
}

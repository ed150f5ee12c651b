package com.example.cms;

import com.example.ski2.Reply;
import java.io.IOException;

/** Part of the 8080 server stand-in (CmsServer): a back end that answers the calls that are its own. */
public interface Service {

    /** The answer, or null when the call is not this service's. */
    Reply answer(Request request) throws IOException;
}

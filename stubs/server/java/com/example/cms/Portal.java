package com.example.cms;

import com.example.ski2.Reply;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the 8080 server stand-in (CmsServer): the content back end's portal, what the app reads
 * of its own publication. The data.xml the app refreshes itself from at each start
 * (Config.URL_DATA_FILE, GET /cms/api/dataxml/{appId}) and the terms of use the settings open
 * (GET /portal/api/eula/{appId}?lang=). The data.xml is the one the app ships (its sources, menus
 * and dashboard, src/main/assets/data.xml, as published when the build was made) with the <app>
 * part the CMS publishes now (data/cms/app.xml: the last version on the store, the current ad
 * campaign); the terms are a page per language (data/cms/eula).
 */
final class Portal implements Service {

    static final String APP_ID = "26";
    private static final Pattern DATA_XML = Pattern.compile("/cms/api/dataxml/([^/]+)");
    private static final Pattern EULA = Pattern.compile("/portal/api/eula/([^/]+)");

    private final String dataXml;
    private final File eula;

    Portal(File data) throws IOException {
        String shipped = Files.readString(new File("src/main/assets/data.xml").toPath());
        String app = Files.readString(new File(data, "app.xml").toPath()).replaceAll("(?s)<!--.*?-->\\s*", "").trim();
        dataXml = shipped.replaceFirst("(?s)<app>.*?</app>", Matcher.quoteReplacement(app));
        eula = new File(data, "eula");
    }

    @Override
    public Reply answer(Request request) throws IOException {
        Matcher m = DATA_XML.matcher(request.path);
        if (m.matches()) {
            return APP_ID.equals(m.group(1)) ? Reply.xml(dataXml) : null;
        }
        m = EULA.matcher(request.path);
        if (m.matches() && APP_ID.equals(m.group(1))) {
            // the page in the app's language, French otherwise
            File page = new File(eula, request.query.get("lang") + ".html");
            return Reply.html(Files.readString((page.isFile() ? page : new File(eula, "fr.html")).toPath()));
        }
        return null;
    }
}

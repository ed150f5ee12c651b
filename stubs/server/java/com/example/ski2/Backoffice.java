/*
 * Answers the back office calls by name from seven XML trees loaded once in the constructor, and
 * builds each reply as XML or HTML text through the Xml helpers. An unknown call gives null. A
 * missing single webcam, video, article or weather report gives a 404 text reply. The language
 * defaults to "fr", and the resort and ids are read from the query map. The media method serves
 * files from the media folder and turns away names containing "..".
 */
package com.example.ski2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Part of the ski2 server stand-in: the back office (backoffice.example:8888/ski2/) and the media
 * host (media.example:8888/ski2/). It answers the calls the older app makes (utils/ParamUtil) from
 * the data files, by the request's resort, ids, language and search words.
 */
final class Backoffice {

    static final String MEDIA = "http://media.example:8888/ski2/";

    private final Element meteo, slopes, icons, webcams, categories, articles, videos;
    private final File media;

    Backoffice(File data) {
        meteo = Xml.load(new File(data, "meteo.xml"));
        slopes = Xml.load(new File(data, "slopes.xml"));
        icons = Xml.load(new File(data, "icons.xml"));
        webcams = Xml.load(new File(data, "webcams.xml"));
        categories = Xml.load(new File(data, "categories.xml"));
        articles = Xml.load(new File(data, "articles.xml"));
        videos = Xml.load(new File(data, "videos.xml"));
        media = new File(data, "media");
    }

    /** The answer to a back office call, or null for a call it does not know. */
    Reply answer(String call, Map<String, String> q) {
        String lang = q.containsKey("lang") ? q.get("lang") : "fr";
        String resort = String.valueOf(q.get("resort"));
        switch (call) {
            case "Meteo":
                return meteo(resort);
            case "SkiData":
                return slopeStates(resort);
            case "GetIcons":
                return icons(resort, String.valueOf(q.get("iconTypeId")));
            case "WebcamList":
                return webcams(resort, null, lang);
            case "GetWebcam":
                return webcams(null, q.get("id"), lang);
            case "MapCategory":
                return categories(resort, lang);
            case "ListArticle":
                return articles(String.valueOf(q.get("id")), lang, number(q.get("lat")), number(q.get("long")));
            case "DetailArticle":
                return article(String.valueOf(q.get("id")), lang);
            case "GetVideos":
                return videos(resort, null, lang);
            case "GetVideo":
                return videos(null, q.get("id"), lang);
            case "SearchEngine":
                return search(resort, String.valueOf(q.get("resortMap")), String.valueOf(q.get("keywords")), lang);
            default:
                return null;
        }
    }

    /** The media host: img?id=<name> is the picture media/<name>.png, other paths the files under media. */
    Reply media(String call, Map<String, String> q) throws IOException {
        String name = call.equals("img") ? q.get("id") + ".png" : call;
        File file = new File(media, String.valueOf(name));
        if (name == null || name.contains("..") || !file.isFile()) {
            return null;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    /** The resort's weather report: METEO (today, by altitude) and PREVISIONS (the next days). */
    private Reply meteo(String resort) {
        List<Element> report = Xml.where(meteo, "report", "resort", resort);
        if (report.isEmpty()) {
            return Reply.text(404, "No weather report for " + resort);
        }
        StringBuilder sb = Xml.doc().append("<RESULTAT>");
        Xml.copy(sb, Xml.children(report.get(0), "METEO").get(0));
        Xml.copy(sb, Xml.children(report.get(0), "PREVISIONS").get(0));
        return Reply.xml(sb.append("</RESULTAT>"));
    }

    private List<Element> slopesOf(String domain) {
        List<Element> list = new ArrayList<Element>();
        for (Element d : Xml.where(slopes, "domain", "resort", domain)) {
            list.addAll(Xml.children(d, "slope"));
        }
        return list;
    }

    /** The state of each slope of the domain today. */
    private Reply slopeStates(String domain) {
        StringBuilder sb = Xml.doc().append("<SkiData>");
        for (Element s : slopesOf(domain)) {
            sb.append("<slope id=\"").append(Xml.esc(s.getAttribute("id"))).append("\" status=\"")
                    .append(Xml.esc(s.getAttribute("status"))).append("\"/>");
        }
        return Reply.xml(sb.append("</SkiData>"));
    }

    /** The map icons of one type for the resort; a field it does not have reads "missing". */
    private Reply icons(String resort, String type) {
        StringBuilder sb = Xml.doc().append("<SkiIcons>");
        for (Element i : Xml.where(icons, "icon", "resort", resort)) {
            if (!i.getAttribute("type").equals(type)) {
                continue;
            }
            sb.append("<SkiIcon>");
            for (String field : new String[] {"id", "posx", "posy", "lat", "long", "articleId", "webcamId", "videoId",
                    "remonteeId", "text"}) {
                String value = i.getAttribute(field);
                Xml.el(sb, field, value.isEmpty() ? "missing" : value);
            }
            // nothing to open behind the icon
            Xml.el(sb, "noData", (i.getAttribute("articleId") + i.getAttribute("webcamId") + i.getAttribute("videoId")
                    + i.getAttribute("remonteeId") + i.getAttribute("text")).isEmpty());
            List<Element> article = Xml.where(articles, "article", "id", i.getAttribute("articleId"));
            Xml.el(sb, "subsubcategory", article.isEmpty() ? "missing" : article.get(0).getAttribute("in"));
            sb.append("</SkiIcon>");
        }
        return Reply.xml(sb.append("</SkiIcons>"));
    }

    private static String picture(Element e) {
        return MEDIA + "img?id=" + e.getAttribute("image");
    }

    /** The resort's webcams, or the one with that id (404 when there is none). */
    private Reply webcams(String resort, String id, String lang) {
        StringBuilder sb = Xml.doc().append("<Webcams>");
        List<Element> found = Xml.where(webcams, "webcam", id != null ? "id" : "resort", id != null ? id : resort);
        if (id != null && found.isEmpty()) {
            return Reply.text(404, "No webcam " + id);
        }
        for (Element w : found) {
            sb.append("<Webcam>");
            Xml.el(sb, "id", w.getAttribute("id"));
            Xml.el(sb, "title", Xml.text(w, "title", lang));
            Xml.el(sb, "description", Xml.text(w, "description", lang));
            Xml.el(sb, "imgUrl", picture(w));
            sb.append("</Webcam>");
        }
        return Reply.xml(sb.append("</Webcams>"));
    }

    /**
     * The resort's categories with their subcategories; sublevel is 1 when a subcategory has
     * more than one sub-subcategory (the app then lists them), else 0.
     */
    private Reply categories(String resort, String lang) {
        StringBuilder sb = Xml.doc().append("<MapCategories>");
        for (Element c : Xml.where(categories, "category", "resort", resort)) {
            sb.append("<Category id=\"").append(c.getAttribute("id")).append("\">");
            for (Element sub : Xml.children(c, "sub")) {
                List<Element> subsubs = Xml.children(sub, "subsub");
                sb.append("<SubCategory id=\"").append(sub.getAttribute("id")).append("\" name=\"")
                        .append(Xml.esc(Xml.text(sub, "name", lang))).append("\" sublevel=\"")
                        .append(subsubs.size() > 1 ? 1 : 0).append("\">");
                for (Element subsub : subsubs) {
                    sb.append("<SubSubCategory id=\"").append(subsub.getAttribute("id")).append("\" name=\"")
                            .append(Xml.esc(Xml.text(subsub, "name", lang))).append("\"/>");
                }
                sb.append("</SubCategory>");
            }
            sb.append("</Category>");
        }
        return Reply.xml(sb.append("</MapCategories>"));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Distance in km from (lat, lon) to the article's "lat,lng" location, or infinity. */
    private static double distance(Element article, double lat, double lon) {
        String[] at = article.getAttribute("location").split(",");
        if (at.length != 2) {
            return Double.POSITIVE_INFINITY;
        }
        return km(lat, lon, number(at[0]), number(at[1]));
    }

    /** Distance in km from (lat0, lon0) to (lat, lon), flat-earth: enough within a resort. */
    static double km(double lat0, double lon0, double lat, double lon) {
        double dLat = Math.toRadians(lat - lat0);
        double dLon = Math.toRadians(lon - lon0) * Math.cos(Math.toRadians(lat0));
        return 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
    }

    /** The articles of a sub-subcategory, nearest first when the app gives a position. */
    private Reply articles(String subsub, String lang, final double lat, final double lon) {
        List<Element> list = Xml.where(articles, "article", "in", subsub);
        if (lat != 0 || lon != 0) {
            list.sort(Comparator.comparingDouble(a -> distance(a, lat, lon)));
        }
        StringBuilder sb = Xml.doc().append("<Articles>");
        for (Element a : list) {
            sb.append("<Article>");
            Xml.el(sb, "id", a.getAttribute("id"));
            Xml.el(sb, "url", "DetailArticle?lang=" + lang + "&id=" + a.getAttribute("id"));
            Xml.el(sb, "title", Xml.text(a, "title", lang));
            Xml.el(sb, "description", Xml.text(a, "description", lang));
            Xml.el(sb, "icon", "ski2/img?id=" + a.getAttribute("image") + "&size=0");
            Xml.el(sb, "location", a.getAttribute("location"));
            Xml.el(sb, "type", a.getAttribute("type"));
            Xml.el(sb, "info", Xml.text(a, "info", lang));
            sb.append("</Article>");
        }
        return Reply.xml(sb.append("</Articles>"));
    }

    /** The article page: title, picture (relative img? link, as the app expects) and text. */
    private Reply article(String id, String lang) {
        List<Element> found = Xml.where(articles, "article", "id", id);
        if (found.isEmpty()) {
            return Reply.text(404, "No article " + id);
        }
        Element a = found.get(0);
        String title = Xml.esc(Xml.text(a, "title", lang));
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h1>").append(title).append("</h1>");
        if (!a.getAttribute("image").isEmpty()) {
            sb.append("<img src=\"img?id=").append(a.getAttribute("image")).append("&size=1\">");
        }
        sb.append("<p>").append(Xml.esc(Xml.text(a, "description", lang))).append("</p><p>")
                .append(Xml.esc(Xml.text(a, "body", lang))).append("</p></body></html>");
        return Reply.html(sb);
    }

    /** The resort's videos (every type: the app keeps those it can play), or the one with that id. */
    private Reply videos(String resort, String id, String lang) {
        StringBuilder sb = Xml.doc().append("<videos>");
        List<Element> found = Xml.where(videos, "video", id != null ? "id" : "resort", id != null ? id : resort);
        if (id != null && found.isEmpty()) {
            return Reply.text(404, "No video " + id);
        }
        for (Element v : found) {
            sb.append("<video>");
            Xml.el(sb, "id", v.getAttribute("id"));
            Xml.el(sb, "title", Xml.text(v, "title", lang));
            Xml.el(sb, "description", Xml.text(v, "description", lang));
            Xml.el(sb, "url", v.getAttribute("url"));
            Xml.el(sb, "type", v.getAttribute("type"));
            Xml.el(sb, "comments", Xml.text(v, "comments", lang));
            sb.append("</video>");
        }
        return Reply.xml(sb.append("</videos>"));
    }

    /** True when every word of the search is in the element's text (any language) or attributes. */
    private static boolean matches(Element e, String[] words) {
        String text = Xml.plain(e.getTextContent() + " " + e.getAttribute("name") + " " + e.getAttribute("id"));
        for (String w : words) {
            if (!text.contains(w)) {
                return false;
            }
        }
        return words.length > 0;
    }

    /**
     * Searches the resort's articles, webcams and videos and the domain's slopes for all the
     * words; no words, no results.
     */
    private Reply search(String resort, String domain, String keywords, String lang) {
        String plain = Xml.plain(keywords).trim();
        String[] words = plain.isEmpty() ? new String[0] : plain.split("\\s+");
        StringBuilder sb = Xml.doc().append("<search><results>");
        for (Element c : Xml.where(categories, "category", "resort", resort)) {
            for (Element sub : Xml.children(c, "sub")) {
                for (Element subsub : Xml.children(sub, "subsub")) {
                    for (Element a : Xml.where(articles, "article", "in", subsub.getAttribute("id"))) {
                        if (matches(a, words)) {
                            sb.append("<article id=\"").append(a.getAttribute("id")).append("\" title=\"")
                                    .append(Xml.esc(Xml.text(a, "title", lang))).append("\"/>");
                        }
                    }
                }
            }
        }
        for (Element s : slopesOf(domain)) {
            if (matches(s, words)) {
                sb.append("<slope id=\"").append(Xml.esc(s.getAttribute("id"))).append("\" title=\"")
                        .append(Xml.esc(s.getAttribute("name"))).append("\"/>");
            }
        }
        for (Element w : Xml.where(webcams, "webcam", "resort", resort)) {
            if (matches(w, words)) {
                sb.append("<webcam id=\"").append(w.getAttribute("id")).append("\" title=\"")
                        .append(Xml.esc(Xml.text(w, "title", lang))).append("\" imgurl=\"")
                        .append(Xml.esc(picture(w))).append("\"/>");
            }
        }
        for (Element v : Xml.where(videos, "video", "resort", resort)) {
            if (matches(v, words)) {
                sb.append("<video id=\"").append(v.getAttribute("id")).append("\" title=\"")
                        .append(Xml.esc(Xml.text(v, "title", lang))).append("\"/>");
            }
        }
        return Reply.xml(sb.append("</results></search>"));
    }
}

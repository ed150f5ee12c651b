package com.example.cms;

import com.example.ski2.Reply;
import com.example.ski2.Xml;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the 8080 server stand-in (CmsServer): the content back end's articles. An article by id
 * (GET /content/api/article/{id}: simple, complex or PDF, in the ResultDTO envelope), the search
 * over the articles of a source (GET /app/api/search/{sourceId}/?search=: those that hold every
 * word of the query (or a word beginning with it), in any case and with or without accents, in their name, texts or type) and
 * the articles' pictures and documents (GET /content/media/{name}). Seeded from data/cms:
 * articles.json (each article as the app reads it, with the source it belongs to) and media/.
 */
final class Articles implements Service {

    private static final Pattern ARTICLE = Pattern.compile("/content/api/article/(\\d+)");
    private static final Pattern SEARCH = Pattern.compile("/app/api/search/(\\d+)/?");
    private static final Pattern MEDIA = Pattern.compile("/content/media/([\\w.-]+)");

    private final Map<Long, JsonNode> articles = new LinkedHashMap<>();
    private final File media;

    Articles(File data) {
        for (JsonNode article : Json.load(new File(data, "articles.json"))) {
            articles.put(article.get("id").asLong(), article);
        }
        media = new File(data, "media");
    }

    @Override
    public Reply answer(Request request) throws IOException {
        Matcher m = ARTICLE.matcher(request.path);
        if (m.matches()) {
            JsonNode article = articles.get(Long.valueOf(m.group(1)));
            if (article == null) {
                return Reply.text(404, "No article " + m.group(1));
            }
            ObjectNode shown = article.deepCopy();
            shown.remove("source");
            return Json.reply(Map.of("status", 0, "data", shown));
        }
        m = SEARCH.matcher(request.path);
        if (m.matches()) {
            return Json.reply(Map.of("status", 0, "data", search(Long.parseLong(m.group(1)), String.valueOf(request.query.get("search")))));
        }
        m = MEDIA.matcher(request.path);
        return m.matches() ? Json.file(new File(media, m.group(1))) : null;
    }

    /** The source's articles that hold every word of the query (none for a query without words), as search items. */
    private List<Map<String, Object>> search(long source, String query) {
        List<String> words = new ArrayList<>(Arrays.asList(Xml.plain(query).split("[^\\p{L}\\p{N}]+")));
        words.removeIf(String::isEmpty);
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonNode article : articles.values()) {
            String text = Xml.plain(article.path("name").asText() + " " + article.path("shortDescription").asText()
                    + " " + article.path("description").asText() + " " + article.path("type").asText());
            if (!words.isEmpty() && article.path("source").asLong() == source
                    && words.stream().allMatch(w -> text.matches("(?s)(.*\\W)?" + Pattern.quote(w) + ".*"))) {
                found.add(Map.of("id", article.get("id").asLong(), "subType", article.get("model").asText(),
                        "args", Map.of("title", article.get("name").asText())));
            }
        }
        return found;
    }
}

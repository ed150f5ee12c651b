package com.example.cms;

import com.example.ski2.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the 8080 server stand-in (CmsServer): the content back end's dynamic module
 * (cms1.content-host.example). A source's tree of categories (GET /cms/api/moduledynamic/{sourceId})
 * and the items of one of its categories (GET /cms/api/moduledynamic/{sourceId}/level/{levelId}:
 * what each is, for the app to open it, and its attributes), in the ResultDTO envelope; an unknown
 * source or category is a 404. Seeded from data/modules/dynamic.json: each source's tree, its
 * categories holding their items.
 */
final class Dynamic implements Service {

    private static final Pattern TREE = Pattern.compile("/cms/api/moduledynamic/(\\d+)");
    private static final Pattern LEVEL = Pattern.compile("/cms/api/moduledynamic/(\\d+)/level/(\\d+)");

    private final Map<String, JsonNode> trees = new HashMap<>();

    Dynamic(File data) {
        for (JsonNode source : Json.load(new File(data, "dynamic.json"))) {
            trees.put(source.get("source").asText(), source.get("tree"));
        }
    }

    @Override
    public Reply answer(Request request) {
        Matcher tree = TREE.matcher(request.path);
        Matcher level = LEVEL.matcher(request.path);
        if (!tree.matches() && !level.matches()) {
            return null;
        }
        JsonNode categories = trees.get(tree.matches() ? tree.group(1) : level.group(1));
        if (categories == null) {
            return Reply.text(404, "No dynamic source " + request.path);
        }
        if (tree.matches()) {
            return Json.reply(Map.of("status", 0, "data", withoutItems(categories)));
        }
        JsonNode category = find(categories, level.group(2));
        return category == null ? Reply.text(404, "No category " + level.group(2))
                : Json.reply(Map.of("status", 0, "data", category.has("items") ? category.get("items") : List.of()));
    }

    /** The categories as the tree lists them: their sub-categories, not their items. */
    private static ArrayNode withoutItems(JsonNode categories) {
        ArrayNode list = Json.MAPPER.createArrayNode();
        for (JsonNode category : categories) {
            ObjectNode copy = ((ObjectNode) category).deepCopy();
            copy.remove("items");
            if (category.has("treeList")) {
                copy.set("treeList", withoutItems(category.get("treeList")));
            }
            list.add(copy);
        }
        return list;
    }

    private static JsonNode find(JsonNode categories, String id) {
        for (JsonNode category : categories) {
            JsonNode found = category.get("id").asText().equals(id) ? category : find(category.path("treeList"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Answers the social-network calls from the JSON data loaded once in the constructor; a null reply
 * means the path is not handled here. The icon path is checked first, then anything under ROOT: a
 * media file, or a call whose first segment must equal the data's appId and whose second picks
 * facebook, instagram or twitter. A non-null network answer is wrapped as status 0 plus data.
 * Accounts, posts and comments are found by linear scans in find and select. Picture URLs are
 * built from the request's host and CmsServer.PORT, and their width and height are read from the
 * PNG itself.
 */
package com.example.cms;

import com.example.ski2.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Part of the 8080 server stand-in (CmsServer): the social networks proxy the socialplus module
 * calls (an outside service, so a plain stand-in), under /portal/api/socialnetwork/{appId}/, in the
 * ResultDTO envelope: facebook/account/{id}, facebook/object/{id}, facebook/{account}/posts,
 * facebook/{post}/comments, facebook/{account}/picture/{w}x{h}; instagram/users/{id},
 * instagram/users/{id}/recents, instagram/media/{id}/comments; twitter/account/{name},
 * twitter/timeline/{name}. Accounts are found by id or name, feeds are newest first, counts are
 * those of the comments and likes kept. It serves the pictures it names
 * (/portal/api/socialnetwork/media/{name}.png) and the networks' icons of a module's source that
 * the networks list asks for (/api/modulesocialplus/{sourceId}/picture/{id}). Data: social.json
 * (a handful of accounts, posts and comments per network) and pictures/ of
 * stubs/server/data/social.
 */
public final class SocialNetworks implements Service {

    private static final String ROOT = "/portal/api/socialnetwork/";

    private final JsonNode data;
    private final File pictures;

    public SocialNetworks(File folder) {
        data = Json.load(new File(folder, "social.json"));
        pictures = new File(folder, "pictures");
    }

    @Override
    public Reply answer(Request request) throws IOException {
        if (request.path.matches("/api/modulesocialplus/\\d+/picture/\\d+")) {
            String[] call = request.path.split("/");
            for (JsonNode icon : data.path("icons")) {
                if (icon.path("source").asText().equals(call[3]) && icon.path("id").asText().equals(call[5])) {
                    return Json.file(new File(pictures, icon.path("picture").asText() + ".png"));
                }
            }
            return null;
        }
        if (!request.path.startsWith(ROOT)) {
            return null;
        }
        String[] call = request.path.substring(ROOT.length()).split("/");
        if (call.length == 2 && call[0].equals("media")) {
            return Json.file(new File(pictures, call[1]));
        }
        if (call.length < 4 || !call[0].equals(data.path("appId").asText())) {
            return null;
        }
        Object answer;
        switch (call[1]) {
            case "facebook":
                answer = facebook(request, call);
                break;
            case "instagram":
                answer = instagram(request, call);
                break;
            case "twitter":
                answer = twitter(request, call);
                break;
            default:
                answer = null;
        }
        if (answer == null) {
            return null;
        }
        ObjectNode result = Json.MAPPER.createObjectNode().put("status", 0);
        result.set("data", Json.MAPPER.valueToTree(answer));
        return Json.reply(result);
    }

    private Object facebook(Request request, String[] call) throws IOException {
        JsonNode facebook = data.path("facebook");
        JsonNode account = find(facebook.path("accounts"), "key", call[3]);
        if (call[2].equals("account")) {
            return account == null ? null : Json.MAPPER.createObjectNode().put("id", account.path("id").asText())
                    .put("name", account.path("name").asText()).put("likes", account.path("likes").asLong());
        }
        if (call[2].equals("object")) {
            JsonNode object = find(facebook.path("objects"), null, call[3]);
            if (object == null) {
                return null;
            }
            ObjectNode detail = picture(request, object.path("picture").asText());
            detail.put("picture", detail.path("url").asText()).put("source", detail.path("url").asText()).remove("url");
            return detail;
        }
        account = find(facebook.path("accounts"), "key", call[2]);
        if (call[3].equals("posts") && account != null) {
            List<JsonNode> posts = select(facebook.path("posts"), "account", account.path("id").asText());
            posts.sort(Comparator.comparing((JsonNode post) -> post.path("created_time").asText()).reversed());
            ArrayNode list = Json.MAPPER.createArrayNode();
            for (JsonNode post : posts) {
                ObjectNode item = list.addObject();
                item.put("id", post.path("id").asText());
                item.set("object_id", post.get("object_id"));
                item.putObject("from").put("id", account.path("id").asText()).put("name", account.path("name").asText());
                for (String field : new String[] {"type", "created_time", "story", "message"}) {
                    item.set(field, post.get(field));
                }
                int comments = select(facebook.path("comments"), "post", post.path("id").asText()).size();
                item.putObject("comments").putObject("summary").put("total_count", comments);
                item.putObject("likes").putObject("summary").put("total_count", post.path("likes").asInt());
            }
            return Json.MAPPER.createObjectNode().set("data", list);
        }
        if (call[3].equals("comments") && find(facebook.path("posts"), null, call[2]) != null) {
            List<JsonNode> comments = select(facebook.path("comments"), "post", call[2]);
            comments.sort(Comparator.comparing((JsonNode comment) -> comment.path("created_time").asText()));
            ArrayNode list = Json.MAPPER.createArrayNode();
            for (JsonNode comment : comments) {
                list.add(((ObjectNode) comment.deepCopy()).without("post"));
            }
            return Json.MAPPER.createObjectNode().set("data", list);
        }
        if (call.length == 5 && call[3].equals("picture") && account != null) {
            return Json.MAPPER.createObjectNode().put("url", picture(request, account.path("picture").asText()).path("url").asText());
        }
        return null;
    }

    private Object instagram(Request request, String[] call) throws IOException {
        JsonNode instagram = data.path("instagram");
        if (call[2].equals("media") && call.length == 5 && call[4].equals("comments")) {
            if (find(instagram.path("media"), null, call[3]) == null) {
                return null;
            }
            return Json.MAPPER.createObjectNode().set("data", comments(request, call[3]));
        }
        JsonNode user = find(instagram.path("users"), "username", call[3]);
        if (!call[2].equals("users") || user == null) {
            return null;
        }
        if (call.length == 4) {
            ObjectNode answer = user(request, user.path("id").asText());
            answer.putObject("counts").put("followed_by", user.path("followed_by").asLong());
            return Json.MAPPER.createObjectNode().set("data", answer);
        }
        if (!call[4].equals("recents")) {
            return null;
        }
        List<JsonNode> media = select(instagram.path("media"), "user", user.path("id").asText());
        media.sort(Comparator.comparingLong((JsonNode item) -> item.path("created_time").asLong()).reversed());
        ArrayNode list = Json.MAPPER.createArrayNode();
        for (JsonNode item : media) {
            ObjectNode answer = list.addObject();
            answer.put("id", item.path("id").asText()).put("type", "image");
            answer.set("user", user(request, item.path("user").asText()));
            answer.putObject("caption").put("text", item.path("caption").asText())
                    .put("created_time", item.path("created_time").asText());
            answer.put("created_time", item.path("created_time").asText());
            answer.putObject("images").set("standard_resolution", picture(request, item.path("picture").asText()));
            ObjectNode likes = answer.putObject("likes").put("count", item.path("likes").size());
            ArrayNode likers = likes.putArray("data");
            for (JsonNode liker : item.path("likes")) {
                likers.add(user(request, liker.asText()));
            }
            // as Instagram, the last comments only
            ArrayNode comments = comments(request, item.path("id").asText());
            ArrayNode shown = answer.putObject("comments").put("count", comments.size()).putArray("data");
            for (int i = Math.max(0, comments.size() - 2); i < comments.size(); i++) {
                shown.add(comments.get(i));
            }
        }
        return Json.MAPPER.createObjectNode().set("data", list);
    }

    private Object twitter(Request request, String[] call) throws IOException {
        JsonNode twitter = data.path("twitter");
        JsonNode account = find(twitter.path("accounts"), "username", call[3]);
        if (account == null) {
            return null;
        }
        if (call[2].equals("account")) {
            return Json.MAPPER.createObjectNode().put("id", account.path("id").asText())
                    .put("name", account.path("name").asText()).put("likes", account.path("likes").asLong());
        }
        if (!call[2].equals("timeline")) {
            return null;
        }
        List<JsonNode> tweets = select(twitter.path("tweets"), "account", account.path("id").asText());
        tweets.sort(Comparator.comparing((JsonNode tweet) -> tweet.path("id").asLong()).reversed());
        ArrayNode list = Json.MAPPER.createArrayNode();
        for (JsonNode tweet : tweets) {
            ObjectNode item = list.addObject();
            item.put("id", tweet.path("id").asLong()).put("from", account.path("name").asText())
                    .put("username", account.path("username").asText());
            for (String field : new String[] {"publishDate", "message", "retweetCount", "favoriteCount"}) {
                item.set(field, tweet.get(field));
            }
            item.put("iconUrl", picture(request, account.path("picture").asText()).path("url").asText());
            if (tweet.has("picture")) {
                ObjectNode picture = picture(request, tweet.path("picture").asText());
                item.put("imageUrl", picture.path("url").asText()).put("imageWidth", picture.path("width").asInt())
                        .put("imageHeight", picture.path("height").asInt());
            }
        }
        return list;
    }

    /** The comments of an Instagram media, oldest first. */
    private ArrayNode comments(Request request, String mediaId) throws IOException {
        List<JsonNode> comments = select(data.path("instagram").path("comments"), "media", mediaId);
        comments.sort(Comparator.comparingLong((JsonNode comment) -> comment.path("created_time").asLong()));
        ArrayNode list = Json.MAPPER.createArrayNode();
        for (JsonNode comment : comments) {
            ObjectNode item = list.addObject();
            item.set("from", user(request, comment.path("from").asText()));
            item.put("text", comment.path("text").asText()).put("created_time", comment.path("created_time").asText());
        }
        return list;
    }

    /** An Instagram user as the API names one (with the picture of the data, if any). */
    private ObjectNode user(Request request, String id) throws IOException {
        JsonNode user = find(data.path("instagram").path("users"), null, id);
        ObjectNode answer = Json.MAPPER.createObjectNode().put("id", id).put("username", user.path("username").asText())
                .put("full_name", user.path("full_name").asText());
        if (user.has("picture")) {
            answer.put("profile_picture", picture(request, user.path("picture").asText()).path("url").asText());
        }
        return answer;
    }

    /** The URL of a picture of the data, on the host asked, with its size. */
    private ObjectNode picture(Request request, String name) throws IOException {
        BufferedImage image = ImageIO.read(new File(pictures, name + ".png"));
        return Json.MAPPER.createObjectNode()
                .put("url", "http://" + request.host + ":" + CmsServer.PORT + ROOT + "media/" + name + ".png")
                .put("width", image.getWidth()).put("height", image.getHeight());
    }

    /** The entry of that id, or of that name in the given field. */
    private static JsonNode find(JsonNode entries, String name, String id) {
        for (JsonNode entry : entries) {
            if (entry.path("id").asText().equals(id) || (name != null && entry.path(name).asText().equals(id))) {
                return entry;
            }
        }
        return null;
    }

    private static List<JsonNode> select(JsonNode entries, String field, String value) {
        List<JsonNode> selected = new ArrayList<>();
        for (JsonNode entry : entries) {
            if (entry.path(field).asText().equals(value)) {
                selected.add(entry);
            }
        }
        return selected;
    }
}

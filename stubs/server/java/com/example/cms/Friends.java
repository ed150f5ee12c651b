package com.example.cms;

import com.example.ski2.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.IOException;
import java.time.Instant;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SkiPlus friends service (http://rest.example:8080/app-ws/ws/user, the myfriends
 * RestClient_), which is not available; part of SkiPlusService, whose accounts it shares. Friends
 * and positions come with the accounts (users.json), messages from messages.json; invitations,
 * messages sent are kept in memory:
 * - POST /{id}/friends {friends: [{facebookid, name}]}: those of the user's Facebook friends who
 *   have an account, their locale, whether they are friends here (frien 1), their last position
 *   and message;
 * - GET /{id}/friends/invite/{friend}: they become friends (statut 0; 1 for no such account);
 * - GET /{id}/friends/message: the last message of each conversation, newest first;
 * - GET /{id}/message/{friend}: the conversation; POST it {content, title, token}: a message sent;
 */
final class Friends {

    private static final Pattern CALL = Pattern.compile("/app-ws/ws/user/(\\d+)/(friends|friends/message|friends/invite/(\\d+)|message/(\\d+))");

    private final SkiPlusService accounts;
    private final ArrayNode messages;

    Friends(SkiPlusService accounts, ArrayNode messages) {
        this.accounts = accounts;
        this.messages = messages;
    }

    Reply answer(Request request) throws IOException {
        Matcher call = CALL.matcher(request.path);
        ObjectNode user = call.matches() ? (ObjectNode) SkiPlusService.find(accounts.users, Integer.parseInt(call.group(1))) : null;
        if (user == null) {
            return null;
        }
        int id = user.get("id").asInt();
        if (call.group(2).equals("friends")) {
            ArrayNode list = Json.MAPPER.createArrayNode();
            for (JsonNode facebook : request.json().path("friends")) {
                for (JsonNode other : accounts.users) {
                    if (facebook.path("facebookid").asText().equals(other.path("facebookid").asText())) {
                        list.add(friend(user, other));
                    }
                }
            }
            return Json.reply(list);
        } else if (call.group(3) != null) {
            ObjectNode friend = (ObjectNode) SkiPlusService.find(accounts.users, Integer.parseInt(call.group(3)));
            if (friend == null || friend == user) {
                return Json.reply(Json.MAPPER.createObjectNode().put("statut", 1));
            }
            befriend(user, friend);
            befriend(friend, user);
            return Json.reply(Json.MAPPER.createObjectNode().put("statut", 0));
        }
        ArrayNode list = Json.MAPPER.createArrayNode();
        if (call.group(2).equals("friends/message")) {
            // the messages are kept oldest first: the last of each conversation, newest first
            for (int i = messages.size() - 1; i >= 0; i--) {
                int other = otherOf(messages.get(i), id);
                boolean known = false;
                for (JsonNode listed : list) {
                    known |= listed.get("token").asInt() == other;
                }
                if (other != 0 && !known) {
                    list.add(message(messages.get(i), id));
                }
            }
            return Json.reply(list);
        }
        int friend = Integer.parseInt(call.group(4));
        if (request.method.equals("POST")) {
            int next = 0;
            for (JsonNode message : messages) {
                next = Math.max(next, message.get("id").asInt());
            }
            messages.addObject().put("id", next + 1).put("from", id).put("to", friend)
                    .put("time", Instant.now().getEpochSecond()).put("content", request.json().path("content").asText());
            return Json.reply(Json.MAPPER.createObjectNode().put("statut", 0));
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (otherOf(messages.get(i), id) == friend) {
                list.insert(0, message(messages.get(i), id));
            }
        }
        return Json.reply(list);
    }

    private ObjectNode friend(JsonNode user, JsonNode other) {
        ObjectNode friend = Json.MAPPER.createObjectNode();
        for (String field : new String[]{"id", "facebookid", "name", "firstname"}) {
            friend.set(field, other.get(field));
        }
        // the friend's locale (language_COUNTRY), which the app shows as language and country
        friend.put("country", other.path("lang").asText() + "_" + other.path("country").asText());
        boolean isFriend = false;
        for (JsonNode known : user.path("friends")) {
            isFriend |= known.asInt() == other.get("id").asInt();
        }
        friend.put("frien", isFriend ? 1 : 0);
        JsonNode position = other.path("position");
        if (isFriend && position.isObject()) {
            friend.put("lat", position.get("lat").asDouble()).put("lng", position.get("lng").asDouble())
                    .put("alt", position.get("alt").asDouble()).put("datePosition", position.get("date").asLong());
        }
        for (JsonNode message : messages) {
            if (otherOf(message, user.get("id").asInt()) == other.get("id").asInt()) {
                friend.put("msgcontent", message.get("content").asText());
            }
        }
        return friend;
    }

    private static void befriend(ObjectNode user, JsonNode friend) {
        for (JsonNode known : user.path("friends")) {
            if (known.asInt() == friend.get("id").asInt()) {
                return;
            }
        }
        ((ArrayNode) user.get("friends")).add(friend.get("id").asInt());
    }

    /** The other one of the message's conversation, 0 when the user is not in it. */
    private static int otherOf(JsonNode message, int id) {
        return message.get("from").asInt() == id ? message.get("to").asInt() : message.get("to").asInt() == id ? message.get("from").asInt() : 0;
    }

    private static ObjectNode message(JsonNode message, int id) {
        return Json.MAPPER.createObjectNode().put("id", message.get("id").asInt()).put("token", otherOf(message, id))
                .put("time", message.get("time").asLong()).put("title", "").put("content", message.get("content").asText())
                .put("send", message.get("from").asInt() == id);
    }
}

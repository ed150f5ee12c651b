package com.example.cms;

import com.example.ski2.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SkiPlus web service (the tracking web service), which is not available: its
 * root is http://apps.resort.example:8080/tracking-ws/ws, or http://apps.example:8080/skiplus-ws/ws
 * once the app knows where the user is; both answer alike. It keeps the accounts, resorts,
 * challenges, badges, ski days, tracks and ski pass media, seeded from stubs/server/data/skiplus
 * at each start, and what the app sends (accounts, days, tracks, badges won) in memory:
 * - users: POST /user/authenticate, /user/create, /user/facebook, /user/password;
 * - sync down: GET /stations/{since}, /medias/station/0/photos|videos, /station/{id},
 *   /user/{id}/challenges|badges/station/{station}/lang/{lang}/timestamp/{since}, /user/{id}/stat,
 *   /user/{id}/track/{start};
 * - sync up: POST /user/{id}/track, POST /user/{id}/stat/year/{y}/month/{m}/day/{d},
 *   GET /user/{id}/badge/{badge}/timestamp/{won};
 * - ski pass media: GET /user/{id}/medias/forfait/{pass}/station/{station}/timestamp/{t}/{photos|videos};
 * - the pictures: /images/{name}.
 * A catalogue (resorts, challenges, a user's badges) comes whole when it changed since the
 * timestamp the app gives, empty otherwise, with the time of its last change. The friends service
 * (rest.example) shares its accounts: see Friends.
 */
public final class SkiPlusService implements Service {

    private static final Pattern ROOT = Pattern.compile("/(tracking-ws|skiplus-ws)/ws(/.*)");
    private static final Pattern USER = Pattern.compile("/user/(\\d+)/(.*)");
    private static final Pattern CATALOGUE = Pattern.compile("(challenges|badges)/station/(\\d+)/lang/(\\w+)/timestamp/(\\d+)");
    private static final Pattern MEDIA = Pattern.compile("medias/forfait/(\\d+)/station/(\\d+)/timestamp/(\\d+)/(photos|videos)");
    private static final Pattern DAY = Pattern.compile("stat/year/(\\d+)/month/(\\d+)/day/(\\d+)");

    private final File images;
    final ArrayNode users;
    private final ArrayNode stations;
    private final ArrayNode challenges;
    private final ArrayNode badges;
    private final ObjectNode days;
    private final ObjectNode tracks;
    private final ArrayNode media;
    private final Friends friends;

    public SkiPlusService(File data) {
        images = new File(data, "images");
        users = (ArrayNode) Json.load(new File(data, "users.json"));
        stations = (ArrayNode) Json.load(new File(data, "stations.json"));
        challenges = (ArrayNode) Json.load(new File(data, "challenges.json"));
        badges = (ArrayNode) Json.load(new File(data, "badges.json"));
        days = (ObjectNode) Json.load(new File(data, "days.json"));
        tracks = (ObjectNode) Json.load(new File(data, "tracks.json"));
        media = (ArrayNode) Json.load(new File(data, "media.json"));
        friends = new Friends(this, (ArrayNode) Json.load(new File(data, "messages.json")));
    }

    @Override
    public synchronized Reply answer(Request request) throws IOException {
        if (request.host.equals("rest.example")) {
            return friends.answer(request);
        }
        Matcher root = ROOT.matcher(request.path);
        if (!request.host.matches("apps(\\.resort)?\\.example") || !root.matches()) {
            return null;
        }
        String path = root.group(2);
        Matcher user = USER.matcher(path);
        if (path.startsWith("/images/")) {
            return Json.file(new File(images, new File(path).getName()));
        } else if (path.startsWith("/user/") && !user.matches()) {
            return account(path.substring("/user/".length()), request.json());
        } else if (path.startsWith("/stations/")) {
            long since = Long.parseLong(path.substring("/stations/".length()));
            ObjectNode answer = Json.MAPPER.createObjectNode().put("timestamp", changed(stations));
            answer.set("stations", changed(stations) > since ? stations : Json.MAPPER.createArrayNode());
            return Json.reply(answer);
        } else if (path.matches("/medias/station/0/(photos|videos)")) {
            ArrayNode ids = Json.MAPPER.createArrayNode();
            for (JsonNode station : stations) {
                if (station.path(path.endsWith("photos") ? "photos" : "videos").asBoolean()) {
                    ids.addObject().put("id", station.get("id").asInt());
                }
            }
            return Json.reply(ids);
        } else if (path.startsWith("/station/")) {
            JsonNode station = find(stations, Integer.parseInt(path.substring("/station/".length())));
            ObjectNode detail = Json.MAPPER.createObjectNode().put("statut", station == null ? 1 : 0);
            if (station != null) {
                detail.setAll((ObjectNode) station.path("weather"));
                for (String field : new String[]{"appIdAndroid", "appUrlAndroid", "urlImageApplication"}) {
                    detail.set(field, station.get(field));
                }
            }
            return Json.reply(detail);
        }
        ObjectNode account = user.matches() ? (ObjectNode) find(users, Integer.parseInt(user.group(1))) : null;
        return account == null ? null : user(account, user.group(2), request);
    }

    /** The sign-in calls: 0 done; 1 refused (a wrong password, or the account exists); 2 made with Facebook. */
    private Reply account(String call, JsonNode body) {
        ObjectNode account = byEmail(body.path("email").asText());
        ObjectNode answer = Json.MAPPER.createObjectNode();
        switch (call) {
            case "authenticate":
                boolean right = account != null && body.path("password").asText().equals(account.path("password").asText(null));
                answer.put("statut", right ? 0 : 1);
                if (right) {
                    answer.put("token", account.get("id").asInt());
                    answer.putObject("user").put("firstname", account.path("firstname").asText())
                            .put("name", account.path("name").asText()).put("country", account.path("country").asText());
                }
                return Json.reply(answer);
            case "create":
                if (account != null) {
                    return Json.reply(answer.put("statut", account.path("password").isTextual() ? 1 : 2));
                }
                account = newAccount(body);
                account.put("password", body.path("password").asText());
                return Json.reply(answer.put("statut", 0).put("token", account.get("id").asInt()));
            case "facebook":
                if (account == null) {
                    account = newAccount(body);
                }
                account.put("facebookid", body.path("facebookid").asText());
                ObjectNode user = answer.putObject("user");
                for (String field : new String[]{"id", "email", "facebookid", "firstname", "name", "lang"}) {
                    user.set(field, account.get(field));
                }
                return Json.reply(answer);
            case "password":
                // the holder of the account would get a mail; an unknown e-mail is answered alike
                return Json.reply(answer.put("statut", 0));
            default:
                return null;
        }
    }

    private ObjectNode newAccount(JsonNode body) {
        ObjectNode account = users.addObject();
        int id = 0;
        for (JsonNode other : users) {
            id = Math.max(id, other.path("id").asInt());
        }
        account.put("id", id + 1);
        for (String field : new String[]{"email", "firstname", "name", "country", "birthdate", "lang"}) {
            account.put(field, body.path(field).asText());
        }
        account.putArray("friends");
        account.putObject("badges");
        return account;
    }

    /** The calls under /user/{id}/. */
    private Reply user(ObjectNode account, String call, Request request) throws IOException {
        String id = account.get("id").asText();
        Matcher matcher;
        if ((matcher = CATALOGUE.matcher(call)).matches()) {
            boolean isBadges = matcher.group(1).equals("badges");
            int station = Integer.parseInt(matcher.group(2));
            long changed = Math.max(changed(challenges), changed(badges));
            for (JsonNode won : account.path("badges")) {
                changed = Math.max(changed, won.path("received").asLong());
            }
            ArrayNode list = Json.MAPPER.createArrayNode();
            for (JsonNode item : isBadges ? badges : challenges) {
                if (changed > Long.parseLong(matcher.group(4)) && (station == 0 || !item.has("idStation") || item.get("idStation").asInt() == station)) {
                    list.add(isBadges ? badge(item, account, matcher.group(3)) : challenge(item, matcher.group(3)));
                }
            }
            ObjectNode answer = Json.MAPPER.createObjectNode().put("timestamp", changed);
            answer.set(matcher.group(1), list);
            return Json.reply(answer);
        } else if (call.equals("stat")) {
            ArrayNode list = Json.MAPPER.createArrayNode();
            for (JsonNode day : days.path(id)) {
                ObjectNode copy = list.addObject();
                copy.setAll((ObjectNode) day);
                ArrayNode starts = copy.putArray("tracks");
                long duration = 0;
                for (JsonNode track : tracksOf(id, day)) {
                    starts.addObject().put("timestamp", track.get("timestamp").asLong());
                    JsonNode points = track.path("track");
                    duration += points.size() < 2 ? 0 : points.get(points.size() - 1).get("t").asLong() - points.get(0).get("t").asLong();
                }
                copy.put("duree", duration);
            }
            return Json.reply(list);
        } else if (call.startsWith("track/")) {
            for (JsonNode track : tracks.path(id)) {
                if (track.get("timestamp").asText().equals(call.substring("track/".length()))) {
                    return Json.reply(track);
                }
            }
            return Reply.text(404, "no such track");
        } else if (call.equals("track") && request.method.equals("POST")) {
            JsonNode sent = request.json();
            ArrayNode kept = tracks.has(id) ? (ArrayNode) tracks.get(id) : tracks.putArray(id);
            for (int i = kept.size() - 1; i >= 0; i--) {
                if (kept.get(i).get("timestamp").asLong() == sent.get("timestamp").asLong()) {
                    kept.remove(i);
                }
            }
            kept.add(sent);
            return Json.reply(Json.MAPPER.createObjectNode().put("statut", 0));
        } else if ((matcher = DAY.matcher(call)).matches() && request.method.equals("POST")) {
            ObjectNode day = ((ObjectNode) request.json()).put("year", Integer.parseInt(matcher.group(1)))
                    .put("month", Integer.parseInt(matcher.group(2))).put("day", Integer.parseInt(matcher.group(3)));
            ArrayNode kept = days.has(id) ? (ArrayNode) days.get(id) : days.putArray(id);
            for (int i = kept.size() - 1; i >= 0; i--) {
                if (sameDay(kept.get(i), day)) {
                    kept.remove(i);
                }
            }
            kept.add(day);
            return Json.reply(Json.MAPPER.createObjectNode().put("statut", 0));
        } else if ((matcher = Pattern.compile("badge/(\\d+)/timestamp/(\\d+)").matcher(call)).matches()) {
            if (find(badges, Integer.parseInt(matcher.group(1))) == null) {
                return Json.reply(Json.MAPPER.createObjectNode().put("statut", 1));
            }
            ((ObjectNode) account.get("badges")).putObject(matcher.group(1))
                    .put("date", Long.parseLong(matcher.group(2))).put("received", Instant.now().getEpochSecond());
            return Json.reply(Json.MAPPER.createObjectNode().put("statut", 0));
        } else if ((matcher = MEDIA.matcher(call)).matches()) {
            ArrayNode list = Json.MAPPER.createArrayNode();
            String base = "http://" + request.host + ":" + CmsServer.PORT + request.path.substring(0, request.path.indexOf("/user/")) + "/images/";
            for (JsonNode item : media) {
                if (item.get("pass").asText().equals(matcher.group(1)) && item.get("station").asText().equals(matcher.group(2))
                        && item.get("type").asText().equals(matcher.group(4)) && item.get("date").asLong() <= Long.parseLong(matcher.group(3)) * 1000) {
                    list.addObject().put("mediaLabel", item.get("mediaLabel").asText()).put("urlGlobal", base + item.get("file").asText())
                            .put("urlVideo", item.has("video") ? base + item.get("video").asText() : null).put("date", item.get("date").asLong());
                }
            }
            return Json.reply(list);
        }
        return null;
    }

    private static ObjectNode challenge(JsonNode seed, String lang) {
        ObjectNode challenge = ((ObjectNode) seed.deepCopy()).put("name", text(seed.get("name"), lang)).put("desc", text(seed.get("desc"), lang));
        challenge.remove("changed");
        return challenge;
    }

    /** A badge as the user sees it: won or not (and when), its challenges as links. */
    private static ObjectNode badge(JsonNode seed, JsonNode account, String lang) {
        JsonNode won = account.path("badges").path(seed.get("id").asText());
        ObjectNode badge = challenge(seed, lang).put("obtained", !won.isMissingNode())
                .put("dateObtained", won.isObject() ? won.get("date").asLong() : won.asLong());
        ArrayNode links = badge.putArray("challenges");
        for (JsonNode challenge : seed.path("challenges")) {
            links.addObject().put("idChallenge", challenge.asInt()).put("image", seed.path("image").asText())
                    .put("desc", text(seed.get("desc"), lang));
        }
        return badge;
    }

    private static String text(JsonNode texts, String lang) {
        return texts.has(lang) ? texts.get(lang).asText() : texts.path("en").asText();
    }

    /** The tracks of a user begun on that day (the server's time zone). */
    private List<JsonNode> tracksOf(String id, JsonNode day) {
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode track : tracks.path(id)) {
            LocalDate date = Instant.ofEpochSecond(track.get("timestamp").asLong()).atZone(ZoneId.systemDefault()).toLocalDate();
            if (date.equals(LocalDate.of(day.get("year").asInt(), day.get("month").asInt(), day.get("day").asInt()))) {
                list.add(track);
            }
        }
        return list;
    }

    private static boolean sameDay(JsonNode a, JsonNode b) {
        return a.get("year").asInt() == b.get("year").asInt() && a.get("month").asInt() == b.get("month").asInt()
                && a.get("day").asInt() == b.get("day").asInt();
    }

    private static long changed(JsonNode items) {
        long changed = 0;
        for (JsonNode item : items) {
            changed = Math.max(changed, item.path("changed").asLong());
        }
        return changed;
    }

    static JsonNode find(JsonNode items, int id) {
        for (JsonNode item : items) {
            if (item.path("id").asInt() == id) {
                return item;
            }
        }
        return null;
    }

    ObjectNode byEmail(String email) {
        for (JsonNode account : users) {
            if (account.path("email").asText().equalsIgnoreCase(email)) {
                return (ObjectNode) account;
            }
        }
        return null;
    }
}

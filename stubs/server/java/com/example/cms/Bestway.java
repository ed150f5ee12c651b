package com.example.cms;

import com.example.ski2.Reply;
import com.example.ski2.Xml;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import org.w3c.dom.Element;

/**
 * Part of the 8080 server stand-in (CmsServer): the itinerary service the bestway module's
 * rootUrl names (data.xml: cms1.example:8080/app/api), GET /app/api/bestway?start=&stop=&pass=
 * &level=&duration=&time= (points, pass, skier level 0 to 4, minutes, minutes since midnight).
 * It finds the way that arrives first from start to stop over the sub paths of the piste map
 * (plr/XmlResource.xml, each from its start point to its end point), through the points the pass
 * reaches (xmls/bestway_points_<list>.xml), on slopes no harder than the level, and on what the
 * domain (pistes/lifts.json) has open at the time it is reached: waiting for a lift or slope to
 * open, never taking one after it closes. A slope takes its length at the level's speed, a lift
 * its wait and ride (pistes/bestway.json). The answer: the start and stop points (named by
 * bestway.json) with the times they are left and reached, and each step with the time it is
 * taken, in the ResultDTO envelope; status 1000 when the pass does not reach start or stop, or no
 * way arrives within the duration.
 */
public final class Bestway implements Service {

    /** The least skier level a slope of this level is for. */
    private static final Map<String, Integer> LEVELS = new HashMap<>();

    static {
        String[][] levels = {{"V", "GC", "DGC"}, {"B", "BS"}, {"R", "DBS"}, {"N", "BD"}, {"DBD", "J", "TP"}};
        for (int level = 0; level < levels.length; level++) {
            for (String key : levels[level]) {
                LEVELS.put(key, level);
            }
        }
    }

    private final JsonNode settings;
    private final Lifts lifts;
    private final PisteNetwork network = new PisteNetwork();
    /** The passes that reach each point. */
    private final Map<String, Set<String>> points = new HashMap<>();

    public Bestway(File data) {
        settings = Json.load(new File(data, "bestway.json"));
        lifts = new Lifts(data);
        File file = new File(PisteNetwork.ASSETS, "xmls/bestway_points_" + settings.get("list").asInt() + ".xml");
        for (Element point : Xml.children(Xml.load(file), "point")) {
            points.put(point.getAttribute("id"), new HashSet<>(Arrays.asList(point.getAttribute("forfait").split("\\s*,\\s*"))));
        }
    }

    @Override
    public Reply answer(Request request) {
        if (!request.path.equals("/app/api/bestway")) {
            return null;
        }
        String start = request.query.get("start"), stop = request.query.get("stop"), pass = request.query.get("pass");
        JsonNode speeds = settings.get("slopeSpeeds");
        int level = Math.max(0, Math.min(speeds.size() - 1, Integer.parseInt(request.query.get("level"))));
        int time = Integer.parseInt(request.query.get("time"));
        Map<String, JsonNode> domain = Lifts.byName(lifts.domain(settings.get("domain").asLong()));
        Set<String> reached = new HashSet<>();
        points.forEach((point, passes) -> {
            if (passes.contains(pass)) {
                reached.add(point);
            }
        });
        if (!reached.contains(start) || !reached.contains(stop)) {
            return Json.reply(Collections.singletonMap("status", 1000));
        }

        // earliest arrival at each point, and the sub path taken to it with the time it was taken
        Map<String, Double> arrival = new HashMap<>();
        Map<String, PisteNetwork.Section> via = new HashMap<>();
        Map<String, Double> taken = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        arrival.put(start, (double) time);
        queue.add(new Object[] {(double) time, start});
        Set<String> done = new HashSet<>();
        while (!queue.isEmpty()) {
            String point = (String) queue.poll()[1];
            if (!done.add(point) || point.equals(stop)) {
                continue;
            }
            for (PisteNetwork.Piste piste : network.pistes) {
                if (!piste.lift && LEVELS.getOrDefault(piste.level, 0) > level) {
                    continue;
                }
                JsonNode component = domain.get(piste.name);
                for (PisteNetwork.Section section : piste.sections) {
                    if (!section.start.equals(point) || !reached.contains(section.end)) {
                        continue;
                    }
                    double leave = arrival.get(point);
                    if (component != null) {
                        if (!"O".equals(component.path("state").asText())) {
                            continue;
                        }
                        leave = Math.max(leave, minutes(component.path("startHour").asText("00:00")));
                        if (leave > minutes(component.path("endHour").asText("24:00"))) {
                            continue;
                        }
                    }
                    double ride = !piste.lift ? section.length / speeds.get(level).asDouble() / 60
                            : component != null && component.path("duration").asInt() > 0
                            ? component.path("wait").asInt() + component.get("duration").asInt()
                            : section.length / settings.get("liftSpeed").asDouble() / 60;
                    if (leave + ride < arrival.getOrDefault(section.end, Double.MAX_VALUE)) {
                        arrival.put(section.end, leave + ride);
                        via.put(section.end, section);
                        taken.put(section.end, leave);
                        queue.add(new Object[] {leave + ride, section.end});
                    }
                }
            }
        }
        if (!arrival.containsKey(stop) || arrival.get(stop) - time > Integer.parseInt(request.query.get("duration"))) {
            return Json.reply(Collections.singletonMap("status", 1000));
        }

        List<Map<String, Object>> steps = new ArrayList<>();
        for (String point = stop; !point.equals(start); point = via.get(point).start) {
            PisteNetwork.Section section = via.get(point);
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("subPathId", section.id);
            step.put("name", section.piste.name);
            step.put("hour", Math.round(taken.get(point)));
            step.put("elementType", section.piste.lift ? "LIFT" : "SLOPE");
            step.put("type", section.piste.type);
            step.put("level", section.piste.level);
            steps.add(0, step);
        }
        Map<String, Object> way = new LinkedHashMap<>();
        way.put("start", place(start, time));
        way.put("stop", place(stop, Math.round(arrival.get(stop))));
        way.put("steps", steps);
        return Lifts.ok(way);
    }

    private Map<String, Object> place(String point, long hour) {
        Map<String, Object> place = new LinkedHashMap<>();
        place.put("name", settings.path("names").path(point).asText("Point " + point));
        place.put("hour", hour);
        return place;
    }

    /** "08:45" as minutes since midnight. */
    private static int minutes(String hour) {
        String[] hm = hour.split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }
}

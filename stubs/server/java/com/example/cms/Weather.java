package com.example.cms;

import com.example.ski2.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.File;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the 8080 server stand-in (CmsServer): the snow weather service, standing in for
 * cms1.modules-api.example's GET /platform/api/modulemountainweather/{sourceId}. It answers a
 * source's report (pistes/weather.json: road, bulletin, each day's forecast per area) with the
 * days dated from today in the resort's time, the areas read this morning, and the open and total
 * slopes and lifts counted in the domain the report names (pistes/lifts.json), in the ResultDTO
 * envelope.
 */
public final class Weather implements Service {

    private static final Pattern CALL = Pattern.compile("/platform/api/modulemountainweather/(\\d+)");
    private static final ZoneId RESORT = ZoneId.of("Europe/Paris");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ISO_OFFSET_DATE_TIME;

    private final JsonNode reports;
    private final Lifts lifts;

    public Weather(File data) {
        reports = Json.load(new File(data, "weather.json"));
        lifts = new Lifts(data);
    }

    @Override
    public Reply answer(Request request) {
        Matcher call = CALL.matcher(request.path);
        if (!call.matches()) {
            return null;
        }
        JsonNode report = reports.get(call.group(1));
        if (report == null) {
            return Reply.text(404, "no weather for source " + call.group(1));
        }
        ObjectNode data = report.deepCopy();
        data.remove("domain");
        JsonNode domain = lifts.domain(report.path("domain").asLong());
        data.put("totalSlopes", lifts.count(domain, "slopes", false));
        data.put("openedSlopes", lifts.count(domain, "slopes", true));
        data.put("totalSkiLifts", lifts.count(domain, "skilifts", false));
        data.put("openedSkiLifts", lifts.count(domain, "skilifts", true));
        LocalDate today = LocalDate.now(RESORT);
        for (JsonNode forecast : data.get("forecasts")) {
            LocalDate day = today.plusDays(forecast.path("day").asLong());
            ((ObjectNode) forecast).remove("day");
            ((ObjectNode) forecast).put("dateinfo", ISO.format(day.atStartOfDay(RESORT)));
            for (JsonNode area : forecast.path("areas")) {
                LocalTime read = LocalTime.parse(area.path("updatedDate").asText());
                ((ObjectNode) area).put("updatedDate", ISO.format(today.atTime(read).atZone(RESORT)));
            }
        }
        return Lifts.ok(data);
    }
}

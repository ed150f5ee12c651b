package com.example.cms;

import com.example.ski2.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Part of the 8080 server stand-in (CmsServer): the piste map's services. For
 * cms1.skimaps-cms.example, GET /portal/api/modulerunawaymap/{sourceId}, a source's marker
 * categories (pistes/runwaymap.json) in the ResultDTO envelope, the markers of a "states"
 * category made of each slope and lift of the map (plr/XmlResource.xml, at its state's place) with
 * its state in the domain (pistes/lifts.json), those of a "schedules" category of each lift with
 * its hours; their carousel icons (pistes/icons, under /portal/api/runawaymap/icons/); and
 * GET /portal/api/diaporama_tiles/map/hd.zip, the HD tiles of every map. For cms1.maps.example,
 * GET /app/api/slopemap/{mapId}/hd, one map's HD tiles. The HD tiles (scale 1) are made at the
 * request from the best tiles the app ships (assets tiles/50, scale 0.5, named
 * base_id_row_col.ext): each one's quarters, twice the size, zipped under the same names.
 */
public final class PisteMap implements Service {

    private static final Pattern SOURCE = Pattern.compile("/portal/api/modulerunawaymap/(\\d+)");
    private static final Pattern ICON = Pattern.compile("/portal/api/runawaymap/icons/([\\w.-]+)");
    private static final Pattern HD = Pattern.compile("/app/api/slopemap/(\\d+)/hd");
    private static final Pattern TILE = Pattern.compile(".+_(\\d+)_(\\d+)_(\\d+)\\.(\\w+)");
    private static final Map<String, String> STATES = Map.of("O", "OPEN", "F", "CLOSED", "P", "OPEN_EXPECTATION",
            "H", "OFF_OPERATION_PERIOD", "HP", "OFF_PERIOD");

    private final File data;
    private final JsonNode maps;
    private final Lifts lifts;
    private final PisteNetwork network = new PisteNetwork();

    public PisteMap(File data) {
        this.data = data;
        maps = Json.load(new File(data, "runwaymap.json"));
        lifts = new Lifts(data);
    }

    @Override
    public Reply answer(Request request) throws IOException {
        Matcher call;
        if ((call = SOURCE.matcher(request.path)).matches()) {
            return categories(maps.get(call.group(1)), "http://" + request.host + ":" + CmsServer.PORT);
        } else if ((call = ICON.matcher(request.path)).matches()) {
            return Json.file(new File(data, "icons/" + call.group(1)));
        } else if ((call = HD.matcher(request.path)).matches()) {
            return hdTiles(call.group(1));
        } else if (request.path.equals("/portal/api/diaporama_tiles/map/hd.zip")) {
            return hdTiles(null);
        }
        return null;
    }

    private Reply categories(JsonNode map, String root) {
        if (map == null) {
            return Reply.text(404, "no piste map for this source");
        }
        Map<String, JsonNode> domain = Lifts.byName(lifts.domain(map.path("domain").asLong()));
        ArrayNode categories = Json.MAPPER.createArrayNode();
        for (JsonNode seed : map.get("categories")) {
            ObjectNode category = categories.addObject();
            category.put("id", seed.get("id").asLong());
            category.put("name", seed.get("name").asText());
            category.put("bgColor", seed.get("bgColor").asText());
            category.put("iconUrl", root + "/portal/api/runawaymap/icons/" + seed.get("icon").asText());
            category.put("carouselUrl", root + "/portal/api/runawaymap/icons/" + seed.get("icon").asText());
            ArrayNode markers = seed.has("markers") ? seed.get("markers").deepCopy() : category.arrayNode();
            String make = seed.path("make").asText();
            for (PisteNetwork.Piste piste : network.pistes) {
                JsonNode component = domain.get(piste.name);
                if (component == null) {
                    continue;
                }
                if (make.equals("states") && STATES.containsKey(component.path("state").asText())) {
                    marker(markers, seed, piste.statusPos, "SLOPE_STATE").put("state", STATES.get(component.get("state").asText()))
                            .put("title", piste.name);
                } else if (make.equals("schedules") && piste.lift && component.has("startHour")) {
                    marker(markers, seed, piste.typePos, "SCHEDULE").put("hours", piste.name + " : "
                            + component.get("startHour").asText() + " - " + component.path("endHour").asText());
                }
            }
            category.set("skiicons", markers);
        }
        return Lifts.ok(categories);
    }

    /** Adds a marker of the category at this place of the map; returns its args. */
    private static ObjectNode marker(ArrayNode markers, JsonNode category, double[] at, String mapType) {
        ObjectNode marker = markers.addObject();
        marker.put("id", category.get("id").asLong() * 100 + markers.size());
        marker.put("posX", at[0]);
        marker.put("posY", at[1]);
        marker.put("mapType", mapType);
        return marker.putObject("args");
    }

    /** The HD tiles of the map (of every map for null), zipped; 404 when the app ships no tiles of it. */
    private Reply hdTiles(String mapId) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        int count = 0;
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            File[] tiles = new File(PisteNetwork.ASSETS, "tiles/50").listFiles();
            for (File file : tiles != null ? tiles : new File[0]) {
                Matcher tile = TILE.matcher(file.getName());
                if (!tile.matches() || mapId != null && !tile.group(1).equals(mapId)) {
                    continue;
                }
                BufferedImage image = ImageIO.read(file);
                int w = image.getWidth(), h = image.getHeight();
                int row = Integer.parseInt(tile.group(2)), col = Integer.parseInt(tile.group(3));
                String base = file.getName().substring(0, file.getName().length() - tile.group(2).length()
                        - tile.group(3).length() - tile.group(4).length() - 3);
                for (int r = 0; r < 2; r++) {
                    for (int c = 0; c < 2; c++) {
                        BufferedImage quarter = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                        Graphics2D g = quarter.createGraphics();
                        g.drawImage(image, 0, 0, w, h, c * w / 2, r * h / 2, (c + 1) * w / 2, (r + 1) * h / 2, null);
                        g.dispose();
                        zip.putNextEntry(new ZipEntry(base + "_" + (2 * row + r) + "_" + (2 * col + c) + "." + tile.group(4)));
                        ImageIO.write(quarter, tile.group(4).equals("jpg") ? "jpeg" : tile.group(4), zip);
                        zip.closeEntry();
                        count++;
                    }
                }
            }
        }
        return count == 0 ? Reply.text(404, "no tiles of map " + mapId) : new Reply(200, "application/zip", zipped.toByteArray());
    }
}

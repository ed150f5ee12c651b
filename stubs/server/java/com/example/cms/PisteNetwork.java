package com.example.cms;

import com.example.ski2.Xml;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

/**
 * Part of the 8080 server stand-in (CmsServer): the slopes and lifts of the piste map the app ships
 * (src/main/assets/plr/XmlResource.xml), which the piste map and itinerary services work over:
 * where each is drawn, and its sub paths from one itinerary point to another with their length on
 * the ground, measured along their GPS points.
 */
final class PisteNetwork {

    /** The assets the app ships, relative to the working folder (as CmsServer.DATA is). */
    static final File ASSETS = new File("src/main/assets");

    private static final double EARTH_RADIUS = 6371000;

    /** A slope or lift of the map, named as the domain names it (its alias). */
    static final class Piste {
        final String name;
        final boolean lift;
        final String type;
        final String level;
        /** Where the map shows its state and its lift type, as fractions of the map. */
        final double[] statusPos;
        final double[] typePos;
        final List<Section> sections = new ArrayList<>();

        Piste(Element slope) {
            name = slope.getAttribute("alias");
            lift = "LIFT".equals(slope.getAttribute("elementType"));
            type = slope.getAttribute("type");
            level = slope.getAttribute("level");
            statusPos = point(slope.getAttribute("statusPos"));
            typePos = point(slope.getAttribute("remonteeTypePos"));
        }
    }

    /** A sub path of a slope or lift: from its start point to its end point, its length in metres. */
    static final class Section {
        final Piste piste;
        final int id;
        final String start;
        final String end;
        final double length;

        Section(Piste piste, Element subPath) {
            this.piste = piste;
            id = Integer.parseInt(subPath.getAttribute("id"));
            start = subPath.getAttribute("start");
            end = subPath.getAttribute("end");
            double length = 0;
            double[] last = null;
            for (Element gps : Xml.children(subPath, "gps")) {
                double[] at = point(Xml.children(gps, "location").get(0).getTextContent());
                length += last == null ? 0 : distance(last, at);
                last = at;
            }
            this.length = length;
        }
    }

    final List<Piste> pistes = new ArrayList<>();

    PisteNetwork() {
        for (Element slope : Xml.children(Xml.load(new File(ASSETS, "plr/XmlResource.xml")), "slope")) {
            Piste piste = new Piste(slope);
            for (Element subPath : Xml.children(slope, "subPath")) {
                piste.sections.add(new Section(piste, subPath));
            }
            pistes.add(piste);
        }
    }

    /** "x,y" (or "lat,lng") as two numbers. */
    private static double[] point(String text) {
        String[] xy = text.split(",");
        return new double[] {Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())};
    }

    /** Metres between two GPS points (haversine). */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}

/*
 * A SAX handler that reads a slope map XML and adds each parsed Slope to the shared
 * WebAccess.slopes collection. A slope element opens a Slope and its sub-slope list, and each
 * subPath opens a SubSlope with its own GPS list. The text of a points element becomes a list of
 * scaled integer Points, and each gps element collects a location pair (latitude, longitude) and a
 * position pair (locationX, locationY). On each closing tag the finished object is attached to its
 * parent, and a slope reaches slopes only at its closing tag.
 */
package com.rentalor.valthorens.utils.xml;

import android.graphics.Point;
import android.util.Log;

import com.rentalor.valthorens.map.GPSPoint;
import com.rentalor.valthorens.map.Slope;
import com.rentalor.valthorens.map.Slopes;
import com.rentalor.valthorens.map.SubSlope;
import com.rentalor.valthorens.utils.WebAccess;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandlerSlope extends DefaultHandler {

    private static final String SLOPE = "slope";
    private static final String SUBPAPTH = "subPath";
    private static final String POINTS = "points";
    private static final String GPS = "gps";
    private static final String POSITION = "position";
    private static final String LOCATION = "location";

    private static final String SLOPE_NAME = "name";
    private static final String SLOPE_ID = "id";
    private static final String SUBPATH_ID = "id";
    private static final String COLOR = "color";
    private static final String STATUS_POS = "statusPos";

    /**
     * Open only while a points, position or location element is being read; characters ignores
     * text when it is null.
     */
    private StringBuffer sb;

    /**
     * Taken from WebAccess.slopes when the handler is constructed, so parsed slopes go to whatever
     * object that field referred to at that moment.
     */
    private Slopes slopes = WebAccess.slopes;
    private Slope slope = null;
    private SubSlope subSlope = null;
    private GPSPoint gpsPoint = null;
    private Point point = null;

    private List<SubSlope> listSubSlope = null;
    private List<GPSPoint> listGpsPoint = null;
    private List<Point> listPoint = null;

    private boolean isSlope = false;
    private boolean isSubSlope = false;
    private boolean isPoint = false;
    private boolean isGps = false;


    @Override
    public void startDocument() throws SAXException {
        Log.d("ParserSlope", "startDocument");
    }

    @Override
    public void endDocument() throws SAXException {
        Log.d("ParserSlope", "endDocument");
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        // SLOPE
        if (localName.equals(SLOPE)) {
            this.isSlope = true;
            slope = new Slope();
            listSubSlope = new ArrayList<SubSlope>();
            if(atts.getLength() > 0) {
                for (int i = 0; i < atts.getLength(); i++) {
                    // Each attribute is matched by either its qualified or its local name, so it
                    // is found whether or not the parser is namespace-aware.
                    if(atts.getQName(i).equals(SLOPE_ID) || atts.getLocalName(i).equals(SLOPE_ID)) {
                        slope.setId(atts.getValue(i));
                    } else if(atts.getQName(i).equals(SLOPE_NAME) || atts.getLocalName(i).equals(SLOPE_NAME)) {
                        slope.setName(atts.getValue(i));
                    } else if(atts.getQName(i).equals(COLOR) || atts.getLocalName(i).equals(COLOR)) {
                        // The color must be a decimal integer string; any other text throws
                        // NumberFormatException out of the handler, which stops the parse.
                        slope.setColor(Integer.parseInt(atts.getValue(i)));
                    } else if(atts.getQName(i).equals(STATUS_POS) || atts.getLocalName(i).equals(STATUS_POS)) {
                        slope.setStatusPos(atts.getValue(i));
                    }
                }
            }
        }

        // SUBSLOPE
        else if (localName.equals(SUBPAPTH)) {
            this.isSubSlope = true;
            subSlope = new SubSlope();
            listGpsPoint = new ArrayList<GPSPoint>();
            if(atts.getLength() > 0) {
                for (int i = 0; i < atts.getLength(); i++) {
                    if(atts.getQName(i).equals(SUBPATH_ID) || atts.getLocalName(i).equals(SUBPATH_ID)) {
                        // A non-numeric subPath id throws NumberFormatException in the same way as
                        // color.
                        subSlope.setId(Integer.parseInt(atts.getValue(i)));
                    }
                }
            }
        }
        //POINTS
        else if (localName.equals(POINTS)) {
            // A new list is made per points element, and endElement for subPath attaches whatever
            // list was created most recently.
            this.isPoint = true;
            listPoint = new ArrayList<Point>();
            sb = new StringBuffer ();
        }
        // GPS
        else if (localName.equals(GPS)) {
            this.isGps = true;
            gpsPoint = new GPSPoint();
        }
        // Position
        else if (isGps && localName.equalsIgnoreCase(POSITION)) {
            sb = new StringBuffer();
        }
        //Location
        else if (isGps && localName.equalsIgnoreCase(LOCATION)) {
            sb = new StringBuffer();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // SLOPE
        if(localName.equals(SLOPE)) {
            slope.setListSubSlope(listSubSlope);
            slopes.addSlope(slope);
            this.isSlope = false;
        }
        // SUBPATH
        else if (localName.equals(SUBPAPTH)) {
            subSlope.setListPoint(listPoint);
            subSlope.setListGps(listGpsPoint);
            listSubSlope.add(subSlope);
            this.isSubSlope = false;
        }
        // POINTS
        else if (localName.equals(POINTS)) {
            String str = sb.toString();
            // Text in the form "x,y;x,y" holds several pairs; "0.5,0.25;0.1,0.2" becomes
            // (3000,759) and (600,607), because each product is truncated toward zero by the int
            // cast.
            if(str.contains(";")) { // if there a many delimiters
                String[] points = str.split(";");
                double x;
                double y;
                for (String s : points) {
                    String[] spoints = s.split(",");
                    x = Double.parseDouble(spoints[0]);
                    y = Double.parseDouble(spoints[1]);
                    point  = new Point(); //Recreate a point for each loop
                    point.x = (int)(6000 * x);
                    point.y = (int)(3039 * y);
                    listPoint.add(point);
                }
            } else if(str.contains(",")){ // if there one and only one delimiter
                String[] strPoint = str.split(",");
                double x = Double.parseDouble(strPoint[0]);
                double y = Double.parseDouble(strPoint[1]);
                Point point = new Point();
                point.x = (int)(6000 * x);
                point.y = (int)(3039 * y);
                listPoint.add(point);
            }
            sb = null;
            this.isPoint = false;
        }
        // GPS
        else if (localName.equals(GPS)) {
            listGpsPoint.add(gpsPoint);
            this.isGps = false;
        }
        // LOCATION
        else if (localName.equals(LOCATION)) {
            // The text is read as "first,second", so "45.5,6.5" sets latitude 45.5 and longitude
            // 6.5; a missing comma throws ArrayIndexOutOfBoundsException.
            String position = sb.toString();
            (this.gpsPoint).latitude = Double.parseDouble(position.split(",")[0]);
            (this.gpsPoint).longitude = Double.parseDouble(position.split(",")[1]);
            sb = null;
        }
        // POSITION
        else if (localName.equals(POSITION)) {
            // Read the same way as the location pair, but stored in locationX and locationY.
            String location = sb.toString();
            (this.gpsPoint).locationX = Double.parseDouble(location.split(",")[0]);
            (this.gpsPoint).locationY = Double.parseDouble(location.split(",")[1]);
            sb = null;
        }
    }

    @Override
    public void characters(char ch[], int start, int length) {
        // Chunks are appended because SAX can split one element's text across several calls, for
        // example a long points list.
        String lecture = new String(ch,start,length);
        if (sb != null) sb.append(lecture);
    }
}

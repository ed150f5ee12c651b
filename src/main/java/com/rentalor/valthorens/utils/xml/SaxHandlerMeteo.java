/*
 * A SAX handler that builds one MeteoData2 from the weather feed as parse events arrive.
 * startDocument creates a fresh MeteoData2 and SparseArray and resets the zone key. For each
 * text-bearing tag, startElement opens a StringBuffer, characters appends to whichever buffer is
 * open, and endElement copies the text into meteoData (summary tags) or the current MeteoZoneData
 * (zone tags) and then drops the buffer. Each ZONE is stored under consecutive keys, and the array
 * is attached to meteoData only in endDocument, so getParsedData returns null before parsing and a
 * complete object only after the parse finishes.
 */
package com.rentalor.valthorens.utils.xml;

import android.util.Log;
import android.util.SparseArray;

import com.rentalor.valthorens.meteo.MeteoData2;
import com.rentalor.valthorens.meteo.MeteoZoneData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandlerMeteo extends DefaultHandler {

    /**
     * Non-null only between the start and end of a recognised text tag, so characters discards
     * whitespace and text that appear anywhere else.
     */
    private StringBuffer sb;

    private boolean isZone = false;
    private boolean isMeteo = false;
    private boolean isPrevision = false;
    private boolean isDateInfo = false;
    private boolean isAvalanche = false;

    private MeteoData2 meteoData = null;
    /**
     * The zone currently being filled, replaced at each ZONE start; zone child tags write into it,
     * so they must appear inside a ZONE, because before the first one it is null and endElement
     * would throw.
     */
    private MeteoZoneData meteoZoneData = null;

    private SparseArray<MeteoZoneData> listMeteoZoneData = null;
    /**
     * Next SparseArray key, reset to 0 for each document, so zones are numbered in document order:
     * the third ZONE gets key 2.
     */
    private int key;


    /**
     * Returns null until startDocument has run; its zone list is attached only once endDocument
     * has run.
     */
    public MeteoData2 getParsedData() {
        return this.meteoData;
    }

    @Override
    public void startDocument() throws SAXException {
        // Initialise meteoData & listMeteoZoneData
        meteoData = new MeteoData2();
        // A new array per document means a reused handler never mixes zones from two parses.
        listMeteoZoneData = new SparseArray<MeteoZoneData>();
        key = 0;
    }

    @Override
    public void endDocument() throws SAXException {
        // Runs only when parsing reaches the end of the document; if parsing throws earlier, the
        // zones collected so far are never attached to meteoData.
        meteoData.setListeZoneData(listMeteoZoneData);
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        // Matching uses localName, which SAX fills only when the parser is namespace-aware;
        // otherwise it can be empty and no branch here matches.
        if (localName.equals("METEO")) {
            this.isMeteo = true;
        }
        else if (localName.equals("DATEINFO")) {
            this.isDateInfo = true;
            // Each text tag gets a fresh buffer, so text from a previous element cannot leak into
            // this one.
            sb = new StringBuffer ();
        }
        else if (localName.equals("PISTESTOTAL")) {
            sb = new StringBuffer();
        }
        else if (localName.equals("PISTES_OUVERTES")) {
            sb = new StringBuffer();
        }
        else if (localName.equals("REMONTEES_TOTAL")) {
            sb = new StringBuffer();
        }
        else if (localName.equals("REMONTES_OUVERTES")) {
            sb = new StringBuffer();
        }
        else if (localName.equals("ETAT_ROUTE")) {
            sb = new StringBuffer();
        }
        else if (localName.equals("ZONE")) {
            // A new zone object is created for every ZONE, and it is stored in the array only when
            // the ZONE closes.
            this.isZone = true;
            meteoZoneData = new MeteoZoneData();
            // Attribute values are only logged here; the altitude is not stored on the zone
            // object.
            if(atts.getLength() > 0) {
                for (int i = 0; i < atts.getLength(); i++) {
                    if (atts.getQName(i).equals("altitude")) {
                        Log.v("test", atts.getValue(i));
                    }
                }
            }
        }
        else if (localName.equals("PREVISION")) {
            this.isPrevision = true;
        }
        else if (localName.equals("Avalanche")) {
            this.isAvalanche = true;
        }

        // Children
        else if (localName.equals("VALRISQUE")) {
            // Zone child tags open a buffer the same way as summary tags, and endElement decides
            // which object receives the text.
            sb = new StringBuffer ();
        }
        else if (localName.equals("LIBRISQUE")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("RSQ_REEL")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("TEMPERATURE")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("TEMPERATURE_APM")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("TEMPERATURE_RESSENTIE")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("NEIGE")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("CUMUL")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("VENT")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("DIRECTION")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("RAFALES")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("QUALITE")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("QLT_ID")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("VISIBILITE")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("CIEL")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("CIEL_ID")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("CIEL_ID_APM")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("DERNIERE_CHUTE")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("LIMITE_ISOTERME_0")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("LIMITE_ISOTERME_10")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("LIMITE_PLUIE_NEIGE")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("RISQUE_ORAGE")) {
            sb = new StringBuffer ();
        }
        else if (localName.equals("INDICE_UV")) {
            sb = new StringBuffer ();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if (localName.equals("METEO")) {
            this.isMeteo = true;
        }
        else if (localName.equals("DATEINFO")) {
            // sb must have been created by the matching start tag; unlike the DOM parser, the text
            // is not trimmed, so " -5 " is stored with its spaces.
            meteoData.setDateInfo(sb.toString());
            // Clearing the buffer stops characters from collecting the whitespace that follows the
            // closing tag.
            sb = null;
            this.isDateInfo = false;
        }
        else if (localName.equals("PISTESTOTAL")) {
            meteoData.setPistesTotal(sb.toString());
            sb = null;
            this.isDateInfo = false;
        }
        else if (localName.equals("PISTES_OUVERTES")) {
            meteoData.setPistesOuvertes((sb.toString()));
            sb = null;
            this.isDateInfo = false;
        }
        else if (localName.equals("REMONTEES_TOTAL")) {
            meteoData.setRemonteesTotal(sb.toString());
            sb = null;
        }
        else if (localName.equals("REMONTES_OUVERTES")) {
            meteoData.setRemonteesOuvertes(sb.toString());
            sb = null;
        }
        else if (localName.equals("ETAT_ROUTE")) {
            meteoData.setEtatRoute(sb.toString());
            sb = null;
        }
        else if (localName.equals("ZONE")) {
            // add meteoZoneData to sparsearray
            listMeteoZoneData.append(key, meteoZoneData);
            // Incrementing after the append keeps keys dense from 0, so the array can be walked by
            // index.
            key++;
            this.isZone = false;
        }
        else if (localName.equals("PREVISION")) {
            this.isPrevision = true;
        }
        else if (localName.equals("Avalanche")) {
            this.isAvalanche = true;
        }

        // Chilren
        else if (localName.equals("VALRISQUE")) {
            // Zone values are stored exactly as read; no parsing or number conversion happens in
            // this handler.
            meteoZoneData.setValRisque(sb.toString());
            sb = null;
        }
        else if (localName.equals("LIBRISQUE")) {
            meteoZoneData.setLibRisque(sb.toString());
            sb = null;
        }
        else if (localName.equals("RSQ_REEL")) {
            meteoZoneData.setRisqueReel(sb.toString());
            sb = null;
        }
        else if (localName.equals("TEMPERATURE")) {
            meteoZoneData.setTemperature(sb.toString());
            sb = null;
        }
        else if (localName.equals("TEMPERATURE_APM")) {
            meteoZoneData.setTemperatureapm(sb.toString());
            sb = null;
        }
        else if (localName.equals("TEMPERATURE_RESSENTIE")) {
            meteoZoneData.setTemperatureressentie(sb.toString());
            sb = null;
        }
        else if (localName.equals("NEIGE")) {
            meteoZoneData.setNeige(sb.toString());
            sb = null;
        }
        else if (localName.equals("CUMUL")) {
            meteoZoneData.setCumul(sb.toString());
            sb = null;
        }
        else if (localName.equals("VENT")) {
            meteoZoneData.setVent(sb.toString());
            sb = null;
        }
        else if (localName.equals("DIRECTION")) {
            // The direction is stored as received, with no rewriting of W, NW or SW as done in
            // WebAccessMeteo.
            meteoZoneData.setDirection(sb.toString());
            sb = null;
        }
        else if (localName.equals("RAFALES")) {
            meteoZoneData.setRafales(sb.toString());
            sb = null;
        }
        else if (localName.equals("QUALITE")) {
            meteoZoneData.setQualite(sb.toString());
            sb = null;
        }
        else if (localName.equals("QLT_ID")) {
            meteoZoneData.setQlid(sb.toString());
            sb = null;
        }
        else if (localName.equals("VISIBILITE")) {
            meteoZoneData.setVisibilite(sb.toString());
            sb = null;
        }
        else if (localName.equals("CIEL")) {
            meteoZoneData.setCiel(sb.toString());
            sb = null;
        }
        else if (localName.equals("CIEL_ID")) {
            meteoZoneData.setCielid(sb.toString());
            sb = null;
        }
        else if (localName.equals("CIEL_ID_APM")) {
            meteoZoneData.setCielidapm(sb.toString());
            sb = null;
        }
        else if (localName.equals("DERNIERE_CHUTE")) {
            meteoZoneData.setDerniereChute(sb.toString());
            sb = null;
        }
        else if (localName.equals("LIMITE_ISOTERME_0")) {
            meteoZoneData.setLi0(sb.toString());
            sb = null;
        }
        else if (localName.equals("LIMITE_ISOTERME_10")) {
            meteoZoneData.setLi10(sb.toString());
            sb = null;
        }
        else if (localName.equals("LIMITE_PLUIE_NEIGE")) {
            meteoZoneData.setLpn(sb.toString());
            sb = null;
        }
        else if (localName.equals("RISQUE_ORAGE")) {
            meteoZoneData.setRo(sb.toString());
            sb = null;
        }
        else if (localName.equals("INDICE_UV")) {
            meteoZoneData.setUv(sb.toString());
            sb = null;
        }
    }

    @Override
    public void characters(char ch[], int start, int length) {
        // SAX may deliver one element's text in several calls, so the chunks are appended: "-1"
        // followed by "2" gives "-12".
        String lecture = new String(ch,start,length);
        if (sb != null) sb.append(lecture);
    }
}

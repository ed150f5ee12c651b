package com.example.ski2;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Part of the server stand-ins (ski2, and cms's XML services): reads its data files and writes the compact XML the app
 * parses (no whitespace between elements: the app reads every child node as an element).
 */
public final class Xml {

    private Xml() {
    }

    public static Element load(File file) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    public static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** The elements under root whose attribute has the given value. */
    static List<Element> where(Element root, String name, String attribute, String value) {
        List<Element> list = new ArrayList<Element>();
        for (Element e : children(root, name)) {
            if (e.getAttribute(attribute).equals(value)) {
                list.add(e);
            }
        }
        return list;
    }

    /** The text of the child named name in the language asked for, else the one with no lang. */
    static String text(Element parent, String name, String lang) {
        String text = "";
        for (Element e : children(parent, name)) {
            if (e.getAttribute("lang").equals(lang)) {
                return e.getTextContent().trim();
            }
            if (e.getAttribute("lang").isEmpty()) {
                text = e.getTextContent().trim();
            }
        }
        return text;
    }

    static StringBuilder doc() {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    }

    /** Appends name with the text, or nothing when the text is empty (the app reads no empty element). */
    static void el(StringBuilder sb, String name, Object text) {
        String s = String.valueOf(text);
        if (!s.isEmpty()) {
            sb.append('<').append(name).append('>').append(esc(s)).append("</").append(name).append('>');
        }
    }

    /** Appends a copy of e, without the whitespace between its elements. */
    static void copy(StringBuilder sb, Element e) {
        sb.append('<').append(e.getNodeName());
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            sb.append(' ').append(attributes.item(i).getNodeName()).append("=\"")
                    .append(esc(attributes.item(i).getNodeValue())).append('"');
        }
        sb.append('>');
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                copy(sb, (Element) n);
            } else if (n.getNodeType() == Node.TEXT_NODE) {
                sb.append(esc(n.getNodeValue().trim()));
            }
        }
        sb.append("</").append(e.getNodeName()).append('>');
    }

    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Lower case, without accents, for searching. */
    public static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}

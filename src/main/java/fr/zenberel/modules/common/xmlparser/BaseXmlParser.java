/*
 * Turns an XML stream into a DOM document and hands its root element to the subclass's
 * parseContent, whose return value becomes the parse result. Around that it offers lookup helpers
 * for subclasses. The getX* helpers evaluate an XPath expression against a node, the tag-name
 * helpers search an element's descendants, and the attribute readers convert text to numbers or
 * booleans. Lookup and conversion failures are logged and answered with null or the given default
 * rather than thrown. One XPath object per parser instance is reused by every XPath lookup.
 */
package fr.zenberel.modules.common.xmlparser;

import fr.zenberel.modules.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Wrapper pour la consommation de données XML
 *
 */
public abstract class BaseXmlParser<E> {

    /**
     * Despite their constant-style names these are instance fields. They are set in the
     * initializer block below, before any constructor body runs, and are reused by every getX*
     * call.
     */
    private final XPathFactory XPATH_FACTORY;
    private final XPath XPATH;

    {
        XPATH_FACTORY = XPathFactory.newInstance();
        XPATH = XPATH_FACTORY.newXPath();
    }

    /**
     * The stream must be positioned at the start of an XML document; closing it is left to the
     * caller, as BaseParser does.
     */
    protected E parseInputStream(InputStream inputStream) throws Exception {
        Document document = parseDocument(inputStream);
        return parseContent(document.getDocumentElement());
    }

    /**
     * A new factory with default settings is made on each call; by default it is not namespace
     * aware, so tag names and XPath steps match names as written.
     */
    protected Document parseDocument(InputStream inputStream) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        return dBuilder.parse(inputStream);
    }

    /**
     * Receives the document's root element; what it returns is what parseInputStream, and so
     * parseAssetFile and parseFile, return.
     */
    protected abstract E parseContent(Element rootElement);

    protected String getXNodeContent(Node parent, String expression) {
        return getXNodeContent(parent, expression, null);
    }

    /**
     * Evaluated as a string, XPath yields the text of the first matching node, or an empty string
     * when nothing matches. The default is therefore used only when the expression itself is
     * invalid.
     */
    protected String getXNodeContent(Node parent, String expression, String defaultValue) {
        String content;
        try {
            content = (String) XPATH.evaluate(expression, parent, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            Logger.error("Can't retrieve node content from expression: %s", e, expression);
            content = defaultValue;
        }
        return content;
    }

    protected String getNodeContent(Node parent, String nodeName) {
        return getNodeContent(parent, nodeName, null);
    }

    /**
     * Unlike the XPath form, the default applies when no descendant with that tag exists, or when
     * parent is not an Element.
     */
    protected String getNodeContent(Node parent, String nodeName, String defaultValue) {
        Node childNode = getNode(parent, nodeName);
        String textContent;
        // The assignment inside the condition only runs when childNode is non-null.
        if (childNode == null || (textContent = childNode.getTextContent()) == null) {
            textContent = defaultValue;
        }
        return textContent;
    }

    /**
     * Returns the first match in document order, or null both when nothing matches and when the
     * expression is invalid.
     */
    protected Node getXNode(Node parent, String expression) {
        Node node;
        try {
            node = (Node) XPATH.evaluate(expression, parent, XPathConstants.NODE);
        } catch (XPathExpressionException e) {
            Logger.error("Can't retrieve node from expression: %s", e, expression);
            node = null;
        }
        return node;
    }

    /**
     * getElementsByTagName searches all descendants, not just direct children, so the first hit
     * may be nested deeper than a child.
     */
    protected Node getNode(Node parent, String nodeName) {
        NodeList nodeList = getNodes(parent, nodeName);
        return nodeList != null && nodeList.getLength() > 0 ? nodeList.item(0) : null;
    }

    /**
     * Null means the expression was invalid; no match gives an empty list, so callers can tell the
     * two cases apart.
     */
    protected NodeList getXNodes(Node parent, String expression) {
        NodeList nodes;
        try {
            nodes = (NodeList) XPATH.evaluate(expression, parent, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            Logger.error("Can't retrieve nodes from expression: %s", e, expression);
            nodes = null;
        }
        return nodes;
    }

    /**
     * Null when parent is not an Element, for instance a Document or a text node.
     */
    protected NodeList getNodes(Node parent, String nodeName) {
        return parent instanceof Element ? ((Element) parent).getElementsByTagName(nodeName) : null;
    }

    protected Double getAttributeDoubleByName(Node node, String attributeName) {
        return getAttributeDoubleByName(node, attributeName, null);
    }

    /**
     * The default parameter doubles as the result and is overwritten only when parsing succeeds.
     * An absent attribute reads as an empty string, which makes parseDouble throw, so the failure
     * is logged and the default is returned. For example "3.5" gives 3.5, and "" gives
     * defaultValue.
     */
    protected Double getAttributeDoubleByName(Node node, String attributeName, Double defaultValue) {
        try {
            defaultValue = Double.parseDouble(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.error("Can't parse attribute %s to Double on node %s", e, attributeName, node);
        }
        return defaultValue;
    }

    protected Integer getAttributeIntegerByName(Node node, String attributeName) {
        return getAttributeIntegerByName(node, attributeName, null);
    }

    /**
     * Same pattern as the Double reader: "12" gives 12, while "12.0" or an out-of-range
     * "3000000000" throws and returns the default.
     */
    protected Integer getAttributeIntegerByName(Node node, String attributeName, Integer defaultValue) {
        try {
            defaultValue = Integer.parseInt(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.error("Can't parse attribute %s to Integer on node %s", e, attributeName, node);
        }
        return defaultValue;
    }

    protected Long getAttributeLongByName(Node node, String attributeName) {
        return getAttributeLongByName(node, attributeName, null);
    }

    protected Long getAttributeLongByName(Node node, String attributeName, Long defaultValue) {
        try {
            defaultValue = Long.parseLong(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.error("Can't parse attribute %s to Long on node %s", e, attributeName, node);
        }
        return defaultValue;
    }

    protected boolean getAttributeBooleanByName(Node node, String attributeName) {
        return getAttributeBooleanByName(node, attributeName, false);
    }

    /**
     * Boolean.parseBoolean does not throw on any string, null included: it returns true only for
     * "true" in any letter case. So "yes" or a missing attribute give false, and the default comes
     * back only if reading the attribute throws, for example on a null node.
     */
    protected boolean getAttributeBooleanByName(Node node, String attributeName, Boolean defaultValue) {
        boolean result;
        try {
            result = Boolean.parseBoolean(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.error("Can't parse attribute %s to Integer on node %s", e, attributeName, node);
            result = defaultValue;
        }
        return result;
    }

    protected String getAttributeByName(Node node, String attributeName) {
        // For an Element, getAttribute returns an empty string when the attribute is absent; null
        // comes back only for non-element nodes.
        return node.getNodeType() == Node.ELEMENT_NODE ? ((Element) node).getAttribute(attributeName) : null;
    }

}

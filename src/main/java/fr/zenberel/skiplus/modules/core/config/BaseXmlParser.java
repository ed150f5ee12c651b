/*
 * Turns an XML stream into a DOM document and passes its root element to the abstract parseContent
 * hook, then gives subclasses XPath and attribute getters for walking that tree. parseInputStream
 * is the entry point: parseDocument builds the DOM, and parseContent does the rest. The XPath
 * getters catch their own expression errors, and the typed attribute getters catch any parse
 * failure. In both cases they log an error and return null, or false for the boolean getter, so
 * subclass code must check results instead of expecting exceptions.
 */
package fr.zenberel.skiplus.modules.core.config;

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
 * Base xml parser which helps to parse xml files with XPath.
 * 
 */
public abstract class BaseXmlParser {

  /**
   * One XPath evaluator per parser instance, used by every XPath getter below.
   */
  private final XPathFactory XPATH_FACTORY = XPathFactory.newInstance();
  private final XPath        XPATH         = this.XPATH_FACTORY.newXPath();

  protected abstract void parseContent(Element rootElement);

  protected void parseInputStream(final InputStream inputStream) throws Exception {
    final Document document = this.parseDocument(inputStream);
    this.parseContent(document.getDocumentElement());
  }

  protected Document parseDocument(final InputStream inputStream) throws ParserConfigurationException, IOException,
      SAXException {
    // A new factory and builder are made on each call; a malformed document throws SAXException up
    // to the caller of parseAssetFile or parseFile.
    final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
    return dBuilder.parse(inputStream);
  }

  // ---------- XPATH GETTERS --------- //

  // get node content
  protected String getNodeContent(final Node node, final String xPath) {
    String result = null;
    try {
      // A path that matches nothing gives an empty string under XPath string conversion, not null;
      // null comes only from an expression that fails to evaluate.
      result = (String) this.XPATH.evaluate(xPath, node, XPathConstants.STRING);
    } catch (final XPathExpressionException e) {
      Logger.error("Can't retrieve node content from expression: %s", e, xPath);
    }
    return result;
  }

  // get nodes
  protected Node getNode(final Node node, final String xPath) {
    Node result = null;
    try {
      // Returns the first matching node in document order, or null when nothing matches.
      result = (Node) this.XPATH.evaluate(xPath, node, XPathConstants.NODE);
    } catch (final XPathExpressionException e) {
      Logger.error("Can't retrieve node from expression: %s", e, xPath);
    }
    return result;
  }

  protected NodeList getNodes(final Node node, final String xPath) {
    NodeList result = null;
    try {
      // An expression that matches nothing yields an empty list; null here means evaluation
      // failed, which is why callers test for null before reading getLength.
      result = (NodeList) this.XPATH.evaluate(xPath, node, XPathConstants.NODESET);
    } catch (final XPathExpressionException e) {
      Logger.error("Can't retrieve nodes from expression: %s", e, xPath);
    }
    return result;
  }

  // get node attribute data
  protected Double getAttributeDoubleByName(final Node node, final String attributeName) {
    Double result = null;
    try {
      // Absent attributes, non-element nodes and text such as id="x" all fail to parse and end in
      // the catch with null.
      result = Double.parseDouble(this.getAttributeByName(node, attributeName));
    } catch (final Exception e) {
      Logger.error("Can't parse attribute %s to Double on node %s", e, attributeName, node);
    }
    return result;
  }

  protected Integer getAttributeIntegerByName(final Node node, final String attributeName) {
    Integer result = null;
    try {
      result = Integer.parseInt(this.getAttributeByName(node, attributeName));
    } catch (final Exception e) {
      Logger.error("Can't parse attribute %s to Integer on node %s", e, attributeName, node);
    }
    return result;
  }

  protected Long getAttributeLongByName(final Node node, final String attributeName) {
    Long result = null;
    try {
      result = Long.parseLong(this.getAttributeByName(node, attributeName));
    } catch (final Exception e) {
      Logger.error("Can't parse attribute %s to Integer on node %s", e, attributeName, node);
    }
    return result;
  }

  protected boolean getAttributeBooleanByName(final Node node, final String attributeName) {
    boolean result = false;
    try {
      // Only a case-insensitive "true" gives true; a missing attribute, a non-element node or any
      // other text gives false, so callers cannot tell absent from false.
      result = Boolean.parseBoolean(this.getAttributeByName(node, attributeName));
    } catch (final Exception e) {
      Logger.error("Can't parse attribute %s to Integer on node %s", e, attributeName, node);
    }
    return result;
  }

  protected String getAttributeByName(final Node node, final String attributeName) {
    String result = null;
    // Text and comment nodes carry no attributes, so they yield null, which the typed getters
    // above turn into null or false.
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      final Element element = (Element) node;
      result = element.getAttribute(attributeName);
    }
    return result;
  }

}

/*
 * Decides whether a push registration reply reports success. The XML is parsed with DOCTYPE
 * declarations refused where the parser supports it. The code reads the first child of the first
 * <status> inside the first <device> element. It returns true only when that child is a text node
 * equal to "success", ignoring case. Malformed XML, a missing element or any other exception gives
 * false.
 */
package com.renvovia.plugins.registerpush;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PushRegistrationResponseParser {

	static final String KEY_ITEM = "device"; // parent node
	
	public static boolean isPostSuccess(String xmlString){
	    boolean success = false;
		try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve DTDs or external entities from the response
            try {
                // Parsers that do not know this feature throw, and parsing then goes on without
                // it.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlString));
            Document doc = db.parse(is); 
            NodeList nl = doc.getElementsByTagName(KEY_ITEM);
            
            Element e = (Element)nl.item(0);
            
            // A missing device or status element makes this chain throw a NullPointerException,
            // which the catch turns into false.
            Node node = (e.getElementsByTagName("status")).item(0).getFirstChild();
            String value = "";
            // A non-text first child, such as an element or comment, leaves value empty, so the
            // result is false.
            if (node.getNodeType()==Node.TEXT_NODE) {
            	value = node.getNodeValue();
            }
            
            if (value.equalsIgnoreCase("success")) {
            	success = true;
            }
            
        } catch (Exception exception) {
        	success = false;
        }
		
		return success;
	}

}

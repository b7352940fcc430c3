/*
 * Reads a template catalogue XML stream into Template beans. parse builds a DOM with external
 * entities and DTDs turned off, and parseNodes walks it recursively, turning each child element of
 * a template element into a setter call by reflection. getTemplates then wraps the collected list
 * in a Templates. The list is static and never cleared here, so every parser instance shares it
 * and templates pile up across parse calls.
 */
package com.velrerix.tcruntime.instance.internal.repository.xml;

import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;
import com.velrerix.tcruntime.instance.internal.versions.VersionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TemplateXmlParser {

	private static List<Template> templates = new ArrayList<Template>();

	public void parse(InputStream inputStream) throws IOException, SAXException, ParserConfigurationException {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs from the remote document
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();

		// A null stream adds nothing, but the factory is built first, so a configuration failure
		// still throws.
		if (inputStream == null) {
			return;
		}

		Document doc = docBuilder.parse(inputStream);
		Node root = doc.getDocumentElement();
		parseNodes(root);
	}

	private void parseNodes(Node node) {
		if (node.getNodeType() == Node.TEXT_NODE) {
			return;
		}

		// Recursion also goes into template elements themselves, so template elements nested at
		// any depth are collected too.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if ("template".equals(child.getNodeName())) {
				Template template = new Template();
				NodeList childNodes = child.getChildNodes();
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node element = childNodes.item(i);
					if (element.getNodeType() == Node.ELEMENT_NODE) {
						// The first character is capitalised and each hyphen is dropped while
						// capitalising the next character, so "compatible-version" becomes
						// "CompatibleVersion"; consecutive hyphens act as one.
						String name = camelCaseFromHyphen(element.getNodeName());
						// An empty element gives an empty value.
						setValueOfTemplateBean(template, name, element.getTextContent());
					}
				}
				templates.add(template);
			}
			parseNodes(child);
		}
	}

	private String camelCaseFromHyphen(String name) {
		StringBuilder nameBuilder = new StringBuilder();
		boolean capitalizeNextChar = true;

		for (char c : name.toCharArray()) {
			if (c == '-') {
				capitalizeNextChar = true;
			} else {
				if (capitalizeNextChar) {
					nameBuilder.append(Character.toUpperCase(c));
				} else {
					nameBuilder.append(c);
				}
				capitalizeNextChar = false;
			}
		}
		return nameBuilder.toString();
	}

	private void setValueOfTemplateBean(Template template, String name, String value) {
		try {
			// Only TemplateVersion is first turned into a Version for a Version-typed setter.
			// Every other name needs a setter taking one String. A missing setter, a throwing
			// setter or an unparsable version is ignored, leaving that property unset.
			if (name.equals("TemplateVersion")) {
				Version templateVersion = VersionFactory.makeVersion(value);
				Method method = Template.class.getMethod("set" + name, Version.class);
				method.invoke(template, templateVersion);
			} else {
				Method method = Template.class.getMethod("set" + name, String.class);
				method.invoke(template, value);
			}
		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | VersionException e) {
		}
	}

	/**
	 * Each call builds a new Templates from the whole shared list; entries that are equal under
	 * Template's ordering appear once.
	 */
	public Templates getTemplates() {
		return new Templates(templates);
	}

}

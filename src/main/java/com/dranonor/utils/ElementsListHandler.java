/*
 * Builds an ordered map from SAX parse events, keyed by each section's name, holding the stations
 * listed inside that section. startElement clears the text buffer and opens a new list or station,
 * and characters gathers the element's text. endElement then assigns that text to the section name
 * or to a field of the open station, and files the finished station or section. State carries from
 * one callback to the next, so the events must arrive in document order.
 */
package com.dranonor.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ElementsListHandler extends DefaultHandler {

	private boolean currentElement = false;
	private String currentValue = null;
	/**
	 * LinkedHashMap keeps sections in document order; a repeated section name replaces the earlier
	 * list under that key.
	 */
	private final Map<String, List<StationListItem>> sections = new LinkedHashMap<String, List<StationListItem>>();
	private List<StationListItem> stations;
	private boolean sectionStarted = false;
	private boolean sectionNameFound = false;
	private String sectionName;
	private StationListItem station;

	public Map<String, List<StationListItem>> getSections() {
		return sections;
	}

	/**
	 * Called at tag starts
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = null;

		if (localName.equalsIgnoreCase("section")) {
			sectionStarted = true;
			sectionNameFound = false;
			stations = new ArrayList<StationListItem>();
		} else if (localName.equalsIgnoreCase("station")) {
			station = new StationListItem();
		}

	}

	/**
	 * Called at tag ends
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		// Only a name tag inside a section, before its first name and outside any station, becomes
		// the section name; later stray name tags are ignored.
		if (sectionStarted && !sectionNameFound && station == null) {
			if ("name".equalsIgnoreCase(localName)) {
				sectionNameFound = true;
				sectionName = currentValue;
			}
		} else if(station != null){
			if ("name".equalsIgnoreCase(localName)) {
				station.setName(currentValue);
			} else if ("url".equalsIgnoreCase(localName)) {
				station.setUrl(currentValue);
			} else if ("id".equalsIgnoreCase(localName)) {
				station.setId(currentValue);
			} else if ("pn".equalsIgnoreCase(localName)) {
				// Boolean.parseBoolean yields true only for "true" in any letter case; other text
				// or no text gives false.
				station.setNotifiable(Boolean.parseBoolean(currentValue));
			} else if ("icon".equalsIgnoreCase(localName)) {
				station.setIconUrl(currentValue);
			}
		}
		if (localName.equalsIgnoreCase("section")) {
			sectionStarted = false;
			sections.put(sectionName, stations);
			stations = null;
		} else if (localName.equalsIgnoreCase("station")) {
			// A station outside any section has no list to join and is dropped.
			if (stations != null && station != null) {
				stations.add(station);
			}
			station = null;
		}
	}

	/**
	 * Called to get tag characters
	 */
	@Override
	public void characters(char[] ch, int start, int length) {

		// currentElement is cleared at each end tag, so whitespace between a closing tag and the
		// next opening tag is not gathered.
		if (currentElement) {
			try {
				// The parser may hand the text over in several pieces, around an entity always.
				String piece = new String(ch, start, length);
				currentValue = currentValue == null ? piece : currentValue + piece;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}

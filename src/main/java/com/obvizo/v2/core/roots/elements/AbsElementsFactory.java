/*
 * Reads the element order and element nodes of one browsing mode from BrowsingSettings and turns
 * them into four lists by location: header, body, footer and root. The subclass's
 * parseJsonNodeToElement builds each element. Each list is parsed on first request and cached
 * until resetData clears all four, so reset after the settings change. The find methods search all
 * four lists, so they force any list not yet parsed to be built. Each element gets its location as
 * it is built, so callers can tell which list holds it.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.ElementItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds, once per reset, the header, body, footer and root elements of one browsing mode from the
 * settings; subclasses turn each element node into the element class of their mode.
 */
public abstract class AbsElementsFactory {

	/**
	 * Null for modes with no settings to read; parseElements then gives empty lists for every
	 * location.
	 */
	private GBBrowsingModeType browsingModeType;

	/**
	 * Null means not parsed yet; an empty list means parsed with nothing in it, so an empty result
	 * is not parsed again on every call.
	 */
	private List<GBBaseBrowsingElementItem> headerListElements;
	private List<GBBaseBrowsingElementItem> bodyListElements;
	private List<GBBaseBrowsingElementItem> footerListElements;
	private List<GBBaseBrowsingElementItem> rootListElements;

	public AbsElementsFactory(GBBrowsingModeType browsingModeType) {
		this.browsingModeType = browsingModeType;
	}

	/**
	 * @return the element built from the node, or null when this mode has no element of that type.
	 */
	protected abstract GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, ElementItemType elementType, String elementId);

	protected GBBrowsingModeType getBrowsingModeType() {
		return browsingModeType;
	}

	public List<GBBaseBrowsingElementItem> getHeaderListElements() {
		if (headerListElements == null) headerListElements = parseElements(BrowsingElementLocation.HEADER);
		return headerListElements;
	}

	public List<GBBaseBrowsingElementItem> getBodyListElements() {
		if (bodyListElements == null) bodyListElements = parseElements(BrowsingElementLocation.BODY);
		return bodyListElements;
	}

	public List<GBBaseBrowsingElementItem> getFooterListElements() {
		if (footerListElements == null) footerListElements = parseElements(BrowsingElementLocation.FOOTER);
		return footerListElements;
	}

	public List<GBBaseBrowsingElementItem> getRootListElements() {
		if (rootListElements == null) rootListElements = parseElements(BrowsingElementLocation.ROOT);
		return rootListElements;
	}

	/**
	 * A null sectionId matches nothing. When several elements share a section id, the first one in
	 * root, body, header, footer order wins.
	 */
	public GBBaseBrowsingElementItem findElementBySectionId(String sectionId) {
		for (GBBaseBrowsingElementItem item : getAllElements()) {
			if (sectionId != null && sectionId.equals(item.getSectionId())) return item;
		}
		return null;
	}

	/**
	 * Elements without an id are skipped, and a null elementId never equals a stored id, so it
	 * returns null.
	 */
	public GBBaseBrowsingElementItem findElementByElementId(String elementId) {
		for (GBBaseBrowsingElementItem item : getAllElements()) {
			if (item.getElementId() != null && item.getElementId().equals(elementId)) return item;
		}
		return null;
	}

	/**
	 * Only drops the caches: lists already handed out keep their elements, and the next getter
	 * call parses again from the current settings.
	 */
	public void resetData() {
		headerListElements = null;
		bodyListElements = null;
		footerListElements = null;
		rootListElements = null;
	}

	private List<GBBaseBrowsingElementItem> getAllElements() {
		// Builds a new combined list on each call, and the order set here decides which match the
		// find methods return first.
		List<GBBaseBrowsingElementItem> all = new ArrayList<>(getRootListElements());
		all.addAll(getBodyListElements());
		all.addAll(getHeaderListElements());
		all.addAll(getFooterListElements());
		return all;
	}

	private List<GBBaseBrowsingElementItem> parseElements(BrowsingElementLocation location) {
		List<GBBaseBrowsingElementItem> elements = new ArrayList<>();
		// The ghost factory has no mode, so it has no settings to read.
		if (browsingModeType == null) return elements;
		String[] order;
		// The default branch covers ROOT, which reads the mode's top-level element order.
		switch (location) {
			case HEADER: order = BrowsingSettings.getGBSettingsRootBrowsingHeaderElementsorderNode(browsingModeType); break;
			case BODY: order = BrowsingSettings.getGBSettingsRootBrowsingBodyElementsorderNode(browsingModeType); break;
			case FOOTER: order = BrowsingSettings.getGBSettingsRootBrowsingFooterElementsorderNode(browsingModeType); break;
			default: order = BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(browsingModeType); break;
		}
		// Ids are visited in settings order, so each list keeps the order the settings give.
		for (String elementId : order) {
			JsonNode node;
			ElementItemType type;
			switch (location) {
				case HEADER:
					node = BrowsingSettings.getGBSettingsRootBrowsingHeaderElementNodeById(browsingModeType, elementId);
					type = BrowsingSettings.getGBSettingsRootBrowsingHeaderElementTypeById(browsingModeType, elementId);
					break;
				case BODY:
					node = BrowsingSettings.getGBSettingsRootBrowsingBodyElementNodeById(browsingModeType, elementId);
					type = BrowsingSettings.getGBSettingsRootBrowsingBodyElementTypeById(browsingModeType, elementId);
					break;
				case FOOTER:
					node = BrowsingSettings.getGBSettingsRootBrowsingFooterElementNodeById(browsingModeType, elementId);
					type = BrowsingSettings.getGBSettingsRootBrowsingFooterElementTypeById(browsingModeType, elementId);
					break;
				default:
					node = BrowsingSettings.getGBSettingsRootBrowsingElementNodeById(browsingModeType, elementId);
					type = BrowsingSettings.getGBSettingsRootBrowsingElementTypeById(browsingModeType, elementId);
					break;
			}
			// An id with no node, or whose type the subclass does not build, is skipped rather
			// than added as null; for example, an order of three ids where one node is missing
			// gives a list of two.
			GBBaseBrowsingElementItem element = node != null ? parseJsonNodeToElement(node, type, elementId) : null;
			if (element != null) {
				// The location is set here rather than in each subclass, so every element records
				// which of the four lists holds it.
				element.setBrowsingElementLocation(location);
				elements.add(element);
			}
		}
		return elements;
	}
}

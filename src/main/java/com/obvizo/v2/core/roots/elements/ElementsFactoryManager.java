package com.obvizo.v2.core.roots.elements;

import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *This singleton class maintains and manages elements factories
 *
 **/
public class ElementsFactoryManager {
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static ElementsFactoryManager instance;

	/**
	 * One factory per browsing mode type, created on first request and reused afterwards, so each
	 * factory keeps its own elements between calls.
	 */
	private Map<GBBrowsingModeType, AbsElementsFactory> mapFactories = new HashMap<GBBrowsingModeType, AbsElementsFactory>();

	private ElementsFactoryManager() {
	}

	/**
	 * The null check and assignment are not synchronized, so callers are expected to stay on a
	 * single thread.
	 */
	public static ElementsFactoryManager getInstance() {
		if (instance == null) {
			instance = new ElementsFactoryManager();
		}
		return instance;
	}

	/**
	 * Obtain the element factory according to current Browsing mode type
	 * 
	 * @param browsingModeType
	 *            Browsing mode type
	 * @return null if the type is null or has no factory, otherwise the
	 *         related factory instance
	 */
	private AbsElementsFactory getElementsFactoryByBrowsingModeType(
			GBBrowsingModeType browsingModeType) {
		AbsElementsFactory elementsFactory = null;
		if (browsingModeType != null) {
			// A cached factory is returned as is; the switch below runs only the first time a mode
			// is asked for.
			elementsFactory = mapFactories.get(browsingModeType);
			if (elementsFactory == null) {
				switch (browsingModeType) {
				case BROWSING_MODE_OLDGRID: {
					elementsFactory = new OldGridBrowsingElementsFactory(
							browsingModeType);
					break;
				}
				case BROWSING_MODE_TABBAR: {
					elementsFactory = new TabBarBrowsingElementsFactory(
							browsingModeType);
					break;
				}
				case BROWSING_MODE_SWIPE: {
					elementsFactory = new SwipeBrowsingElementsFactory(
							browsingModeType);
					break;
				}
				case BROWSING_MODE_LITTLE_SWIPE: {
					elementsFactory = new LittleSwipeBrowsingElementsFactory(
							browsingModeType);
					break;
				}
				case BROWSING_MODE_SLATE: {
					elementsFactory = new SlateBrowsingElementsFactory(
							browsingModeType);
					break;
				}
				// Mosaic leaves the factory null, so it is never cached and the list getters hand
				// back empty lists for it.
				case BROWSING_MODE_MOSAIC: {
					// Mosaic has no factory here
					break;
				}

				// Any mode not listed above falls back to DefaultElementsFactory, which is cached
				// like the rest.
				default:
					elementsFactory = new DefaultElementsFactory(
							browsingModeType);
				}

				// A null factory is not stored, so a mosaic request goes through the switch again
				// on every call.
				if (elementsFactory != null) {
					mapFactories.put(browsingModeType, elementsFactory);
				}
			}

		}

		return elementsFactory;
	}

	/**
	 * Create header's items
	 * 
	 * @param browsingModeType
	 *            Browsing mode type
	 */
	public List<GBBaseBrowsingElementItem> getHeaderListElements(
			GBBrowsingModeType browsingModeType) {
		AbsElementsFactory elementsFactory = getElementsFactoryByBrowsingModeType(browsingModeType);

		// An unknown or null mode yields a new empty list rather than null, so callers can iterate
		// without checking.
		return (elementsFactory != null) ? elementsFactory
				.getHeaderListElements() : new ArrayList<GBBaseBrowsingElementItem>();

	}

	/**
	 * Create body's items
	 * 
	 * @param browsingModeType
	 *            Browsing mode type
	 */
	public List<GBBaseBrowsingElementItem> getBodyListElements(
			GBBrowsingModeType browsingModeType) {
		AbsElementsFactory elementsFactory = getElementsFactoryByBrowsingModeType(browsingModeType);

		return (elementsFactory != null) ? elementsFactory
				.getBodyListElements() : new ArrayList<GBBaseBrowsingElementItem>();

	}

	/**
	 * Create footer's items
	 * 
	 * @param browsingModeType
	 *            Browsing mode type
	 */
	public List<GBBaseBrowsingElementItem> getFooterListElements(
			GBBrowsingModeType browsingModeType) {
		AbsElementsFactory elementsFactory = getElementsFactoryByBrowsingModeType(browsingModeType);
		return (elementsFactory != null) ? elementsFactory
				.getFooterListElements() : new ArrayList<GBBaseBrowsingElementItem>();
	}

	/**
	 * Create root's items
	 * 
	 * @param browsingModeType
	 *            Browsing mode type
	 */
	public List<GBBaseBrowsingElementItem> getRootListElements(
			GBBrowsingModeType browsingModeType) {
		AbsElementsFactory elementsFactory = getElementsFactoryByBrowsingModeType(browsingModeType);
		return (elementsFactory != null) ? elementsFactory
				.getRootListElements() : new ArrayList<GBBaseBrowsingElementItem>();

	}

	/**
	 * Find section item by the section id in the current section list
	 * 
	 * @param sectionId
	 *            The section id
	 * @return If section id can't be found, return null otherwise the section
	 *         item related
	 */
	public GBBaseBrowsingElementItem findElementBySectionId(
			GBBrowsingModeType browsingModeType, String sectionId) {
		// Unlike the list getters, this has no null check: a null mode or mosaic gets a null
		// factory, and the call then throws NullPointerException.
		return getElementsFactoryByBrowsingModeType(browsingModeType).findElementBySectionId(sectionId);
	}
	
	public GBBaseBrowsingElementItem findElementByElementId(
			GBBrowsingModeType browsingModeType, String elementId){
		// Same as findElementBySectionId: a null mode or mosaic throws NullPointerException
		// instead of returning null.
		return getElementsFactoryByBrowsingModeType(browsingModeType).findElementByElementId(elementId);
	}

	/**
	 * Reset the elements of the factory
	 */
	public void resetElements(GBBrowsingModeType browsingModeType) {
		// The factory is built before it is reset if it did not exist yet; a null mode or mosaic
		// throws NullPointerException.
		getElementsFactoryByBrowsingModeType(browsingModeType).resetData();
	}

}

/*
 * Parses an automatic push setting: the subsection id and title are null when absent or null in
 * JSON, and active defaults to true.
 */
package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

/**
 * An automatic push the user can opt out of, for a section and maybe one of its subsections.
 */
public class GBPushSetting {

	private final String id;
	private final String sectionId;
	private final String subSectionId;
	private final String subsectionTitle;
	private final boolean active;
	/**
	 * Never read from JSON: it starts true and changes only through setIsEnabled.
	 */
	private boolean enabled = true;

	public GBPushSetting(JSONObject json) {
		id = json.optString("id");
		sectionId = json.optString("section_id");
		subSectionId = json.isNull("subsection_id") ? null : json.optString("subsection_id");
		subsectionTitle = json.isNull("subsection_title") ? null : json.optString("subsection_title");
		active = json.optBoolean("active", true);
	}

	public String getId() {
		return id;
	}

	public String getSectionId() {
		return sectionId;
	}

	public String getSubSectionId() {
		return subSectionId;
	}

	public String getSubsectionTitle() {
		return subsectionTitle;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setIsEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

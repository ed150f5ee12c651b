/*
 * Binds a timePeriod element through Simple XML: a numeric id, a string identity, a nested NameDTO
 * and start/end values. All five children are required, and each tag name is the field name.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "timePeriod")
public class TimePeriodDTO {

	@Element
	private int timePeriodId;

	@Element
	private String timePeriodIdentity;

	@Element
	private NameDTO name;

	/**
	 * Start and end are kept as raw strings; no date parsing and no start-before-end check happens
	 * in this class.
	 */
	@Element
	private String timePeriodStart;

	@Element
	private String timePeriodEnd;

	public int getTimePeriodId() {
		return timePeriodId;
	}

	public void setTimePeriodId(int timePeriodId) {
		this.timePeriodId = timePeriodId;
	}

	public String getTimePeriodIdentity() {
		return timePeriodIdentity;
	}

	public void setTimePeriodIdentity(String timePeriodIdentity) {
		this.timePeriodIdentity = timePeriodIdentity;
	}

	public NameDTO getName() {
		return name;
	}

	public void setName(NameDTO name) {
		this.name = name;
	}

	public String getTimePeriodStart() {
		return timePeriodStart;
	}

	public void setTimePeriodStart(String timePeriodStart) {
		this.timePeriodStart = timePeriodStart;
	}

	public String getTimePeriodEnd() {
		return timePeriodEnd;
	}

	public void setTimePeriodEnd(String timePeriodEnd) {
		this.timePeriodEnd = timePeriodEnd;
	}

}

package fr.zenberel.modules.dynamic.core.model;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * The Class SubCategory.
 */
public class SubCategory implements Serializable, CollectionUtils.LocalizedObject, CollectionUtils.AlphaSortable,
		CollectionUtils.DateSortable {

	/** The id. */
	private Long id;

	/** The name. */
	private String name;

	/** The type. */
	private DynamicType type;

	/** The subType. */
	private String subType;

	/**
	 * Free-form attributes from the server; coordinates and event dates are read from it by key.
	 */
	private Map<String, String> args;

	/**
	 * Instantiates a new sub category.
	 * 
	 * @param id
	 *            the id
	 * @param name
	 *            the name
	 * @param type
	 *            the type
	 * @param subType
	 *            the sub type
	 * @param args
	 *            the arguments
	 */
	public SubCategory(Long id, String name, DynamicType type, String subType, Map<String, String> args) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.subType = subType;
		this.args = args;
	}

	/**
	 * Instantiates a new sub category.
	 */
	public SubCategory() {
		super();
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the new id
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public DynamicType getType() {
		return type;
	}

	public void setType(DynamicType type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public Map<String, String> getArgs() {
		return args;
	}

	public void setArgs(Map<String, String> args) {
		this.args = args;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.zenberel.modules.common.utils.CollectionUtils.LocalizedObject#getLatitude()
	 */
	@Override
	public double getLatitude() {
		// This assumes args is non-null. A missing key gives NaN, and a value that is not numeric
		// throws NumberFormatException.
		return (args.containsKey("latitude")) ? Double.parseDouble(args.get("latitude")) : Double.NaN;
	}

	@Override
	public double getLongitude() {
		return (args.containsKey("longitude")) ? Double.parseDouble(args.get("longitude")) : Double.NaN;
	}

	@Override
	public String getLabel() {
		return getName();
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public DateTime getDate() {
		// Parsed as ISO-8601 on each call. It is the same value as getStartDate and is the key
		// used by the generic date sort.
		return (args != null && args.containsKey("startEventDate") && args.get("startEventDate") != null) ? DateTime.parse(args
				.get("startEventDate")) : null;
	}

	@Override
	public DateTime getStartDate() {
		return (args != null && args.containsKey("startEventDate") && args.get("startEventDate") != null) ? DateTime.parse(args
				.get("startEventDate")) : null;
	}

	@Override
	public DateTime getEndDate() {
		return (args != null && args.containsKey("endEventDate") && args.get("endEventDate") != null) ? DateTime.parse(args
				.get("endEventDate")) : null;
	}

	public boolean hasDate() {
		String startDate = null;
		String endDate = null;
		if (args != null) {
			startDate = args.get("startEventDate");
			endDate = args.get("endEventDate");
		}

		// An event needs both dates present and non-empty; one date alone is not enough.
		return startDate != null && endDate != null && StringUtils.hasLength(startDate) && StringUtils.hasLength(endDate);

	}

	public boolean isArticle() {
		return type == DynamicType.ARTICLE;
	}

	public boolean isEvent() {
		// Only ARTICLE entries that have both dates count as events.
		return isArticle() && hasDate();
	}

	public boolean hasGpsCoordinates() {
		// A value of exactly 0 on either axis is treated as missing, so a point on the equator or
		// the prime meridian is rejected. NaN covers absent keys.
		return !Double.isNaN(getLatitude()) && !Double.isNaN(getLongitude()) && getLongitude() != 0d && getLatitude() != 0d;
	}

}

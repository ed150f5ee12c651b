/*
 * Holds what getAllBadges reads from the badges answer. The list starts empty and is filled in
 * place, since it is final and has no setter.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of GET .../user/{userId}/badges/..., read by hand by TrackingRestService.getAllBadges:
 * every badge of the user and station and the timestamp to send next time.
 */
public class AllBadgesResponse {

	private long timestamp;

	private final List<Badge> badges = new ArrayList<Badge>();

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public List<Badge> getBadges() {
		return badges;
	}
}

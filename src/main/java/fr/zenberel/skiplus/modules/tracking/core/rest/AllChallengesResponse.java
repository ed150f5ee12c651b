/*
 * Target for the challenges answer. The list starts empty so callers can iterate it even when
 * nothing is filled in, and the timestamp has no setter.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of GET .../user/{userId}/challenges/...: every challenge of the user and station (none
 * when nothing changed since the timestamp sent) and the timestamp to send next time.
 */
public class AllChallengesResponse {

	private long timestamp;

	private List<Challenge> challenges = new ArrayList<Challenge>();

	public long getTimestamp() {
		return timestamp;
	}

	public List<Challenge> getChallenges() {
		return challenges;
	}
}

/*
 * Carries two version names, the running one and the latest one, as a plain mutable holder. The
 * no-argument constructor leaves both null until the setters fill them.
 */
package fr.zenberel.modules.common.version;

public class ObsoleteVersionEvent {

	private String currentVersionName;
	private String lastVersionName;

	public ObsoleteVersionEvent(String currentVersionName, String lastVersionName) {
		this.currentVersionName = currentVersionName;
		this.lastVersionName = lastVersionName;
	}

	public ObsoleteVersionEvent() {

	}

	// GETTERS
	public String getCurrentVersionName() {
		return currentVersionName;
	}

	public String getLastVersionName() {
		return lastVersionName;
	}

	public void setLastVersionName(String lastVersionName) {
		this.lastVersionName = lastVersionName;
	}

	public void setCurrentVersionName(String currentVersionName) {
		this.currentVersionName = currentVersionName;
	}
}

/*
 * Holds one float version shared as an app-wide singleton bean; it reads 0 until setVersion is
 * called.
 */
package fr.zenberel.modules.common.version;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class VersionManager {
	
	float version;

	// GETTERS
	public float getVersion() {
		return version;
	}
	
	public void setVersion(float version) {
		this.version = version;
	}
}

/*
 * Wraps the NetworkInfos loaded for one network account in a CacheableEvent, so the cache layer
 * can store it and hand it back.
 */
package fr.zenberel.modules.socialplus.core;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;

public class NetwokAccountFetchedEvent extends CacheableEvent {
	private NetworkInfos networkInfos;

	/**
	 * Leaves networkInfos null until setNetworkInfos is called.
	 */
	public NetwokAccountFetchedEvent() {
		
	}
	
	public NetwokAccountFetchedEvent(NetworkInfos networkInfos) {
		super();
		this.networkInfos = networkInfos;
	}

	public NetworkInfos getNetworkInfos() {
		return networkInfos;
	}

	public void setNetworkInfos(NetworkInfos networkInfos) {
		this.networkInfos = networkInfos;
	}
}

/*
 * Orders help phones by distance and posts the user's position together with a chosen phone.
 * sendPosition converts the Phone to its DTO and wraps it, with the coordinates and the numero
 * string, in a PositionDTO. It passes that to the REST proxy, and any RestException propagates to
 * the caller.
 */
package fr.zenberel.modules.help.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.help.core.model.Phone;
import fr.zenberel.modules.help.core.rest.RestClientProxy;
import fr.zenberel.modules.help.core.rest.converter.Converter;
import fr.zenberel.modules.help.core.rest.dto.PositionDTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class HelpManager extends AbstractManager {

	@Bean
	CacheManager cacheManager;

	@Bean
	RestClientProxy restClientProxy;

	@Bean
	Converter converter;

	public List<Phone> sortList(List<Phone> liste) {
		// Tri
		Collections.sort(liste, new PhoneSorter());

		return liste ;
	}

	public void sendPosition(double lat, double lng, Phone phone, String numero) throws RestException {
		restClientProxy.sendPosition(new PositionDTO(lat, lng, converter.toDTO(phone), numero));
	}

	// COMPARATEUR //
	private static class PhoneSorter implements Comparator<Phone> {

		@Override
		public int compare(Phone phone1, Phone phone2) {
			return Float.compare(phone1.getDistance(), phone2.getDistance());
		}
	}
}

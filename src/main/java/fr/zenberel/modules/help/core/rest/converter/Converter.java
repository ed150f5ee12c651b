/*
 * Maps a Phone model to a PhoneDTO for REST transfer, resolving the localized name and description
 * through the injected LanguageHelper and flattening the position into separate latitude and
 * longitude values.
 */
package fr.zenberel.modules.help.core.rest.converter;

import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.help.core.model.Phone;
import fr.zenberel.modules.help.core.rest.dto.PhoneDTO;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class Converter extends BaseConverter<Phone, PhoneDTO> {
	
	@Bean
	LanguageHelper languageHelper;

	@Override
	public Phone fromDTO(PhoneDTO dto) {
		return null;
	}

	public PhoneDTO toDTO(Phone model) {
		// Reads getPostion() twice, so a Phone without a position throws NullPointerException
		// here.
		return new PhoneDTO(languageHelper.getValue(model.getName()), model.getPhone(), model.getPostion().getLat(), model.getPostion().getLng(), languageHelper.getValue(model.getDescription()));
	}

}

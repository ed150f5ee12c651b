/*
 * Maps push domain objects to the DTOs that RestClient sends. A registration goes through
 * RegisterDTO's own constructor, while a location update copies lat, lng, device identifier and
 * platform one by one.
 */
package fr.zenberel.modules.common.push.rest;

import fr.zenberel.modules.common.push.LocalizePush;
import fr.zenberel.modules.common.push.Register;
import fr.zenberel.modules.common.push.dto.LocalizePushDTO;
import fr.zenberel.modules.common.push.dto.RegisterDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class Converter {
	
	public RegisterDTO toDto(Register register) {
		return new RegisterDTO(register);
	}
	
	public LocalizePushDTO toLocalizePushDto(LocalizePush localizePush) {
		return new LocalizePushDTO(localizePush.getLat(), localizePush.getLng(), localizePush.getDeviceUid(), localizePush.getPlatform());
	} 
}

/*
 * Fixes ResultDTO's type parameter to WeatherDTO in a concrete subclass that adds no members.
 */
package fr.zenberel.modules.mountainweather.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.mountainweather.core.rest.dto.WeatherDTO;

public class ResultDTO_WeatherDTO extends ResultDTO<WeatherDTO>
{

  
}

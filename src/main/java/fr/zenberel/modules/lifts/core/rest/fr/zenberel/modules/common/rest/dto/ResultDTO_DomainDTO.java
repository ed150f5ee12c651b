/*
 * Binds ResultDTO's type parameter to DomainDTO in a concrete subclass that adds no members.
 */
package fr.zenberel.modules.lifts.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.lifts.core.rest.dto.DomainDTO;

public class ResultDTO_DomainDTO extends ResultDTO<DomainDTO> {
	
}

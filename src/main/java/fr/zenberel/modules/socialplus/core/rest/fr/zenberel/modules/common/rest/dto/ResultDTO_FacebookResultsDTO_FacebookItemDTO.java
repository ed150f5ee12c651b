package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookResultsDTO;

/**
 * Concrete, non-generic type for a {@link ResultDTO} holding a {@code FacebookResultsDTO<FacebookItemDTO>}.
 */
public class ResultDTO_FacebookResultsDTO_FacebookItemDTO extends ResultDTO<FacebookResultsDTO<FacebookItemDTO>> {

}

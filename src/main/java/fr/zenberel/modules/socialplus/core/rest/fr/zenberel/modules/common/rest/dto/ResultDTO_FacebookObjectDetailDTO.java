package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookObjectDetailDTO;

/**
 * Concrete, non-generic type for a {@link ResultDTO} holding a {@code FacebookObjectDetailDTO}.
 */
public class ResultDTO_FacebookObjectDetailDTO extends ResultDTO<FacebookObjectDetailDTO> {

}

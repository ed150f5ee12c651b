package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookAccountInfoDTO;

/**
 * Concrete, non-generic type for a {@link ResultDTO} holding a {@code FacebookAccountInfoDTO}.
 */
public class ResultDTO_FacebookAccountInfoDTO extends ResultDTO<FacebookAccountInfoDTO> {

}

package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterAccountDTO;

/**
 * Concrete, non-generic type for a {@link ResultDTO} holding a {@code TwitterAccountDTO}.
 */
public class ResultDTO_TwitterAccountDTO extends ResultDTO<TwitterAccountDTO> {

}

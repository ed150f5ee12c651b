package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookResultsDTO;

/**
 * Concrete, non-generic type for a {@link ResultDTO} holding a {@code FacebookResultsDTO<FacebookCommentDTO>}.
 */
public class ResultDTO_FacebookResultsDTO_FacebookCommentDTO extends ResultDTO<FacebookResultsDTO<FacebookCommentDTO>> {

}

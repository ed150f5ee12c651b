package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramResultsDTO;

/**
 * Concrete, non-generic type for a {@link ResultDTO} holding a {@code InstagramResultsDTO<InstagramItemDTO>}.
 */
public class ResultDTO_InstagramResultsDTO_InstagramItemDTO extends ResultDTO<InstagramResultsDTO<InstagramItemDTO>> {

}

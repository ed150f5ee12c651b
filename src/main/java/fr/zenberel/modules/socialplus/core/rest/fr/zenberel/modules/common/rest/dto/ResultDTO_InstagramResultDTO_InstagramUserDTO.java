package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramUserDTO;

/**
 * Concrete, non-generic type for a {@link ResultDTO} holding a {@code InstagramResultDTO<InstagramUserDTO>}.
 */
public class ResultDTO_InstagramResultDTO_InstagramUserDTO extends ResultDTO<InstagramResultDTO<InstagramUserDTO>> {

}

package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterItemDTO;

import java.util.List;

/**
 * Concrete, non-generic type for a {@link ResultDTO} holding a {@code List<TwitterItemDTO>}.
 */
public class ResultDTO_List_TwitterItemDTO extends ResultDTO<List<TwitterItemDTO>> {

}

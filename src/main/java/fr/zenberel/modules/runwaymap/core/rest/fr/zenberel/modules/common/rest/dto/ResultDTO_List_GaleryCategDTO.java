package fr.zenberel.modules.runwaymap.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.runwaymap.core.rest.dto.GaleryCategDTO;

import java.util.List;

/**
 * Concrete, non-generic type for a {@link ResultDTO} holding a list of {@link GaleryCategDTO}.
 */
public class ResultDTO_List_GaleryCategDTO extends ResultDTO<List<GaleryCategDTO>> {

}

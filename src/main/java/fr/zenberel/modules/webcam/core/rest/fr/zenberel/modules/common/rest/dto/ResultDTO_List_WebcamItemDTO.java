package fr.zenberel.modules.webcam.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.webcam.core.rest.dto.WebcamItemDTO;

import java.util.List;

/**
 * workaround for generic dto.
 *
 */
public class ResultDTO_List_WebcamItemDTO extends ResultDTO<List<WebcamItemDTO>> {
}

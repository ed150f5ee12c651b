/*
 * Binds ResultDTO's type parameter to List<SearchItemDTO>, giving that generic result shape a
 * concrete class.
 */
package fr.zenberel.app.search.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.app.search.core.rest.dto.SearchItemDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

import java.util.List;

public class ResultDTO_List_SearchItemDTO extends ResultDTO<List<SearchItemDTO>>{

}

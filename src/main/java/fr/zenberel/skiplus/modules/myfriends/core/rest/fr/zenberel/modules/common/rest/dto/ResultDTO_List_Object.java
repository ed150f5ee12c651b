package fr.zenberel.skiplus.modules.myfriends.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;

import java.util.List;

/**
 * DTO for receiving a list of results
 */
public class ResultDTO_List_Object extends ResultDTO<List<Object>> {
}

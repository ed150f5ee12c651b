/*
 * Fixes the generic envelope type so a plain Class object lets Jackson read SubCategoriesDTO
 * lists.
 */
package fr.zenberel.modules.dynamic.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.dynamic.core.rest.dto.SubCategoriesDTO;

import java.util.List;

public class ResultDTO_List_SubCategoriesDTO
    extends ResultDTO<List<SubCategoriesDTO>>
{


}

/*
 * Concrete result type that fixes the generic result wrapper's payload to a list of push category
 * DTOs.
 */
package fr.zenberel.modules.common.notification.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.notification.core.dto.PushCategoryDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

import java.util.List;

public class ResultDTO_List_PushCategoryDTO extends ResultDTO<List<PushCategoryDTO>> {
}

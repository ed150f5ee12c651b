/*
 * Concrete result type that fixes the generic result wrapper's payload to a list of push message
 * DTOs.
 */
package fr.zenberel.modules.common.notification.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.notification.core.dto.PushMessageDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

import java.util.List;

public class ResultDTO_List_PushMessageDTO extends ResultDTO<List<PushMessageDTO>> {
}

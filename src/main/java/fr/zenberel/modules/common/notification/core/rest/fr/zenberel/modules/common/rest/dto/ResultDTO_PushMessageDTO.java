/*
 * Concrete result type that fixes the generic result wrapper's payload to a single push message
 * DTO.
 */
package fr.zenberel.modules.common.notification.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.notification.core.dto.PushMessageDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

public class ResultDTO_PushMessageDTO extends ResultDTO<PushMessageDTO>  {
}

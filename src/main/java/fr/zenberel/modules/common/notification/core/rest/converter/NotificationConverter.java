/*
 * Converts REST DTOs into model objects. Categories are mapped field by field. Each message also
 * gets its PushCategory looked up through the injected NotificationManager, and message lists are
 * converted one by one in their original order.
 */
package fr.zenberel.modules.common.notification.core.rest.converter;

import fr.zenberel.modules.common.notification.core.NotificationManager;
import fr.zenberel.modules.common.notification.core.dto.PushCategoryDTO;
import fr.zenberel.modules.common.notification.core.dto.PushMessageDTO;
import fr.zenberel.modules.common.notification.core.model.PushCategory;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class NotificationConverter {

    @Bean
    NotificationManager notificationManager;

    /**
     * Every converted category starts enabled, with title stored as name and picture as
     * pictureUrl. There is no empty check here, so a null list throws NullPointerException at
     * size().
     */
    public List<PushCategory> fromCategoryDTOs(List<PushCategoryDTO> pushCategoryDTOs) {
        List<PushCategory> pushCategories = new ArrayList<PushCategory>(pushCategoryDTOs.size());
        for (PushCategoryDTO dto : pushCategoryDTOs) {
            pushCategories.add(new PushCategory(dto.getId(), dto.getTitle(), dto.getPicture(), true));
        }
        return pushCategories;
    }

    public List<PushMessage> fromMessageDTOs(List<PushMessageDTO> pushMessageDTOs) {
        List<PushMessage> notifications;
        // When CollectionUtils reports the input as empty, the result is the immutable
        // Collections.emptyList(), so callers cannot add to it.
        if (CollectionUtils.isEmpty(pushMessageDTOs)) {
            notifications = Collections.emptyList();
        } else {
            notifications = new ArrayList<PushMessage>(pushMessageDTOs.size());
            for (PushMessageDTO pushMessageDTO : pushMessageDTOs) {
                notifications.add(fromMessageDTO(pushMessageDTO));
            }
        }
        return notifications;
    }

    public PushMessage fromMessageDTO(PushMessageDTO pushMessageDTO) {
        final String message;
        HashMap<String, String> args = null;
        if (pushMessageDTO.getMessage() != null) {
            // Each occurrence of the literal character is replaced with a plain apostrophe before
            // the message is stored; a null message stays null.
            message = pushMessageDTO.getMessage().replace('\u0092', '\'');
        } else {
            message = null;
        }
        if (pushMessageDTO.getArgs() != null) {
            // Copies the args into a new map so the PushMessage does not share the DTO's map.
            args = new HashMap<String, String>(pushMessageDTO.getArgs());
        }

        // The raw category id is passed to PushMessage along with the loaded category, so the
        // message keeps the id whatever loadPushCategory returns.
        PushCategory pushCategory = notificationManager.loadPushCategory(pushMessageDTO.getCategory());
        return new PushMessage(pushMessageDTO.getId(), pushMessageDTO.getSentDate(), pushCategory,
                pushMessageDTO.getCategory(), message, pushMessageDTO.getLink(), args,
                pushMessageDTO.getType(), pushMessageDTO.getSubType());
    }
}

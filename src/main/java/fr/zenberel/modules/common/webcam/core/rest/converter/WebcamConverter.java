/*
 * Maps WebcamItemDTOs to WebcamItems field by field, either one at a time or as a whole list. A
 * null DTO maps to null and a null list maps to an empty list.
 */
package fr.zenberel.modules.common.webcam.core.rest.converter;

import fr.zenberel.modules.common.webcam.WebcamItem;
import fr.zenberel.modules.common.webcam.core.rest.dto.WebcamItemDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Turns the webcams the web services send into WebcamItems.
 */
@EBean
public class WebcamConverter {

    /** An empty list for none. */
    public List<WebcamItem> fromDTO(List<WebcamItemDTO> dtos) {
        List<WebcamItem> items = new ArrayList<>();
        if (dtos != null) {
            for (WebcamItemDTO dto : dtos) {
                // A null element of the list becomes a null item, because the single-DTO overload
                // returns null for it.
                items.add(fromDTO(dto));
            }
        }
        return items;
    }

    public WebcamItem fromDTO(WebcamItemDTO dto) {
        return dto == null ? null : new WebcamItem(dto.getId(), dto.getTitle(), dto.getType(), dto.getThumbnailLink(),
                dto.getLowDefLink(), dto.getNormalDefLink(), dto.getHighDefLink(), dto.getUpdateDate());
    }
}

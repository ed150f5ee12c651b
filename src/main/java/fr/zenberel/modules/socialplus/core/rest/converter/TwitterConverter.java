/*
 * Copies a Twitter item DTO field by field into a TwitterItem and returns it as the common Item
 * type. No field is checked, and only the id is transformed.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.TwitterItem;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterItemDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class TwitterConverter extends BaseConverter<Item, TwitterItemDTO>
{
  @Override
  public Item fromDTO(TwitterItemDTO dto)
  {
    TwitterItem item = new TwitterItem();
    // The DTO id is converted to text with String.valueOf because items take a string id; an id of
    // 42 becomes "42".
    item.setId(String.valueOf(dto.getId()));
    item.setFrom(dto.getFrom());
    item.setUsername(dto.getUsername());
    item.setPublishDate(dto.getPublishDate());
    item.setImageUrl(dto.getImageUrl());
    item.setImageWidth(dto.getImageWidth());
    item.setImageHeight(dto.getImageHeight());
    item.setMessage(dto.getMessage());
    item.setIconUrl(dto.getIconUrl());
    item.setRetweetCount(dto.getRetweetCount());
    item.setFavoriteCount(dto.getFavoriteCount());
    return item;
  }
}

/*
 * Turns a Facebook post DTO into a FacebookItem holding the ids, the author, the post type as its
 * action, the creation time, the text, and the comment and like totals. The text is the story when
 * it has length, otherwise the message. Totals are read only from the summary objects; when
 * comments, likes or their summary are absent, the item keeps its default counts.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.core.model.FacebookItem;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookCommentsDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookLikesDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookPersonDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookSummaryDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class FacebookConverter extends BaseConverter<FacebookItem, FacebookItemDTO>
{
  @Override
  public FacebookItem fromDTO(FacebookItemDTO dto)
  {
    FacebookItem item = new FacebookItem();
    FacebookPersonDTO from = dto.getFrom();
    item.setId(dto.getId());
    item.setObjectId(dto.getObjectId());
    // from is dereferenced without a check, so each post DTO must carry an author here.
    item.setFromId(from.getId());
    item.setFrom(from.getName());
    item.setAction(dto.getType());
    item.setPublishDate(dto.getCreatedTime());
    // The story, when present, takes precedence over the message
    String story = dto.getStory();
    if (StringUtils.hasLength(story))
      item.setMessage(story);
    else
      item.setMessage(dto.getMessage());
    // For example, comments with a summary total of 12 set commentsCount to 12, while comments
    // with no summary leave the count untouched.
    FacebookCommentsDTO comments = dto.getComments();
    if (comments != null)
    {
      FacebookSummaryDTO commentsSummary = comments.getSummary();
      if (commentsSummary != null)
        item.setCommentsCount(commentsSummary.getTotalCount());
    }
    FacebookLikesDTO likes = dto.getLikes();
    if (likes != null)
    {
      FacebookSummaryDTO likesSummary = likes.getSummary();
      if (likesSummary != null)
        item.setLikesCount(likesSummary.getTotalCount());
    }
    return item;
  }
}

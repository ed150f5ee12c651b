/*
 * Maps one Facebook comment DTO onto the shared Comment model, copying the author name, the text,
 * the creation time and the like count.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.socialplus.core.model.Comment;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookPersonDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class FacebookCommentsConverter extends BaseConverter<Comment, FacebookCommentDTO>
{
  @Override
  public Comment fromDTO(FacebookCommentDTO dto)
  {
    Comment comment = new Comment();
    FacebookPersonDTO from = dto.getFrom();
    // The author block is optional: when it is absent, the comment's from stays unset instead of
    // failing.
    if (from != null)
      comment.setFrom(from.getName());
    comment.setMessage(dto.getMessage());
    comment.setPublishDate(dto.getCreatedTime());
    comment.setLikeCount(dto.getLikeCount());
    return comment;
  }
}

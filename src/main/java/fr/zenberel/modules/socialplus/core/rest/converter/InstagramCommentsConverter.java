/*
 * Maps an Instagram comment DTO onto the same Comment model used for Facebook comments, taking the
 * author's full name, the text and the creation date.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.socialplus.core.model.Comment;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramUserDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class InstagramCommentsConverter extends BaseConverter<Comment, InstagramCommentDTO>
{
  @Override
  public Comment fromDTO(InstagramCommentDTO dto)
  {
    Comment comment = new Comment();
    InstagramUserDTO from = dto.getFrom();
    // A missing author leaves from unset instead of failing, as the Facebook comment mapping does.
    if (from != null)
      comment.setFrom(from.getFullname());
    comment.setMessage(dto.getText());
    // No like count is taken from the DTO; -1 marks it as unknown
    comment.setLikeCount(-1);
    comment.setPublishDate(dto.getCreatedDate());
    return comment;
  }
}

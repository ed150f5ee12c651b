/*
 * Builds an InstagramItem from a media DTO and returns it as the common Item type. It copies the
 * author's full name and profile picture, the creation date, the caption text, the
 * standard-resolution image, the like and comment totals, and the likers and comments embedded in
 * the DTO. The caption, images, likes and comments blocks are each checked for null and skipped
 * when absent, so the matching item fields keep their defaults.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.socialplus.core.model.InstagramItem;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramImageDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramImagesDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramItemDataDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramUserDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class InstagramConverter extends BaseConverter<Item, InstagramItemDTO>
{
  @Override
  public Item fromDTO(InstagramItemDTO dto)
  {
    InstagramItem item = new InstagramItem();
    // The user is read without a null check, so each media DTO must carry its user.
    InstagramUserDTO user = dto.getUser();
    InstagramCommentDTO caption = dto.getCaption();
    item.setId(dto.getId());
    item.setFrom(user.getFullname());
    item.setIconUrl(user.getProfilePictureUrl());
    item.setPublishDate(dto.getCreatedDate());
    if (caption != null)
      item.setMessage(caption.getText());
    InstagramImagesDTO images = dto.getImages();
    if (images != null)
    {
      // Only the standard resolution is used. Its URL, width and height are copied together, so
      // the stored dimensions describe that URL.
      InstagramImageDTO standardResolution = images.getStandardResolution();
      if (standardResolution != null)
      {
        item.setImageUrl(standardResolution.getUrl());
        item.setImageWidth(standardResolution.getWidth());
        item.setImageHeight(standardResolution.getHeight());
      }
    }
    InstagramItemDataDTO<InstagramUserDTO> likes = dto.getLikes();
    if (likes != null)
    {
      // The total comes from the DTO's count, not the list size. A count of 40 with 4 embedded
      // users gives likesCount 40 and four names.
      item.setLikesCount(likes.getCount());
      List<InstagramUserDTO> likeUsers = likes.getData();
      if (likeUsers != null)
      {
        // The names keep the order of the DTO list, and an empty list still produces an empty,
        // non-null list on the item.
        List<String> likeUsernames = new ArrayList<>();
        Iterator<InstagramUserDTO> likeUserIterator = likeUsers.iterator();
        while (likeUserIterator.hasNext())
          likeUsernames.add(likeUserIterator.next().getFullname());
        item.setLikesUsernames(likeUsernames);
      }
    }
    InstagramItemDataDTO<InstagramCommentDTO> comments = dto.getComments();
    if (comments != null)
    {
      // As with likes, the total comes from the count field, independently of how many comments
      // are embedded.
      item.setCommentsCount(comments.getCount());
      List<InstagramCommentDTO> commentDTOs = comments.getData();
      if (commentDTOs != null)
      {
        List<InstagramItem.InstagramComment> itemComments = new ArrayList<>();
        Iterator<InstagramCommentDTO> commentIterator = commentDTOs.iterator();
        while (commentIterator.hasNext())
        {
          InstagramCommentDTO commentDTO = commentIterator.next();
          // Embedded comments keep the author's username, whereas the caption author and the
          // likers use the full name. Each embedded comment must have its from block.
          InstagramItem.InstagramComment comment = new InstagramItem.InstagramComment(commentDTO.getFrom().getUsername(), commentDTO.getText());
          itemComments.add(comment);
        }
        item.setComments(itemComments);
      }
    }
    return item;
  }
}

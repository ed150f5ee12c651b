/*
 * Maps an Instagram user DTO into NetworkInfos with its id and full name. The follower count from
 * the counts block is stored as likes, so Facebook pages and Instagram users share one shape; when
 * counts is absent, likes stays unset.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramCountsDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramUserDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class InstagramUserConverter extends BaseConverter<NetworkInfos, InstagramUserDTO>
{
  @Override
  public NetworkInfos fromDTO(InstagramUserDTO dto)
  {
    NetworkInfos networkInfos = new NetworkInfos();
    networkInfos.setId(dto.getId());
    networkInfos.setName(dto.getFullname());
    InstagramCountsDTO counts = dto.getCounts();
    if (counts != null)
      networkInfos.setLikes(counts.getFollowedBy());
    return networkInfos;
  }
}

/*
 * Maps a Facebook account info DTO into NetworkInfos, carrying over only the id, the name and the
 * likes. The likes field is the same one that InstagramUserConverter fills with follower counts.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookAccountInfoDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class FacebookPageConverter extends BaseConverter<NetworkInfos, FacebookAccountInfoDTO>
{
  @Override
  public NetworkInfos fromDTO(FacebookAccountInfoDTO dto)
  {
    NetworkInfos networkInfos = new NetworkInfos();
    networkInfos.setId(dto.getId());
    networkInfos.setName(dto.getName());
    networkInfos.setLikes(dto.getLikes());
    return networkInfos;
  }
}

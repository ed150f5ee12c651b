/*
 * Turns a list of friend DTOs from the REST response into Friend model objects, one per DTO and in
 * the same order, copying identity, profile, last known position and last message fields. The
 * result list is sized to the input up front, so a null input list throws on dtos.size().
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.converter;

import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.FriendDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Rest response converter
 */
@EBean
public class FriendConverter {
    public List<Friend> fromDTO(List<FriendDTO> dtos) {

        List<Friend> friends = new ArrayList<>(dtos.size());
        Friend friend;
        for (FriendDTO dto : dtos) {

            friend = new Friend();
            friend.setId(dto.getId());
            friend.setFacebookId(dto.getFacebookid());
            friend.setName(dto.getName());
            friend.setFirstName(dto.getFirstname());
            friend.setCountry(dto.getCountry());
            // Only a value equal to 1 marks the friend as such; 0 or 2 both give false.
            friend.setIsFriend(dto.isFrien() == 1);

            friend.setLatitude(dto.getLat());
            friend.setLongitude(dto.getLng());
            friend.setAltitude(dto.getAlt());
            friend.setDatePosition(dto.getDatePosition());
            friend.setMsgContent(dto.getMsgcontent());

            friends.add(friend);
        }
        return friends;
    }
}

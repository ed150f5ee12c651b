/*
 * Maps the invite-friend REST result onto a new InviteFriendResult by copying its single integer
 * status field; a null DTO throws on getStatut.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.converter;

import fr.zenberel.skiplus.modules.myfriends.core.model.InviteFriendResult;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.InviteFriendResultDTO;

import org.androidannotations.annotations.EBean;

/**
 * Rest response converter
 */
@EBean
public class InviteFriendConverter {

    public InviteFriendResult fromDTO(InviteFriendResultDTO dto) {

        InviteFriendResult inviteFriendResult = new InviteFriendResult();
        inviteFriendResult.setStatus(dto.getStatut());

        return inviteFriendResult;
    }

}

/*
 * Maps the send-message REST result to a SendMessageResult by copying its integer status; a new
 * result is made per call, and a null DTO throws.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.converter;

import fr.zenberel.skiplus.modules.myfriends.core.model.SendMessageResult;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.SendMessageResultDTO;

import org.androidannotations.annotations.EBean;

/**
 * Rest response converter
 */
@EBean
public class SendMessageConverter {

    public SendMessageResult fromDTO(SendMessageResultDTO dto) {

        SendMessageResult sendMsgResult = new SendMessageResult();
        sendMsgResult.setStatus(dto.getStatut());

        return sendMsgResult;
    }

}

/*
 * An ArrayList of MessageDTO given its own named, non-generic type.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.java.util;

import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.MessageDTO;

import java.util.ArrayList;

public class List_MessageDTO extends ArrayList<MessageDTO> {
}

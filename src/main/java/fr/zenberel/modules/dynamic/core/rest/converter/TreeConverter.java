/*
 * Converts a tree of DTOs into Tree models by recursing into each node's child list, keeping order
 * and sort values.
 */
package fr.zenberel.modules.dynamic.core.rest.converter;

import fr.zenberel.modules.dynamic.core.model.Tree;
import fr.zenberel.modules.dynamic.core.rest.dto.TreeDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class TreeConverter {

	public List<Tree> fromDTO(List<TreeDTO> treeDTOs) {
		List<Tree> treeList = null;
		// A null list maps to null, so a node without a child list gets null children rather than
		// an empty list.
		if (treeDTOs != null) {
			treeList = new ArrayList<Tree>();

			for (TreeDTO treeDTO: treeDTOs) {
				treeList.add(new Tree(treeDTO.getId(), treeDTO.getName(), fromDTO(treeDTO.getTreeList()), treeDTO.getSort()));
			}
		}

		return treeList;
	}
}

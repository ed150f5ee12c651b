/*
 * Turns the subcategory DTOs returned by the API into SubCategory models in the same order. Id,
 * type, subtype and args are copied unchanged, and only the name is cleaned up.
 */
package fr.zenberel.modules.dynamic.core.rest.converter;

import fr.zenberel.modules.dynamic.core.model.SubCategory;
import fr.zenberel.modules.dynamic.core.rest.dto.SubCategoriesDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class SubCategoriesConverter {

	public List<SubCategory> fromDTO(List<SubCategoriesDTO> subCategoriesDTOList) {
		List<SubCategory> subCategories = new ArrayList<>();
		// The list must not be null, or the for-each loop throws NullPointerException.
		for (SubCategoriesDTO categoriesDTO : subCategoriesDTOList) {
			String name = categoriesDTO.getName();
			if (name != null) {
				// Replace the stray control character \u0092 with a plain apostrophe
				name = name.replace('\u0092', '\'');
			}
			subCategories.add(new SubCategory(categoriesDTO.getId(), name, categoriesDTO.getType(), categoriesDTO.getSubType(), categoriesDTO.getArgs()));
		}
		return subCategories;
	}
}

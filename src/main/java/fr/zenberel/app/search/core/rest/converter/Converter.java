/*
 * Turns search-result DTOs into SearchableItem entries, one per DTO in input order. Each gets the
 * fixed header "Articles", the DTO's title argument as its name, and an Intent that ArticleFactory
 * builds from the DTO's subtype, its id and the injected context.
 */
package fr.zenberel.app.search.core.rest.converter;

import android.content.Context;
import android.content.Intent;

import fr.zenberel.app.search.core.model.SearchableItem;
import fr.zenberel.app.search.core.rest.dto.SearchItemDTO;
import fr.zenberel.modules.common.article.core.ArticleFactory;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class Converter {

	/**
	 * Filled in by the AndroidAnnotations bean mechanism; getIntentFromDTO needs it to build each
	 * Intent.
	 */
	@RootContext
	Context context;
	
	public List<SearchableItem> fromDTO(List<SearchItemDTO> searchItemDTOs){

		List<SearchableItem> items = new ArrayList<>();
		// An empty input gives an empty list; a null input list throws as soon as the loop starts.
		for(SearchItemDTO currentDTO : searchItemDTOs){
			String name = "";
			if(currentDTO.getArgs() != null && currentDTO.getArgs().get("title") != null)
				name = (String) currentDTO.getArgs().get("title");
			// If args or its "title" value is null the name stays "". The
			// two replacements map those characters to a plain hyphen and apostrophe.
			items.add(new SearchableItem(currentDTO.getId(),"Articles",name.replace('\u0096','-').replace('\u0092', '\''), null,getIntentFromDTO(currentDTO.getSubType(),currentDTO.getId())));
		}
		
		return items;
	}
	
	private Intent getIntentFromDTO(String model, Long id){
		return ArticleFactory.getActivity(context, ArticleFactory.getArticleType(model), id);
	}
}

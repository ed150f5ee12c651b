package fr.zenberel.modules.common.article.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.article.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

/**
 * Result DTO of {@link ArticleDTO}
 */
public class ResultDTO_ArticleDTO extends ResultDTO<ArticleDTO> {

}

/*
 * Builds ArticleManager instances bound to a context and fills the three collaborator fields from
 * each bean's getInstance_. Every getInstance_ call creates a new object.
 */
package fr.zenberel.modules.common.article.core;

import android.content.Context;

import fr.zenberel.modules.common.article.core.rest.RestClientProxy_;
import fr.zenberel.modules.common.article.core.rest.converter.Converter_;
import fr.zenberel.modules.common.cache.CacheManager_;

public final class ArticleManager_ extends ArticleManager {
  private Context context_;

  private ArticleManager_(Context context) {
    context_ = context;
    init_();
  }

  public static ArticleManager_ getInstance_(Context context) {
    return new ArticleManager_(context);
  }

  private void init_() {
    cacheManager = CacheManager_.getInstance_(context_);
    converter = Converter_.getInstance_(context_);
    restClientProxy = RestClientProxy_.getInstance_(context_);
  }

  /**
   * Swaps the context and fetches all three collaborators again for it.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}

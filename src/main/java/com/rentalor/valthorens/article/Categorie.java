/*
 * Pairs a private integer id with an ArticleDetail, with no accessors.
 */
package com.rentalor.valthorens.article;

import com.rentalor.valthorens.activity.ArticleDetail;

public class Categorie {

	private int id ;
	private ArticleDetail catDetail ;
}

/*
 * Feeds a list of CatObject entries to a list view. Each getView builds a fresh LSAdapterView,
 * passing along the target, width and height given to the constructor, and the position doubles as
 * the item id.
 */
package com.rentalor.valthorens.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalor.valthorens.activity.ArticleListe;

import java.util.List;

public class LSAdapting extends BaseAdapter{
	// Variables Object adapater
	// ---------------------------------------------------------------------------------------------------------------

	private int width ; 
	private int height ;

	public Context context; 
	public String target = null ;
	/**
	 * Held by reference, so the count and items follow later changes made to the caller's list.
	 */
	private List<CatObject> customModelList ;

	// Methodes Object adapater
	// ---------------------------------------------------------------------------------------------------------------		 
	// Constructeur
	public LSAdapting(ArticleListe context,List<CatObject> modelList, String target, int width , int height)
	{
		super();
		// Work context
		this.customModelList = modelList;
		this.context = context;
		this.target = target;
		this.width = width ;
		this.height = height ;
	}
	
	@Override
	public int getCount() {
		return customModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return customModelList.get(position);
	} 

	@Override
	public long getItemId(int position) {
		// Since the id is the position, an item's id changes when entries before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CatObject model = customModelList.get(position); // get the selected model

		// convertView is not reused, so a new row is inflated for every position on each call.
		return new LSAdapterView(context, model, target, width, height);
	}
}

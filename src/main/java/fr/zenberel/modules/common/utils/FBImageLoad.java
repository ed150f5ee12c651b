/*
 * Loads the Facebook profile picture for a user id into an ImageView with Picasso; a null or empty
 * id leaves the view untouched.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class FBImageLoad {
	
	private static final String FB_GRAPH = "https://graph.facebook.com/{id}/picture?type=large";

	public static void getFBAvatarFromId(Context context, String id, ImageView target){
		
		if(id != null && ! id.equals("")){
			Picasso.with(context).load(FB_GRAPH.replace("{id}", id)).into(target);
		}	
	}
}

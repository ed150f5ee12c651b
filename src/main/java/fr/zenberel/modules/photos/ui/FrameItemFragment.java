/*
 * Shows one frame drawable in the frame ImageView as a page of the frame picker. A null frameRes
 * sets no image, so that page shows no frame.
 */
package fr.zenberel.modules.photos.ui;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(resName="frame_item_fragment")
public class FrameItemFragment extends Fragment {
	
	@FragmentArg Integer frameRes;

	@ViewById
	ImageView frame;
		
	
	@AfterViews
	void afterViews(){
		if(frameRes != null){
			frame.setImageResource(frameRes);
		}
		
	}

}

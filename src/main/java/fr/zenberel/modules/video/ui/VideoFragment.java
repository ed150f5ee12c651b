/*
 * Fragment that starts a YouTube player activity for its videoId argument when created, and gives
 * the module base class a title and back-press behaviour.
 */
package fr.zenberel.modules.video.ui;

import android.content.Intent;
import android.os.Bundle;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.youtube.VideoYoutubeActivity_;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class VideoFragment extends AbstractModuleFragment{

    @FragmentArg
    String videoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing starts when videoId is null or empty; NEW_TASK is needed because the start uses
        // the base context, not the activity.
        if(videoId != null && !videoId.equals("")){
            VideoYoutubeActivity_.intent(getActivity().getBaseContext())
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .videoId(videoId)
                    .start();
        }
    }

    @Override
    protected String getTitle() {

        // Uses the fixed label when the override has no length.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle: "Video Youtube";
    }

    @Override
    public boolean onBackPressed() {

        // Returning false leaves the back press unhandled.
        return false;
    }
}

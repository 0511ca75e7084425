/*
 * Creates the picker's tab fragments and keeps the activity's videoPicker and photoPicker fields
 * pointing at the live ones. Loaded media is stored here and handed to each page both when it
 * arrives and when a page is instantiated. The order of loading and page creation therefore does
 * not matter.
 */
package b.a.c.c.g;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mx.quavefen.shortv.videochoose.TCMediaPickerActivity;

import android.view.ViewGroup;

import b.a.c.d.x1.o.a.MediaItem;

import java.util.ArrayList;

/** The picker's pages, one per title of array_media: the video tab, then the photo tab. */
public class MediaPagerAdapter extends FragmentPagerAdapter {
    private final TCMediaPickerActivity activity;
    private final String[] titles;
    private ArrayList<MediaItem> videos;
    private ArrayList<MediaItem> photos;

    public MediaPagerAdapter(TCMediaPickerActivity activity, FragmentManager fm, String[] titles) {
        // Only the shown page is resumed and the other stays started, so PickerPage.onResume runs
        // each time a tab becomes current.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the video tab; every other position makes a photo tab, so titles must hold
        // exactly two entries for one of each.
        return position == 0 ? new VideoPicker() : new PhotoPicker();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page restored by the fragment manager is the one kept, so the activity's fields follow it.
        Object page = super.instantiateItem(container, position);
        if (page instanceof VideoPicker) {
            activity.videoPicker = (VideoPicker) page;
        } else {
            activity.photoPicker = (PhotoPicker) page;
        }
        hand((PickerPage) page);
        return page;
    }

    /** The loaded media, for the pages there now and those made later. */
    public void setMedia(ArrayList<MediaItem> videos, ArrayList<MediaItem> photos) {
        this.videos = videos;
        this.photos = photos;
        hand(activity.videoPicker);
        hand(activity.photoPicker);
    }

    private void hand(PickerPage page) {
        // A null page falls to the photo branch but is then skipped. Media not loaded yet is also
        // skipped, and the page gets it from setMedia later.
        ArrayList<MediaItem> media = page instanceof VideoPicker ? videos : photos;
        if (page != null && media != null) {
            page.setMedia(media);
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

/*
 * Backs the preview's ViewPager with one page for each entry of selectedIndexMap. Each page is a
 * Page fragment that draws its item's path with Glide. The activity's selectedIndexMap maps page
 * positions to indexes in items, so the pager shows those items in page order. A page is rebuilt
 * only from the path handed in its arguments.
 */
package b.a.c.c.g;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.mx.quavefen.shortv.videochoose.TCPreviewActivity;

/** One full-screen page per selectable item of the preview. */
public class PreviewPagerAdapter extends FragmentStatePagerAdapter {
    private final TCPreviewActivity activity;

    public PreviewPagerAdapter(TCPreviewActivity activity, FragmentManager fm) {
        // Only the fragment of the shown page is resumed; the others are held at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.selectedIndexMap.size();
    }

    @Override
    public Fragment getItem(int position) {
        Page page = new Page();
        Bundle args = new Bundle();
        // The path goes into the arguments rather than a field, so the state adapter can rebuild
        // the page after its fragment is destroyed and restored.
        args.putString("path", activity.items.get(activity.selectedIndexMap.get(position)).path);
        page.setArguments(args);
        return page;
    }

    /** Shows one item: the photo, or the video's frame. */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide.with(this) ties the load to the fragment's lifecycle, so the load stops along
            // with the page.
            Glide.with(this).load(requireArguments().getString("path")).into(image);
            return image;
        }
    }
}

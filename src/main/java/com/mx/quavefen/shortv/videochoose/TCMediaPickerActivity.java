/*
 * Runs a media picker screen with tabs. onCreate inflates the layout and stores the toolbar,
 * folder title, arrow, list, pager and indicator views in public fields. It wires the title and
 * arrow to the same folder toggle, builds a tab pager and a MagicIndicator from one title array,
 * and asks for storage read and write permission. When the permission answer comes back,
 * onRequestPermissionsResult queues a LoadMediaTask for this activity on TaskExecutor, or shows a
 * toast if permission is denied. onStart and onStop time the visit and send an analytics event.
 * hideFolderList reads the view fields, so it needs onCreate to have run first.
 */
package com.mx.quavefen.shortv.videochoose;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.PermissionsUtil;
import app.base.core.helper.ScreenTimer;
import com.mx.welvilor.utils.PermissionCallback;
import app.base.core.helper.TaskExecutor;
import com.mx.welvilor.n.AnalyticsEvent;
import b.a.c.c.g.FolderClickListener;
import b.a.c.c.g.FolderToggleListener;
import b.a.c.c.g.LoadMediaTask;
import b.a.c.c.g.MediaPagerAdapter;
import b.a.c.c.g.MediaTitleAdapter;
import b.a.c.c.g.NavigationClickListener;
import b.a.c.c.g.PhotoPicker;
import b.a.c.c.g.StoragePermissionListener;
import b.a.c.c.g.SwipeHandler;
import b.a.c.c.g.VideoPicker;

import com.bumptech.glide.Glide;
import com.next.innovation.takatak.R;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class TCMediaPickerActivity extends ActivityBase {

    public TCMediaViewPager viewPager;
    public MagicIndicator tabIndicator;
    public PhotoPicker photoPicker;
    public VideoPicker videoPicker;
    public String hashTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_picker);

        // The hash tag is null when the intent has no "hash_tag" extra, and the activity only
        // stores it.
        hashTag = getIntent().getStringExtra("hash_tag");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // These fields are declared further down the class, and they are filled here before any
        // listener that could read them is attached.
        mFolderTitle = findViewById(R.id.tv_folder_title);
        tabIndicator = findViewById(R.id.tab_magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        mRecyclerView = findViewById(R.id.recycler_view);
        mArrowView = findViewById(R.id.iv_arrow);

        setSupportActionBar(toolbar);
        // The action bar can be absent, so the title is only hidden when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        mFolderTitle.setText(R.string.all_photos);
        // One listener instance serves both the title and the arrow, so tapping either of them
        // does the same toggle.
        FolderToggleListener folderToggleListener = new FolderToggleListener(this);
        mFolderTitle.setOnClickListener(folderToggleListener);
        mArrowView.setOnClickListener(folderToggleListener);

        // 配置标签栏
        String[] titles = getResources().getStringArray(R.array.array_media);
        // The same titles array feeds the pager adapter and the tab title adapter, so the tab
        // count and the page count come from one source.
        MediaPagerAdapter mTabAdapter = new MediaPagerAdapter(this, getSupportFragmentManager(), titles);
        viewPager.setAdapter(mTabAdapter);

        // Adjust mode spreads the tabs across the navigator's width, and the pivot sets where the
        // selected tab is kept while the bar scrolls.
        CommonNavigator tabIndicatorNavigator = new CommonNavigator(this);
        tabIndicatorNavigator.setScrollPivotX(0.65f);
        tabIndicatorNavigator.setAdjustMode(true);
        tabIndicatorNavigator.setAdapter(new MediaTitleAdapter(this, titles));
        tabIndicator.setNavigator(tabIndicatorNavigator);
        // The binding keeps the indicator in step with the pager's scrolls and page changes in
        // both directions.
        ViewPagerHelper.bind(tabIndicator, viewPager);

        // TCMediaViewPager casts its listener to SwipeHandler, so the value set here must be a
        // SwipeHandler.
        viewPager.setSwipeListener(SwipeHandler.INSTANCE);

        // The answer comes back through onRequestPermissionsResult below, which does not check the
        // request code.
        PermissionsUtil.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                true, Integer.MIN_VALUE,
                new StoragePermissionListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result, whatever its request code, goes through this callback.
        ActivityUtils.handlePermissionResult(permissions, grantResults, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Media loading runs on TaskExecutor, not on the main thread, and the task holds
                // this activity.
                TaskExecutor.instance().execute(new LoadMediaTask(TCMediaPickerActivity.this));
            }

            @Override
            public void onDenied(String[] permissions) {
                AppUtils.showToast(R.string.user_deny_permission_toast);
            }
        });
    }

    public RecyclerView mRecyclerView;
    public TextView mFolderTitle;
    public ImageView mArrowView;

    @Override
    public void onStart() {
        super.onStart();
        // The timer is started here and stopped in onStop under the same "mediaPickerPage" key, so
        // each start pairs with one stop.
        ScreenTimer.screen("mediaPickerPage").start();
    }
    @Override
    public void onStop() {
        super.onStop();
        long duration = ScreenTimer.screen("mediaPickerPage").stop();
        // Short visits are not reported. For example, a stop value of 800 sends nothing, while
        // 2500 sends a screenViewed event with duration 2500.
        if (duration >= 1000) {
            AnalyticsEvent.create("screenViewed").put("source", "mediaPickerPage").put("duration", duration).send(true);
        }
    }

    /**
     * Plain holder for one folder row. The constructor's picCount is stored as count.
     */
    public static class FolderInfo {

        public FolderInfo(String name, String dirPath, String coverPath, int picCount) {
            this.name = name;
            this.dirPath = dirPath;
            this.coverPath = coverPath;
            this.count = picCount;
        }

        public int count; // 文件夹下图片数量
        public String coverPath; // 封面
        public String dirPath; // 文件夹路径
        public String name; // 文件夹名字
    }

    /**
     * Binds each FolderInfo to an item_select_folder row. The list is kept by reference, so
     * changes made to it elsewhere appear after the adapter is notified.
     */
    public static class FolderAdapter extends RecyclerView.Adapter {
        /**
         * This field is never assigned in this class, and the FolderSelectListener shown here
         * declares no methods.
         */
        public FolderSelectListener listener;
        public final Context context;
        public final ArrayList<FolderInfo> folders;

        public FolderAdapter(Context context, ArrayList<FolderInfo> folderInfos) {
            this.context = context;
            this.folders = folderInfos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View originView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_folder, parent, false);

            return new FolderViewHolder(originView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;

            // The position must be less than folders.size(), which is what getItemCount reports.
            final FolderInfo item = folders.get(position);
            Glide.with(context).load(item.coverPath).into(folderViewHolder.coverView);
            folderViewHolder.nameView.setText(item.name);
            // The count is turned into a String because setText(int) would treat the number as a
            // string resource id.
            folderViewHolder.countView.setText(String.valueOf(item.count));
            // Each bind creates a new listener that carries the adapter and this row's item, so a
            // recycled view always acts on its current item.
            folderViewHolder.itemView.setOnClickListener(new FolderClickListener(this, item));

        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        public static class FolderViewHolder extends RecyclerView.ViewHolder {
            public ImageView coverView;
            public TextView countView;
            public TextView nameView;

            public FolderViewHolder(View originView) {
                super(originView);

                coverView = (ImageView) originView.findViewById(R.id.iv_avatar);
                nameView = (TextView) originView.findViewById(R.id.tv_name);
                countView = (TextView) originView.findViewById(R.id.tv_count);
            }
        }
    }

    public interface FolderSelectListener {
    }

    /**
     * Slides the folder list up and only sets it to GONE when the animation ends, so the list
     * stays visible while it moves. The arrow plays rotate_up at the same time.
     */
    public final void hideFolderList() {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRecyclerView.startAnimation(animation);
        Animation arrow = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        mArrowView.startAnimation(arrow);
    }

}

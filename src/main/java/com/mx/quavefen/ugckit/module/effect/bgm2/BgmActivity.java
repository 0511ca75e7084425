/*
 * Runs a background-music picker: a ViewPager of tab pages, each built lazily by the pager adapter
 * and given its implementation by one shared BgmPresenter, plus a search overlay. An empty query
 * shows search history. Other typing fetches suggestions after a 400 ms debounce, and submitting a
 * query or picking a suggestion swaps the list for a SearchResultLayout. Switching tabs or opening
 * search stops playback on the page being left. A playlist tap opens a detail screen with request
 * code 100, and an OK result from it closes this picker.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mx.quavefen.ugckit.module.effect.bgm2.binder.SearchItemBinder;
import com.mx.quavefen.ugckit.module.effect.bgm2.data.MusicDataSync;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.CategoryLayout;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.FavouriteLayout;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.PageLayout;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.PlayableLayout;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.PlaylistLayout;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.RecommendLayout;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.SearchResultLayout;
import com.mx.quavefen.ugckit.module.effect.bgm2.module.MusicSearchItem;
import com.mx.quavefen.ugckit.module.effect.bgm2.module.MusicSearchSugListBean;
import com.mx.quavefen.ugckit.module.effect.bgm2.module.PlaylistWrapper;
import com.mx.welvilor.LoginPromptHelper;
import com.mx.welvilor.list.MxRecyclerView;
import com.mx.welvilor.listener.LoginCallbackAdapter;
import com.mx.welvilor.network.ApiUrls;
import com.mx.welvilor.network.ChannelRequests;
import com.mx.welvilor.utils.CollectionUtils;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.utils.EventReporter;
import com.mx.welvilor.utils.PreferenceUtils;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.ILoginCallback;

import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import me.drakeet.multitype.MultiTypeAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.next.innovation.takatak.R;

/**
 * The activity is its own click handler, the listener for search rows, and the playlist listener
 * the presenter calls back.
 */
public class BgmActivity extends BaseBgmActivity
    implements View.OnClickListener,
        SearchItemBinder.SearchItemListener,
        BgmPresenter.PlaylistListener {

  private MagicIndicator magicIndicator;
  private ViewPager viewPager;
  private PagerAdapter pagerAdapter;
  /**
   * Created with this activity during construction, before onCreate. Every page and the search
   * results get their implementations from it.
   */
  private BgmPresenter presenter = new BgmPresenter(this);
  private EditText searchInput;
  private ImageView clearButton;
  private TextView cancelButton;
  private View searchListLayout;
  private SearchResultLayout searchResultLayout;
  private MxRecyclerView resultList;

  private MultiTypeAdapter resultAdapter;
  /**
   * Holds one slot per title. A slot is filled when the adapter creates that page and set back to
   * null when the page is destroyed, so stopPage reaches only live pages.
   */
  private View[] pageViews;
  /**
   * Both start at 0. onPageSelected moves the current index into previousPage before stopping that
   * page.
   */
  private int previousPage;
  private int currentPage;
  /**
   * Set from the "from" extra, which the static openers set to sound or switch. It is sent with
   * the page-shown event and passed on to the song-detail screen.
   */
  private String fromSource;
  /**
   * Used only by requireLogin. A successful login triggers a music data sync.
   */
  private ILoginCallback loginCallback =
      new LoginCallbackAdapter() {
        @Override
        public void onSucceed(UserInfo userInfo) {
          new MusicDataSync().sync();
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bgm);

    magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
    viewPager = (ViewPager) findViewById(R.id.view_pager);
    searchInput = (EditText) findViewById(R.id.search_tv);
    clearButton = (ImageView) findViewById(R.id.iv_clear);
    cancelButton = (TextView) findViewById(R.id.tv_cancel);
    findViewById(R.id.iv_back).setOnClickListener(this);
    searchListLayout = findViewById(R.id.search_list_layout);
    resultList = (MxRecyclerView) findViewById(R.id.rv_home_list);
    // The search overlay starts hidden; it is shown only when the search box gains focus or is
    // clicked.
    searchListLayout.setVisibility(View.GONE);

    // The bgm_title array fixes the page count, so the pager, the indicator and pageViews always
    // have the same size.
    final String[] titles = getResources().getStringArray(R.array.bgm_title);
    pageViews = new View[titles.length];
    pagerAdapter =
        new PagerAdapter() {
          @Override
          public int getCount() {
            return titles.length;
          }

          @NonNull
          @Override
          public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            PageLayout view = null;
            // Positions 0 to 2 get fixed layouts and every higher position gets a CategoryLayout.
            // Each page receives its presenter implementation before initView runs.
            switch (position) {
              case 0:
                view = new RecommendLayout(container.getContext());
                ((RecommendLayout) view).setImpl(presenter.createImpl((RecommendLayout) view));
                break;
              case 1:
                view = new PlaylistLayout(container.getContext());
                ((PlaylistLayout) view).setImpl(presenter.createImpl((PlaylistLayout) view));
                break;
              // Only this page gets a listener; it opens the login prompt through requireLogin.
              case 2:
                view = new FavouriteLayout(container.getContext());
                ((FavouriteLayout) view).setImpl(presenter.createImpl((FavouriteLayout) view));
                ((FavouriteLayout) view).setListener(BgmActivity.this::requireLogin);
                break;
              default:
                view = new CategoryLayout(container.getContext());
                ((CategoryLayout) view).setImpl(presenter.createImpl((CategoryLayout) view));
                break;
            }
            // The page is recorded and attached before initView, so stopPage can reach it from
            // then on.
            pageViews[position] = view;
            container.addView(view);
            view.initView();
            return view;
          }

          @Override
          public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only playable pages have something to release; other pages are just detached.
            if (object instanceof PlayableLayout) {
              ((PlayableLayout) object).destroy();
            }
            pageViews[position] = null;
            container.removeView(((View) object));
          }

          @Override
          public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
          }
        };
    viewPager.setAdapter(pagerAdapter);
    // Up to three pages on each side of the current one are kept alive, e.g. with four titles
    // every created page stays instantiated.
    viewPager.setOffscreenPageLimit(3);
    viewPager.addOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrollStateChanged(int i) {}

          @Override
          public void onPageScrolled(int i, float v, int i1) {}

          @Override
          public void onPageSelected(int i) {
            // Only the page being left is stopped; nothing starts the newly selected page here.
            previousPage = currentPage;
            currentPage = i;
            stopPage(previousPage);
          }
        });

    CommonNavigator commonNavigator = new CommonNavigator(this);
    commonNavigator.setScrollPivotX(0.65f);
    commonNavigator.setAdjustMode(true);
    commonNavigator.setAdapter(
        new CommonNavigatorAdapter() {
          // Each indicator line is one equal share of the screen width, e.g. a 1080 px screen over
          // 4 titles gives 270 px.
          private int itemWidth = AppUtils.screenWidth(BgmActivity.this) / titles.length;

          @Override
          public int getCount() {
            return titles.length;
          }

          @Override
          public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(2);
            indicator.setLineHeight(
                UIUtil.dip2px(context, 2.0));
            indicator.setLineWidth(itemWidth);
            indicator.setRoundRadius(
                UIUtil.dip2px(context, 0.0));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            indicator.setColors(getResources().getColor(R.color.red));
            return indicator;
          }

          @Override
          public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            simplePagerTitleView.setText(titles[index]);
            simplePagerTitleView.setTextSize(14f);
            simplePagerTitleView.setPadding(0, 0, 0, 0);
            simplePagerTitleView.setNormalColor(getResources().getColor(R.color.white_a40));
            simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
            simplePagerTitleView.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    // Jumping the pager fires onPageSelected, which stops the old page.
                    viewPager.setCurrentItem(index);
                  }
                });
            return simplePagerTitleView;
          }
        });

    magicIndicator.setNavigator(commonNavigator);
    // Binding makes the indicator follow the pager's scrolling and selection.
    ViewPagerHelper.bind(magicIndicator, viewPager);

    resultAdapter = new MultiTypeAdapter();
    // One adapter shows both history and suggestion rows as MusicSearchItem; row events come back
    // to this activity.
    resultAdapter.register(MusicSearchItem.class, new SearchItemBinder(this));
    resultList.setLayoutManager(new LinearLayoutManager(this));
    resultList.setAdapter(resultAdapter);
    // Refresh and load-more are off because every update replaces the whole list.
    resultList.setRefreshEnable(false);
    resultList.setLoadMoreEnable(false);
    bindListeners();

    readSourceExtra();
  }

  private void readSourceExtra() {
    if (getIntent() != null) {
      fromSource = getIntent().getStringExtra("from");
    }
  }

  private void bindListeners() {
    searchInput.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Only the keyboard search action submits. Other actions return false and keep the
            // default handling.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
              search(searchInput.getText().toString());
              return true;
            }
            return false;
          }
        });
    searchInput.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean b) {
            // Gaining focus opens the overlay, stops the current tab's playback and refreshes the
            // list for the text already present; losing focus does nothing.
            if (b) {
              cancelButton.setVisibility(View.VISIBLE);
              searchListLayout.setVisibility(View.VISIBLE);
              stopPage(viewPager.getCurrentItem());
              onQueryChanged(searchInput.getText().toString());
            }
          }
        });
    searchInput.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(
              CharSequence charSequence, int i, int i1, int i2) {}

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

          @Override
          public void afterTextChanged(Editable editable) {
            // Runs for every change, including setText calls from code, so the clear button and
            // the list always follow the box's text.
            clearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            onQueryChanged(editable.toString());
          }
        });
    searchInput.setOnClickListener(this);
    clearButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Reported on every start, including returns from the detail screen, together with the stored
    // shoot id.
    EventReporter.INSTANCE.trackBgmPageShown(
        fromSource, PreferenceUtils.getString(this, "key_shoot_id"));
  }

  /**
   * The no-argument Handler binds to the thread that creates the activity, the main thread, so
   * delayed requests run there.
   */
  private Handler handler = new Handler();
  /**
   * A single runnable instance lets removeCallbacks cancel whatever request is pending.
   */
  private Runnable searchRunnable = this::requestSuggestions;

  /**
   * Any query change hides and stops the full results and goes back to the history or suggestion
   * list.
   */
  private void onQueryChanged(String query) {
    if (searchResultLayout != null) {
      searchResultLayout.setVisibility(View.GONE);
      searchResultLayout.stop();
    }
    resultList.setVisibility(View.VISIBLE);
    // Because each change cancels the pending request first, only the last edit within 400 ms
    // fires, e.g. typing a, ab, abc 100 ms apart sends one request, 400 ms after the last key.
    handler.removeCallbacks(searchRunnable);
    // Empty text shows history at once and sends no request.
    if (TextUtils.isEmpty(query)) {
      showHistory();
      return;
    }

    // Debounce suggestion requests while typing
    handler.postDelayed(searchRunnable, 400L);
  }

  private void requestSuggestions() {
    Map<String, String> args = new HashMap<>();
    // The query is read when the request runs, not when it was scheduled.
    args.put("name", searchInput.getText().toString());
    ChannelRequests.request(
        ApiUrls.getMUSIC_SEARCH_SUGGESTION(),
        args,
        MusicSearchSugListBean.class,
        new ChannelRequests.UnsubscribeCallback<MusicSearchSugListBean>() {
          @Override
          public void onFailed(int errorCode, String msg) {}

          @Override
          public void onSucceed(MusicSearchSugListBean result) {
            // A null body or item list also leaves the current rows untouched.
            if (result != null && result.itemList != null) {
              resultAdapter.setItems(result.itemList);
              resultAdapter.notifyDataSetChanged();
            }
          }
        });
  }

  private void search(String keyword) {
    EventReporter.reportMusicSearch(keyword);
    AppUtils.hideKeyboard(this);
    // The result layout is looked up and wired once, on the first search, and reused afterwards.
    if (searchResultLayout == null) {
      searchResultLayout =
          (SearchResultLayout) searchListLayout.findViewById(R.id.search_result_layout);
      searchResultLayout.setImpl(presenter.createSearchImpl(searchResultLayout));
      searchResultLayout.initView();
    }
    searchResultLayout.setQuery(keyword, "");
    searchResultLayout.startSearch();
    searchResultLayout.setVisibility(View.VISIBLE);
    resultList.setVisibility(View.GONE);
  }

  /**
   * Slots of destroyed or not-yet-created pages are null, so they fail the instanceof check and
   * are skipped; page must still be a valid index.
   */
  private void stopPage(int page) {
    if (pageViews[page] instanceof PlayableLayout) {
      ((PlayableLayout) pageViews[page]).stop();
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.iv_clear) {
      // setText already runs showHistory through the text watcher; the explicit call loads the
      // history again.
      searchInput.setText("");
      showHistory();
    } else if (view.getId() == R.id.tv_cancel) {
      searchInput.clearFocus();
      cancelButton.setVisibility(View.GONE);
      searchListLayout.setVisibility(View.GONE);
      if (searchResultLayout != null) {
        searchResultLayout.stop();
      }
      // Clearing the text makes the watcher reload history, so the items are emptied after that,
      // while the overlay is already hidden.
      searchInput.setText("");
      resultAdapter.getItems().clear();
      AppUtils.hideKeyboard(this);
    } else if (view.getId() == R.id.search_tv) {
      searchInput.requestFocus();
      cancelButton.setVisibility(View.VISIBLE);
      searchListLayout.setVisibility(View.VISIBLE);
      onQueryChanged(searchInput.getText().toString());
    } else if (view.getId() == R.id.iv_back) {
      handleBack();
    }
  }

  private void handleBack() {
    // When hideKeyboard returns true the tap is used up; otherwise the default back handling runs.
    if (AppUtils.hideKeyboard(this)) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onHistoryRemoved(MusicSearchItem item, int position) {
    EventReporter.reportMusicHistoryRemoved(item.text);
    // position indexes the adapter's items. If one item remains after the removal the list is
    // emptied, e.g. removing one of two entries leaves none.
    if (!CollectionUtils.isEmpty(resultAdapter.getItems())) {
      resultAdapter.getItems().remove(position);
      if (resultAdapter.getItemCount() == 1) {
        resultAdapter.getItems().clear();
      }
      resultAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onSuggestionSelected(MusicSearchItem item) {
    if (item != null && !TextUtils.isEmpty(item.text)) {
      // setText fires the watcher, which hides the results and schedules suggestions; search then
      // shows the results again.
      searchInput.setText(item.text);
      searchInput.setSelection(searchInput.getText().length());
      search(item.text);
    }
  }

  private void showHistory() {
    resultAdapter.setItems(MusicSearchItem.queryHistoryFromDB(10));
    resultAdapter.notifyDataSetChanged();
  }

  private void requireLogin() {
    // Playback stops before the login dialog opens. loginCallback syncs music data only on
    // success.
    stopPlaying();
    LoginPromptHelper.showLoginDialog(
        BgmActivity.this,
        getSupportFragmentManager(),
            "login",
            null,
            17,
            "favouriteTabClick",
        null,
        loginCallback,
        getFromStack());
  }

  @Override
  public void clearSearchHistory() {
    EventReporter.reportMusicHistoryCleared();
    // The rows are cleared and the list refreshed only when there was something to clear.
    if (!CollectionUtils.isEmpty(resultAdapter.getItems())) {
      resultAdapter.getItems().clear();
      resultAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onPlaylistClick(PlaylistWrapper playlistWrapper) {
    // Request code 100 links the detail screen's result to onActivityResult.
    BgmSongDetailActivity.start(this, playlistWrapper.getBean().id, playlistWrapper.getBean().name, 100, fromSource);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // An OK from the detail screen is stored in the inherited resultCode and the picker finishes;
    // any other result keeps it open.
    if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
        this.resultCode = resultCode;
      finish();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaching the adapter makes the ViewPager call destroyItem on live pages, so playable ones
    // are released.
    viewPager.setAdapter(null);
    if (searchResultLayout != null) {
      searchResultLayout.destroy();
    }
    // Drops any pending suggestion request so it cannot run after destruction.
    handler.removeCallbacksAndMessages(null);
  }

  public static void openFromSound(Activity context) {
    // Both openers use request code 1 and differ only in the from extra that becomes fromSource.
    Intent intent = new Intent(context, BgmActivity.class);
    intent.putExtra("from", "sound");
    context.startActivityForResult(intent, 1);
  }

  public static void openFromSwitch(Activity context) {
    Intent intent = new Intent(context, BgmActivity.class);
    intent.putExtra("from", "switch");
    context.startActivityForResult(intent, 1);
  }
}

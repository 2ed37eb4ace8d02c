/*
 * Shows favourite verses in two views over the same list: a three-column grid, and a full-screen
 * pager with a page indicator. Tapping a grid item opens the pager, and a back press closes it.
 * The presenter created in onCreate registers itself through setPresenter. onResume then asks it
 * to load, and its showFavorites result feeds both adapters. Pager actions share a screenshot or
 * save a favourite change through the presenter, which reloads the list. Analytics events go
 * through the host activity cast to BaseActivity.
 */
package app.brilevia.verses.favorite;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.brilevia.AppConstants.EVENTS;
import app.brilevia.AppConstants.PROPERTY;
import app.brilevia.ActivityStarter;
import app.brilevia.Injection;
import app.brilevia.R;
import app.brilevia.base.BaseActivity;
import app.brilevia.base.BaseGetProFragment;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.data.verse.Verse;
import app.brilevia.scrollingpagerindicator.ScrollingPagerIndicator;
import app.brilevia.utils.EqualSpacingItemDecoration;
import app.brilevia.utils.ShareUtil;
import app.brilevia.verses.VersesAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.List;

@EFragment(R.layout.fragment_gridview_verses)
public class FavoriteVersesFragment extends BaseGetProFragment implements FavoriteVersesContract.View {

    public static final String TAG = "FavVerseFragment";

    @Bean
    protected FavoritesAdapter favoritesAdapter;

    @ViewById(R.id.toolbar)
    protected Toolbar toolbar;

    @ViewById(R.id.gridView)
    protected RecyclerView gridView;

    @ViewById(R.id.pager)
    protected ViewPager2 viewPager;

    @ViewById(R.id.emptyView)
    protected TextView emptyView;

    @ViewById(R.id.progressBar)
    protected ProgressBar progressBar;

    @ViewById(R.id.detailsContainer)
    protected FrameLayout detailsContainer;

    @ViewById(R.id.indicator)
    protected ScrollingPagerIndicator pagerIndicator;

    @Bean
    protected VersesAdapter adapter;

    @Bean
    protected SettingsFacade settingsFacade;

    private FavoriteVersesContract.Presenter mPresenter;
    private boolean isFullScreenMode = false;

    public static FavoriteVersesFragment newInstance() {
        // Returns the subclass, which injects the adapters, settings and views before init runs.
        return new FavoriteVersesFragment_();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is not kept here; its constructor calls setPresenter(this), so mPresenter
        // is set before onResume.
        new FavoriteVersesPresenter(
                Injection.provideVerseRepository(getContext()),
                this,
                Injection.provideSchedulerProvider(),
                SettingsFacade_.getInstance_(getContext()));
    }

    /**
     * Runs once the view fields are bound, so the toolbar, grid and pager are present.
     */
    @AfterViews
    void init() {
        initToolbar();
        initGridView();
        initViewPager();
    }

    private void initToolbar() {
        toolbar.setTitle(R.string.favorite_verses);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> getActivity().onBackPressed());
    }

    private void initGridView() {
        // A grid position maps to the same pager page because showFavorites gives both adapters
        // the same list.
        favoritesAdapter.setClickListener((position, verse) -> {
            showFullScreenMode(position);
            ((BaseActivity) getActivity()).sendEvent(EVENTS.OPEN_FAVORITE_VERSE);
        });
        gridView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        gridView.addItemDecoration(new EqualSpacingItemDecoration(4));
        // With no item animator, replacing the list runs no change animations.
        gridView.setItemAnimator(null);
        gridView.setAdapter(favoritesAdapter);
    }

    private void initViewPager() {
        adapter.setClickListener(new VersesAdapter.ClickListener() {

            @Override
            public void onShareClick(View view, Verse verse) {
                // When the screenshot returns null, sharing is skipped, but the share event is
                // still sent.
                File file = ShareUtil.takeScreenshot(getActivity(), view);
                if (file != null) {
                    // A FileProvider content URI, built with the authority from resources, is what
                    // the share intent carries.
                    Uri fileUri = FileProvider.getUriForFile(getActivity(), getString(R.string.authority_fileprovider), file);
                    ActivityStarter.startShareDataIntent(getActivity(), fileUri, getString(R.string.share_text));
                }
                ((BaseActivity) getActivity()).sendEvent(EVENTS.TAP_SHARE_VERSE,
                        PROPERTY.VERSE, verse.title, PROPERTY.IMAGE_ID, String.valueOf(verse.bgId));
            }

            @Override
            public void onFavoriteClick(Verse verse) {
                // The save runs asynchronously. The event is chosen from verse.favorite as it
                // stands when the click reaches here.
                mPresenter.updateVerse(verse);
                ((BaseActivity) getActivity()).sendEvent(verse.favorite ? EVENTS.LIKE_VERSE : EVENTS.UNLIKE_VERSE,
                        PROPERTY.VERSE, verse.title,
                        PROPERTY.IMAGE_ID, String.valueOf(verse.bgId));
            }
        });

        viewPager.setAdapter(adapter);
        pagerIndicator.attachToPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the favourites from the repository.
        mPresenter.subscribe();
    }

    /**
     * The host calls this; true means the press was used to close the pager, and false leaves it
     * to the host.
     */
    public boolean onBackPressed() {
        if (isFullScreenMode) {
            isFullScreenMode = false;
            closeFullScreenMode();
            return true;
        }
        return false;
    }

    private void showFullScreenMode(int index) {
        isFullScreenMode = true;

        viewPager.setVisibility(View.VISIBLE);
        pagerIndicator.setVisibility(View.VISIBLE);

        // Passing false jumps straight to the page with no smooth scroll.
        viewPager.setCurrentItem(index, false);
    }

    private void closeFullScreenMode() {
        isFullScreenMode = false;

        viewPager.setVisibility(View.GONE);
        pagerIndicator.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(FavoriteVersesContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showFavorites(List<Verse> verses) {
        emptyView.setVisibility(verses == null || verses.isEmpty() ? View.VISIBLE : View.GONE);

        if (verses == null || verses.isEmpty()) {
            // When no favourites remain, the pager is closed, so an empty pager is not left open.
            closeFullScreenMode();
        }

        favoritesAdapter.setVerses(verses);

        // The indicator is detached before the data changes. It is reattached after the adapter is
        // set again, so it reads the new page count.
        pagerIndicator.detachFromPager();
        adapter.setVerses(verses);
        viewPager.setAdapter(adapter);
        pagerIndicator.attachToPager(viewPager);
    }
}

/*
 * Lets the user pick a background for one verse, the one at position versePos in the stored set. A
 * three-column grid lists the backgrounds, and tapping one opens a full-screen pager at that
 * position to preview the verse. The save menu item sends the pager's position to the presenter as
 * the new background id. onCreate builds the presenter, which hands itself back through
 * setPresenter. init() runs once the views are bound, and onResume subscribes the presenter, whose
 * result arrives in showBackgroundsForVerse. isFullScreenMode records whether the pager is open,
 * so onBackPressed can close it first.
 */
package app.brilevia.verses.background;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.brilevia.AppConstants.EVENTS;
import app.brilevia.AppConstants.PROPERTY;
import app.brilevia.Injection;
import app.brilevia.R;
import app.brilevia.base.BaseActivity;
import app.brilevia.base.BaseGetProFragment;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.data.verse.Verse;
import app.brilevia.scrollingpagerindicator.ScrollingPagerIndicator;
import app.brilevia.utils.EqualSpacingItemDecoration;
import app.brilevia.verses.VersesAdapter;

import java.util.Arrays;

public class BackgroundVersesFragment extends BaseGetProFragment
        implements BackgroundVersesContract.View {

    public static final String TAG = "BackgroundVersesFragment";

    protected BackgroundsAdapter backgroundsAdapter;

    protected Toolbar toolbar;

    protected RecyclerView gridView;

    protected ViewPager2 viewPager;

    protected TextView emptyView;

    protected ProgressBar progressBar;

    protected FrameLayout detailsContainer;

    protected ScrollingPagerIndicator pagerIndicator;

    protected SettingsFacade settingsFacade;

    protected VersesAdapter adapter;

    private boolean isFullScreenMode = false;

    private int oldImageId;

    private BackgroundVersesContract.Presenter mPresenter;

    private MenuItem saveMenuItem;

    protected int versePos;

    /**
     * Creates the subclass so views and arguments get injected. The position goes in under the key
     * that the subclass reads back before onCreate.
     */
    public static BackgroundVersesFragment newInstance(int versePos) {
        BackgroundVersesFragment fragment = new BackgroundVersesFragment_();
        Bundle args = new Bundle();
        args.putInt(BackgroundVersesFragment_.VERSE_POS_ARG, versePos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create the presenter
        new BackgroundVersesPresenter(Injection.provideVerseRepository(getContext()), this,
                Injection.provideSchedulerProvider(), SettingsFacade_.getInstance_(getContext()),
                versePos);
    }

    void init() {
        // The toolbar must be set up first: it sets saveMenuItem, which the grid's click handler
        // uses through showFullScreenMode.
        initToolbar();
        initGridView();
        initViewPager();
    }

    private void initToolbar() {
        toolbar.setTitle(R.string.verse_background);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> getActivity().onBackPressed());

        toolbar.inflateMenu(R.menu.edit_note_menu);
        saveMenuItem = toolbar.getMenu().findItem(R.id.item_save);

        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.item_save) {
                // The pager position is used directly as the background id. This works because the
                // presenter offers the backgrounds 0, 1, 2 and so on in order, so position 7 saves
                // bgId 7.
                int newBgId = viewPager.getCurrentItem();
                ((BaseActivity)getActivity()).sendEvent(EVENTS.CHANGE_VERSE_BACKGROUND,
                        PROPERTY.OLD_IMAGE_ID, String.valueOf(oldImageId),
                        PROPERTY.NEW_IMAGE_ID, String.valueOf(newBgId));
                mPresenter.updateVerseWithBgId(newBgId);
            }
            return true;
        });
    }

    private void initGridView() {
        backgroundsAdapter.setClickListener((position, verse) -> {
            // Keeps the verse's background from before the preview, so the save event can report
            // both old and new ids.
            oldImageId = verse.bgId;

            showFullScreenMode(position);
        });

        gridView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        gridView.addItemDecoration(new EqualSpacingItemDecoration(4));
        gridView.setItemAnimator(null);

        gridView.setAdapter(backgroundsAdapter);
    }

    private void initViewPager() {
        adapter.setBackgroundMode(true);

        viewPager.setAdapter(adapter);

        pagerIndicator.attachToPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();

        mPresenter.subscribe();
    }

    /**
     * Returns true when it only closed the pager, and false when the caller should handle back as
     * usual.
     */
    public boolean onBackPressed() {
        if (isFullScreenMode) {
            isFullScreenMode = false;
            closeFullScreenMode();
            return true;
        }
        return false;
    }

    private void showFullScreenMode(int position) {
        isFullScreenMode = true;
        viewPager.setVisibility(View.VISIBLE);
        pagerIndicator.setVisibility(View.VISIBLE);

        // Passing false jumps straight to the tapped background instead of scrolling through the
        // ones before it.
        viewPager.setCurrentItem(position, false);

        saveMenuItem.setVisible(true);
    }

    private void closeFullScreenMode() {
        isFullScreenMode = false;
        viewPager.setVisibility(View.GONE);
        pagerIndicator.setVisibility(View.GONE);

        saveMenuItem.setVisible(false);
    }

    @Override
    public void showBackgroundsForVerse(int[] backgrounds, Verse verse) {
        emptyView.setVisibility(backgrounds != null && backgrounds.length > 0 ? View.GONE :
                View.VISIBLE);

        // With nothing to show, the pager is closed and only the empty view remains.
        if (backgrounds == null || backgrounds.length <= 0) {
            closeFullScreenMode();
        }

        backgroundsAdapter.setBackgrounds(backgrounds);
        backgroundsAdapter.setVerse(verse);

        // The indicator is detached while the adapter data changes and then attached again, so it
        // picks up the new page count.
        pagerIndicator.detachFromPager();

        adapter.setBackgrounds(backgrounds);
        // The pager holds this single verse, and its pages differ only by background.
        adapter.setVerses(Arrays.asList(verse));
        viewPager.setAdapter(adapter);

        pagerIndicator.attachToPager(viewPager);
    }

    @Override
    public void setPresenter(BackgroundVersesContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void finish() {
        // Clears the full-screen flag before leaving, so onBackPressed here would return false
        // instead of just closing the pager.
        closeFullScreenMode();
        getActivity().onBackPressed();
    }
}

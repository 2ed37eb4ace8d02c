/*
 * Shows the list of Bible books and, when a book, chapter, bookmark or note is chosen, switches in
 * place to a paged chapter reader. A presenter supplies books through showBooks. If the adapter
 * was empty before that call, showBooks restores the last open chapter, the expanded book and the
 * scroll position from SettingsFacade. showViewPager and hideTextViewMode switch between the
 * RecyclerView and the ViewPager. They keep isTextViewMode, the menu items, ads, the
 * keep-screen-on flag and the stored active text in step. Views and settingsFacade are set by the
 * subclass before init runs, so most methods assume init has already happened.
 */
package app.brilevia.bible;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.brilevia.AppConstants.EVENTS;
import app.brilevia.AppConstants.PROPERTY;
import app.brilevia.AppConstants.SOURCE;
import app.brilevia.Injection;
import app.brilevia.R;
import app.brilevia.base.BaseActivity;
import app.brilevia.base.BaseGetProFragment;
import app.brilevia.common.BibleVersion;
import app.brilevia.common.ShowBannerAB;
import app.brilevia.data.bible.BibleBook;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.event.NoteShowEvent;
import app.brilevia.event.TextSizeEvent;
import app.brilevia.notes.details.NoteDetailFragment;
import app.brilevia.utils.BibleUtil;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BibleFragment extends BaseGetProFragment implements BibleContract.View {

    public static final String TAG = "BibleFragment";

    protected Toolbar toolbar;

    protected RecyclerView recyclerView;

    protected ProgressBar progressBar;

    protected ViewPager viewPager;

    protected ViewGroup proBanner;

    TextFragmentAdapter fragmentAdapter;

    MainRecyclerViewAdapter adapter;

    protected SettingsFacade settingsFacade;

    /**
     * True while the pager reader replaces the book list; set in showViewPager and cleared in
     * hideTextViewMode.
     */
    private boolean isTextViewMode;

    private BibleContract.Presenter mPresenter;

    /**
     * Kept so that onSaveInstanceState can record whether the popup is showing and onDestroyView
     * can dismiss it.
     */
    private PopupWindow popupWindow;

    private MenuItem fontMenuItem, sortMenuItem;

    /**
     * Set by onShowNote so that the next initViewPager leaves the saved bookmark alone;
     * initViewPager clears it right after that one use.
     */
    private boolean isOpenedFromNote;

    /**
     * Text sizes indexed by settingsFacade's text size position; the popup's buttons keep that
     * index within 0 and length minus one.
     */
    protected int[] fontSizes;

    /**
     * Restored from the saved bundle; when true, the next showViewPager reopens the popup and then
     * clears the flag.
     */
    private boolean isPopupVisible;
    private Button decreaseBtn, increaseBtn;

    FragmentListener mListener;

    /**
     * One-shot callback set by resetBible; the next showBooks calls it and clears it.
     */
    private BooksLoaderListener booksLoaderListener;

    public interface BooksLoaderListener {
        void onBooksLoaded();
    }

    public interface FragmentListener {
        void showSystemUI();

        boolean isBibleTabActive();
    }

    /**
     * Returns the subclass that binds the views and fields; a plain BibleFragment would leave them
     * unset.
     */
    public static BibleFragment newInstance() {
        return new BibleFragment_();
    }

    public boolean isTextViewMode() {
        return isTextViewMode;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement FragmentListener; otherwise attaching fails with a
            // ClassCastException.
            mListener = (FragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BibleFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // the presenter hands itself back through setPresenter
        new BiblePresenter(
                Injection.provideBibleNameRepository(getContext(), false),
                this,
                Injection.provideSchedulerProvider(),
                SettingsFacade_.getInstance_(getContext()));

        // Only the popup flag comes from the bundle; text mode and scroll are restored from
        // SettingsFacade in showBooks.
        if (savedInstanceState != null) {
            isPopupVisible = savedInstanceState.getBoolean("isPopupVisible", false);
        }
    }

    /**
     * Replaces the presenter when the Bible version changes. The old presenter is unsubscribed and
     * the list is emptied. The new presenter is built with the repository flag set to true and
     * asked to reloadBooks. The listener fires once, when showBooks next runs.
     */
    public void resetBible(BooksLoaderListener booksLoaderListener, BibleVersion oldActiveVersion, BibleVersion newActiveVersion) {
        this.booksLoaderListener = booksLoaderListener;
        mPresenter.unsubscribe();

        if (adapter != null) {
            adapter.setBooks(Collections.<BibleBook>emptyList());
            adapter.notifyDataSetChanged();
        }

        mPresenter = new BiblePresenter(
                Injection.provideBibleNameRepository(getContext(), true),
                this,
                Injection.provideSchedulerProvider(),
                SettingsFacade_.getInstance_(getContext()));
        mPresenter.reloadBooks(oldActiveVersion, newActiveVersion);
    }

    /**
     * Runs once the views are bound. It shows only one of the text-size and sort menu items, wires
     * the menu, list and banner clicks, and starts with the progress bar visible.
     */
    void init() {
        toolbar.setTitle(R.string.title_bible);
        toolbar.inflateMenu(R.menu.bible_nav_menu);
        fontMenuItem = toolbar.getMenu().findItem(R.id.menu_item_text_size);
        sortMenuItem = toolbar.getMenu().findItem(R.id.menu_item_sort);
        fontMenuItem.setVisible(isTextViewMode);
        sortMenuItem.setVisible(!isTextViewMode);

        toolbar.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.menu_item_text_size:
                    initPopupWindow();
                    break;
                case R.id.menu_item_sort:
                    mPresenter.changeSortOrder();
                    break;
            }
            return true;
        });

        initRecyclerView();

        updateProBannerVisibility(proBanner);
        proBanner.setOnClickListener(view -> {
            // Taps on the banner are ignored when the banner variant is NONE.
            if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) {
                return;
            }
            showProScreen(SOURCE.BANNER_BIBLE);
            ((BaseActivity) getActivity()).sendEvent(EVENTS.GET_PRO_OPEN, PROPERTY.SOURCE, SOURCE.BANNER_BIBLE, PROPERTY.BANNER_ID, getBannerAnalyticsId());
        });
        setLoadingIndicator(true);
    }

    private void initRecyclerView() {
        adapter.setBooks(new ArrayList<>());
        adapter.setClickListener(new MainRecyclerViewAdapter.ClickListener() {
            @Override
            public void onItemClick(BibleBook book, int chapter, boolean isChapterClick) {
                // Book and chapter taps open the reader with scrollText 0; the bookmark tap below
                // passes the stored active text instead.
                showViewPager(book, chapter, 0, 0);
                updateToolbarForTextMode();
                // isChapterClick chooses the analytics event: OPEN_CHAPTER with book and chapter,
                // or TOC_OPEN_BOOK with the book name only.
                if (isChapterClick) {
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.OPEN_CHAPTER,
                            PROPERTY.BOOK_AND_CHAPTER, book.name + " " + chapter,
                            PROPERTY.SOURCE, SOURCE.TOC);
                } else {
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.TOC_OPEN_BOOK,
                            PROPERTY.BOOK_NAME, book.name);
                }
            }

            @Override
            public void onBookmarkItemClick(BibleBook book, int chapter) {
                showViewPager(book, chapter, 0, settingsFacade.getActiveText());
                updateToolbarForTextMode();
                ((BaseActivity) getActivity()).sendEvent(EVENTS.TOC_OPEN_BOOK,
                        PROPERTY.BOOK_NAME, book.name);
            }

            @Override
            public void onExpanded() {
                ((BaseActivity) getActivity()).sendEvent(EVENTS.TOC_EXPAND_MENU);
            }

            @Override
            public void onCollapsed() {
                ((BaseActivity) getActivity()).sendEvent(EVENTS.TOC_COLLAPSE_MENU);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Presenter subscription and EventBus registration are paired with onPause, so note events are
     * handled only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scroll and expanded position go to SettingsFacade rather than the bundle, and showBooks
     * reads them back on the next initial load. If no row is fully visible,
     * findFirstCompletelyVisibleItemPosition returns -1, and that value is stored as it is.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveTextViewModeState();
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        settingsFacade.setBibleScroll(layoutManager.findFirstCompletelyVisibleItemPosition());
        settingsFacade.setExpandedBookPos(adapter.getExpandedPos());
        outState.putBoolean("isPopupVisible", popupWindow != null && popupWindow.isShowing());
    }

    /**
     * TextFragments hear about hide and show only in text mode. Ads pause in text mode and resume
     * in list mode whatever the hidden value is.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isTextViewMode) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof TextFragment) {
                        fragment.onHiddenChanged(hidden);
                    }
                }
            }
            ((MainActivity) getActivity()).pauseAd();
        } else {
            ((MainActivity) getActivity()).resumeAd();
        }
    }

    /**
     * Opens the note's chapter at its verse; a note whose book id is not in the adapter is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNote(NoteShowEvent event) {
        BibleBook book = adapter.getItemById(event.getNote().bookId);
        if (book != null) {
            // Keeps this jump from overwriting the saved reading bookmark.
            isOpenedFromNote = true;
            showViewPager(book, event.getNote().bookChapter, event.getNote().bookVerse, 0);
            updateToolbarForTextMode();
            ((BaseActivity) getActivity()).sendEvent(EVENTS.OPEN_CHAPTER,
                    PROPERTY.BOOK_AND_CHAPTER, book.name + " " + event.getNote().bookChapter,
                    PROPERTY.SOURCE, SOURCE.NOTES);
        }
    }

    public void updateToolbarForContentMode() {
        // Clearing the icon and its listener undoes updateToolbarForTextMode.
        toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(null);
        toolbar.setTitle(R.string.title_bible);

        // In list mode the toolbar scrolls away and comes back on any upward scroll. In text mode,
        // no scroll flags pin it.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS |
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
    }

    public void updateToolbarForTextMode() {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow goes through the activity's onBackPressed rather than calling
        // hideTextViewMode directly.
        toolbar.setNavigationOnClickListener(view -> getActivity().onBackPressed());

        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // If the fragment is not added, or the progress bar is not bound, the call does nothing.
        if (!isAdded()) {
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showBooks(List<BibleBook> books, boolean showBookmark) {
        // The restore below runs only when the adapter held no items before this call. For
        // example, a later re-sort with books already listed skips it.
        boolean isInitialLoad = adapter.getItemCount() == 0;

        adapter.setBooks(books);
        if (showBookmark) {
            adapter.setBookmark(settingsFacade.getBookmark());
        } else {
            // With no bookmark, the active text is set to -1 so the check below does not reopen
            // the reader.
            settingsFacade.setActiveText(-1);
            adapter.setBookmark("");
        }

        if (isInitialLoad) {
            //init last viewed chapter
            if (settingsFacade.getActiveText() >= 0) {
                int bookId = BibleUtil.getBookMarkId(settingsFacade.getBookmark());
                int chapter = BibleUtil.getChapterMarkId(settingsFacade.getBookmark());

                BibleBook book = adapter.getItemById(bookId);
                if (book != null) {
                    showViewPager(book, chapter, 0, settingsFacade.getActiveText());
                    updateToolbarForTextMode();
                }
            }

            //restore expanded book and scroll
            adapter.setExpandedPos(settingsFacade.getExpandedBookPos());
            // Only the restored expanded row is redrawn, and then the list jumps to the saved
            // scroll position.
            adapter.notifyItemChanged(settingsFacade.getExpandedBookPos());
            recyclerView.scrollToPosition(settingsFacade.getBibleScroll());
        }

        if (booksLoaderListener != null) {
            booksLoaderListener.onBooksLoaded();
            // Cleared after one call so that later loads do not fire it again.
            booksLoaderListener = null;
        }
    }

    /**
     * Enters text mode: hides the list, shows the pager, swaps the menu items, builds the pages
     * and reopens a popup restored from saved state. Ads pause and the screen is kept on only if
     * the Bible tab is active. Afterwards the active text is set to 0, whatever scrollText was.
     */
    private void showViewPager(BibleBook book, int chapter, int verse, int scrollText) {
        isTextViewMode = true;
        fontMenuItem.setVisible(true);
        sortMenuItem.setVisible(false);
        recyclerView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        initViewPager(book, chapter, verse, scrollText);
        if (isPopupVisible) {
            initPopupWindow();
            isPopupVisible = false;
        }

        if (mListener != null && mListener.isBibleTabActive()) {
            ((MainActivity) getActivity()).pauseAd();
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        settingsFacade.setActiveText(0);
    }

    private void initViewPager(BibleBook book, int chapter, int verse, int scrollText) {
        // Old pages are removed before the new adapter is built over the presenter's whole book
        // list; the first page is found from the book id and the chapter.
        clearFragments();
        fragmentAdapter = new TextFragmentAdapter(getChildFragmentManager(), mPresenter.getBooks(), book.getId(), chapter, verse, scrollText);

        // Listeners are cleared before setAdapter and setCurrentItem, and the new one is added
        // only at the end, so the first jump sends no SWIPE event.
        viewPager.clearOnPageChangeListeners();
        // Stops the pager from restoring its own saved state with the parent; the reader's
        // position comes from the arguments built from settings.
        viewPager.setSaveFromParentEnabled(false);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(fragmentAdapter.getPositionByChapter(book.getId(), chapter));

        toolbar.setTitle(book.getName() + " " + chapter);

        // A jump from a note keeps the existing bookmark; the flag is then reset so that later
        // opens update it.
        if (!isOpenedFromNote) {
            updateBookmarkState(book.id, chapter, book.name);
        }
        isOpenedFromNote = false;

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Each swipe retitles the toolbar, moves the bookmark to the new book and chapter, and
            // logs OPEN_CHAPTER with source SWIPE.
            @Override
            public void onPageSelected(int pagePosition) {
                super.onPageSelected(pagePosition);
                int chapterId = fragmentAdapter.getChapterByPosition(pagePosition);
                BibleBook book = fragmentAdapter.getBookByPosition(pagePosition);
                toolbar.setTitle(book.getName() + " " + chapterId);
                updateBookmarkState(book.id, chapterId, book.name);

                ((BaseActivity) getActivity()).sendEvent(EVENTS.OPEN_CHAPTER,
                        PROPERTY.BOOK_AND_CHAPTER, book.name + " " + chapterId,
                        PROPERTY.SOURCE, SOURCE.SWIPE);
            }
        });
    }

    /**
     * Writes the same bookmark string to the list adapter and to settings, so the list and the
     * restored chapter agree.
     */
    private void updateBookmarkState(int id, int chapter, String name) {
        String bookmark = BibleUtil.getBookmark(id, chapter, name);
        adapter.setBookmark(bookmark);
        settingsFacade.setBookmark(bookmark);
    }

    /**
     * Returns true when back was consumed: first by a NoteDetailFragment tagged NotesFragment if
     * it handles back, then by leaving text mode. In list mode it returns false so the host can
     * act.
     */
    public boolean onBackPressed() {
        NoteDetailFragment noteDetailFragment = (NoteDetailFragment) getChildFragmentManager().findFragmentByTag(
                "NotesFragment");
        if (noteDetailFragment != null && noteDetailFragment.onBackPressed() == true) {
            return true;
        }

        if (isTextViewMode) {
            hideTextViewMode();
            updateToolbarForContentMode();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reverses showViewPager. Ads resume only if the fragment is visible. The keep-screen-on flag
     * is always cleared, and an active text of -1 tells showBooks not to reopen the reader.
     */
    public void hideTextViewMode() {
        isTextViewMode = false;
        fontMenuItem.setVisible(false);
        sortMenuItem.setVisible(true);
        viewPager.setVisibility(View.GONE);
        viewPager.clearOnPageChangeListeners();
        clearFragments();
        recyclerView.setVisibility(View.VISIBLE);
        if(isVisible()) {
            ((MainActivity) getActivity()).resumeAd();
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        settingsFacade.setActiveText(-1);
    }

    /**
     * Removes every child fragment, the notes detail included, not just TextFragments.
     * commitAllowingStateLoss lets this run after state has been saved, where commit would throw.
     */
    private void clearFragments() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Passes hide to each TextFragment's updateUI and hides or shows the toolbar to match.
     */
    public void updateUI(boolean hide) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof TextFragment) {
                    ((TextFragment) fragment).updateUI(hide);
                }
            }
        }

        toolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a new popup on every call, with font-size buttons and a night theme switch. Each
     * button moves the stored size index by one, posts a TextSizeEvent with fontSizes at that
     * index and disables itself at either end. Example: with five sizes at index 1, decrease moves
     * to 0 and disables itself, while increase stays enabled because 0 is not 4.
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tes_menu_item, null);

        decreaseBtn = view.findViewById(R.id.decreaseFont);
        decreaseBtn.setOnClickListener(v -> {
            // The stored index is read on every click, so both buttons act on the same value; only
            // the disabled ends keep it inside fontSizes.
            int pos = settingsFacade.getTextSizePos() - 1;
            settingsFacade.setTextSizePos(pos);
            EventBus.getDefault().post(new TextSizeEvent(fontSizes[pos]));
            decreaseBtn.setEnabled(pos != 0);
            increaseBtn.setEnabled(pos != fontSizes.length - 1);
            ((BaseActivity) getActivity()).sendEvent(EVENTS.CHANGE_FONT_SIZE,
                    PROPERTY.NEW_FONT_SIZE, String.valueOf(fontSizes[pos]),
                    PROPERTY.SOURCE, SOURCE.TEXT);
        });
        increaseBtn = view.findViewById(R.id.increaseFont);
        increaseBtn.setOnClickListener(v -> {
            int pos = settingsFacade.getTextSizePos() + 1;
            settingsFacade.setTextSizePos(pos);
            EventBus.getDefault().post(new TextSizeEvent(fontSizes[pos]));
            decreaseBtn.setEnabled(pos != 0);
            increaseBtn.setEnabled(pos != fontSizes.length - 1);
            ((BaseActivity) getActivity()).sendEvent(EVENTS.CHANGE_FONT_SIZE,
                    PROPERTY.NEW_FONT_SIZE, String.valueOf(fontSizes[pos]),
                    PROPERTY.SOURCE, SOURCE.TEXT);
        });

        Switch switcher = view.findViewById(R.id.switcher);
        switcher.setChecked(settingsFacade.isNightTheme());
        switcher.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // If changeThemeIfNeeded reports false, the popup is dismissed and, unless the banner
            // variant is NONE, a Get Pro open event is sent. A false result with variant NONE
            // sends no Night theme event.
            boolean success = changeThemeIfNeeded(isChecked, SOURCE.NIGHT_THEME_BIBLE);

            if (!success) {
                popupWindow.dismiss();
                if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) {
                    return;
                }
                ((BaseActivity) getActivity()).sendEvent(EVENTS.GET_PRO_OPEN,
                        PROPERTY.SOURCE, SOURCE.NIGHT_THEME_BIBLE, PROPERTY.BANNER_ID, getBannerAnalyticsId());
            }
            // Success gives ON or OFF according to isChecked; failure gives GET_PRO.
            String status = success ? isChecked ? SOURCE.ON : SOURCE.OFF : SOURCE.GET_PRO;
            ((BaseActivity) getActivity()).sendEvent(EVENTS.NIGHT_THEME,
                    PROPERTY.SWITCH, status,
                    PROPERTY.SOURCE, SOURCE.TEXT);
        });

        // The starting enabled state uses the same end checks as the click handlers.
        int pos = settingsFacade.getTextSizePos();
        decreaseBtn.setEnabled(pos != 0);
        increaseBtn.setEnabled(pos != fontSizes.length - 1);

        popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The background color is picked from the night theme setting at the time the popup is
        // built.
        popupWindow.setBackgroundDrawable(new ColorDrawable(settingsFacade.isNightTheme() ? Color.BLACK : Color.WHITE));
        popupWindow.setElevation(24f);
        // Anchored under the toolbar and aligned to its right edge, 24 pixels higher.
        popupWindow.showAsDropDown(toolbar, 0, -24, Gravity.RIGHT);
        ((BaseActivity) getActivity()).sendEvent(EVENTS.TEXT_OPEN_MENU);
    }

    /**
     * Dismissing here keeps the popup from outliving its views; isPopupVisible from saved state is
     * what reopens it later.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void setPresenter(BibleContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void updateViewBySubscriptionState() {
        updateProBannerVisibility(proBanner);
    }

    @Override
    public void changeSortOrderBooks(List<BibleBook> books) {
        if (adapter != null) {
            adapter.changeSortOrder(books);
        }
        ((BaseActivity) getActivity()).sendEvent(EVENTS.SORT_BOOKS,
                PROPERTY.NEW_ORDER, settingsFacade.isBibleSortOrder() ? SOURCE.TRADITIONAL : SOURCE.ALPHABETIC);
    }

    @Override
    public void closeTextViewIfOpened() {
        if (isTextViewMode) {
            hideTextViewMode();
            updateToolbarForContentMode();
        }
    }

    /**
     * In text mode each TextFragment saves its own state; in list mode the active text is reset to
     * -1 so the next initial showBooks stays on the list.
     */
    private void saveTextViewModeState() {
        if (isTextViewMode) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof TextFragment) {
                        ((TextFragment) fragment).trySaveTextState();
                    }
                }
            }
        } else {
            settingsFacade.setActiveText(-1);
        }
    }
}

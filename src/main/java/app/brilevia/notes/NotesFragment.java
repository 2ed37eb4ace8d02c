/*
 * Shows the list of notes and switches, within the same screen, between that list and one note's
 * details held in a child fragment. A presenter is built in onCreate and feeds the view through
 * setLoadingIndicator and showNotes. It is subscribed in onResume and unsubscribed in onPause,
 * together with EventBus registration, so a NoteSaveEvent reloads the list. The details flag, the
 * child fragment under TAG, the visibility of detailsContainer and toolbar, and the activity's ad
 * and keep-screen-on state are changed together by the show, enable and disable methods. List
 * scroll is saved to SettingsFacade, and on first load it and a stored note-details id are used to
 * restore the screen.
 */
package app.brilevia.notes;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.AppConstants.EVENTS;
import app.brilevia.AppConstants.PROPERTY;
import app.brilevia.AppConstants.SOURCE;
import app.brilevia.Injection;
import app.brilevia.R;
import app.brilevia.base.BaseActivity;
import app.brilevia.base.BaseGetProFragment;
import app.brilevia.bible.MainActivity;
import app.brilevia.common.ShowBannerAB;
import app.brilevia.data.note.Note;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.event.NoteRemoveEvent;
import app.brilevia.event.NoteSaveEvent;
import app.brilevia.notes.details.NoteDetailFragment;
import app.brilevia.notes.details.NoteDetailFragment_;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotesFragment extends BaseGetProFragment implements NoteContract.View {

    public static final String TAG = "NotesFragment";

    protected Toolbar toolbar;
    protected RecyclerView recyclerView;
    protected TextView emptyView;
    protected ProgressBar progressBar;
    protected FrameLayout detailsContainer;
    protected ViewGroup proBanner;

    protected Note note;

    protected SettingsFacade settingsFacade;
    NotesAdapter adapter;

    /**
     * True while the details pane covers the list; onBackPressed, onSaveInstanceState and
     * onHiddenChanged branch on it.
     */
    private boolean isNoteDetailsMode = false;

    /**
     * Assigned only through setPresenter; onResume, onPause and the list callbacks dereference it,
     * so it must be set before the fragment resumes.
     */
    private NoteContract.Presenter mPresenter;

    public boolean isNoteDetailsMode() {
        return isNoteDetailsMode;
    }

    /**
     * Both factories build NotesFragment_, the subclass that fills the view fields and calls
     * init(); the fields are never assigned in this class itself.
     */
    public static NotesFragment newInstance() {
        return new NotesFragment_();
    }

    public static NotesFragment newInstance(Note note) {
        NotesFragment fragment = new NotesFragment_();
        Bundle args = new Bundle();
        // NotesFragment_ reads this back into note before onCreate, and init() then opens that
        // note's details as soon as the views are bound.
        args.putSerializable(NotesFragment_.NOTE_ARG, note);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter is not stored here; mPresenter gets its value only via setPresenter.
        new NotePresenter(Injection.provideNoteRepository(getContext()),
                this,
                Injection.provideSchedulerProvider(),
                SettingsFacade_.getInstance_(getContext())
        );
    }

    // Called once the views have been bound
    void init() {
        toolbar.setTitle(R.string.title_notes);
        initRecyclerView();
        // An argument note opens details immediately, with isFromBibleScreen passed as false.
        if (note != null) showNoteDetails(note, false);
        updateProBannerVisibility(proBanner);

        proBanner.setOnClickListener(v -> {
            ShowBannerAB showBannerAB = settingsFacade.getShowBannerAB();
            // With the banner test set to NONE a banner click does nothing: no pro screen and no
            // analytics event.
            if (showBannerAB == ShowBannerAB.NONE) {
                return;
            }
            String bannerSource = SOURCE.BANNER_NOTES;
            showProScreen(bannerSource);
            ((BaseActivity) getActivity()).sendEvent(EVENTS.GET_PRO_OPEN,
                    PROPERTY.SOURCE, bannerSource.toUpperCase(),
                    PROPERTY.BANNER_ID, getBannerAnalyticsId());
        });
    }

    private void initRecyclerView() {
        // Starting from an empty list makes adapter.getItemCount() 0, so the first showNotes call
        // is treated as the first load.
        adapter.setNotes(new ArrayList<>());
        adapter.setClickListener(new NotesAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, Note note) {
                enableNoteDetailsMode(note.id);
                // Builds the verse label for analytics: book John, chapter 3, verse 16 gives "John
                // 3:16"; a verse of 0 or less drops the colon part, giving "John 3".
                String bookVerse = note.bookVerse > 0 ? (":" + note.bookVerse) : "";
                String verse = note.bookName + " " + note.bookChapter + bookVerse;
                ((BaseActivity) getActivity()).sendEvent(EVENTS.OPEN_NOTE_SCREEN,
                        PROPERTY.SOURCE, SOURCE.TAB_NOTES,
                        PROPERTY.VERSE, verse);
            }

            @Override
            public void onRemoveItemClick(int position, Note note) {
                // Removal goes to the presenter and is also posted on the default EventBus as a
                // NoteRemoveEvent for any subscribers.
                mPresenter.removeNote(note);
                EventBus.getDefault().post(new NoteRemoveEvent(note));
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscription and EventBus registration exist only while resumed; onPause undoes both,
        // keeping them paired so this instance is not registered twice.
        mPresenter.subscribe();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Stores the first fully visible row; RecyclerView returns -1 when none is, which
        // showNotes then skips through its >= 0 check.
        settingsFacade.setNotesScroll(layoutManager.findFirstCompletelyVisibleItemPosition());

        // Outside details mode the stored details scroll and id are reset to -1, so the next first
        // load does not reopen a note (showNotes needs an id above 0).
        if (!isNoteDetailsMode) {
            settingsFacade.setNoteDetailsScroll(-1);
            settingsFacade.setLastNoteDetailsId(-1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteSaved(NoteSaveEvent event) {
        // Runs on the main thread and reloads the whole list whenever any note is saved.
        mPresenter.loadNotes();
    }

    public boolean onBackPressed() {
        NoteDetailFragment fragment = (NoteDetailFragment) getChildFragmentManager()
                .findFragmentByTag(NotesFragment.TAG);

        // The child details fragment gets the back press first; details mode closes only when it
        // does not consume it.
        if (fragment != null && fragment.onBackPressed()) {
            return true;
        }

        if (isNoteDetailsMode) {
            disableNoteDetailsMode();
            return true;
        } else {
            // False leaves back handling to the caller, since the list is already showing.
            return false;
        }
    }

    public void showNoteDetails(Note note, boolean isFromBibleScreen) {
        isNoteDetailsMode = true;

        NoteDetailFragment fragment = (NoteDetailFragment) getChildFragmentManager()
                .findFragmentByTag(NotesFragment.TAG);

        // A details fragment already present is reused and given the new note instead of being
        // replaced.
        if (fragment == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.detailsContainer,
                            NoteDetailFragment_.newInstance(note, isFromBibleScreen),
                            NotesFragment.TAG)
                    .commit();
        } else {
            fragment.updateNoteIfExist(note, isFromBibleScreen);
        }

        detailsContainer.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // No scroll flags pin the toolbar while details are shown. disableNoteDetailsMode restores
        // scroll and enter-always.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);

        // The ad is paused and the screen kept on only when the notes tab is active;
        // disableNoteDetailsMode clears the flag and resumes the ad in every case.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null && activity.isNoteTabActive()) {
            activity.pauseAd();
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void closeNoteDetails() {
        disableNoteDetailsMode();
    }

    /**
     * Unlike showNoteDetails, this always replaces any existing details fragment and passes only
     * the note id, not the Note.
     */
    private void enableNoteDetailsMode(int noteId) {
        isNoteDetailsMode = true;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.detailsContainer, NoteDetailFragment_.newInstance(noteId), NotesFragment.TAG)
                .commit();
        detailsContainer.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);

        MainActivity activity = (MainActivity) getActivity();
        if (activity != null && activity.isNoteTabActive()) {
            activity.pauseAd();
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * Reverses the show and enable methods: hides details, restores the scrolling toolbar and
     * removes the child fragment found under TAG.
     */
    private void disableNoteDetailsMode() {
        isNoteDetailsMode = false;
        detailsContainer.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

        Fragment fragment = getChildFragmentManager().findFragmentByTag(NotesFragment.TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        }

        ((MainActivity) getActivity()).resumeAd();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Ad state follows details mode, not the hidden flag: with details open the ad is paused
        // whether the fragment is being hidden or shown.
        if (isNoteDetailsMode) {
            ((MainActivity) getActivity()).pauseAd();
        } else {
            ((MainActivity) getActivity()).resumeAd();
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // progressBar is set to null in onDestroyView, so a callback arriving without a view just
        // skips the update.
        if (progressBar != null) {
            progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showNotes(List<Note> notes) {
        // The adapter is empty only until a non-empty list arrives, so the restore below runs on
        // the first load of each view, and again on every call while the list stays empty.
        boolean firstLoading = adapter.getItemCount() == 0;
        emptyView.setVisibility(notes.size() > 0 ? View.GONE : View.VISIBLE);

        adapter.setNotes(notes);
        adapter.notifyDataSetChanged();

        if (firstLoading) {
            // Trace: a stored id 12 with a loaded note of id 12 reopens its details; an id of -1,
            // or one no longer in the list, opens nothing.
            if (settingsFacade.getLastNoteDetailsId() > 0) {
                Note noteById = adapter.getItemById(settingsFacade.getLastNoteDetailsId());
                if (noteById != null) {
                    showNoteDetails(noteById, false);
                }
            }
            if (settingsFacade.getNotesScroll() >= 0) {
                recyclerView.scrollToPosition(settingsFacade.getNotesScroll());
            }
        }

        ((BaseActivity) getActivity()).updateUserPropertiesForAmplitude();
    }

    @Override
    public void setPresenter(NoteContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Public entry point that reloads the list through the presenter.
     */
    public void updateNotes() {
        mPresenter.loadNotes();
    }

    public void updateViewBySubscriptionState() {
        updateProBannerVisibility(proBanner);
    }
}

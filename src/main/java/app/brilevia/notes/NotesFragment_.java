/*
 * Concrete subclass that NotesFragment's factories create: it fills settingsFacade, adapter and
 * note before the parent's onCreate, inflates fragment_notes, binds the six view fields once the
 * view exists and then calls init(). Binding goes through an OnViewChangedNotifier: onViewCreated
 * notifies it, onViewChanged looks the views up by id, and onDestroyView clears them again.
 */
package app.brilevia.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.R;
import app.brilevia.data.note.Note;
import app.brilevia.data.settings.SettingsFacade_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotesFragment_ extends NotesFragment
        implements HasViews, OnViewChangedListener {

    public static final String NOTE_ARG = "note";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so lookups at those times yield
        // null views.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current only around init_, so the listener registration
        // inside it attaches to this fragment's notifier; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so settingsFacade, adapter and note are already set when the
        // parent's code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        settingsFacade = SettingsFacade_.getInstance_(getActivity());
        adapter = NotesAdapter_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to fragment_notes when the parent returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_notes, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the views be freed while the fragment instance itself
        // lives on.
        contentView_ = null;
        toolbar = null;
        recyclerView = null;
        emptyView = null;
        progressBar = null;
        detailsContainer = null;
        proBanner = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        emptyView = (TextView) hasViews.internalFindViewById(R.id.emptyView);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        detailsContainer = (FrameLayout) hasViews.internalFindViewById(R.id.detailsContainer);
        proBanner = (ViewGroup) hasViews.internalFindViewById(R.id.getProBanner);
        // init() runs only after all six fields are set, since it uses toolbar, recyclerView and
        // proBanner.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without arguments or this key, note stays null and init() shows only the list.
            if (args_.containsKey(NOTE_ARG)) {
                note = (Note) args_.getSerializable(NOTE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NotesFragment> {

        @Override
        public NotesFragment build() {
            NotesFragment_ fragment_ = new NotesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ note(Note note) {
            args.putSerializable(NOTE_ARG, note);
            return this;
        }
    }
}

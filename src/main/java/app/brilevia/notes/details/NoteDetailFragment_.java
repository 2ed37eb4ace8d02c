/*
 * Supplies the wiring for the note detail fragment. In onCreate it installs its own view-change
 * notifier, copies the arguments into fields and loads font sizes, the input method manager and
 * settings before the base onCreate runs. onCreateView inflates the note layout, and onViewCreated
 * triggers onViewChanged, which looks up each view, wires the quote click and calls init.
 * onDestroyView drops every view reference. A fluent builder puts the same argument keys into a
 * Bundle.
 */
package app.brilevia.notes.details;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.brilevia.R;
import app.brilevia.data.note.Note;
import app.brilevia.data.settings.SettingsFacade_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoteDetailFragment_ extends NoteDetailFragment
    implements HasViews, OnViewChangedListener {

  /**
   * These keys are shared by newInstance in the base class and by the builder below.
   */
  public static final String NOTE_ID_ARG = "noteId";

  public static final String NOTE_ARG = "note";

  public static final String FROM_BIBLE_SCREEN_MODE_ARG = "fromBibleScreen";

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this fragment's notifier so that registerOnViewChangedListener in init_ attaches to
    // it; the previous notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before the base onCreate, so the arguments, settings and font sizes are in place before
    // the presenter is built.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before the view is inflated and after onDestroyView, so lookups at those times
    // find nothing.
    return (contentView_==null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // If the base class provides no view, the note layout is inflated here.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_note, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulling the references releases the old hierarchy and makes the null checks on progressBar
    // and scrollView in the base class skip late work.
    contentView_ = null;
    toolbar = null;
    progressBar = null;
    scrollView = null;
    quoteView = null;
    noteEditTextView = null;
    dateView = null;
  }

  private void init_(Bundle savedInstanceState) {
    Resources resources_ = getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Indexed by the text size position stored in settings.
    fontSizes = resources_.getIntArray(R.array.fontSizes);
    injectFragmentArguments_();
    inputMethodManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
    settingsFacade = SettingsFacade_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged on this fragment, which binds the fields and then runs init.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static NoteDetailFragment_.FragmentBuilder_ builder() {
    return new NoteDetailFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup gives null when the layout lacks that id.
    toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
    progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
    scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
    quoteView = (TextView) hasViews.internalFindViewById(R.id.quote);
    noteEditTextView = (EditText) hasViews.internalFindViewById(R.id.note);
    dateView = (TextView) hasViews.internalFindViewById(R.id.date);
    View view_quoteLayout = hasViews.internalFindViewById(R.id.quoteLayout);
    if (view_quoteLayout != null) {
      view_quoteLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          NoteDetailFragment_.this.onQuoteClicked();
        }
      });
    }
    // init runs last because it uses every bound view.
    init();
  }

  /**
   * Only keys that are present are copied; otherwise the defaults remain: id 0, null note, and
   * false for the mode.
   */
  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey(NOTE_ID_ARG)) {
        noteId = args.getInt(NOTE_ID_ARG);
      }
      if (args.containsKey(NOTE_ARG)) {
        note = ((Note) args.getSerializable(NOTE_ARG));
      }
      if (args.containsKey(FROM_BIBLE_SCREEN_MODE_ARG)) {
        fromBibleScreenMode = args.getBoolean(FROM_BIBLE_SCREEN_MODE_ARG);
      }
    }
  }

  /**
   * Builds the fragment with its arguments through chained setters; build attaches the collected
   * Bundle.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<NoteDetailFragment_.FragmentBuilder_, NoteDetailFragment> {

    @Override
    public NoteDetailFragment build() {
      NoteDetailFragment_ fragment_ = new NoteDetailFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public NoteDetailFragment_.FragmentBuilder_ noteId(int noteId) {
      args.putInt(NOTE_ID_ARG, noteId);
      return this;
    }

    public NoteDetailFragment_.FragmentBuilder_ note(Note note) {
      args.putSerializable(NOTE_ARG, note);
      return this;
    }

    public NoteDetailFragment_.FragmentBuilder_ fromBibleScreenMode(boolean fromBibleScreenMode) {
      args.putBoolean(FROM_BIBLE_SCREEN_MODE_ARG, fromBibleScreenMode);
      return this;
    }
  }
}

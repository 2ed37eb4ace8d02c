/*
 * Extends TextFragment to wire in its dependencies, fragment arguments and child views. onCreate
 * installs this class's own notifier, and init_ registers the fragment with it. init_ then loads
 * font sizes, copies the arguments into fields and fetches the window manager, settings facade and
 * adapter. onCreateView keeps the root view, and onViewCreated fires the notifier, so
 * onViewChanged looks up the five views and then calls init(). onDestroyView drops every view
 * reference, and FragmentBuilder_ packs the arguments into a Bundle under the same keys that
 * injectFragmentArguments_ reads.
 */
package app.brilevia.bible;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.brilevia.R;
import app.brilevia.data.settings.SettingsFacade_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TextFragment_ extends app.brilevia.bible.TextFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder and injectFragmentArguments_ use literal strings rather than these constants, so
     * any key renamed here must be changed in all three places.
     */
    public final static String SCROLL_TEXT_ARG = "scrollText";
    public final static String BOOK_ID_ARG = "bookId";
    public final static String CHAPTER_ID_ARG = "chapterId";
    public final static String BOOK_NAME_ARG = "bookName";
    public final static String VERSE_ID_ARG = "verseId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, which is restored afterwards; the registration in init_ attaches to whichever
        // notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and dependencies are already in fields
        // when the base class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout fragment_text is inflated only when the superclass supplies no view of its
        // own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_text, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view hierarchy be released while the fragment instance stays
        // alive, for example on the back stack.
        contentView_ = null;
        scrollView = null;
        titleLayout = null;
        titleView = null;
        textView = null;
        progressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.fontSizes = resources_.getIntArray(R.array.fontSizes);
        // Arguments are read during onCreate, so values set through the builder are in place
        // before any view exists.
        injectFragmentArguments_();
        this.windowManager = ((WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE));
        this.settingsFacade = SettingsFacade_.getInstance_(this.getActivity());
        this.adapter = MainRecyclerViewAdapter_.getInstance_(this.getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged below, which binds the views and then calls init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        titleLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.title_layout));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.titleView));
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        // init() runs only after all five fields are assigned; a view id absent from the layout
        // leaves its field null.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A key that is absent leaves its field at its existing value.
        if (args != null) {
            if (args.containsKey("bookId")) {
                bookId = args.getInt("bookId");
            }
            if (args.containsKey("bookName")) {
                bookName = args.getString("bookName");
            }
            if (args.containsKey("chapterId")) {
                chapterId = args.getInt("chapterId");
            }
            if (args.containsKey("verseId")) {
                verseId = args.getInt("verseId");
            }
            if (args.containsKey("scrollText")) {
                scrollText = args.getInt("scrollText");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, app.brilevia.bible.TextFragment>
    {


        @Override
        public app.brilevia.bible.TextFragment build() {
            // The declared return type is the base class, but the instance is this subclass, so
            // the injection above takes place.
            app.brilevia.bible.TextFragment_ fragment_ = new app.brilevia.bible.TextFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ bookId(int bookId) {
            // Calling a setter again for the same key overwrites the earlier value in the shared
            // Bundle.
            args.putInt("bookId", bookId);
            return this;
        }

        public FragmentBuilder_ bookName(String bookName) {
            args.putString("bookName", bookName);
            return this;
        }

        public FragmentBuilder_ chapterId(int chapterId) {
            args.putInt("chapterId", chapterId);
            return this;
        }

        public FragmentBuilder_ verseId(int verseId) {
            args.putInt("verseId", verseId);
            return this;
        }

        public FragmentBuilder_ scrollText(int scrollText) {
            args.putInt("scrollText", scrollText);
            return this;
        }

    }

}

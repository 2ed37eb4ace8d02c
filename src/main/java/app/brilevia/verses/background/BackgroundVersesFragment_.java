/*
 * Extends BackgroundVersesFragment to supply its views, arguments and dependencies. onCreate
 * installs this fragment's own notifier while init_ registers the fragment as its listener, reads
 * versePos from the arguments and fills settingsFacade and both adapters. onCreateView keeps the
 * fragment_gridview_verses root, and onViewCreated fires the notifier so onViewChanged binds the
 * view fields and calls init(). builder() offers a way to set versePos and build an instance,
 * matching newInstance.
 */
package app.brilevia.verses.background;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.brilevia.R;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.scrollingpagerindicator.ScrollingPagerIndicator;
import app.brilevia.verses.VersesAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BackgroundVersesFragment_
    extends BackgroundVersesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The argument key shared by newInstance, the builder and injectFragmentArguments_.
     */
    public final static String VERSE_POS_ARG = "versePos";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static BackgroundVersesFragment_.FragmentBuilder_ builder() {
        return new BackgroundVersesFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on whichever notifier is current, so this fragment's notifier is swapped
        // in first and the old one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Comes after init_, because the superclass onCreate passes versePos to the presenter.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass returns no view. attachToRoot is false because the
            // fragment manager attaches the root.
            contentView_ = inflater.inflate(R.layout.fragment_gridview_verses, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass tears down while the view fields are still set, and only then are they
        // cleared.
        super.onDestroyView();
        contentView_ = null;
        toolbar = null;
        gridView = null;
        viewPager = null;
        emptyView = null;
        progressBar = null;
        detailsContainer = null;
        pagerIndicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        settingsFacade = SettingsFacade_.getInstance_(getActivity());
        adapter = VersesAdapter_.getInstance_(getActivity());
        backgroundsAdapter = BackgroundsAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super so contentView_ is set when onViewChanged looks up the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        gridView = ((RecyclerView) hasViews.internalFindViewById(R.id.gridView));
        viewPager = ((ViewPager2) hasViews.internalFindViewById(R.id.pager));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.emptyView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        detailsContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.detailsContainer));
        pagerIndicator = ((ScrollingPagerIndicator) hasViews.internalFindViewById(R.id.indicator));
        // Runs only after every view field is bound, once for each new view.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(VERSE_POS_ARG)) {
                // With no arguments or no key, versePos keeps its default of 0, so the first
                // stored verse is used.
                versePos = (args.getInt(VERSE_POS_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BackgroundVersesFragment_.FragmentBuilder_, BackgroundVersesFragment>
    {


        @Override
        public BackgroundVersesFragment build() {
            // Builds the subclass so injection happens. The arguments collected so far, including
            // versePos, go with it.
            BackgroundVersesFragment_ fragment_ = new BackgroundVersesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public BackgroundVersesFragment_.FragmentBuilder_ versePos(int versePos) {
            args.putInt(VERSE_POS_ARG, versePos);
            return this;
        }

    }

}

/*
 * Subclass that supplies BibleFragment's dependencies and views. Before the parent onCreate it
 * loads fontSizes, settingsFacade and adapter and registers for view-change notice. After
 * onViewCreated it looks up the toolbar, list, progress bar, pager and banner by id and then calls
 * init. onDestroyView drops these view references, and the nested builder creates instances with
 * arguments.
 */
package app.brilevia.bible;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.brilevia.R;
import app.brilevia.data.settings.SettingsFacade_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BibleFragment_
    extends BibleFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is active only around init_ and the parent onCreate, so the
        // registration in init_ lands on it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent onCreate, so the fields are set before the presenter is created.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BibleFragment_.FragmentBuilder_ builder() {
        return new BibleFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the parent if it returns one; otherwise it inflates fragment_bible.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bible, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the parent's onDestroyView has dismissed the popup, so later calls see
        // null views.
        contentView_ = null;
        toolbar = null;
        recyclerView = null;
        progressBar = null;
        viewPager = null;
        proBanner = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is non-null here because onCreate runs after onAttach.
        Resources resources_ = this.getActivity().getResources();
        fontSizes = resources_.getIntArray(R.array.fontSizes);
        settingsFacade = SettingsFacade_.getInstance_(this.getActivity());
        adapter = MainRecyclerViewAdapter_.getInstance_(this.getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after onViewCreated; init uses the toolbar, list and banner right away, so these
        // ids must exist in the layout.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.detailsContainer));
        proBanner = ((ViewGroup) hasViews.internalFindViewById(R.id.getProBanner));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BibleFragment_.FragmentBuilder_, BibleFragment>
    {


        /**
         * Creates the subclass and applies the arguments the builder has collected.
         */
        @Override
        public BibleFragment build() {
            BibleFragment_ fragment_ = new BibleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

/*
 * Wires FavoriteVersesFragment's dependencies and views around its lifecycle. onCreate registers
 * this fragment as a view listener and creates the beans. onCreateView keeps the content view.
 * onViewCreated then fires onViewChanged, which looks up each view and calls init. onDestroyView
 * drops the view references, and the builder creates instances carrying arguments.
 */
package app.brilevia.verses.favorite;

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

public final class FavoriteVersesFragment_
    extends FavoriteVersesFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed while init_ registers, so the registration goes
        // to it. The previous notifier is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The beans are assigned before the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout itself when the base class supplied no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_gridview_verses, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are cleared so destroyed views are not held, while the adapters and
        // settings stay.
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
        settingsFacade = SettingsFacade_.getInstance_(getActivity());
        // Beans are built with the activity context available during onCreate.
        adapter = VersesAdapter_.getInstance_(getActivity());
        favoritesAdapter = FavoritesAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the listener registered in init_, which is this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FavoriteVersesFragment_.FragmentBuilder_ builder() {
        return new FavoriteVersesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        gridView = hasViews.internalFindViewById(R.id.gridView);
        viewPager = hasViews.internalFindViewById(R.id.pager);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        detailsContainer = hasViews.internalFindViewById(R.id.detailsContainer);
        pagerIndicator = hasViews.internalFindViewById(R.id.indicator);
        // init runs only after every view field is assigned.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FavoriteVersesFragment_.FragmentBuilder_, FavoriteVersesFragment>
    {


        @Override
        public FavoriteVersesFragment build() {
            FavoriteVersesFragment_ fragment_ = new FavoriteVersesFragment_();
            // Passes the builder's argument bundle to the new fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

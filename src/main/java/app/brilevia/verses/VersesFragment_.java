/*
 * Extends VersesFragment to supply its views and dependencies. onCreate installs this fragment's
 * own notifier while init_ registers the fragment as its listener and fills alarmManager,
 * settingsFacade, notificationHelper and adapter. onCreateView keeps the root view in
 * contentView_. onViewCreated then fires the notifier, so onViewChanged binds each view field and
 * calls init(). onDestroyView drops every view reference again, so lookups before the next
 * onCreateView return null.
 */
package app.brilevia.verses;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.brilevia.NotificationHelper_;
import app.brilevia.R;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.scrollingpagerindicator.ScrollingPagerIndicator;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VersesFragment_
    extends VersesFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is a static slot: init_ registers this fragment on whichever notifier is
        // current, so the swap must come first, and the old notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the superclass onCreate already sees the fields init_
        // sets.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup returns
        // null and the casts in onViewChanged yield null fields.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins, and fragment_verses is inflated only when it
        // returns null; attachToRoot is false because the fragment manager attaches the root
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_verses, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass tears down first, while the view fields are still set, and only then are
        // they cleared.
        super.onDestroyView();
        contentView_ = null;
        toolbar = null;
        viewPagerContainer = null;
        emptyView = null;
        progressBar = null;
        detailsContainer = null;
        proBanner = null;
        pagerIndicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These lookups use the host activity, which is attached by the time onCreate runs.
        alarmManager = ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE));
        settingsFacade = SettingsFacade_.getInstance_(getActivity());
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        adapter = VersesAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super so contentView_ is already set, which lets the lookups in
        // onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        viewPagerContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.viewpager_container));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.emptyView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        detailsContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.detailsContainer));
        proBanner = ((ViewGroup) hasViews.internalFindViewById(R.id.getProBanner));
        pagerIndicator = ((ScrollingPagerIndicator) hasViews.internalFindViewById(R.id.indicator));
        // Called only after every field above is bound, so init() can use them. It runs again for
        // each new view.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VersesFragment>
    {


        @Override
        public VersesFragment build() {
            // The builder creates this subclass rather than VersesFragment so the wiring above
            // happens, and it passes the collected arguments on.
            VersesFragment_ fragment_ = new VersesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

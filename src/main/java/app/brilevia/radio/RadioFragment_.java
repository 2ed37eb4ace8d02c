/*
 * Supplies the radio fragment's layout, view binding and button wiring. onCreate installs this
 * fragment's notifier and sets settingsFacade and the adapter, then runs the base onCreate.
 * onCreateView inflates fragment_radio unless the base returns a view. onViewCreated notifies this
 * class, whose onViewChanged finds each view, hooks the previous, play/pause and next buttons to
 * the base handlers, and then calls init. onDestroyView clears the stored root and every bound
 * view field.
 */
package app.brilevia.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.R;
import app.brilevia.data.settings.SettingsFacade_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RadioFragment_ extends RadioFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this fragment's notifier is the current one, so the listener
        // registered there attaches to it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return contentView_ == null? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the view the base class returns if there is one; otherwise inflates fragment_radio
        // without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_radio, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root and the bound fields are nulled after the base handler runs, so this fragment
        // holds no reference to the destroyed view tree.
        contentView_ = null;
        toolbar = null;
        progressBar = null;
        recyclerView = null;
        playPauseView = null;
        playerName = null;
        playerImage = null;
        proBanner = null;
        playerLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so that settingsFacade and the adapter are in place for the
        // presenter and for init.
        settingsFacade = SettingsFacade_.getInstance_(getActivity());
        // getInstance_ builds a new adapter on each call, so every fragment instance has its own.
        adapter = RadioAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once for each new view, after the base class has handled
        // onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and a button that is not found gets
        // no click listener.
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        playPauseView = (ImageView) hasViews.internalFindViewById(R.id.playPause);
        playerName = (TextView) hasViews.internalFindViewById(R.id.playerName);
        playerImage = (ImageView) hasViews.internalFindViewById(R.id.playerImage);
        proBanner = (ViewGroup) hasViews.internalFindViewById(R.id.getProBanner);
        playerLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.player);
        View view_previous = hasViews.internalFindViewById(R.id.previous);
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_previous != null) {
            view_previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPreviousBtnClicked();
                }
            });
        }
        if (playPauseView != null) {
            playPauseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPlayPauseBtnClicked();
                }
            });
        }
        if (view_next != null) {
            view_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNextBtnClicked();
                }
            });
        }
        // init runs last, after every field is bound, because it needs toolbar, proBanner and
        // recyclerView to be non-null.
        init();
    }

    /**
     * Builds the subclass and hands it the collected arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RadioFragment> {

        @Override
        public RadioFragment build() {
            RadioFragment_ fragment_ = new RadioFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

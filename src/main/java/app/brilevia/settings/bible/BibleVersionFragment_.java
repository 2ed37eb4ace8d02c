/*
 * Wires BibleVersionFragment to its layout and views with the AndroidAnnotations runtime. onCreate
 * fills resources, the settings facade and the adapters before the base onCreate runs. It also
 * registers this fragment with a notifier that is current only during that setup. Once the view
 * exists, onViewCreated fires that notifier, and onViewChanged looks up the toolbar and list and
 * then calls init. onDestroyView drops the view references so they are not held beyond the view's
 * life.
 */
package app.brilevia.settings.bible;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.R;
import app.brilevia.data.settings.SettingsFacade_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BibleVersionFragment_
    extends BibleVersionFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's own notifier is current only while init_ runs, so
        // registerOnViewChangedListener attaches to it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_bible_version when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bible_version, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        toolbar = null;
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity must be non-null here, which holds during onCreate.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        englishBibles = resources_.getStringArray(R.array.english_bibles);
        spainBibles = resources_.getStringArray(R.array.spain_bibles);
        settingsFacade = SettingsFacade_.getInstance_(getActivity());
        // Each call makes a new adapter, so adapter and spainVersionAdapter are separate
        // instances.
        adapter = BibleVersionAdapter_.getInstance_(getActivity());
        spainVersionAdapter = BibleVersionAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BibleVersionFragment>
    {


        @Override
        public BibleVersionFragment build() {
            BibleVersionFragment_ fragment_ = new BibleVersionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

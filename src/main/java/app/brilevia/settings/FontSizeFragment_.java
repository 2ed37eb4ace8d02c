/*
 * Concrete FontSizeFragment that loads the fontSizes array and SettingsFacade, inflates
 * fragment_font_size, binds the four views and then calls init. onCreate makes this fragment's
 * OnViewChangedNotifier the current one while init_ registers the fragment as its listener, then
 * puts the previous notifier back. After onViewCreated the notifier calls onViewChanged, which
 * finds each view through internalFindViewById on the stored content view. onDestroyView clears
 * the content view and the view fields, so no view outlives its view lifecycle.
 */
package app.brilevia.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.brilevia.R;
import app.brilevia.data.settings.SettingsFacade_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FontSizeFragment_
    extends FontSizeFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to wrap init_, because registerOnViewChangedListener adds to whichever
        // notifier is current; restoring it afterwards leaves the outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so fontSizes and settingsFacade are set before any
        // base-class code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView stores a view and after onDestroyView clears it, so
        // binding outside that window leaves the fields null.
        View view = this.contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class wins; the layout is inflated only when the base
        // returns null, with attachToRoot false because the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_font_size, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        toolbar = null;
        scrollView = null;
        textView = null;
        sliderView = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fontSizes = resources_.getIntArray(app.brilevia.R.array.fontSizes);
        settingsFacade = SettingsFacade_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after super.onViewCreated, when contentView_ is already set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FontSizeFragment_.FragmentBuilder_ builder() {
        return new FontSizeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        sliderView = ((SeekBar) hasViews.internalFindViewById(R.id.sliderView));
        // init reads every bound field, so it runs after all four lookups.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FontSizeFragment_.FragmentBuilder_, FontSizeFragment>
    {


        @Override
        public FontSizeFragment build() {
            // Produces the same subclass as newInstance, with the builder's accumulated arguments
            // attached.
            FontSizeFragment_ fragment_ = new FontSizeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

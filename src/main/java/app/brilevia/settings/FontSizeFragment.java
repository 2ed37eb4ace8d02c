/*
 * Shows a font-size preview: a text view of sample verses and a seek bar whose position indexes
 * the fontSizes array. onCreate builds a FontSizePresenter, which registers itself back through
 * setPresenter; on each resume it loads verses for book 1, chapter 1 and hands them to showVerses.
 * Moving the slider stores the position in SettingsFacade and posts a TextSizeEvent on the default
 * EventBus. This fragment receives that event on the main thread and resizes its text, but only
 * while it is registered, between onResume and onPause. The subclass FontSizeFragment_ fills the
 * view and resource fields before init runs.
 */
package app.brilevia.settings;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.brilevia.AppConstants.EVENTS;
import app.brilevia.AppConstants.PROPERTY;
import app.brilevia.AppConstants.SOURCE;
import app.brilevia.Injection;
import app.brilevia.R;
import app.brilevia.base.BaseActivity;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.event.TextSizeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FontSizeFragment extends Fragment implements FontSizeContract.View {

    public static final String TAG = "FontSizeFragment";

    /**
     * Scale for each verse number relative to the current text size, so numbers draw at half size.
     */
    private static final float NUMERAL_TEXT_SIZE = 0.5f;
    private static final float TITLE_TEXT_SIZE = 1.5f;

    protected Toolbar toolbar;
    protected ScrollView scrollView;
    protected TextView textView;
    protected SeekBar sliderView;

    protected SettingsFacade settingsFacade;

    /**
     * Text sizes indexed by slider position; the position stored in SettingsFacade must be a valid
     * index here, or init throws.
     */
    protected int[] fontSizes;

    private FontSizeContract.Presenter mPresenter;

    /**
     * Returns the FontSizeFragment_ subclass, because that subclass assigns the views and
     * resources this class reads.
     */
    public static FontSizeFragment newInstance() {
        return new FontSizeFragment_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter constructor calls setPresenter on this view, which sets mPresenter; the
        // trailing 1, 1 are the book and chapter positions the preview loads.
        new FontSizePresenter(Injection.provideBibleNameRepository(getContext(), false),
                this,
                Injection.provideSchedulerProvider(),
                SettingsFacade_.getInstance_(getContext()),
                1,
                1);
    }

    /**
     * Needs toolbar, textView, sliderView, settingsFacade and fontSizes to be set before it is
     * called.
     */
    void init() {
        toolbar.setTitle(R.string.nav_font);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());

        int currentFontSizePosition = settingsFacade.getTextSizePos();
        // Example: a stored position of 2 applies fontSizes[2]; setTextSize(float) treats the
        // value as scaled pixels.
        textView.setTextSize(fontSizes[currentFontSizePosition]);

        // The progress is set before the listener is attached, so this initial value does not fire
        // onProgressChanged.
        sliderView.setProgress(currentFontSizePosition);
        sliderView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user store the position and send the analytics event;
                // programmatic progress changes still post the resize below.
                if (fromUser) {
                    settingsFacade.setTextSizePos(progress);
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.CHANGE_FONT_SIZE, PROPERTY.NEW_FONT_SIZE, String.valueOf(fontSizes[progress]),
                            PROPERTY.SOURCE, SOURCE.SETTINGS);
                }
                // The new size reaches textView only through onTextSizeChanged while this fragment
                // is registered; any other registered subscriber of TextSizeEvent gets it too.
                EventBus.getDefault().post(new TextSizeEvent(fontSizes[progress]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing reloads the preview verses on every resume; unsubscribing on pause drops a
        // load that is still pending.
        mPresenter.subscribe();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode lets this callback touch the TextView even if the event is posted off the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextSizeChanged(TextSizeEvent event) {
        textView.setTextSize(event.getTextSize());
    }

    @Override
    public void setPresenter(FontSizeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showVerses(List<String> verses) {
        String divider = " ";
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < verses.size(); i++) {
            String verseId = String.valueOf(i + 1);
            ssb.append(verseId);
            // The span covers just the digits appended; for verse 12 appended to a 28-char buffer
            // it spans 28 to 30, and EXCLUSIVE_EXCLUSIVE keeps the following space from growing
            // into it.
            ssb.setSpan(new RelativeSizeSpan(NUMERAL_TEXT_SIZE), ssb.length() - verseId.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(divider)
                    .append(verses.get(i))
                    .append("\n\n");
        }
        textView.setText(ssb);
        textView.requestFocus();
    }
}

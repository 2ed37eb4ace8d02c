/*
 * Subclass of MainActivity that fills its fields and click handlers through the AndroidAnnotations
 * view-notification classes. onCreate installs this activity's notifier while init_ reads
 * resources, gets SettingsFacade and NotificationHelper instances and registers for view
 * callbacks. It then restores the previous notifier and sets the layout. Each setContentView fires
 * onViewChanged, which looks up the views, attaches click listeners and finally calls init().
 * Several dialog and message methods are routed through UiThreadExecutor, and IntentBuilder_
 * starts this activity from a context or a fragment.
 */
package app.brilevia.bible;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.brilevia.NotificationHelper_;
import app.brilevia.R;
import app.brilevia.data.settings.SettingsFacade_;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier for this activity. The registration made in init_ lands here because this notifier
     * is installed as the current one while init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in around init_ and super.onCreate, so
        // registerOnViewChangedListener attaches to this activity's notifier. The previous one is
        // put back afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout after the notifier is restored still reaches onViewChanged, because
        // the override below notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_main);
    }
    
    public <T extends View> T internalFindViewById(int id) {
        
        // Lets onViewChanged resolve views through the HasViews interface.
        return this.findViewById(id);
    }
    
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These fields are filled before super.onCreate runs, so MainActivity's onCreate can
        // already read them.
        API_KEY_AMPLITUDE = resources_.getString(R.string.amplitude_app_id);
        isTablet = resources_.getBoolean(R.bool.isTablet);
        settingsFacade = SettingsFacade_.getInstance_(this);
        notificationHelper = NotificationHelper_.getInstance_(this);
    
    }
    
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies after setting the content, so the view fields are
        // looked up again whenever the content changes.
        onViewChangedNotifier_.notifyViewChanged(this);
    }
    
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }
    
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }
    
    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }
    
    public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }
    
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id. The click listeners below are
        // attached only when their view was found.
        navView = ((BottomNavigationView) hasViews.internalFindViewById(R.id.nav_view));
        container = hasViews.internalFindViewById(R.id.container);
        fakeBGForSnack = hasViews.internalFindViewById(R.id.fakeBGForSnack);
        proLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.proLayout));
        titlePro = ((TextView) hasViews.internalFindViewById(R.id.titlePro));
        subtitlePro = ((TextView) hasViews.internalFindViewById(R.id.subtitlePro));
        textPro = ((TextView) hasViews.internalFindViewById(R.id.textPro));
        subTextPro = ((TextView) hasViews.internalFindViewById(R.id.subtextPro));
        priceMonthlyView = ((TextView) hasViews.internalFindViewById(R.id.priceMonthlyView));
        priceWeeklyView = ((TextView) hasViews.internalFindViewById(R.id.priceWeeklyView));
        closePro = ((TextView) hasViews.internalFindViewById(R.id.closePro));
        bgProView = ((ImageView) hasViews.internalFindViewById(R.id.bg_pro));
        buttonMonthlyPro = ((ViewGroup) hasViews.internalFindViewById(R.id.buttonMonthlyPro));
        buttonMonthlyText = ((TextView) hasViews.internalFindViewById(R.id.buttonMonthlyText));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        progressText = ((TextView) hasViews.internalFindViewById(R.id.progressText));
        progressLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.progressLayout));
        switchingProgress = ((ViewGroup) hasViews.internalFindViewById(R.id.switchingProgress));
        mAdView = ((AdView) hasViews.internalFindViewById(R.id.adView));
        splashScreen = ((ViewGroup) hasViews.internalFindViewById(R.id.splashScreen));
        // These two views are used only for their clicks and are not kept in fields.
        View view_cancelDownload = hasViews.internalFindViewById(R.id.cancelDownload);
        View view_buttonWeeklyPro = hasViews.internalFindViewById(R.id.buttonWeeklyPro);
        if (view_cancelDownload != null) {
            view_cancelDownload.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MainActivity_.this.onCancelDownloadClicked();
                }
            });
        }
        if (closePro != null) {
            closePro.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MainActivity_.this.onCloseProClicked();
                }
            });
        }
        if (view_buttonWeeklyPro != null) {
            view_buttonWeeklyPro.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MainActivity_.this.onProWeeklyButtonClicked();
                }
            });
        }
        if (buttonMonthlyPro != null) {
            buttonMonthlyPro.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MainActivity_.this.onProMonthlyButtonClicked();
                }
            });
        }
        // init() runs last, after every view field and click listener is in place.
        init();
    }
    
    protected void showOnboardingScreenIfNeeded() {
        // Runs the MainActivity behaviour on the UI thread after a 2000 ms delay instead of at
        // once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                MainActivity_.super.showOnboardingScreenIfNeeded();
            }
        }, 2000L);
    }
    
    @SuppressWarnings("unchecked")
    public void showRateAlert() {
        // Passed to UiThreadExecutor with no delay, so the parent method ends up running on the UI
        // thread whichever thread called it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showRateAlert();
            }
        }, 0L);
    }
    
    @SuppressWarnings("unchecked")
    protected void showErrorDownloadDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showErrorDownloadDialog();
            }
        }, 0L);
    }
    
    @SuppressWarnings("unchecked")
    public void showMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // message is final so the posted Runnable can capture it.
                MainActivity_.super.showMessage(message);
            }
        }, 0L);
    }
    
    /**
     * Builds the Intent for MainActivity_. The fragment constructor remembers the fragment so that
     * startForResult can go through it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {
        
        private Fragment fragment_;
        
        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }
        
        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's host activity, read when the builder is created.
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }
        
        public PostActivityStarter startForResult(int requestCode) {
            // Starts through the fragment if one was given, otherwise through the activity with
            // the stored options. A context that is not an activity gets a plain startActivity,
            // where requestCode is not used.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }
        
    }
    
}

/*
 * Base fragment for screens with pro-only features, delegating pro state, settings refresh and
 * opening the pro screen to its host. The host must implement FragmentListener, which onAttach
 * enforces by throwing, and changeThemeIfNeeded also casts it to BaseActivity. Until onAttach runs
 * mListener is null, so isProVersion reports false and the delegating calls do nothing.
 */
package app.brilevia.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.brilevia.common.ShowBannerAB;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;

public class BaseGetProFragment extends Fragment {
    private SettingsFacade settingsFacade;

    protected FragmentListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (FragmentListener) context;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the host that lacks the interface.
            throw new ClassCastException(context.toString() + " must implement BaseGetProFragment.Listener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsFacade = SettingsFacade_.getInstance_(getContext());
    }

    protected void updateProBannerVisibility(final View bannerView) {
        bannerView.setVisibility(isProVersion() ? View.GONE : View.VISIBLE);
    }

    protected void showProScreen(final String propertySource) {
        if (mListener != null) {
            mListener.showProScreen(propertySource);
        }
    }

    /**
     * Returns true only for pro users, whose choice is saved and the activity recreated to apply
     * it. Free users get false either way: with ShowBannerAB.NONE nothing happens, otherwise the
     * pro screen opens and user properties are refreshed.
     */
    protected boolean changeThemeIfNeeded(final boolean isNightTheme, final String propertySource) {
        boolean isThemeChanged = false;
        if (!isProVersion()) {
            if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) {
                isThemeChanged = false;
            } else {
                showProScreen(propertySource);
                ((BaseActivity) getActivity()).updateUserPropertiesForAmplitude();
            }
        } else {
            isThemeChanged = true;
            settingsFacade.setNightTheme(isNightTheme);
            ((BaseActivity) getActivity()).updateUserPropertiesForAmplitude();
            getActivity().recreate();
        }

        return isThemeChanged;
    }

    protected boolean isProVersion() {
        // False while detached, so pro-only views stay locked until a listener is attached.
        return mListener != null ? mListener.isProVersion() : false;
    }

    protected String getBannerAnalyticsId() {
        return "1.10 " + settingsFacade.getShowBannerAB().getAnalyticsId();
    }

    protected void updateSettings() {
        if (mListener != null) {
            mListener.updateSettings();
        }
    }

    public interface FragmentListener {
        boolean isProVersion();

        void updateSettings();

        void showProScreen(final String propertySource);
    }
}

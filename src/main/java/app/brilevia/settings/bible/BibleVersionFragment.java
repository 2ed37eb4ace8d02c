/*
 * Settings screen that lists the available bible versions and lets the user switch to one.
 * onCreate builds a BibleVersionPresenter, which hands itself back through setPresenter. The
 * presenter then runs only between onResume and onPause, and the EventBus registration follows the
 * same window. The toolbar, list, adapter and settings fields are filled by the
 * BibleVersionFragment_ subclass, which calls init once the views are found. A download event
 * moves the check mark to the version it carries.
 */
package app.brilevia.settings.bible;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.Injection;
import app.brilevia.R;
import app.brilevia.bible.MainActivity;
import app.brilevia.common.BibleVersion;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.event.BibleDownloadEvent;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BibleVersionFragment extends Fragment implements BibleVersionContract.View {

    public static final String TAG = "BibleVersionFragment";

    protected Toolbar toolbar;

    protected RecyclerView recyclerView;

    protected String[] spainBibles;

    protected String[] englishBibles;

    protected BibleVersionAdapter adapter;

    protected SettingsFacade settingsFacade;

    private BibleVersionContract.Presenter mPresenter;
    private static final String V_1_3 = "1.3";
    private static final String V_1_4 = "1.4";

    protected BibleVersionAdapter spainVersionAdapter;

    public BibleVersionFragment() {
        // Requires empty public constructor
    }

    public static BibleVersionFragment newInstance() {
        // Returns the subclass so that the field and view setup in BibleVersionFragment_ takes
        // place; a plain BibleVersionFragment would leave those fields null.
        return new BibleVersionFragment_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter's constructor calls setPresenter on this fragment, so mPresenter is set
        // before onResume; book 1, chapter 1 are the ids it loads verses for.
        new BibleVersionPresenter(
                Injection.provideBibleNameRepository(getContext(), false),
                this,
                Injection.provideSchedulerProvider(),
                SettingsFacade_.getInstance_(getContext()), 1,1
        );
    }

    void init() {
        toolbar.setTitle(R.string.nav_bible_version);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list and the selection are set before setAdapter because the adapter's setters do
        // not notify.
        adapter.setVersions(prepareBibleVersionsList());
        adapter.setSelected(settingsFacade.getActualBible());
        // The cast requires the hosting activity to be MainActivity.
        adapter.setClickListener(version -> {
            ((MainActivity) getActivity()).switchBible(version);
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();

        // Registered only while resumed, so download events posted while the fragment is paused
        // are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPresenter(BibleVersionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBibleDownloadEvent(BibleDownloadEvent bibleDownloadEvent) {
        final BibleVersion bibleVersion = bibleDownloadEvent.getBibleVersion();
        if (adapter != null) {
            // Notifies the old selected row, changes the selection, then notifies the new row, so
            // the check icon leaves one row and appears on the other.
            adapter.notifyItemChanged(adapter.getPositionSelectedBible());
            adapter.setSelected(bibleVersion);
            adapter.notifyItemChanged(adapter.getPositionSelectedBible());
        }
    }

    // Drops the versions whose dynamic feature modules are not installed
    private List<BibleVersion> prepareBibleVersionsList() {
        // Starts from every BibleVersion constant. RVA and RVR60 are kept only when an installed
        // module carries their lowercase name, for example "rva" for RVA.
        List<BibleVersion> bibleVersions = new ArrayList<>(Arrays.asList(BibleVersion.values()));
        SplitInstallManager splitInstallManager = SplitInstallManagerFactory.create(getContext());
        if (!splitInstallManager.getInstalledModules().contains(BibleVersion.RVA.name().toLowerCase())) {
            bibleVersions.remove(BibleVersion.RVA);
        }
        if (!splitInstallManager.getInstalledModules().contains(BibleVersion.RVR60.name().toLowerCase())) {
            bibleVersions.remove(BibleVersion.RVR60);
        }
        return bibleVersions;
    }
}

/*
 * Stand-in for the support library's FragmentTabHost, which no registry serves (support-v4 r7 has
 * none). Written from SetupActivity2's calls only: a TabHost whose tabs each show a Fragment in the
 * container. When a tab is shown, the previous tab's fragment is detached and the tab's fragment is
 * added under the tab's tag the first time, attached again after that.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final HashMap<String, Class<?>> mClasses = new HashMap<String, Class<?>>();
    private final HashMap<String, Bundle> mArgs = new HashMap<String, Bundle>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private Fragment mCurrentFragment;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // In this stub a later setOnTabChangedListener call replaces this listener and stops
        // fragment switching; the library's FragmentTabHost keeps its own and forwards to the
        // caller's.
        setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The tab's own content is an empty view: the fragment's view goes into the container.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        });
        mClasses.put(tabSpec.getTag(), clss);
        mArgs.put(tabSpec.getTag(), args);
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            transaction.detach(mCurrentFragment);
        }
        mCurrentFragment = mFragmentManager.findFragmentByTag(tabId);
        if (mCurrentFragment == null) {
            mCurrentFragment = Fragment.instantiate(mContext, mClasses.get(tabId).getName(), mArgs.get(tabId));
            transaction.add(mContainerId, mCurrentFragment, tabId);
        } else {
            transaction.attach(mCurrentFragment);
        }
        transaction.commit();
    }
}

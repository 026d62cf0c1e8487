package jp.oblato.android.common;

import lifecycle.LifecycleHelper;

/**
 * A page of a screen that shows one page at a time (the registration steps, the friend list tabs).
 * The host creates the page from its class and passes its arguments before adding it.
 * Work that must touch the page's views waits in taskQueue while the page is paused.
 */
public class RegisterPageFragment extends BaseFragment {

    public final LifecycleHelper taskQueue = new LifecycleHelper();

    @Override
    public void onResume() {
        super.onResume();
        taskQueue.resume();
    }

    @Override
    public void onPause() {
        taskQueue.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        taskQueue.destroy();
        super.onDestroy();
    }
}

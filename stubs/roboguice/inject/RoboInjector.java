// Stand-in for RoboGuice's RoboInjector (RoboGuice 2.0 takes a support-v4 Fragment; the app passes an androidx one).
package roboguice.inject;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.inject.Injector;

/**
 * An Injector that also knows how to fill view members.
 */
public interface RoboInjector extends Injector {

    void injectViewMembers(Activity activity);

    void injectViewMembers(Fragment fragment);

    void injectMembersWithoutViews(Object instance);
}

package jp.oblato.android.common;

/**
 * A page of a screen that shows one page at a time (the registration steps, the friend list tabs).
 * The host creates the page from its class and passes its arguments before adding it.
 */
public class RegisterPageFragment extends BaseFragment {
}

package fensator.webview.entity;

import android.os.Parcelable;

/**
 * What a native method hands back to the page through its Callback. It is parcelable, because a
 * callback and its result may travel inside an Intent while another screen answers.
 */
public interface Result extends Parcelable {
}

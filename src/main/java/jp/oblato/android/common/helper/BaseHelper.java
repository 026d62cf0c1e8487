package jp.oblato.android.common.helper;

import android.app.Activity;
import android.content.Context;

import javax.inject.Inject;

/**
 * 画面の一部を受け持つヘルパの基底クラス。注入された画面の Context を持つ。
 */
public abstract class BaseHelper {

    /**
     * The context of the injector that made this helper, usually the hosting activity.
     */
    @Inject
    public Context mContext;

    public Context getContext() {
        return mContext;
    }

    /**
     * 親の Activity を返す。Context が Activity でなければ ClassCastException。
     */
    public Activity getActivity() {
        return (Activity) mContext;
    }
}

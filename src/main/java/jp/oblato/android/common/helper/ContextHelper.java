package jp.oblato.android.common.helper;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import javax.inject.Inject;

/**
 * UIに関連するヘルパを表す抽象的なヘルパクラス。
 */
public class ContextHelper {
    /**
     * Injected or set through setContext. getActivity and getFragmentActivity cast it and throw
     * ClassCastException when it is not that type.
     */
    @Inject
    private Context mContext;

    /**
     * 親のActivityのインスタンスを返します。
     * 
     * @return 親のActivityのインスタンス
     */
    public final Activity getActivity() {
        return (Activity) mContext;
    }

    /**
     * 自クラスの保持するCurrentContextのインスタンスを返します。
     * 
     * @return Context generic context
     */
    public final Context getContext2() {
        return mContext;
    }

    /**
     * Same as {@link #getContext2()}; most helpers call it by this name.
     */
    public final Context getContext() {
        return mContext;
    }

    /**
     * FragmentActivityを返します。
     * 
     * @return FragmentActivityのインスタンス
     */
    protected final FragmentActivity getFragmentActivity() {
        return (FragmentActivity) mContext;
    }

    public final void setContext(Context context) {
        this.mContext = context;
    }
}

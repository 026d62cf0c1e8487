/*
 * Gson fills this class; the annotation maps the JSON key "next_url" onto nextUrl.
 */
package jp.oblato.android.logoff;

import com.google.gson.annotations.SerializedName;

/**
 * ページから渡されるログイン後の遷移先。
 */
public final class NextUrlParams {

    @SerializedName("next_url")
    private String nextUrl;

    /**
     * @return ログイン後に開くURL。指定がなければnull
     */
    public String getNextUrl() {
        return nextUrl;
    }
}

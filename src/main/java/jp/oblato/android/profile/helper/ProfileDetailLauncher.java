/*
 * Opens a profile detail web page for a person through WebIntentUtils, building the URI from the
 * configured URL and, when a parameter name is set, adding the person's id as a query parameter.
 */
package jp.oblato.android.profile.helper;

import android.content.Context;
import android.net.Uri;

import jp.oblato.android.util.WebIntentUtils;
import jp.oblato.entity.MixiPerson;

public final class ProfileDetailLauncher
{
    private final String url;

    private String idParam;

    public ProfileDetailLauncher()
    {
        this.url = "https://sns.example/show_profile_detail.pl";
        this.idParam = "id";
    }

    /**
     * idParam stays null here, so open uses the URL exactly as given; a null url makes open do
     * nothing.
     */
    public ProfileDetailLauncher(String url)
    {
        this.url = url;
    }

    public void open(Context context, MixiPerson person)
    {
        String id = person.getId();

        Uri uri = url == null ? null
                // idParamかidがnullの場合はGUIDを付けない
                : idParam == null || id == null ? Uri.parse(url)
                // idParamが指定されている場合はGUIDを含める
                : Uri.parse(url).buildUpon().appendQueryParameter(idParam, id).build();

        if (uri != null)
        {
            uri.toString();
            WebIntentUtils.openUrl(context, uri, null);
        }
    }
}

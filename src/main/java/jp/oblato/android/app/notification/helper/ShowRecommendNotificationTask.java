/*
 * Turns one recommendation and its person into a push notification that opens the voice entry
 * detail screen when tapped. The helper builds the notification parameters and supplies the
 * context. When it returns null, nothing is shown. An IOException or a resource id that fails to
 * parse ends the run quietly with no notification.
 */
package jp.oblato.android.app.notification.helper;

import android.content.Intent;

import java.io.IOException;

import jp.oblato.android.app.notification.entity.MixiRecommend;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.notification.MixiNotificationCenter;
import jp.oblato.api.ResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.entity.MixiPerson;

class ShowRecommendNotificationTask implements Runnable
{
    final MixiRecommendNotificationHelper helper;
    final MixiPerson person;
    final MixiRecommend recommend;

    ShowRecommendNotificationTask(MixiRecommendNotificationHelper helper, MixiRecommend recommend, MixiPerson person)
    {
        this.helper = helper;
        this.recommend = recommend;
        this.person = person;
    }

    public void run()
    {
        try
        {
            // A null result means this recommendation gets no notification, so no Intent is built.
            MixiNotificationCenter.NotificationParams notificationparams = helper.createNotificationParams(recommend, person);
            if (notificationparams != null)
            {
                Intent intent = new Intent(helper.context, VoiceEntryDetailActivity.class);
                ResourceId resourceid = ResourceId.parse(recommend.getArticle().getObject().getResourceId());
                // The target post id is the owner id and entry id of the article's resource id
                // joined by a hyphen; for example, owner "123" and entry "456" give "123-456".
                intent.putExtra("mTargetPostId", (new StringBuilder()).append(resourceid.ownerId).append("-").append(resourceid.entryId).toString());
                intent.putExtra("callFrom", MixiRecommendNotificationHelper.class.getSimpleName());
                MixiNotificationCenter.show(helper.context, intent, MixiNotificationCenter.NotificationType.PUSH_RECOMMEND, notificationparams);
            }
        }
        catch (IOException ioexception)
        {
            String s = MixiRecommendNotificationHelper.TAG;
        }
        catch (ResourceIdFormatException resourceidformatexception)
        {
            String s1 = MixiRecommendNotificationHelper.TAG;
        }
    }
}

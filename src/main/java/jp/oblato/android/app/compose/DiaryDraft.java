/*
 * Holds the diary draft that Gson turns to and from JSON for the preferences. ProGuard's
 * KeepClassMembers keeps its fields when the code is shrunk. The public no-arg constructor lets
 * Gson create instances when reading.
 */
package jp.oblato.android.app.compose;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

@SuppressWarnings("unused")
@KeepClassMembers
public class DiaryDraft {
    String title;
    String body;
    List<String> photos;
    String visibility;
    String group;

    /**
     * Takes photos last, matching the order DiaryPostItem uses, and forwards the values in field
     * order.
     */
    DiaryDraft(String title,
               String body,
               String visibility,
               String group,
               ArrayList<String> photos) {
        this(title, body, photos, visibility, group);
    }

    public DiaryDraft() {
    }

    private DiaryDraft(String title,
                       String body,
                       List<String> photos,
                       String visibility,
                       String group) {
        this.title = title;
        this.body = body;
        this.photos = photos;
        this.visibility = visibility;
        this.group = group;
    }
}

/*
 * Serializable holder for the fields of a diary draft, kept inside a class marked deprecated.
 */
package jp.oblato.android.app;

import java.io.Serializable;
import java.util.ArrayList;

import jp.oblato.android.photo.filter.ImageFilter;

@Deprecated
public final class DiaryComposeActivity {
    @Deprecated
    public static class PersistentFields implements Serializable {
        /**
         * A fixed serialVersionUID keeps existing serialized instances readable; changing it makes
         * them fail to deserialize.
         */
        private static final long serialVersionUID = -2393249733008881172L;

        public String title;
        public String body;
        public ImageFilter.FilterId[] filterId;
        public ArrayList<String> photoUri;
        public String visibility;
        public String group;
        public int showUsers;
    }
}

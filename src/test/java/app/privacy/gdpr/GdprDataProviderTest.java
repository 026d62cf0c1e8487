package app.privacy.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.criteo.publisher.util.SafeSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ad consent as the ad requests read it from the app's default preferences, where a consent tool stores it: the
 * IAB TCF v2 values win over the older IAB ones; without either there is no consent data.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprDataProviderTest {

    @Test
    public void tcfConsentWinsOverTheOlderOne() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ConsentDataSelector selector = new ConsentDataSelector(new SafeSharedPreferences(prefs));
        GdprDataProvider provider = new GdprDataProvider(selector);
        assertNull(provider.getGdprData());

        prefs.edit().putString("IABConsent_SubjectToGDPR", "0").putString("IABConsent_ConsentString", "old").commit();
        ConsentData older = selector.selectConsentData();
        assertTrue(older instanceof IabConsentData);
        assertEquals("old", older.getConsentString());
        assertNotNull(provider.getGdprData());

        prefs.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "tcf").commit();
        ConsentData tcf = selector.selectConsentData();
        assertEquals("tcf", tcf.getConsentString());
        assertEquals("1", tcf.getSubjectToGdpr());
        assertEquals(Integer.valueOf(2), tcf.getVersion());
    }
}

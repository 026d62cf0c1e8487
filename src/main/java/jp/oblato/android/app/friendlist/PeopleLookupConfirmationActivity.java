/*
 * A confirmation screen that shows an HTML-formatted explanation. It closes with RESULT_OK or
 * RESULT_CANCELED depending on which button was tapped.
 */
package jp.oblato.android.app.friendlist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import jp.oblato.R;

public class PeopleLookupConfirmationActivity extends Activity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_people_lookup);
        TextView message = (TextView) findViewById(R.id.message);
        message.setText(Html.fromHtml(getString(R.string.contacts_people_link_explanation)));
    }

    public void onButtonClick(View v)
    {
        switch (v.getId())
        {
            case android.R.id.button1:
                setResult(RESULT_OK);
                break;
            case android.R.id.button2:
                setResult(RESULT_CANCELED);
                break;
            // Any other view id leaves the result unset, which the caller receives as
            // RESULT_CANCELED. The activity still finishes below.
            default:
                break;
        }
        finish();
    }
}

/*
 * Holds the views shared by the row holders here: a wrapper frame, a content area, a progress bar,
 * a header with a title, and a footer with text and an icon. attachView fills them by ID. The
 * subclasses override attachView, call it first, then look up their own views.
 */
package ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.feed.view.ViewAttacher;
import jp.oblato.android.R;

public class ListItemHolder implements ViewAttacher {

    public FrameLayout frameLayout;

    public LinearLayout contentLayout;

    public ProgressBar progressBar;

    public RelativeLayout headerLayout;

    public TextView titleView;

    public LinearLayout footerLayout;

    public TextView subtitleView;

    public ImageView iconView;

    @Override
    public void attachView(View view) {
        // findViewById returns null for an ID the layout lacks, so fields here may stay null for
        // rows that omit a part.
        frameLayout = (FrameLayout) view.findViewById(R.id.frame_wrapper);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_wrapper);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
        titleView = (TextView) view.findViewById(R.id.header_title);
        footerLayout = (LinearLayout) view.findViewById(R.id.footer_layout);
        subtitleView = (TextView) view.findViewById(R.id.footer_text);
        iconView = (ImageView) view.findViewById(R.id.footer_image);
    }
}

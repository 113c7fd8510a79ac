/*
 * Shows one applet row: once XML inflation finishes it looks up its icon, title and author/kind
 * views, and setApplet later fills them from an Applet, so setApplet must not run before inflation
 * or those fields are still null.
 */
package com.brinorio.dnc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinorio.dnc.models.Applet;
import com.brinorio.dnc.pdx.R;
import com.brinorio.dnc.util.ImageDownloader;

public class AppletListItem extends LinearLayout {
    private ImageView icon;
    private TextView title;
    private TextView authorType;

    public AppletListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Retrieve views
        icon = (ImageView)this.findViewById(R.id.applet_list_item_icon);
        title = (TextView)this.findViewById(R.id.applet_list_item_title);
        authorType = (TextView)this.findViewById(R.id.applet_list_item_author_type);
    }

    /**
     * Update list item's view with new applet information.
     *
     * @param applet
     */
    public void setApplet(ImageDownloader imageDownloader, Applet applet) {
        // Tagging the row with its applet lets code holding only the view get back the applet it
        // shows.
        this.setTag(applet);

        title.setText(applet.title);
        authorType.setText(String.format("%s - %s", applet.author, applet.kind));

        imageDownloader.download(applet.icon, icon);
    }
}

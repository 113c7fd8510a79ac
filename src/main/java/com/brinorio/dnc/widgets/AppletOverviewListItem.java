package com.brinorio.dnc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinorio.dnc.models.Caplet;
import com.brinorio.dnc.pdx.R;

public class AppletOverviewListItem extends RelativeLayout {
    private ImageView checkmark;
    private TextView title;

    /**
     * The two-argument constructor is what XML layout inflation calls.
     */
    public AppletOverviewListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Retrieve views
        title = (TextView)this.findViewById(R.id.applet_overview_list_item_title);
        // The fields stay null until inflation finishes, so setCaplet must come after this.
        checkmark = (ImageView)this.findViewById(R.id.applet_overview_list_item_checkmark);

        // Single-line text
        title.setSingleLine();
    }

    /**
     * Update list item's view with new caplet information.
     *
     * @param position
     * @param caplet
     */
    public void setCaplet(int position, Caplet caplet) {
        // Stores the caplet on the view so a click handler can recover it from the row.
        this.setTag(caplet);

        // Show the checkmark for completed caplets and set the title
        checkmark.setVisibility(caplet.isComplete() ? View.VISIBLE : View.INVISIBLE);
        title.setText(caplet.title);
    }
}

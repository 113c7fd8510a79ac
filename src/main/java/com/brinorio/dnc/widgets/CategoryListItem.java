package com.brinorio.dnc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinorio.dnc.models.Category;
import com.brinorio.dnc.pdx.R;

import java.lang.reflect.Field;

public class CategoryListItem extends LinearLayout {
    private ImageView icon;
    private TextView title;

    /**
     * The two-argument constructor is what XML layout inflation calls.
     */
    public CategoryListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Retrieve views
        icon = (ImageView)this.findViewById(R.id.category_list_item_icon);
        title = (TextView)this.findViewById(R.id.category_list_item_title);
    }

    /**
     * Update list item's view with new category information.
     *
     * @param category
     */
    public void setCategory(Category category) {
        // Stores the category on the view so a click handler can recover it from the row.
        this.setTag(category);

        title.setText(category.name);

        try {
            // Looks up the icon by name at runtime. For example, tag "music" resolves to
            // R.drawable.category_icon_music.
            Field drawable = R.drawable.class.getField("category_icon_" + category.tag);
            // null works because R.drawable fields are static.
            icon.setImageResource(drawable.getInt(null));
        } catch (Exception e) {
            // No icon for this tag; clear the image a recycled row may still show.
            icon.setImageDrawable(null);
        }
    }
}

// Replacement for the ResideMenu library's ResideMenuItem: one menu row, an icon beside its title.
// Clicks reach the item's own OnClickListener with the item itself as the view.
package com.special.ResideMenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResideMenuItem extends LinearLayout {

    private final ImageView iv_icon;
    private final TextView tv_title;

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, pad, pad);

        iv_icon = new ImageView(context);
        iv_icon.setImageResource(icon);
        addView(iv_icon);

        tv_title = new TextView(context);
        tv_title.setText(title);
        tv_title.setPadding(pad, 0, 0, 0);
        tv_title.setTextSize(18);
        // A click on the title is the item's click.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
        addView(tv_title);
    }
}

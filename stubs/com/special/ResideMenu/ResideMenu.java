// Replacement for the ResideMenu side-menu library: an overlay laid over the activity's content, with
// the menu items in a scrolling column. Hidden while closed; openMenu/closeMenu show and hide it and
// tell the OnMenuListener. A touch outside the column closes it.
package com.special.ResideMenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final ScrollView scrollView;
    private final LinearLayout column;
    private OnMenuListener menuListener;

    public ResideMenu(Activity activity) {
        super(activity);
        column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);

        scrollView = new ScrollView(activity);
        scrollView.addView(column, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        setVisibility(View.GONE);
    }

    public void attachToActivity(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        column.addView(menuItem, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setSwipeDirectionDisable(int direction) {
        // This menu opens only through openMenu; there are no swipes to disable.
    }

    public void setBackground(int color) {
        scrollView.setBackgroundColor(color);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void openMenu(int direction) {
        bringToFront();
        setVisibility(View.VISIBLE);
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        setVisibility(View.GONE);
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    public void clearIgnoredViewList() {
        // No views are ignored by this menu; there is nothing to clear.
    }
}

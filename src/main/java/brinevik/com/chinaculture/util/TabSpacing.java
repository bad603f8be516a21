/*
 * Resizes each TabLayout tab to the width of its text and puts equal margins on both sides,
 * reaching the tab's private text view by reflection.
 */
package brinevik.com.chinaculture.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TabSpacing {

    public static void applyTabSpacing(final TabLayout tabLayout,final int spacing){
       // Posted so it runs after the tabs have been attached to the strip.
       tabLayout.post(new Runnable() {
           @Override
           public void run() {
               try {
                   // Child 0 of the TabLayout is taken to be the LinearLayout holding one view per
                   // tab.
                   LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                   int spacingPx = DensityUtils.dpToPx(tabLayout.getContext(),spacing);
                   for (int i = 0; i < tabStrip.getChildCount(); i++) {
                       View tabView = tabStrip.getChildAt(i);
                       // Reads the private mTextView field. If it is absent, NoSuchFieldException
                       // ends the loop and the remaining tabs keep their layout.
                       Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                       textViewField.setAccessible(true);
                       TextView mTextView = (TextView) textViewField.get(tabView);
                       tabView.setPadding(0, 0, 0, 0);

                       int width = mTextView.getWidth();
                       if (width == 0) {
                           // A width of 0 means the view is not laid out yet. Measuring with 0
                           // specs (UNSPECIFIED) gives the text's natural width.
                           mTextView.measure(0, 0);
                           width = mTextView.getMeasuredWidth();
                       }
                       LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                       params.width = width;
                       // spacing is in dp and each tab gets it on both sides, so neighbouring tabs
                       // end up twice spacing apart.
                       params.leftMargin = spacingPx;
                       params.rightMargin = spacingPx;
                       tabView.setLayoutParams(params);

                       tabView.invalidate();
                   }
               } catch (NoSuchFieldException e) {
                   e.printStackTrace();
               } catch (IllegalAccessException e) {
                   e.printStackTrace();
               }
           }
       });
    }
}

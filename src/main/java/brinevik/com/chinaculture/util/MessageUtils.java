/*
 * Shows short user messages, either as one shared Toast or as a Snackbar attached to the
 * activity's content view or to a given CoordinatorLayout.
 */
package brinevik.com.chinaculture.util;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

public class MessageUtils {

    /**
     * Created once with the first context passed and then reused, so a new message replaces the
     * shown text rather than queuing another toast. That first context stays referenced for the
     * life of the process.
     */
    public static Toast toast;

    public static void showToast(Context context, String msg){
        if (toast==null){
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    public static void showSnackbar(Activity activity, String msg){
        // LENGTH_INDEFINITE keeps the bar until it is dismissed or replaced by another Snackbar.
        Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_INDEFINITE).show();
    }

    public static void showSnackbarAction(Activity activity, String msg, String action){
        Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    public static void showSnackbar(CoordinatorLayout coordinatorLayout, String msg){
        Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_INDEFINITE).show();
    }
}

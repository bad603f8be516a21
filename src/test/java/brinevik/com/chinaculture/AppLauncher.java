/*
 * Runs the app under Robolectric as one JUnit method and replays a script of user actions. After
 * each action it prints the top screen's class, new toasts and notifications, any dialog or
 * pop-up, and the visible texts. Under Robolectric, startActivity only records the intent, so the
 * launcher keeps its own back stack: open() builds and resumes activities, and settle() turns
 * recorded starts, service starts and finishes into lifecycle steps, handing results back. Views
 * are found through roots(), seek() and shown(), which search a dialog or pop-up before the screen
 * and prefer views lying on screen.
 */
package brinevik.com.chinaculture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.luck.picture.lib.PictureSelector;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.backend.Backend;

/**
 * Starts the app the way a phone would, with the backend stand-in, and drives it from a script.
 * Not a test (surefire skips *Launcher.java):
 *   mvn -q test -Dtest=AppLauncher [-Dactivity=app.ui.LoginActivity] [-Dscript=file]
 * Script commands, one a line: text ID TEXT (@sms = the last SMS code), type ID TEXT (key by key at
 * the cursor), key ID (the keyboard's action key), tap ID, tap-text TEXT, tap-in ID N ID2 (view ID2 in
 * row N of list ID), link TEXT (a link in a text), nav (the toolbar's navigation icon), item ID N (row
 * N of a list, page N of a pager), long ID [N] (a long press, on row N of a list), pull ID down|up (a
 * refresh layout), menu ID, pick PATH..., allow / deny (the permission dialog), back, restart (the
 * app closed and opened again), wait MS, shot NAME. '#' starts a comment line. IDs name the view that is shown, one on the
 * screen first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppLauncher.Starters.class)
public class AppLauncher {
    /**
     * Kept in a static field because java.util.logging holds loggers weakly, and a level set on a
     * logger that nothing references can be lost. start() raises it to WARNING so the server's
     * per-request lines don't mix with the printed screens.
     */
    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger("okhttp3.mockwebserver");
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Open activities, bottom to top; top() is the last one. Only open() adds to it and only
     * settle() removes from it.
     */
    private final List<Activity> stack = new ArrayList<>();
    /**
     * Maps each open activity to the activity that started it and the intent it came with. The
     * starter is null when none was on the stack. settle() uses both to hand a result back when
     * the activity finishes.
     */
    private final Map<Activity, Object[]> callers = new HashMap<>();
    /**
     * The controller that drives each open activity through its lifecycle; its entry is removed
     * once the activity is destroyed.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * Activities stopped because another came on top. settle() restarts one only if it is in here,
     * and does not stop it again when it finishes.
     */
    private final Set<Activity> stopped = new HashSet<>();
    private Backend backend;
    /**
     * How many toasts show() has already reported. Only the latest text is printed, even when
     * several appeared since.
     */
    private int toasts;
    /**
     * Maps each notification's hashCode to the line last printed for it, so an unchanged
     * notification is not printed twice.
     */
    private final Map<Integer, String> notified = new HashMap<>();
    /**
     * The activity and intent of an unanswered picture request. pick answers it and clears
     * pickIntent, so a second pick fails until something asks again.
     */
    private Activity pickFrom;
    private Intent pickIntent;
    /**
     * The first activity's intent, which restart reopens. open() always gets a copy, so the app's
     * changes to its own intent don't carry over.
     */
    private Intent launch;
    /**
     * Read once when the launcher is made, and written back on restart while the other static
     * values are cleared.
     */
    private final String city = MyApplication.getCity();

    @Test
    public void start() throws Exception {
        QUIET.setLevel(java.util.logging.Level.WARNING);
        // Started before anything else and shut down in the finally block, even when a command
        // throws a checked exception.
        backend = TestSupport.startBackend();
        // the phone's player plays any audio: here every source is a one-minute clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        try {
            // Bound before the first activity opens, so a bindService in its onCreate already
            // finds the binder.
            bindServices();
            String name = System.getProperty("activity", "");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // With no -Dactivity, the first launcher activity in the manifest is opened.
            if (name.isEmpty()) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
                name = found.get(0).activityInfo.name;
            } else if (!name.startsWith("brinevik.")) {
                name = "brinevik.com.chinaculture." + name;
            }
            intent.setClassName(app, name);
            launch = intent;
            open(null, new Intent(launch));
            String script = System.getProperty("script", "");
            // Without a script, the first screen is printed and saved as target/screens/start.png,
            // and the run ends.
            if (script.isEmpty()) {
                show("start");
                shot("start");
                return;
            }
            show("start");
            for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    // Splits into at most three parts: command, first argument and the rest, so
                    // only the last argument may hold spaces. text et_name Zhang San gives text,
                    // et_name and Zhang San.
                    run(line.split("\\s+", 3));
                } catch (RuntimeException e) {
                    System.out.println("!! " + e);
                }
                // the phone's next frame, once the app has done its part: a pager's scroll ends when drawn
                settle();
                if (!stack.isEmpty()) frame();
                show(line);
            }
        } finally {
            backend.shutdown();
        }
    }

    private void run(String[] c) throws Exception {
        // Every command, wait and shot included, needs an open activity: top() throws once the app
        // has closed, and start() prints that as !!.
        Activity a = top();
        switch (c[0]) {
            case "text":
                // setText replaces the whole field in one change, and no text clears the field.
                // @sms becomes the code the backend last sent.
                String text = c.length > 2 ? c[2].replace("@sms", String.valueOf(backend.lastSmsCode())) : "";
                ((EditText) view(c[1])).setText(text);
                break;
            case "type":
                // one key after another at the cursor, so the app hears each
                EditText field = (EditText) view(c[1]);
                for (char key : (c.length > 2 ? c[2] : "").toCharArray()) {
                    // getSelectionStart() is -1 when the field has no cursor, and keys then go in
                    // at the start.
                    field.getText().insert(Math.max(0, field.getSelectionStart()), String.valueOf(key));
                }
                break;
            case "key":
                // the keyboard's action key, with the action the field declares
                TextView input = (TextView) view(c[1]);
                // IME_MASK_ACTION keeps only the action part of imeOptions, so a field with
                // actionSearch plus flags sends IME_ACTION_SEARCH to its listener.
                input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            case "tap":
                view(c[1]).performClick();
                break;
            case "tap-in":
                // c[2] holds N and ID2: tap-in rv_list 2 bt_delete looks for bt_delete in row 2,
                // which row() first scrolls into view.
                String[] in = c[2].split("\\s+");
                int inner = id(in[1]);
                View part = shown(row(view(c[1]), Integer.parseInt(in[0])), v -> v.getId() == inner);
                if (part == null) throw new IllegalArgumentException("no view " + in[1] + " in row " + in[0]);
                part.performClick();
                break;
            case "link":
                // The two parts are rejoined with one space, so link 用户 协议 looks for a span whose
                // trimmed text is 用户 协议.
                String label = c.length > 2 ? c[1] + " " + c[2] : c[1];
                View linked = seek(v -> link(v, label) != null);
                if (linked == null) throw new IllegalArgumentException("no link shows " + label);
                // The span's onClick is called directly, as a tap on its text would call it.
                link(linked, label).onClick(linked);
                break;
            case "nav":
                // the toolbar's navigation icon has no id: it is the button that shows the toolbar's icon
                View icon = seek(v -> v instanceof ImageButton && v.getParent() instanceof Toolbar
                        && ((ImageButton) v).getDrawable() == ((Toolbar) v.getParent()).getNavigationIcon());
                if (icon == null) throw new IllegalArgumentException("no navigation icon is shown");
                icon.performClick();
                break;
            case "pull":
                // a finger drawn down (refresh) or up (load more), after as many as take the list to its top or end
                ViewGroup layout = (ViewGroup) view(c[1]);
                // Each drag covers half the layout's height, negative for up: a layout 1000 px
                // high gives drags of 500 px.
                float dy = (c.length > 2 && c[2].equals("up") ? -1 : 1) * layout.getHeight() / 2f;
                // Child 0 is taken as the scrolling content. At most 50 drags bring it to its
                // edge, then one more pulls past that edge.
                for (int i = 0; i < 50 && layout.getChildAt(0).canScrollVertically(dy > 0 ? -1 : 1); i++) {
                    drag(layout, dy);
                }
                drag(layout, dy);
                break;
            case "tap-text":
                // The wanted text may hold one space, rebuilt from the split parts.
                String wanted = c.length > 2 ? c[1] + " " + c[2] : c[1];
                View hit = null;
                for (View root : roots()) {
                    // a button showing the text before a label showing the same text
                    hit = shown(root, v -> v.isClickable() && hasText(v, wanted));
                    if (hit == null) hit = shown(root, v -> hasText(v, wanted));
                    if (hit != null) break;
                }
                if (hit == null) throw new IllegalArgumentException("no view shows " + wanted);
                // click() lets a label inside a list row act as that row's item click.
                click(hit);
                break;
            case "item":
                View list = view(c[1]);
                // N is required: a missing or non-numeric N throws, and the command fails.
                int n = Integer.parseInt(c[2]);
                View row = row(list, n);
                // An AdapterView gets an item click with the row's position and id, as its
                // OnItemClickListener expects. A RecyclerView row or a pager page is clicked as a
                // plain view.
                if (list instanceof AdapterView) {
                    ((AdapterView<?>) list).performItemClick(row, n, ((AdapterView<?>) list).getItemIdAtPosition(n));
                } else {
                    row.performClick();
                }
                break;
            case "long":
                (c.length > 2 ? row(view(c[1]), Integer.parseInt(c[2])) : view(c[1])).performLongClick();
                break;
            case "menu":
                int id = id(c[1]);
                BottomNavigationView nav = find(a.getWindow().getDecorView(), BottomNavigationView.class);
                // An item of a bottom navigation bar is selected through the bar, so its selection
                // listener runs. Any other id goes to the options menu.
                if (nav != null && nav.getMenu().findItem(id) != null) {
                    nav.setSelectedItemId(id);
                } else {
                    shadowOf(a).clickMenuItem(id);
                }
                break;
            case "pick":
                if (pickIntent == null) throw new IllegalStateException("nothing asked for a picture");
                ArrayList<String> paths = new ArrayList<>();
                // Both split parts are joined and split again, so pick a.jpg b.jpg c.jpg gives
                // three paths, each made absolute against the working directory.
                for (String path : (c[1] + (c.length > 2 ? " " + c[2] : "")).split("\\s+")) {
                    paths.add(new File(path).getAbsolutePath());
                }
                // Delivered to the activity that asked, as if the gallery had returned with those
                // paths.
                shadowOf(pickFrom).receiveResult(pickIntent, Activity.RESULT_OK,
                        new Intent().putStringArrayListExtra(PictureSelector.EXTRA_PICTURE_PATHS, paths));
                pickIntent = null;
                break;
            case "back":
                // As on a phone, back closes the top screen's dialog before it reaches the
                // activity.
                Dialog d = dialog();
                if (d != null) {
                    d.onBackPressed();
                } else {
                    a.onBackPressed();
                }
                break;
            case "allow":
            case "deny":
                // the user answers the system's permission dialog
                org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
                if (asked == null) throw new IllegalStateException("no permission was asked for");
                // Every requested permission gets the same answer.
                int[] answers = new int[asked.requestedPermissions.length];
                for (int i = 0; i < answers.length; i++) {
                    answers[i] = c[0].equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                // Granting in the application's shadow first means a later checkSelfPermission
                // agrees with the answer. deny revokes nothing granted before.
                if (c[0].equals("allow")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                // Sent straight to the activity, with the request code it asked with.
                a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
                break;
            case "restart":
                // the app is closed (its screens destroyed, its process and memory gone) and opened
                // again; what it stored stays
                TestSupport.stopTimers(stack);
                // finish() only marks the screens; the settle() that follows destroys them.
                for (Activity s : stack) s.finish();
                settle();
                // Static state is set as a freshly started app would have it: no account, no user,
                // and the city from when the launcher was made.
                MyApplication.accountId = null;
                MyApplication.setCurrentUser(null);
                MyApplication.setCity(city);
                open(null, new Intent(launch));
                break;
            case "wait":
                // the app's clock and real time both move on: delayed messages and timers run
                for (long left = Long.parseLong(c[1]); left > 0; left -= 100) {
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(100, left)));
                    Thread.sleep(Math.min(100, left));
                }
                break;
            case "shot":
                shot(c[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + c[0]);
        }
    }

    /** What the system does for a bindService call: every service the manifest declares hands its binder. */
    private void bindServices() throws Exception {
        // GET_SERVICES fills info.services with the services the manifest declares.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo si : info.services) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(si.name);
            Intent intent = new Intent().setClassName(app, si.name);
            // Each service is created here and never destroyed; onBind gets the same intent that a
            // bind would carry.
            IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
            // Only a service that returns a binder is registered, so binding to any other gets
            // nothing from here.
            if (binder != null) {
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                        new ComponentName(app, si.name), binder);
            }
        }
    }

    /** Row n of a list, scrolled into view, or page n of a pager (a banner), turned to. */
    private View row(View list, int n) {
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            // scrollToPosition only asks for a layout, so the backend is idled and the screen laid
            // out before the row's holder is looked up.
            rv.scrollToPosition(n);
            TestSupport.idle(backend);
            layOut(rv);
            return rv.findViewHolderForAdapterPosition(n).itemView;
        }
        // find() also searches below the view, so ID may name a banner widget that wraps a
        // ViewPager. An AdapterView is never treated as a pager.
        ViewPager pager = list instanceof AdapterView ? null : find(list, ViewPager.class);
        if (pager != null) {
            // Passing false turns the page at once, with no scroll animation to wait for.
            pager.setCurrentItem(n, false);
            TestSupport.idle(backend);
            // For pages as wide as the pager, page n sits at n times the width: a 1080 px pager on
            // page 2 has scrollX 2160, so the page whose left is 2160 is returned.
            layOut(pager);
            // the page on the screen is the one at the pager's scroll position
            return shown(pager, v -> v.getParent() == pager && v.getLeft() == pager.getScrollX());
        }
        AdapterView<?> av = (AdapterView<?>) list;
        // Only rows now on screen are children: with first visible position 3, row 5 is child 2.
        return av.getChildAt(n - av.getFirstVisiblePosition());
    }

    /** The screen laid out as the phone's next frame lays it out, with the list's new scroll or its rebound rows. */
    private static void layOut(View list) {
        // requestLayout marks the list. Measuring the root at exactly its current size and laying
        // it out at its current bounds runs that pass now, without resizing the window.
        list.requestLayout();
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /** Who started each activity: the system knows it, Robolectric keeps one list for the whole app. */
    @Implements(Instrumentation.class)
    public static class Starters extends ShadowInstrumentation {
        /**
         * Static because Robolectric makes the shadow itself, and the launcher reaches it by
         * class. Keyed by the Intent object; settle() removes each entry as it opens that start.
         */
        static final Map<Intent, Context> WHO = Collections.synchronizedMap(new IdentityHashMap<Intent, Context>());

        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                Activity target, Intent intent, int requestCode, Bundle options) {
            // Recorded before the start goes through, so the entry exists by the time settle()
            // reads the started intent.
            WHO.put(intent, who);
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
    }

    /** Starts an activity as the system would and puts it on top; a gallery request waits for pick. */
    private void open(Activity caller, Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            // A permission request is not opened as a screen. allow or deny answers it later
            // through the activity's last recorded request.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                System.out.println("(the system asks for permissions: answer with allow or deny)");
                return;
            }
            // Any other implicit intent is printed and dropped.
            if (!Intent.ACTION_PICK.equals(intent.getAction())
                    && !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                System.out.println("(another app is asked: " + intent + ")");
                return;
            }
            // A gallery or camera request waits for pick; a later request replaces an unanswered
            // earlier one.
            pickFrom = caller;
            pickIntent = intent;
            System.out.println("(the gallery is asked for a picture: answer with pick)");
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // the screen below pauses, the new one comes up, then the one below stops
        Activity below = stack.isEmpty() || top().isFinishing() ? null : top();
        if (below != null) controllers.get(below).pause();
        // setup() creates, starts and resumes the activity and makes its window visible, so the
        // new screen is up before the one below stops.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (below != null) {
            controllers.get(below).stop();
            stopped.add(below);
        }
        Activity a = controller.get();
        controllers.put(a, controller);
        stack.add(a);
        // The intent is kept because receiveResult matches a result to the intent the activity was
        // started with.
        callers.put(a, new Object[]{caller, intent});
        // Lets the new screen's first requests and posted work run before the next command.
        TestSupport.idle(backend);
    }

    /** Lets the app run, follows the activities it started and drops the finished ones. */
    private void settle() throws Exception {
        TestSupport.idle(backend);
        boolean moved = true;
        // Repeats until a pass changes nothing, since an opened screen may start another or finish
        // at once.
        while (moved) {
            moved = false;
            // each started activity goes on top of the screen that started it, in the order started
            List<Intent> started = new ArrayList<>();
            // getNextStartedActivity hands back the newest start first, so adding each at the
            // front restores the order of starts.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            for (Intent next : started) {
                Context who = Starters.WHO.remove(next);
                // Only an activity still on the stack becomes the caller. A start from the
                // application, a service or a closed screen has none, and gets no result.
                open(stack.contains(who) ? (Activity) who : null, next);
                moved = true;
            }
            // One service per pass; setting moved makes the loop ask again for the next.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                // the system runs a service the app started
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                // Runs create, then onStartCommand with flags 0 and start id 1; the service object
                // is not kept.
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
                TestSupport.idle(backend);
                moved = true;
            }
            // A copy is walked because entries are removed from the stack inside the loop.
            for (Activity a : new ArrayList<>(stack)) {
                if (a.isFinishing() || a.isDestroyed()) {
                    // a finished screen is destroyed; the one below comes back with its result
                    boolean wasTop = a == top();
                    stack.remove(a);
                    ActivityController<? extends Activity> controller = controllers.remove(a);
                    // An activity already destroyed gets no more lifecycle calls, and one already
                    // stopped is not stopped again.
                    if (!a.isDestroyed()) {
                        if (!stopped.remove(a)) controller.pause().stop();
                        controller.destroy();
                    }
                    // The new top returns only if it was stopped. It is restarted (onRestart,
                    // onStart), gets its result, then resumes, so onActivityResult comes before
                    // onResume as on a phone.
                    Activity back = wasTop && !stack.isEmpty() && stopped.remove(top()) ? top() : null;
                    if (back != null) controllers.get(back).restart();
                    Object[] from = callers.remove(a);
                    // A result goes back only to a caller that is still open.
                    if (from != null && from[0] != null && stack.contains(from[0])) {
                        try {
                            shadowOf((Activity) from[0]).receiveResult((Intent) from[1],
                                    shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        } catch (RuntimeException notForResult) {
                            // started without a request code: nothing to hand back
                        }
                    }
                    if (back != null) controllers.get(back).resume();
                    // Work set off by the finish or by the returning screen runs before the next
                    // check.
                    TestSupport.idle(backend);
                    moved = true;
                }
            }
        }
    }

    private void show(String after) throws Exception {
        // Settles first, so the printout shows the screen after everything the last command set
        // off.
        settle();
        System.out.println("== " + (stack.isEmpty() ? "(no activity open: the app has closed)" : top().getClass().getName()));
        int count = ShadowToast.shownToastCount();
        if (count > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = count;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            String line = shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText();
            // put returns the line printed before under the same hashCode, so a line prints only
            // when new or changed.
            if (!line.equals(notified.put(n.hashCode(), line))) System.out.println("notification: " + line);
        }
        Dialog d = dialog();
        if (d != null) System.out.print("dialog:\n" + dump(d.getWindow().getDecorView(), "  "));
        PopupWindow p = popup();
        if (p != null) System.out.print("popup:\n" + dump(p.getContentView(), "  "));
        if (!stack.isEmpty()) System.out.print(dump(top().getWindow().getDecorView(), "  "));
    }

    private Activity top() {
        // Throws once the app has closed; show() and settle() test the stack themselves instead.
        if (stack.isEmpty()) throw new IllegalStateException("no activity is open");
        return stack.get(stack.size() - 1);
    }

    /** The newest dialog that the top screen shows (a screen below is hidden with its dialogs). */
    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searched from the newest dialog back; an empty stack finds none.
        for (int i = dialogs.size() - 1; i >= 0 && !stack.isEmpty(); i--) {
            Context owner = dialogs.get(i).getContext();
            // A dialog's context may wrap the activity, e.g. in a ContextThemeWrapper, so wrappers
            // are peeled until an Activity or an unwrapped context is reached.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && owner == top()) return dialogs.get(i);
        }
        return null;
    }

    private PopupWindow popup() {
        // Only the most recent pop-up is considered; an older one still open is not.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // a TextView alone is an EditText's error, already shown with its field
        return p != null && p.isShowing() && !(p.getContentView() instanceof TextView) ? p : null;
    }

    /** Where to look for a view: an open dialog or pop-up first, then the screen. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // A dialog comes first, then a pop-up, then the screen, so an id present in several finds
        // the one in front.
        if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
        if (popup() != null) roots.add(popup().getContentView());
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name, reported here by name instead of failing
        // later.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    private View view(String name) {
        int id = id(name);
        View v = seek(at -> at.getId() == id);
        if (v == null) throw new IllegalArgumentException("no view " + name + " is shown");
        return v;
    }

    /** The shown view that matches, in an open dialog or pop-up first, then on the screen; null if none. */
    private View seek(Predicate<View> match) {
        for (View root : roots()) {
            View v = shown(root, match);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * The view that matches and that the user can see and act on: one that lies on the screen before one
     * that is only shown (a pager keeps the pages beside its current one shown, off the screen).
     */
    private static View shown(View v, Predicate<View> match) {
        // getGlobalVisibleRect is true when some part of the view lies on screen. A pager page
        // beside the current one is shown but off screen, so it is taken only when no on-screen
        // view matches.
        View hit = first(v, match.and(at -> at.getGlobalVisibleRect(new Rect())));
        return hit != null ? hit : first(v, match);
    }

    /** The first view that matches and is shown (another with the id may sit in a hidden tab). */
    private static View first(View v, Predicate<View> match) {
        // isShown is false when the view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!v.isShown()) return null;
        // Depth-first, the parent before its children and children by index; the first match wins.
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = first(((ViewGroup) v).getChildAt(i), match);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The link (clickable span) of a text view over the text, or null. */
    private static ClickableSpan link(View v, String text) {
        if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) return null;
        Spanned s = (Spanned) ((TextView) v).getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            // The span's text is trimmed before comparing, so spaces around a link don't matter,
            // but the label must otherwise match exactly.
            if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().trim().equals(text)) return span;
        }
        return null;
    }

    /** A finger drawn dy down the view (up when negative), in a few moves, then lifted. */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // The gesture is centred on the view: height 1000 and dy 500 put the finger down at y 250,
        // move it through 375, 500, 625 and 750, and lift it at 750.
        float y = v.getHeight() / 2f - dy / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Moves come 50 ms apart and the lift at 250 ms, all timed from one uptime start.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Clicks the view, or the row or clickable view that holds it. */
    private static void click(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            // A view inside a list row stands for the whole row, which gets the AdapterView's item
            // click at its position.
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) at.getParent();
                int pos = av.getPositionForView(at);
                av.performItemClick(at, pos, av.getItemIdAtPosition(pos));
                return;
            }
            // Otherwise the nearest clickable view, starting with the view itself, takes the tap.
            if (at.isClickable()) {
                at.performClick();
                return;
            }
        }
        // Reached only when nothing up to the root is clickable.
        v.performClick();
    }

    private static boolean hasText(View v, String text) {
        // The whole text must match: OK finds a view showing OK but not one showing OK!.
        return v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        // The view itself, then its descendants depth-first; the first instance found is returned.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T hit = find(((ViewGroup) v).getChildAt(i), cls);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The visible texts, one a line, with the view's id name when it has one. */
    private String dump(View v, String indent) {
        // INVISIBLE and GONE views are left out, with everything inside them.
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty EditText shows its hint in parentheses, and an error follows after two
            // spaces and !.
            String s = t.getText().length() > 0 ? t.getText().toString()
                    : v instanceof EditText && t.getHint() != null ? "(" + t.getHint() + ")" : "";
            if (t.getError() != null) s += "  !" + t.getError();
            if (!s.isEmpty()) {
                // 0x7f in the top byte marks an id from the app's own resources. Framework ids and
                // ids made at runtime have another top byte, and print without a name.
                String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? app.getResources().getResourceEntryName(v.getId()) + ": " : "";
                // Line breaks become spaces, so each view stays on one line.
                sb.append(indent).append(name).append(s.replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            // Children get the same indent, so the dump is a flat list in tree order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(dump(((ViewGroup) v).getChildAt(i), indent));
        }
        return sb.toString();
    }

    /** The screen drawn as the phone's next frame draws it, with an open dialog over it. */
    private Bitmap frame() {
        View screen = top().getWindow().getDecorView();
        // createBitmap needs sizes of at least 1.
        int w = Math.max(1, screen.getWidth());
        int h = Math.max(1, screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View top = d.getWindow().getDecorView();
            // The dialog is centred over the screen: a 900×600 dialog on 1080×1920 is drawn at 90,
            // 660.
            canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        return bitmap;
    }

    /** A PNG of the screen, with an open dialog drawn over it, into target/screens/NAME.png. */
    private void shot(String name) throws Exception {
        Bitmap bitmap = frame();
        // Relative to the working directory. The folder is made when missing, and a file of the
        // same name is overwritten.
        File out = new File("target/screens", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so 100 only fills the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("shot: " + out.getAbsolutePath());
    }
}

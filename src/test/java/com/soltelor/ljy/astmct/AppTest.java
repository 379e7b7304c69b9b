package com.soltelor.ljy.astmct;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.LoginActivity;
import com.soltelor.ljy.astmct.widget.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.net.SingletonRequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Base of the app's tests: the stand-in server runs in-process, reset to its seed data before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String MERCHANT_PHONE = "13800000001";
    public static final String ASSISTANT_PHONE = "13800000002";

    private static boolean warm;

    private Set<Thread> threadsBefore;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        // a JVM's first connections to the server can be slow: they are made here, not by the app with its 10 s timeout
        // (through Volley's own network threads, as the app's requests go)
        for (String url : warm ? new String[0] : new String[]{"http://api.example/", "https://api.example/"}) {
            RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1, new ExecutorDelivery(Runnable::run));
            queue.start();
            RequestFuture<String> answer = RequestFuture.newFuture();
            queue.add(new StringRequest(url, answer, answer).setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1)));
            try {
                answer.get(120, TimeUnit.SECONDS);
            } catch (ExecutionException notFound) {
                // any answer will do
            }
            queue.stop();
        }
        warm = true;
    }

    @Before
    public void resetServer() {
        threadsBefore = Thread.getAllStackTraces().keySet();
        StubServer.reset();
        // the screen stack is static: screens of an earlier test must not decide this one's flow
        ActivityManager.shareInstance().clear();
        // the IM database handle is static too: each test's application opens its own
        ReflectionHelpers.setStaticField(DBIMUtil.class, "dbUtils", null);
        // and so are FileProvider's roots, which are folders of the test that first shared a file
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Requests still in flight must not answer into the next test. */
    @After
    public void stopRequests() {
        // nor may the app's own background threads (an IM message stored and signed, its avatars asked for) send them later
        long end = System.currentTimeMillis() + 10000;
        for (Thread busy = appThread(); busy != null && System.currentTimeMillis() < end; busy = appThread()) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                busy.join(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Object queue = ReflectionHelpers.getStaticField(SingletonRequestQueue.class, "instance");
        if (queue != null) {
            RequestQueue requestQueue = ReflectionHelpers.getField(queue, "requestQueue");
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
            ReflectionHelpers.setStaticField(SingletonRequestQueue.class, "instance", null);
        }
    }

    /** A plain thread started in this test that runs, or is about to run, the app's code. */
    private Thread appThread() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (!threadsBefore.contains(thread.getKey()) && thread.getKey().getClass() == Thread.class && (thread.getValue().length == 0
                    || Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.soltelor.")))) {
                return thread.getKey();
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** The activity that {@code from} started last, of the given class, created, resumed and given window focus. */
    public static <T extends Activity> T next(final Activity from, Class<T> cls) {
        waitUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    /** The first view of the given class under root. */
    public static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row a laid-out list or grid shows at an adapter position (list headers not counted), scrolled to as a user would. */
    public static View shownRow(AbsListView list, int position) {
        int p = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        if (p < list.getFirstVisiblePosition() || p > list.getLastVisiblePosition()) {
            list.setSelection(p);
        }
        waitUntil(() -> list.getChildAt(p - list.getFirstVisiblePosition()) != null && p <= list.getLastVisiblePosition());
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    /** The row a laid-out RecyclerView shows at an adapter position, scrolled to as a user would. */
    public static View shownRow(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null && !rv.isLayoutRequested());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        click(view);
    }

    /** Taps a view as a user could: it is shown on a laid-out screen, with a width and a height, on the visible screen. */
    public static void click(View view) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " can't be seen: " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect()));
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the lists and scroll views that hold a view until all of it shows, as the user's finger would; answers the view. */
    public static <T extends View> T scrollTo(T view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Lets a second of simulated time pass with the screen drawn frame by frame, as a device does: a page swipe ends in place. */
    public static void settle(View onScreen) {
        View screen = onScreen.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    /** Taps tab {@code position} of a tab strip and lets its page swipe into place. */
    public static void tapTab(PagerSlidingTabStrip tabs, int position) {
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(position));
        settle(tabs);
    }

    /** Waits until every request sent so far is answered. */
    public static void answered() {
        waitUntil(() -> {
            Object queue = ReflectionHelpers.getStaticField(SingletonRequestQueue.class, "instance");
            return queue == null || ((Set<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(queue, "requestQueue"), "mCurrentRequests")).isEmpty();
        });
    }

    /** Logs in through the login screen with the code the server sent by SMS; answers the home screen. */
    public static HPActivity login(String phone) {
        // the user allows storage when the home asks for it
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile_edt)).setText(phone);
        click(login, R.id.login_sendcode_txt);
        waitUntil(() -> StubServer.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.login_smscode_edt)).setText(StubServer.lastCode(phone));
        answered();
        click(login, R.id.login_submit_btn);
        return next(login, HPActivity.class);
    }
}

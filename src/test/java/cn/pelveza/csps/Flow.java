package cn.pelveza.csps;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.Backend;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.LoginUser;
import cn.pelveza.csps.entity.User;
import cn.pelveza.csps.entity.UserMsg;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushConfig;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Shared test setup: the stand-in server, the user's "Allow", starting screens, letting the app settle. */
public final class Flow {

    public static final Backend server;

    static {
        try {
            server = Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Read by CommonUtil.IP / IPic when the app's classes load.
        System.setProperty("csps.server", server.url());
    }

    private Flow() {
    }

    /** Grants every permission that the manifest requests. */
    public static void grantAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /**
     * Signs in through the app's own login and user-detail requests (as LogoActivity does) and
     * keeps the user in MyApplication.user, as the app does after a login.
     */
    public static User signIn(String telephone, String password) {
        LoginUser login = new LoginUser();
        login.setUsername(telephone);
        login.setPassword(password);
        login.setSource("android");
        login.setDevice_token(XGPushConfig.getToken(RuntimeEnvironment.getApplication()));
        Gson gson = new Gson();
        User user = gson.fromJson(HttpUtil.GetJson(CommonUtil.URL_LOGIN, "post", gson.toJson(login)), User.class);
        MyApplication.user = user;
        user.setUserMsg(gson.fromJson(HttpUtil.GetJson(CommonUtil.URL_USER_DETAIL, "get", ""), UserMsg.class));
        return user;
    }

    /** A new user of the stand-in (type as the app's user types), signed in. */
    public static User newUser(String telephone, int type) {
        server.accounts.addUser(telephone, "abc123", type);
        return signIn(telephone, "abc123");
    }

    /** An endpoint called as the given user (as that user's app would), its reply checked. */
    public static String call(User as, String path, JsonObject body) {
        User me = MyApplication.user;
        MyApplication.user = as;
        try {
            String r = HttpUtil.GetJson(CommonUtil.IP + path, body == null ? "get" : "post", body == null ? "" : body.toString());
            assertFalse(r, r.startsWith("{\"code\""));
            return r;
        } finally {
            MyApplication.user = me;
        }
    }

    /** A JSON POST with the given stand-in user's token (as that user's app would send it), its reply checked. */
    public static String post(JsonObject user, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("access_token", user.get("token").getAsString());
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            String body = sc.useDelimiter("\\A").hasNext() ? sc.next() : "";
            assertFalse(body, body.contains("\"code\""));
            return body;
        }
    }

    /** Starts an activity as the system would (created, started, resumed, visible) and lets it settle. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent() : intent;
        i.setClass(RuntimeEnvironment.getApplication(), cls);
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        idle();
        return c.get();
    }

    /** Starts the activity that the given one asked for last (or null), as the system would. */
    public static Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (i == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            return start(cls, i);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Launches the manifest's launcher intent and follows each screen it opens until one stays;
     * prints each screen's name and returns the last.
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity a = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        System.out.println("screen: " + a.getClass().getSimpleName());
        for (int waited = 0; waited < 20; ) {
            Activity b = next(a);
            if (b == null) {
                if (!a.isFinishing()) {
                    break;
                }
                idleFor(1000);
                waited++;
                continue;
            }
            a = b;
            System.out.println("screen: " + a.getClass().getSimpleName());
        }
        return a;
    }

    /** Taps a view and lets the app's threads answer. */
    public static void click(View v) {
        v.performClick();
        idle();
    }

    /** Runs the main looper until nothing is due and no thread of the app is still at work. */
    public static void idle() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            main.idle();
            boolean busy = appThreadsBusy() || !main.isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets time pass on the main looper (delayed posts, timers), then settles. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    private static boolean appThreadsBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t == Thread.currentThread() || !t.isAlive()) {
                continue;
            }
            for (StackTraceElement f : e.getValue()) {
                String c = f.getClassName();
                if (c.startsWith("cn.pelveza.csps.") && !c.startsWith("cn.pelveza.csps.Flow")
                        || c.startsWith("com.loopj.") && !"WAITING".equals(t.getState().name())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws a view as the screen would (real pixels under @GraphicsMode(NATIVE)) and adds to texts
     * each text it draws on its own canvas (a TextView's text is drawn otherwise).
     */
    public static Bitmap draw(View v, final List<String> texts) {
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bm) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return bm;
    }

    /** The texts of the visible TextViews (buttons and fields too) below a view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

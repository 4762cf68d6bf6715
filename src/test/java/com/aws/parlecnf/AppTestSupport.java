package com.aws.parlecnf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aws.parlecnf.Functions.LoginActivity;
import com.aws.parlecnf.Functions.OTPActivity;
import com.aws.parlecnf.Utils.Constants;
import com.aws.parlecnf.stub.StubBackend;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: the stand-in backend, waiting for the app's background requests,
 * and signing in through LoginActivity and OTPActivity as a user does.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static StubBackend backend() {
        try {
            return StubBackend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, so AsyncTasks can finish. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the next activity that the app starts. */
    public static Intent awaitStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Takes the device off the network, as the app's connection check sees it. */
    public static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Waits until the newest dialog, the progress of the last request, has closed. */
    public static void awaitProgressClosed() {
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text of the Snackbar shown on the activity, once it appears. */
    public static String awaitSnackbar(Activity activity) {
        await(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /** The newest dialog that is showing, once there is one with this view. */
    public static Dialog awaitDialog(int viewId) {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    public static void clickInDialog(int viewId) {
        View view = awaitDialog(viewId).findViewById(viewId);
        view.performClick();
    }

    /** The list, once it is on screen with an adapter. */
    public static RecyclerView list(Activity activity, int listId) {
        await(() -> activity.findViewById(listId) != null && ((RecyclerView) activity.findViewById(listId)).getAdapter() != null);
        return activity.findViewById(listId);
    }

    /** The number of rows that the list's adapter holds. */
    public static int rows(Activity activity, int listId) {
        return list(activity, listId).getAdapter().getItemCount();
    }

    /** Waits until the list holds that many rows. */
    public static void awaitRows(Activity activity, int listId, int count) {
        await(() -> rows(activity, listId) == count);
    }

    /** Waits until the list holds at least that many rows and returns how many it holds. */
    public static int awaitAtLeast(Activity activity, int listId, int count) {
        await(() -> rows(activity, listId) >= count);
        return rows(activity, listId);
    }

    /** The view of one row of a list, scrolled to and laid out. */
    public static View row(Activity activity, int listId, int position) {
        list(activity, listId).scrollToPosition(position);
        await(() -> list(activity, listId).findViewHolderForAdapterPosition(position) != null);
        return list(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Posts to the stand-in backend as the app does, for another user's side of a job. */
    public static JSONObject post(String endpoint, String... keysAndValues) {
        backend();
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(Constants.LIVE_URL + endpoint).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
                return new JSONObject(reply.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh session token of the user, got through the two sign-in endpoints. */
    public static String token(String userName) {
        try {
            post("generateLoginOtp", "user_name", userName);
            return post("verifyLoginOtp", "user_name", userName, "login_otp", backend().otpOf(userName))
                    .getJSONObject("data").getString("user_token");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Places an order of one item for the user behind the token and returns its id. */
    public static String placeOrder(String token, String itemId, int quantity) {
        try {
            String lines = "[{\"item_id\":\"" + itemId + "\",\"item_quantity\":\"" + quantity + "\"}]";
            return post("itemCheckout", "user_token", token, "item_detail", lines).getJSONObject("data").getString("order_id");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in through the two sign-in screens and returns the dashboard intent that follows. */
    public static Intent signIn(String userName) {
        StubBackend backend = backend();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // A saved session's own start of its dashboard is not the one that this sign-in waits for.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        type(login, R.id.et_username, userName);
        click(login, R.id.btn_login);
        Intent otpIntent = awaitStarted();
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        type(otp, R.id.et_otp, backend.otpOf(userName));
        click(otp, R.id.btn_submit);
        return awaitStarted();
    }
}

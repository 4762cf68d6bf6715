package com.aws.parlecnf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aws.parlecnf.Functions.LoginActivity;
import com.aws.parlecnf.Functions.OTPActivity;
import com.aws.parlecnf.stub.StubBackend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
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

    /** The number of rows that the list's adapter holds, once it has one. */
    public static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        await(() -> list.getAdapter() != null);
        return list.getAdapter().getItemCount();
    }

    /** Waits until the list holds that many rows. */
    public static void awaitRows(Activity activity, int listId, int count) {
        RecyclerView list = activity.findViewById(listId);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** The view of one row of a list, once it is laid out. */
    public static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Signs in through the two sign-in screens and returns the dashboard intent that follows. */
    public static Intent signIn(String userName) {
        StubBackend backend = backend();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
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

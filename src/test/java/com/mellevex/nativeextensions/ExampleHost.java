/*
 * Runs the whole flow in one test method. The steps are application start, fixed device
 * identifiers, the game server (reused when its port already answers), the extension context, and
 * then each call from the calls file. After each call the main looper is pumped and any dialog
 * still showing is cancelled. printLogs keeps two cursors, logsShown and toastsShown, so each pass
 * prints only what appeared since the previous one.
 */
package com.mellevex.nativeextensions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.mellevex.east2westsdk.ConfigParamEx;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.WrapperApp;

import gameserver.GameServer;

import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The example: plays the AIR host on a Robolectric device and the game's ActionScript, making
 * the calls listed one a line in the file -Dcalls names (name, then its arguments), printing each
 * return value, status event, toast and SDK log line. Not run by the test command; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * The index of the first SDK log line not yet printed; it only grows.
     */
    private int logsShown;
    /**
     * The toast count already reported. Only the latest toast's text is printed, so if two toasts
     * appear between passes, only the second is shown.
     */
    private int toastsShown;

    @Test
    public void run() throws Exception {
        // What a host application does first.
        Application application = RuntimeEnvironment.getApplication();
        // attachBaseContext comes before Initialise, the order Android uses for an Application.
        WrapperApp.getInstance().attachBaseContext(application.getBaseContext());
        WrapperApp.getInstance().Initialise(application);
        printLogs();

        // The device's values, as a phone would have them.
        TelephonyManager phone = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // Fixed identifiers so that getDeviceInfo and getIdInfo print known values.
        shadowOf(phone).setDeviceId("356938035643809");
        Settings.System.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        URL login = new URL(ConfigParamEx.getInstance(application).LoginURL);
        // If the connection succeeds, a server already listens on that port. If it is refused with
        // an IOException, the GameServer is started on the port taken from LoginURL.
        try (Socket probe = new Socket(login.getHost(), login.getPort())) {
            System.out.println("game server already up at " + login.getPort());
        } catch (java.io.IOException notUp) {
            GameServer.start(login.getPort());
            System.out.println("started the game server at " + login.getPort());
        }

        // setup() drives the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidActivityWrapper host = AndroidActivityWrapper.GetAndroidActivityWrapper();
        // The context's getActivity reads this shared wrapper at call time, so the activity must
        // be set before any function call.
        host.setActivity(activity);
        NativeExtension extension = new NativeExtension();
        extension.initialize();
        FREContext context = extension.createContext("");
        // Every call goes through this one function, and its first argument names the operation.
        FREFunction function = context.getFunctions().get("NativeFunctions");
        host.onActivityStateChanged(ActivityState.RESUMED);
        printLogs();

        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")));
        for (String line : lines) {
            // Words are split on whitespace, so an argument cannot contain spaces, and a JSON
            // argument must be written without them.
            String[] words = line.trim().split("\\s+");
            // A blank line splits into one empty word, and a line starting with # is a comment;
            // both are skipped.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            // The call's name is passed too, as args[0].
            FREObject[] args = new FREObject[words.length];
            for (int i = 0; i < words.length; i++) {
                // Only loginByType turns numeric words into ints. "loginByType 0" passes the int
                // 0, while "purchase 6" passes the string "6".
                args[i] = i > 0 && words[0].equals("loginByType") && words[i].matches("-?\\d+")
                        ? FREObject.newObject(Integer.parseInt(words[i])) : FREObject.newObject(words[i]);
            }
            FREObject result = function.call(context, args);
            // The host's looper runs on while a purchase's order request finishes in the background.
            for (int i = 0; i < 5; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog may belong to an earlier call and be dismissed already, hence the
            // isShowing check.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[dialog] " + shadowOf(dialog).getMessage() + " -> Cancel");
                // The negative button is Cancel, so an exit prompt never ends the process during
                // the run.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            printLogs();
            // A null result prints as "null", because the string concatenation turns a null
            // reference into that text.
            System.out.println("= " + result);
        }

        // Late events, such as login's retry after one second.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The states are reported in teardown order while the context is still live, so they reach
        // the wrapper before dispose.
        host.onActivityStateChanged(ActivityState.PAUSED);
        host.onActivityStateChanged(ActivityState.STOPPED);
        host.onActivityStateChanged(ActivityState.DESTROYED);
        context.dispose();
        extension.dispose();
        printLogs();
    }

    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Logger.TAG);
        for (; logsShown < logs.size(); logsShown++) {
            System.out.println("  [sdk] " + logs.get(logsShown).msg);
        }
        // Counts are compared rather than texts, so a repeat of the same toast text is still
        // reported.
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }
}

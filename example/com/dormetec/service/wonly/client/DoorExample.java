/*
 * The library's example: a caller app connects to the door service, prints each event and queries
 * the counts. Robolectric is the Android host; the bind goes to the stand-in of stubs/.
 * Run: mvn test -Dtest=DoorExample
 */
package com.dormetec.service.wonly.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dormetec.service.wonly.DoorServiceStandIn;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives this example an Android host, so the bind and its callbacks run in the JVM
 * without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorExample {

    /** Writes each event of the service, a line each, to the given output. */
    static class EventWriter implements DormetecServiceManager.DormetecDoorServiceListener {

        private final Consumer<String> output;

        EventWriter(Consumer<String> output) {
            this.output = output;
        }

        @Override
        public void onPersonNumberChange(int inNum, int outNum) {
            output.accept("count: in " + inNum + ", out " + outNum);
        }

        @Override
        public void onPersonExistChange(boolean isExists) {
            output.accept("someone under the door: " + isExists);
        }

        @Override
        public void onServiceConnect() {
            output.accept("connected");
        }

        @Override
        public void onServiceDisconnect() {
            output.accept("disconnected");
        }
    }

    @Test
    public void run() {
        // The host routes the bind to the stand-in; the rest is a caller app's part.
        Application application = RuntimeEnvironment.getApplication();
        DoorServiceStandIn door = new DoorServiceStandIn();
        // Robolectric hands the door to a bind only for an intent equal to this one, so its action
        // and package must match what connect binds with.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.dormetec.service.door").setPackage("com.dormetec.wonly"),
                new ComponentName("com.dormetec.wonly", "DoorService"), door);

        DormetecServiceManager manager = DormetecServiceManager.instance();
        // The listener is set before connect, so the first line written is "connected".
        manager.setListener(new EventWriter(System.out::println));
        manager.connect(application);
        // Robolectric queues the connection callback on the main looper; until it runs, the door's
        // events reach no listener.
        shadowOf(Looper.getMainLooper()).idle();

        // Each pass prints the running counts: in 1 out 0, in 2 out 0, then in 2 out 1.
        door.personIn();
        door.personIn();
        door.personOut();
        door.setPersonExist(true);

        // After two passes in and one out, this prints in 2, out 1, and the presence query prints
        // true.
        PersonStatusData status = manager.queryPersonStatus();
        System.out.println("queryPersonStatus: in " + status.inNum + ", out " + status.outNum);
        System.out.println("queryPersonExist: " + manager.queryPersonExist());

        manager.disconnect(application);
        // Runs the queued disconnect so that "disconnected" is printed.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.dormetec.service.wonly.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dormetec.service.wonly.DoorServiceStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DormetecServiceManagerTest {

    private final DormetecServiceManager manager = DormetecServiceManager.instance();
    private final DoorServiceStandIn door = new DoorServiceStandIn();
    private final List<String> events = new ArrayList<>();
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void routeBindToStandIn() {
        // Robolectric answers a bindService call whose intent equals this one by handing over door
        // as the binder, so this action and package must match the manager's.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.dormetec.service.door").setPackage("com.dormetec.wonly"),
                new ComponentName("com.dormetec.wonly", "DoorService"), door);
        manager.setListener(new DoorExample.EventWriter(events::add));
    }

    @After
    public void leaveNothingBound() {
        // The manager comes from instance() rather than being built per test, so disconnecting
        // here keeps one test's bind from outliving it.
        manager.disconnect(application);
        idle();
    }

    @Test
    public void connectPassesEventsToListenerAndQueriesAnswerFromService() {
        PersonStatusData unbound = manager.queryPersonStatus();
        assertEquals(List.of(0, 0, false), List.of(unbound.inNum, unbound.outNum, manager.queryPersonExist()));

        manager.connect(application);
        // Bind callbacks run only once the main looper is idled, so the connected event and
        // isServerActive depend on this step.
        idle();
        assertTrue(manager.isServerActive());
        door.personIn();
        door.personIn();
        door.personOut();
        door.setPersonExist(true);

        // Each pass reports both running totals: in, in, out gives (1,0), then (2,0), then (2,1).
        assertEquals(List.of("connected", "count: in 1, out 0", "count: in 2, out 0", "count: in 2, out 1",
                "someone under the door: true"), events);
        PersonStatusData status = manager.queryPersonStatus();
        assertEquals(List.of(2, 1, true), List.of(status.inNum, status.outNum, manager.queryPersonExist()));
    }

    @Test
    public void disconnectUnregistersListenerAndUnbinds() {
        manager.connect(application);
        idle();
        manager.disconnect(application);
        idle();

        // Had the listener stayed registered, this pass would add a count line to events.
        door.personIn();

        assertEquals(List.of("connected", "disconnected"), events);
        assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void disconnectWithoutConnectSurvivesUnbindError() {
        // Android throws IllegalArgumentException when unbinding a connection that is not bound,
        // and the test passes only if disconnect keeps it from escaping.
        shadowOf(application).setUnbindServiceShouldThrowIllegalArgument(true);
        manager.disconnect(application);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.draravex.dvr.r1000;

import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J1: the app starts offline on the main screen with its four tabs, and the drawer opens. */
@RunWith(Host.Runner.class)
public class StartTest {

    @Test
    public void startsOnTheTabsAndOpensTheDrawer() {
        MainActivity activity = Host.startApp(false);
        assertTrue(Host.texts(activity).containsAll(java.util.Arrays.asList("Trips", "Events", "Parking", "Photos")));

        activity.findViewById(R.id.menu).performClick();
        Host.settle(500);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}

package com.draravex.dvr.r1000;

import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J1: the app starts offline on the main screen with its four tabs, and the drawer opens. */
@RunWith(Host.Runner.class)
public class StartTest {

    @Test
    public void startsOnTheTabsAndOpensTheDrawer() {
        MainActivity activity = Host.startApp(false);
        assertTrue(Host.screen(activity),
                Host.texts(activity).containsAll(Arrays.asList("Trips", "Events", "Parking", "Photos")));

        activity.findViewById(R.id.menu).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(Host.waitFor(() -> drawer.isDrawerOpen(GravityCompat.START), 10000));
    }
}

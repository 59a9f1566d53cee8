package net.youmi.overseas.android;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void resourcesOfTheGeneratedRLoad() {
        assertEquals("Offers", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}

/*
 * Checks that JobInfoConfigurer's two helpers, given true, set the battery-not-low and
 * storage-not-low requirements on a JobInfo.Builder.
 */
package app.job;

import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobInfoConfigurerTest {
    @Test
    public void constraintsAreSetOnTheBuilder() {
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName("jp.obvinix.android.handmirror", "Job"));
        JobInfoConfigurer.configureBatteryNotLow(builder, true);
        JobInfoConfigurer.configureStorageNotLow(builder, true);
        // The flags are read from the built JobInfo, which proves the builder kept them through
        // build.
        JobInfo info = builder.build();
        assertTrue(info.isRequireBatteryNotLow());
        assertTrue(info.isRequireStorageNotLow());
    }
}

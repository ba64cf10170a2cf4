/*
 * Static helpers that pass a flag to a caller's JobInfo.Builder, setting whether the job requires
 * battery or storage not low.
 */
package app.job;

import android.app.job.JobInfo;

public abstract class JobInfoConfigurer {
    public static void configureBatteryNotLow(JobInfo.Builder builder, boolean isRequired) {
        // The caller's builder is changed in place; nothing is returned.
        builder.setRequiresBatteryNotLow(isRequired);
    }

    public static void configureStorageNotLow(JobInfo.Builder builder, boolean isRequired) {
        builder.setRequiresStorageNotLow(isRequired);
    }
}

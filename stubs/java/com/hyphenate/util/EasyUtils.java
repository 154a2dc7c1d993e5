// Stand-in for the chat SDK's helper (the SDK is a cloud service that cannot be had): asks the
// ActivityManager about the app's task.
package com.hyphenate.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {
    /** True when the app's task holds only one activity (the calling one). */
    public static boolean isSingleActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks == null || tasks.isEmpty()) return false;
        return tasks.get(0).getTaskInfo().numActivities == 1;
    }
}

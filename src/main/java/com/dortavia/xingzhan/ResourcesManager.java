/*
 * Finds the app's resource ids by type and name at run time through Resources.getIdentifier. Each
 * public helper fixes the resource type and passes the name through.
 */
package com.dortavia.xingzhan;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Finds the app's resources by name, so the code needs no generated R class.
 */
public class ResourcesManager {

    private static int getId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists in the app's
        // package, and callers get that 0 unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return getId(context, "color", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, "layout", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, "drawable", name);
    }

    /**
     * Returns the view itself, not its id, searched in the activity's current content.
     */
    public static View getViewTypeId(Activity activity, String name) {
        return activity.findViewById(getId(activity, "id", name));
    }
}

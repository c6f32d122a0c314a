package garmevik.jedigames.platform.util;

import android.content.Context;
import android.util.Log;

import garmevik.jedigames.platform.model.GarmeVikSDKBean;

public class GarmeVikRESFinder {
    
    /**
     * Looks up by name at runtime against the host package, so callers do not need the app's R
     * class. It returns 0 when the resource is not found or the lookup throws.
     */
    public static int getId(Context context, String resourceType, String resourceName) {
        try {
            return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
        } catch (Exception e) {
            Log.d("garmevik_error", "=====>>>>>" + e.toString());
            return 0;
        }
    }

    public static int[] getStyleableArray(String resourceName) {
        return getResourceIDsByName(resourceName, "styleable", GarmeVikSDKBean.packageName);
    }

    /**
     * Reads an int[] styleable field from <appPackageName>.R by reflection. It returns null if the
     * R class, the nested type or the field is absent; every exception is logged, not thrown.
     */
    private static int[] getResourceIDsByName(String name, String type, String appPackageName) {
        int[] id = null;
        try {
            Class<?> rClass = Class.forName(appPackageName + ".R");
            Class<?>[] classes = rClass.getClasses();
            Class<?> desiredClass = null;

            for (int i = 0; i < classes.length; ++i) {
                // nested R classes are named "<package>.R$<type>"
                String[] classNames = classes[i].getName().split("\\$");
                if (classNames.length >= 2 && classNames[1].equals(type)) {
                    desiredClass = classes[i];
                    break;
                }
            }

            if (desiredClass != null) {
                java.lang.reflect.Field f = desiredClass.getField(name);
                // The field is static, so the object passed to get() is ignored.
                id = (int[]) f.get(name);
            }

        } catch (Exception e) {
            Log.d("garmevik_error", "=====>>>>>" + e.toString());
        }

        return id;
    }

}

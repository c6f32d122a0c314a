package garmevik.jedigames.platform.util;

import android.content.Context;

/**
 * Asks for the device's OAID. No OAID provider is present, so it calls back with "".
 */
public class GarmeVikMiitHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    private final AppIdsUpdater mListener;

    public GarmeVikMiitHelper(AppIdsUpdater listener) {
        mListener = listener;
    }

    public void getDeviceIds(Context context) {
        mListener.OnIdsAvalid("");
    }
}

/*
 * A lazily created singleton ImageView laid over android.R.id.content of whichever activity show
 * receives. show first closes any earlier ball, display restores full opacity and position, and
 * sendMsgToHidePop schedules mDock on the main-thread handler to tuck the ball away. Each
 * lifecycle step reports to the optional FloatingLayerListener.
 */
package garmevik.jedigames.platform.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import garmevik.jedigames.platform.util.GarmeVikRESFinder;

/**
 * The float ball over the game: a small garmevik_icon at the left edge of the activity's content.
 * A click goes to the listener.
 */
public class GarmeVikFloatView {

    public interface FloatingLayerListener {
        void onShow();

        void onClick();

        void onClose();
    }

    /**
     * Milliseconds before a scheduled dock runs: 3000 is three seconds.
     */
    private static final long DOCK_DELAY = 3000;

    private static GarmeVikFloatView sInstance;

    private FloatingLayerListener mListener;
    private ImageView mBall;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Docks the ball: half of it slides off the edge and it turns half-transparent.
     */
    private final Runnable mDock = new Runnable() {
        @Override
        public void run() {
            if (mBall != null) {
                mBall.setAlpha(0.5f);
                // Translation is measured from the start-gravity position, so a 96 px wide ball
                // moves 48 px left and half of it leaves the screen.
                mBall.setTranslationX(-mBall.getWidth() / 2f);
            }
        }
    };

    public static GarmeVikFloatView getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GarmeVikFloatView();
        }
        return sInstance;
    }

    public void setListener(FloatingLayerListener listener) {
        mListener = listener;
    }

    /**
     * Adds the ball over the activity's content, replacing one shown before.
     */
    public void show(Activity activity) {
        close();
        mBall = new ImageView(activity);
        mBall.setImageResource(GarmeVikRESFinder.getId(activity, "drawable", "garmevik_icon"));
        mBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click first undocks the ball, so it is fully visible before the listener acts.
                display();
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
        // 48 dp in pixels: at density 3.0 this is 144 px, with any fraction dropped by the int
        // cast.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(mBall, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        if (mListener != null) {
            mListener.onShow();
        }
    }

    public void display() {
        if (mBall != null) {
            // Dropping a pending dock keeps a delayed run from docking the ball again right after
            // it was shown.
            mHandler.removeCallbacks(mDock);
            mBall.setAlpha(1f);
            mBall.setTranslationX(0);
            mBall.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mBall != null) {
            mBall.setVisibility(View.GONE);
        }
    }

    public void close() {
        if (mBall != null) {
            mHandler.removeCallbacks(mDock);
            if (mBall.getParent() != null) {
                ((ViewGroup) mBall.getParent()).removeView(mBall);
            }
            mBall = null;
            if (mListener != null) {
                mListener.onClose();
            }
        }
    }

    public void sendMsgToHidePop() {
        // Removing first restarts the timer, so repeated calls dock three seconds after the last
        // call, not the first.
        mHandler.removeCallbacks(mDock);
        mHandler.postDelayed(mDock, DOCK_DELAY);
    }
}

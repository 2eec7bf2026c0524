package graficas;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Drawing loop of SurfaceViewGrafica. Each frame is drawn under the holder's monitor, the one
 * onTouchEvent takes, so a touch never changes the view half-way through a frame. The loop ends
 * once setRunning(false) is called.
 */
public class MySurfaceThread extends Thread {
    private final SurfaceHolder holder;
    private final SurfaceViewGrafica vista;
    private volatile boolean running = false;

    public MySurfaceThread(SurfaceHolder holder, SurfaceViewGrafica vista) {
        this.holder = holder;
        this.vista = vista;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        while (running) {
            // The canvas is null while the surface is not ready; that frame is skipped.
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                continue;
            }
            try {
                synchronized (holder) {
                    vista.onDraw(canvas);
                }
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}

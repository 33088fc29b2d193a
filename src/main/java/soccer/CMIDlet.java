package soccer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CMIDlet extends MIDlet {
    static long seed = 305419896L;
    Display display;
    SoccerCanvas canvas;
    boolean started = true;

    /**
     * Clearing started lets the first startApp build the canvas; showCanvas sets it, so a resume
     * after a pause shows the same canvas.
     */
    public CMIDlet() {
        started = false;
    }

    protected final void startApp() {
        if( display == null )
            display = Display.getDisplay(this);

        try
        {
            if( !started ) showCanvas();

            display.setCurrent(canvas);
        }
        catch(Exception e) {}
    }

    protected final void pauseApp() {}

    protected final void destroyApp(boolean b) {
        // Assumes startApp already created the canvas; otherwise this throws.
        canvas.loadRecord();
        canvas.saveRecord();

        notifyDestroyed();
    }

    private void showCanvas() {
        started = true;
        canvas = new SoccerCanvas(this);
        display.setCurrent(canvas);
        canvas.initGame();
        new Thread(canvas).start();
    }
}

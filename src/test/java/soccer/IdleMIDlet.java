package soccer;

import javax.microedition.midlet.MIDlet;

// A MIDlet that does nothing: the emulator context for tests that drive a canvas tick by tick
public class IdleMIDlet extends MIDlet {

    /**
     * Sets no screen; tests make and tick their own canvas.
     */
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}

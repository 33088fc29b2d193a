/*
 * Boots MicroEmulator in the test JVM with no window and returns the MIDlet it started, so tests
 * can use Canvas, Display and RecordStore directly. An anonymous EmulatorContext supplies a no-UI
 * display component plus J2SE input, display and fonts. Common then takes command-line style
 * parameters and the default device entry, and initMIDlet launches the class named by midletClass.
 */
package soccer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// Starts a MIDlet in MicroEmulator inside the test's JVM, with the device that Headless sets up
class Emulator {

    static MIDlet start(String midletClass) {
        EmulatorContext context = new EmulatorContext() {
            DisplayComponent displayComponent = new NoUiDisplayComponent();
            InputMethod inputMethod = new J2SEInputMethod();
            DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            // Resources load through the running MIDlet's class, so paths such as /home.spr
            // resolve on the test classpath.
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            // Every platform request, such as opening a URL, is refused.
            public boolean platformRequest(String url) {
                return false;
            }
        };
        Common emulator = new Common(context);
        // The MIDlet is loaded through the system class loader from the test classpath, and the
        // memory option keeps record stores in memory for this JVM.
        emulator.initParams(new ArrayList(Arrays.asList("--usesystemclassloader", "--rms", "memory", midletClass)),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        emulator.initMIDlet(true);
        return MIDletBridge.getCurrentMIDlet();
    }
}

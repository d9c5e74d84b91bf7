import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Runs TheMission in MicroEmulator in-process, as the phone does, with a file record store in a
 * new temporary home, and hands it keys and touches through the emulator's event queue.
 */
public class Host {

    static TheMission mission;
    static final AtomicInteger vibrations = new AtomicInteger();

    static TheMission start() throws Exception {
        File home = Files.createTempDirectory("mission-home").toFile();
        // A new empty home for every start, so the file record store always begins empty.
        System.setProperty("user.home", home.getPath());
        return restart();
    }

    /** Starts the MIDlet again in this JVM, on the same record store. */
    static TheMission restart() throws Exception {
        // "--rms file" keeps records in files under user.home, so they outlive restart(); 320x240
        // is the screen size that paint() and the text width checks assume.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "320", "240", "--rms", "file", "TheMission"});
        mission = (TheMission) MIDletBridge.getCurrentMIDlet();
        countVibrations();
        return mission;
    }

    /** Wraps the emulated device so that the test can count its vibrations. */
    static void countVibrations() {
        final Device device = DeviceFactory.getDevice();
        // A restart in the same JVM keeps the wrapped device; wrapping it again would count each
        // vibration twice.
        if (Proxy.isProxyClass(device.getClass())) {
            return;
        }
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] {Device.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("vibrate")) {
                            vibrations.incrementAndGet();
                        }
                        // Every call, vibrate included, still reaches the real device.
                        return method.invoke(device, args);
                    }
                }));
    }

    static Displayable current() {
        return mission.display.getCurrent();
    }

    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // 400 polls of 50 ms give up to 20 s.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Checked once more after the last sleep, so a change in the final 50 ms still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Waits up to 20 s for a screen of the given class to be current. */
    static <T> T await(final Class<T> type) throws InterruptedException {
        until(type.getName() + ", not " + current(), () -> type.isInstance(current()));
        return type.cast(current());
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(mission).getDisplayAccess();
    }

    /** Waits until the event thread has handled everything queued so far. */
    static void settle() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after every event queued before it, so the latch opens only when they
        // are done.
        mission.display.callSerially(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("event thread is stuck");
        }
    }

    static void press(int key) throws InterruptedException {
        display().keyPressed(key);
        settle();
    }

    static void release(int key) throws InterruptedException {
        display().keyReleased(key);
        settle();
    }

    static void key(int key) throws InterruptedException {
        press(key);
        release(key);
    }

    static void touch(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /** A key that ends the MIDlet: its event queue stops, so there is nothing to wait for. */
    static void exit(int key) {
        display().keyPressed(key);
    }

    /** Paints a canvas into a screen-sized image on the event thread; fails where paint throws. */
    static Image paint(final Consumer<Graphics> canvas) throws InterruptedException {
        final Image screen = Image.createImage(320, 240);
        // An array, so the lambda on the event thread can hand the failure back.
        final Throwable[] failure = new Throwable[1];
        mission.display.callSerially(() -> {
            try {
                canvas.accept(screen.getGraphics());
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        // The paint task was queued above, so settle() returns only after it ran.
        settle();
        if (failure[0] != null) {
            throw new AssertionError("paint failed: " + failure[0]);
        }
        return screen;
    }

    static int pixel(Image screen, int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off: opaque black reads 0.
        return rgb[0] & 0xffffff;
    }

    static String rows(MenuCanvas menu) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < menu.getItemCount(); i++) {
            b.append(i == 0 ? "" : ",").append(menu.items[i].label);
        }
        return b.toString();
    }

    /** Moves the selection of the shown menu to the row with this label and selects it. */
    static void choose(String label) throws InterruptedException {
        MenuCanvas menu = await(MenuCanvas.class);
        int row = 0;
        // A label not on the menu runs past the last row and throws.
        while (!menu.items[row].label.equals(label)) {
            row++;
        }
        // DOWN wraps from the last row to the first, so any row is reached.
        while (menu.getSelectedIndex() != row) {
            key(-2);
        }
        key(-5);
    }

    /** Keeps the player in reach of the dragon and punches until the stage is cleared. */
    static void punchUntilCleared(GameCanvas game) throws InterruptedException {
        for (int i = 0; i < 100 && !game.stageCleared; i++) {
            // Set again before each punch, since the dragon can move out of reach between punches.
            game.playerX = game.dragonX - 20;
            key('1');
            // 100 tries of 200 ms: about 20 s.
            Thread.sleep(200);
        }
        if (!game.stageCleared) {
            throw new AssertionError("the stage is not cleared");
        }
    }

    /** From the main menu: NEW GAME, through the gate scene, to the running game. */
    static GameCanvas newGame() throws InterruptedException {
        choose("NEW GAME");
        await(MissionCompleteCanvas.class);
        return await(GameCanvas.class);
    }
}

/*
 * Shows an end-of-mission scene. While gameScreen.gameFinished is false it draws a gate, a figure
 * and a blinking "Help" label over tiled ground. After that it switches back to gameScreen. Once
 * the game is finished it shows a score banner and an image and plays music once. A thread started
 * in showNotify sleeps 100 ms per step and repaints for 30 steps, then either tears the canvas
 * down or idles. When finished, the right soft key or a touch exits the application, and the left
 * or select key returns to state 1.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MissionCompleteCanvas extends Canvas implements Runnable
{
    private TheMission mission;
    private Thread thread;
    private Image tileImage = null;
    private Image tileAltImage = null;
    private Image gateImage = null;
    private Image ladkiImage = null;
    private Image jodiImage = null;
    /**
     * Toggled by each paint so the "Help" label appears on every other frame.
     */
    private boolean helpShown;
    int screenWidth = 320;
    int screenHeight = 240;
    Font smallFont;
    Font largeFont;
    /**
     * Counts repaint steps up to 30, about three seconds at 100 ms each, so a byte is enough.
     */
    private byte frameCount = 0;
    /**
     * Makes playMusic(1) run only on the first finished frame.
     */
    boolean reported;

    public MissionCompleteCanvas(TheMission mission)
    {
        this.mission = mission;
        setFullScreenMode( true );
      //adding fonts  
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        //loading images of level 5 screen
        try
        {
            tileImage = Image.createImage("/level5/tile.png");
            tileAltImage = Image.createImage("/level5/tile1.png");
        }
        catch (Exception ex)
        {
        }

        // Both images share one try, so a failure loading the gate also leaves ladkiImage
        // unloaded.
        if (gateImage == null)
            try
            {
                gateImage = Image.createImage("/level5/gate.png");
                ladkiImage = Image.createImage("/ladki.png");
            }
            catch (Exception ex)
            {
            }
    }

    public void paint(Graphics g)
    {
    	g.setFont(smallFont);
        int tileX = 0;
        int tileAltX = 0;
        // Draws 16 copies of each tile: the first at x 0, 16, ..., 240 along y 0, and the second
        // at x 0, 65, ..., 975 along y 82.
        for (int i = 0; i <= 15; ++i)
        {
            g.drawImage(tileAltImage, tileAltX, 82, 0);
            g.drawImage(tileImage, tileX, 0, 0);
            tileX += 16;
            tileAltX += 65;
        }

        if (!mission.gameScreen.gameFinished)
        {
            g.drawImage(ladkiImage, 110, 50, 0);
            g.drawImage(gateImage, 70, 60, 0);
            // the "Help" label blinks on every other frame
            if (!helpShown)
            {
            	g.setFont(smallFont);
            	g.setColor(255,255,255);
            	g.fillRect(78,30,25,11);
            	g.setColor(0,0,0);
            	g.drawString("Help", 80, 32,0);
            	helpShown = true;
            }
            else
            {
            	helpShown = false;
            }
            // The completion banner below is drawn only once the game is finished.
            return;
        }
        if (!reported)
        {
            reported = true;
            mission.playMusic(1);
        }
        // Loaded lazily, only on the first finished frame.
        if (jodiImage == null)
            try
            {
                jodiImage = Image.createImage("/jodi.png");
            }
            catch (Exception ex)
            {
            }
        g.setFont(largeFont);
        g.setColor(0,0,0);
        g.fillRect( 0, 25, screenWidth, 20 );
        g.setColor(255,255,255);
        g.drawString("MISSION COMPLETED", 25, 25, 0 );
        g.setFont(smallFont);
        g.drawString("Score :" + mission.gameScreen.score, 1, 1, 0 );
        // Centred horizontally: x = (320 - imageWidth)/2.
        g.drawImage(jodiImage, (screenWidth-jodiImage.getWidth())/2, 45, 0);
    }

    public void run()
    {
        Thread current = Thread.currentThread();
        while (current == thread)
        {
            try
            {
                Thread.sleep(100L);
            }
            catch (InterruptedException ex)
            {
            }
            // After 30 steps the canvas either stays put or hands control back to gameScreen.
            if (frameCount >= 30)
            {
                // When finished, the loop keeps sleeping without repainting until keyPressed
                // clears thread.
                if (mission.gameScreen.gameFinished)
                    continue;
                // Clearing thread ends this loop after the current pass. The images and the
                // mission's reference to this canvas are dropped so they can be collected.
                thread = null;
                tileImage = null;
                tileAltImage = null;
                gateImage = null;
                ladkiImage = null;
                jodiImage = null;
                mission.missionCompleteCanvas = null;
                System.gc();
                mission.display.setCurrent(mission.gameScreen);
            }
            else
            {
                frameCount++;
                repaint();
            }
        }
    }

    public void showNotify()
    {
        // A thread is started only when none is running. frameCount is not reset, so a restarted
        // loop goes straight to the 30-step branch.
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }
    
    public void pointerPressed( int x , int y )
    {
        // Touches are ignored until the game is finished.
        if ( mission.gameScreen.gameFinished )
        {
            mission.destroyApp(true);
            mission.notifyDestroyed();
            return;
        }
    }

    public void keyPressed(int code)
    {
        // Before the game is finished this key does nothing.
        if (code == -7) // right soft key
        {
            if (mission.gameScreen.gameFinished)
            {
                mission.destroyApp(true);
                mission.notifyDestroyed();
                return;
            }
        }
        else if (((code == -6) || (code == -5)) && 
                mission.gameScreen.gameFinished)
        {
            // Same teardown as in run, followed by a switch to state 1 instead of gameScreen.
            thread = null;
            tileImage = null;
            tileAltImage = null;
            gateImage = null;
            ladkiImage = null;
            jodiImage = null;
            mission.missionCompleteCanvas = null;
            System.gc();
            mission.showState(1);
        }
    }
}

/*
 * Shows a logo centred on white for about 1.5 s, then a full-screen front image for about 2 s,
 * then asks the mission to show state 1. paint picks the image from the logoVisible and
 * frontVisible flags, which run flips between the two sleeps. showNotify loads the images and
 * starts the sequence thread once, and hideNotify drops them and stops music.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashCanvas extends Canvas implements Runnable
{
    private TheMission mission;
    private Image frontImage;
    private Image logoImage;
    private Thread thread;
    boolean paused;
    private boolean logoVisible;
    private boolean frontVisible;
    int logoTimer;
    int frontTimer;
    

    public SplashCanvas(TheMission mission)
    {
    	frontImage=null;
        logoImage=null;
    	paused = false;
        logoVisible = true;
        frontVisible = false;
        logoTimer = 0;
        frontTimer = 0;
        this.mission = mission;
        setFullScreenMode( true );
    }
    public void loadImages() {

      try {
	  if (logoImage == null) 
	       logoImage = Image.createImage("/logo.png");
	  if (frontImage == null) 
    	    frontImage = Image.createImage("/front.jpg");

      } catch (IOException ex) {
      } 
     
    }

    public void paint(Graphics g)
    {
    	if(logoImage!=null) {
	        // The logo is drawn only during the first phase, while logoVisible is true.
	        if (logoVisible && logoTimer < 40) {

	            if (logoImage != null) 
	               {
	                  g.setColor(255,255,255);
	                  g.fillRect(0, 0, getWidth(), getHeight());
	                    g.drawImage(logoImage, getWidth()/2, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER );
	               }

	         }
    	}
        if(frontImage!=null) {
	        if (frontVisible && frontTimer < 40) {

	            if (frontImage != null) 
	               {
	                    g.drawImage(frontImage, 0, 0, Graphics.TOP | Graphics.LEFT );
	               }

	         }
    	}

    }

    public void run() {

        if (logoVisible) 
        {
            try 
            {
    		synchronized(this) {
    		    Thread.sleep(1500);
    		}
            } 
            catch (InterruptedException ex) 
            {
            }

            logoVisible = false;
            frontVisible = true;
            // Repainting now makes the front image replace the logo.
            repaint();

        }//if (logoVisible)
        // Forced true so the front phase runs even when the logo phase was skipped.
        frontVisible = true;
        if (frontVisible) 
        {
            try 
            {
            	
    		synchronized(this) {
    		    Thread.sleep(2000);
    		}
            } 
            catch (InterruptedException ex) 
            {
            }
            frontVisible =  false;

        }//if (frontVisible)

    	// run ends here without clearing thread, so a later showNotify calls notify instead of
    	// starting a new sequence.
    	mission.showState(1);
    }
        
	public void showNotify()
    {
		loadImages();
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
        else {

	    try {

		synchronized(this) {
		    notify(); 	
		}

	    } catch (Exception e) {

	    }
	}
    }
   
    /**
     * Images cleared here are reloaded by loadImages on the next showNotify.
     */
    public void hideNotify() 
    {
  	 frontImage=null;
         logoImage=null;
         mission.stopMusic(1);
     
      System.gc();
     	
    }
    
}

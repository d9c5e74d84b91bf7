/*
 * Draws a full-screen menu of up to maxItems text labels on button images, highlights the selected
 * row, and passes choices to the CommandListener given to the constructor. Keys and touches move
 * selectedIndex and send the left, right or select command to that listener. A thread started in
 * the constructor repaints every 200 ms while the canvas is shown and waits on the canvas monitor
 * while it is hidden. showNotify loads the images and wakes that thread, and hideNotify drops the
 * images and stops music. Items are appended with addItem and removed by shifting the array down.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MenuCanvas extends Canvas implements Runnable
{
    Thread thread;
    CommandListener commandListener;
    String title;
    Image backgroundImage;
    Image listImage;
    Image menuBackground = null;
    Image buttonImage = null;
    Image buttonSelectedImage = null;
    /**
     * Number of filled slots in items; addItem writes at this index and paint draws rows 0 to
     * itemCount - 1.
     */
    int itemCount = 0;
    TheMission mission;
    Font smallFont;
    Font largeFont;
    int selectedIndex = 0;
    int anchor = Graphics.TOP | Graphics.LEFT;
    public int width = 320;
    public int height = 240;
    public int maxItems = 20;
    public int listTop = 40;
    /**
     * With the default 320 width this is 45.
     */
    public int itemWidth = width/7;
    /**
     * Vertical gap added to fontHeight for each row; 240/15 gives 16.
     */
    public int rowGap = height/15;

    int itemX = 80+1;
    int buttonYOffset =35;
    int textXOffset = 3;
    int textYOffset = 40;

    /**
     * Fixed capacity of maxItems (20) entries.
     */
    ResourceEntry[] items = new ResourceEntry[maxItems];

    Command leftCommand;
    Command rightCommand;
    Command selectCommand = List.SELECT_COMMAND;
    /**
     * Set by showNotify and hideNotify; run uses it to choose between timed repaints and an
     * untimed wait.
     */
    private boolean shown;
    boolean selectedFlag;
    Image extraImage = null;

     /**
      * A tap inside a button rectangle sets selectedIndex and then acts as the left soft key (-6),
      * so leftCommand fires with that row selected.
      */
     public void pointerPressed( int x, int y)
     {
        if( RecordStoreHelper.readBytes(5).length>1)
        {
        System.out.println(" com in if condtion");
        // Bounds are strict, so this band covers x 41 to 219 and y 61 to 104; a tap at (100, 80)
        // selects row 0.
        if( x > 40  && x < 220  && y> 60 && y<105)//touch area of the first button
    	     {
        	selectedIndex=0;
        	keyPressed(-6);
    	     } 
        else if( x > 40  && x < 220  && y> 115 && y< 160)//touch area of the second button
    	     {
    	    	selectedIndex=1;
    	    	keyPressed(-6);
    	     } 
        else if(x > 40 && x < 220  && y> 170 && y<205 )//touch area of the third button
    	     {
    	    	selectedIndex=2;
    	    	keyPressed(-6);
    	     }
        		else if(x > 40 && x < 220  && y> 215 && y<260 )//touch area of the fourth button
    	     {
    	    	 selectedIndex=3;
    	    	 keyPressed(-6);
    	     }
        }
else
{
System.out.println(" co in else condtion");
	    if( x > 40  && x < 220  && y> 60 && y<105)//touch area of the first button
		     {
	    	selectedIndex=0;
	    	keyPressed(-6);
		     } 
	    else if( x > 40  && x < 220  && y> 115 && y< 160)//touch area of the second button
		     {
		    	selectedIndex=1;
		    	keyPressed(-6);
		     } 
	    else if(x > 40 && x < 220  && y> 170 && y<205 )//touch area of the third button
		     {
		    	selectedIndex=2;
		    	keyPressed(-6);
		     }
	    		else if(x > 40 && x < 220  && y> 215 && y<260 )//touch area of the fourth button
		     {
		    	 selectedIndex=3;
		    	 keyPressed(-6);
		     }
}
	        // The soft-key strips lie below every row band, so a tap here fires the command
	        // without changing selectedIndex.
	        if( x >  0  && x < 100  && y> 320 && y<400)//left command area
	     {
	        keyPressed(-6);
	     }  
	    if( x >  180  && x < 240  && y> 320 && y<400)//right command area
	     {
	        keyPressed(-7);
	     }     
     }
    /**
     * Game actions are handled first, moving the selection or firing SELECT_COMMAND; then the raw
     * codes -6 and -7 are treated as the left and right soft keys.
     */
    public void keyPressed(int keyCode) {

	switch (getGameAction(keyCode)) {
	    case Canvas.UP:
	        // Adding itemCount before the second modulo keeps the result non-negative, e.g. 0 - 1
	        // with 4 items gives 3. An empty menu keeps its selection.
	        if (itemCount > 0)
	            selectedIndex = ((selectedIndex - 1) % itemCount + itemCount) % itemCount;
	        repaint();
	        break;
	    case Canvas.DOWN:
	        if (itemCount > 0)
	            selectedIndex = (selectedIndex + 1) % itemCount;
	        repaint();
	        break;
	    case Canvas.FIRE:
	        commandListener.commandAction(List.SELECT_COMMAND, this);
	        break;
	}

	// A soft key with no command in its slot is ignored.
	switch (keyCode) {

	    case -7: //rightCommand
	        if (rightCommand != null) {
	            commandListener.commandAction(rightCommand, this);
	        }
	        break;

	    case -6: //leftCommand
	        if (leftCommand != null) {
	            commandListener.commandAction(leftCommand, this);
	        }
	        break;
	}
    }
    
    public MenuCanvas(TheMission mission, CommandListener commandListener, String title, Image backgroundImage, String menuItemsImagePath ) {
        this.mission = mission;
        this.commandListener = commandListener;
        this.title = title;
        setFullScreenMode( true );
        // The thread starts before any image is loaded, but run waits on this canvas until
        // showNotify sets shown.
        thread = new Thread(this);
        thread.start();
 //adding fonts        
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        
        // A missing or unreadable image leaves listImage null.
        try
		{
			listImage =  Image.createImage( menuItemsImagePath );
		}
		catch( Exception e )
		{
			
		}
    }

    /**
     * Only null fields are loaded, so images are reused across showNotify calls until hideNotify
     * clears them.
     */
    public void loadImages(){
	try{
	    if (menuBackground  == null ) 
	        menuBackground = Image.createImage("/menu-bg.jpg" );

	    if (buttonImage == null) 
	        buttonImage = Image.createImage("/button1.png");

	    if (buttonSelectedImage == null) 
	        buttonSelectedImage = Image.createImage("/button2.png");
	}catch(IOException ex){
	    ex.printStackTrace();
	}
    }
    public void paint(Graphics g)
    {
	   g.setFont(smallFont);
	    int fontHeight= g.getFont().getHeight();
	    int offset = 0;
	    int i;
	    g.setColor(0,0,0);
	    
        g.setColor(255,255,255);
	    if( menuBackground != null)
	    {
	    	g.drawImage( menuBackground , 0, 0, Graphics.TOP | Graphics.LEFT );
	    }
        if (backgroundImage != null) 	{
	        g.drawImage(backgroundImage, 0, 0, anchor);
	    }

	    if (title != null) {

	        g.setFont(smallFont);
	        g.setColor(255,255,255);
	        g.setClip(0, 0, width, height);
	    }
	    g.setFont(smallFont);
        g.setColor(255,255,255);
	    if (itemCount > 0) {

	        int rows;
	        int highIndex;
	        int itemOffset= fontHeight+5;
	        // A quotient above zero means all rows fit in the height.
	        if ((height - fontHeight - itemOffset)/(itemCount*(fontHeight + rowGap)) > 0) {

	            offset = 0;
	            highIndex = itemCount;

	        } else {

	            // not all rows fit: scroll so the selected row stays visible
	            rows = (height - itemOffset) / (fontHeight + rowGap);
	            highIndex = itemCount - rows;
	            offset = highIndex < 0 ? 0 : highIndex ;
	            // Pulling offset down to selectedIndex makes the selected row the top row whenever
	            // it lies above the last page.
	            if (offset > selectedIndex) offset = selectedIndex;
	            highIndex = offset + rows;

	        }
	       
	       
	        int row = 0;
	        for (i = offset; i < highIndex; i++) {

	            if (selectedIndex == i) 
	            {
	            	// The selected button is drawn 5 pixels lower than a normal one, while its
	            	// label keeps the same y.
	            	g.drawImage(buttonSelectedImage,itemX, listTop + row*(fontHeight + rowGap)+buttonYOffset+5, anchor);
	        	    g.setColor(255,255,255);

	        	    // The label is centred on the screen width and shifted left by textXOffset: x
	        	    // = (320 - textWidth)/2 - 3.
	        	    g.drawString(items[i].label,(width - g.getFont().stringWidth(items[i].label))/2 -textXOffset ,listTop + row*(fontHeight + rowGap)+textYOffset,anchor);    	    

	            	selectedFlag = true;
	            	selectedFlag = false;
	            }else{
	            	g.drawImage(buttonImage, itemX, listTop + row*(fontHeight + rowGap)+buttonYOffset, anchor);
	        	    g.setColor(255,255,255);
	        	    g.drawString(items[i].label,(width - g.getFont().stringWidth(items[i].label))/2 - textXOffset,listTop + row*(fontHeight + rowGap)+textYOffset,anchor);    	
	            }
	            row++;

	            
	        }

	    } else {

	        // Shown only when the menu has no items.
	        g.drawString("No Data"
	        , (width - g.getFont().stringWidth(title))/2 + 1
	        , (height - fontHeight)/2 +1
        	,anchor);
	    }
        
       /***************soft key labels***************/
    	g.setColor(255,255,255);   	
	    // The left label sits at the left edge and the right label ends at the right edge, both on
	    // the bottom text line at height - fontHeight.
	    if (leftCommand != null) 
	    	{
	    g.drawString(leftCommand.getLabel(),
	    		0
	            ,height-fontHeight
	            ,anchor);
	    }
	    if (rightCommand != null) {
	    g.drawString(rightCommand.getLabel(),
	            width-g.getFont().stringWidth(rightCommand.getLabel())
	            ,height-fontHeight
	,anchor);
	    }
    }

    /**
     * Matches by reference; a command in neither slot is ignored.
     */
    public void removeCommand(Command cmd) {
	if (cmd == leftCommand)
		leftCommand = null;
	else if (cmd == rightCommand)
		rightCommand = null;
    }
    /**
     * Type 0 fills the left slot; any other value fills the right slot.
     */
    public void setCommand(Command cmd, int type) {

	if (type == 0 ) {

	    leftCommand = cmd;

	} else {

	    rightCommand = cmd;
    }
    }

    /**
     * The listener passed to the constructor stays in use.
     */
    public void setCommandListener(CommandListener commandListener) {
    }

    public void setTitle(String title){
	this.title = title;
    }
    /**
     * Appends at index itemCount; once maxItems entries exist the array store throws.
     */
    public void addItem(String label,Image icon) {
	items[itemCount]= new ResourceEntry(this);
	items[itemCount].label = label;
	itemCount++;
    }
public int getSelectedIndex(){
    return selectedIndex;
}

public void setSelectedIndex(int selectedIndex, boolean selected){
    this.selectedIndex = selectedIndex;
}

public int getItemCount(){
    return itemCount;
}

/**
 * An index at or past itemCount is ignored.
 */
public void removeItem( int i) {
    if ( i < itemCount ) {
        items[i].icon = null;
        // Shifts later items down one slot.
        for (int x = i;  x < itemCount - 1; x++) {
            // The last old slot keeps a second reference to the former last item, but itemCount is
            // decreased so paint never reaches it.
            items[x] = items[x+1];
        }
        itemCount--;
        repaint();
    }
}

/**
 * shown is set before notify is called under the monitor, so run either wakes from wait or sees
 * shown already true and skips it.
 */
public void showNotify(){
	loadImages();
    try {

	shown = true;
	synchronized( this ) {
	    notify();
	}

    } catch (Exception e) {

    }
}
/**
 * The images are released here and reloaded by loadImages on the next show. Once shown is false,
 * run goes into an untimed wait after its current cycle.
 */
public void hideNotify(){
    menuBackground = null;
    buttonImage = null;
    buttonSelectedImage = null;
    mission.stopMusic(1);
    try {

	shown = false;
    } catch (Exception e) {

    }
}

/**
 * The loop runs only while the thread field still refers to this thread. While shown it repaints
 * about five times a second.
 */
public void run()
    {
    Thread currentThread = Thread.currentThread();
    while(currentThread==thread) 
    {
    	if(shown)  {
	    try {

		synchronized(this) {
		    wait(200);
		}
			    
	    } catch(Exception e) {

	    }
	    repaint();

    	}	  
    	else
    	{
    		try
    		{
    			
    			synchronized(this)
    			{
    				// shown is checked again inside the lock so the thread does not wait after
    				// showNotify has already set it.
    				if(!shown)
    					wait();
    			}    			
    		}
    		catch(Exception e)
    		{
    			
    		}
    		
    	}            
    }
    }   
    
}

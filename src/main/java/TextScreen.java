import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that word-wraps a string into lines[] and scrolls it with up/down keys. It
 * draws its own soft-key label.
 */
public class TextScreen extends Canvas implements Runnable
{
	//Text Specific.
	String noDataText="No Data ";
	String title;
	String []lines={null,null,null,null,null};
	/**
	 * 0 draws noDataText, 1 draws a single centred line, and more lines are drawn scrollable from
	 * scrollIndex.
	 */
	int lineCount; // number of lines held in lines[]
	int scrollIndex;//current first line, displayed at top of the screen.
	int totalLines;
	int lastVisible;
	int padding=6;
	int lineHeight;
	int contentWidth = 320;
	int contentHeight = 240;
	int canvasWidth =320;//Device Specific.
    int canvasHeight = 240;//Device Specific.

	Font font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);//Font(Face,Style,Size).
	int rowHeight = contentHeight / 21;//Guide Row Height.
	int fontHeight = font.getHeight();//Set Font Height.
	
	//Command specific.
	Command primaryCommand;
	Command secondaryCommand;
	CommandListener commandListener;
	TheMission parent;
	Thread animThread = null;
	int titleScroll = 0;

	Image spareImage = null;
	int scrollOffset = 0;
	boolean shown = false;
	public boolean paused = false;
	boolean hidden;
		
	public Image helperImage1=null;
	public Image helperImage2=null;
	public Image helperImage3=null;

	private Image backgroundImage=null,tempImageQ,tempImageR,tempImageS,tempImageT,tempImageU;
	Image[] imageCache = new Image[5];
	private Image upArrowImage=null,downArrowImage=null;
	
	int singleLineY,
	    topMargin,
	    textX,
	    upArrowX,upArrowY,
	    downArrowX,downArrowY,
	    commandX,
      textMargin;	
	private int textStartY;
	
	Image bufferImage = null;

	public TextScreen(TheMission parent, String title, Image logoImage)
	{
		setFullScreenMode(true);
		initLayout();

		this.title = title;
		this.parent = parent;
		lineHeight = font.getHeight() + padding;
	}
	
	public void initLayout()
	{		
		singleLineY = 170;
		topMargin = 10;
		textX = 45;
		upArrowX = 120;
		upArrowY = 275;
		downArrowX = 130;
		downArrowY = 282;
		textStartY =75;
		commandX = 10;
		textMargin =80;
	}
	
	public void loadImages()
	{
		try
		{
			if(backgroundImage == null)
			{
				backgroundImage =Image.createImage("/bg.jpg");
			}
			
			if(upArrowImage == null)
			{
				upArrowImage = Image.createImage("/up.png");
			}
			
			if(downArrowImage == null)
			{			
				downArrowImage = Image.createImage("/down.png");
			}
			
		}
		catch(Exception ex)
		{
		}
	}//Setting some images before on show notify.

	public void setTitle(String title)
	{  
		this.title = title;
		titleScroll = 0;
	}
	
	public void paint(Graphics g)
	{
		try
		{
			int y=2;
			int x=0;
			if(backgroundImage != null)
			{
				g.drawImage(backgroundImage, x, 0, Graphics.TOP | Graphics.LEFT);
			}

			if(title != null)
			{
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.setColor(0xFEEDCB);
				g.drawString(title, contentWidth / 2, y+1, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0x000000);
			}	

			g.setColor(0xFEEDCB);
			g.setFont(font);

			int adjustX = (contentWidth - font.stringWidth(noDataText))/2;//for displaying alignment.
			int adjustY = padding / 2;//line height
			int countY =  textStartY+2;

			if(lineCount == 0)
			{ 
				g.setColor(0xFEEDCB);
				g.drawString(noDataText ,adjustX, countY+adjustY ,Graphics.TOP | Graphics.LEFT);
			}
			else if(lineCount == 1)
			{
				g.setColor(0xFEEDCB);
				  // Compares references, not text, so only the identical literal takes the second
				  // branch.
				  if(title !="HIGH SCORE" )
				{
				g.drawString(lines[0],getWidth()/2, singleLineY, Graphics.TOP | Graphics.HCENTER);
				}else
				{
				g.drawString(lines[0],contentWidth / 2, countY, Graphics.TOP | Graphics.HCENTER);
				}
			}
			else
			{
				g.setColor(0xFEEDCB);
				int startLine = scrollIndex;
				
				// draw lines until the text area is full
				while (startLine<lineCount && countY + lineHeight < (contentHeight - topMargin))
				{
					g.drawString(lines[startLine], textX, countY, Graphics.TOP | Graphics.LEFT);
					countY += lineHeight;
					startLine++;
				}//loop
				lastVisible = startLine;

			}//last else

			
			if (scrollIndex > 0 && lineCount > 1)
			
			if(upArrowImage!=null)
        {
        	g.drawImage(upArrowImage, upArrowX, upArrowY, Graphics.TOP | Graphics.RIGHT);
        }
			
			if (lastVisible < lineCount && lineCount > 1 )
			
			if(downArrowImage!=null)
				{
					g.drawImage(downArrowImage, downArrowX,downArrowY, Graphics.BOTTOM | Graphics.RIGHT);
				}

			if (primaryCommand != null)
	           g.drawString(primaryCommand.getLabel(),commandX, canvasHeight-fontHeight, Graphics.TOP | Graphics.LEFT);
		}
		catch(Exception ex)
		{
		}
	}

	public void run()
	{
		
	}
	
	//Add, Remove, Commands.
	public void removeCommand(Command aCommand)
    {
        if (aCommand == primaryCommand)
        {
            primaryCommand = null;
        }
        else if (aCommand == secondaryCommand)
        {
            secondaryCommand = null;
        }
    }

	public void addCommand(Command aCommand)
    {
        int aType = aCommand.getCommandType();
        if (aType == Command.EXIT || aType == Command.BACK || aType == Command.CANCEL)
        {
            secondaryCommand = aCommand;
        }
        else
        {
             primaryCommand = aCommand;
        }
    }//On Add.
	
	public void setCommandListener(CommandListener aListener)
    {
        commandListener = aListener;
    }//On Set Command.

	/**
	 * Wrapping width is contentWidth minus one "M" minus textMargin. For example, with "M" 10
	 * pixels wide, 320 - 10 - 80 = 230 pixels. A trailing space is appended so the last word is
	 * flushed by the space branch.
	 */
	public void setText(String text)
	{
		int lineWidth =0;
		int stringEnd=0;  //start of the text not yet copied into the current line
		int lineEnd=0; // current pixel width of string 

		int boundary=contentWidth-font.stringWidth("M")-textMargin; //bountry for each line 
		scrollIndex = 0;
		lineCount=0;
		lines[lineCount]="";
		String aString="";

		char []chars=new StringBuffer().append(text).append(" ").toString().toCharArray();
		boolean aSpace = false;//to know if there is at least one space encountered in a line.

		char tempChar;
		//JUST FOR INDICATION... 
		//Currently char CHARS array holds the string that we want to display(1) for every char in it(2). 
		//.. First we want to see if that char is beyond next line(3). If not, add it to lines array(4) 
		//.. else start new line
		for(int i=0; i < chars.length; i++ )  //1) loop begins for each char in text
		{
			lineWidth += font.charWidth(chars[i]);//2) add next char car width to line lineWidth.
			tempChar = chars[i];
			
			// An explicit line break copies the pending text and always starts a new line,
			// whatever the width.
			if(tempChar == '\r' || tempChar == '\n') // 3) if char is newline character, start new line
			{
				lines[lineCount] = new StringBuffer().append(lines[lineCount]) //.add into line array.
				.append(new String(chars,stringEnd,i-stringEnd)).toString();//copy the line till end and go to nxt line
				lineCount++;
				ensureCapacity(lineCount);
				lines[lineCount]="";
				lineEnd=0;
				lineWidth = 0;
				stringEnd = i+1;
				aSpace = false;
			}  
			else if(chars[i] == ' ')
			{
				lines[lineCount] = new StringBuffer().append(lines[lineCount])
									   .append(new String(chars,stringEnd,i-stringEnd)).append(" ").toString();
				lineWidth=0;
				stringEnd = i+1;
				aSpace =true;
				lineEnd = font.stringWidth(lines[lineCount]);
			}//take new line when string size becomes greater than boundary
			else if ( (lineWidth + lineEnd) > boundary )
			{
				// The word in progress moves whole to a new line.
				if(aSpace == true) // if atleast one space occurred in the line.
				{ //add current character in next line, because adding space has finalized previous word
					lineCount++;
					ensureCapacity(lineCount);
					lines[lineCount] = new String(chars,stringEnd,i-stringEnd); 
					aSpace =false; // space can be sought now, 
				}
				else // if there is no space occured in the line, word is larger than line
				{ //end the ongoing line and also
				  //add current character in next line, none of the characters are lost
					lines[lineCount] = new StringBuffer().append(lines[lineCount])
									   .append(new String(chars,stringEnd,i-stringEnd)).toString();
					lineCount++;
					ensureCapacity(lineCount);
					lines[lineCount] = ""; //need a new line, since the last word of prev line could not
											//occupy its line. 
				}
				lineWidth = font.charWidth(chars[i]);
				lineEnd = font.stringWidth(lines[lineCount]);
				// The overflowing character starts the pending text of the new line.
				stringEnd = i;
			}
		}
		// Turns the last index into a count, so one line of text gives lineCount 1.
		lineCount++;
		ensureCapacity(lineCount);
		totalLines = lineCount;
		//message is split to Lines now
	}//setText

	/**
	 * Grows lines[] by 5 when index i equals its length. Callers step by one, so i never jumps
	 * past the end.
	 */
	public void ensureCapacity(int i)
	{
		String []newLines;
		if( i==lines.length )
		{
			newLines=new String[lines.length+5];
			System.arraycopy(lines,0,newLines,0,lines.length);
			lines = null;
			lines =	newLines;
			newLines = null;
			System.gc();
		}
	}//text is larger than array size.

	public void pointerPressed(int x, int y)
    {
		// Touch regions are turned into key codes and handled by keyPressed.
		if(x>0 && x<50 && y>350 && y <400)
		{
			keyPressed(-6);
		}
		if(x>70 && x<110 && y>320 && y <400)
		{
			keyPressed(-1);
		}
		if(x>125 && x<190 && y>320 && y <400)
		{
			keyPressed(-2);
		}
    }//On TouchScreen.

	public void keyPressed(int aKey)
    {
		if(getGameAction(aKey) == Canvas.DOWN || aKey == 98)
		{
			System.out.println("down");
			// Scrolls down only while lines remain below the last one drawn.
			if(totalLines > lastVisible)
			{
				scrollIndex++;
			}
		}
		else if(getGameAction(aKey) == Canvas.UP || aKey == 116)
		{
			if(scrollIndex > 0)
			{
				scrollIndex--;
			}
		}
		else if(aKey == -6  || aKey == -5) // Left soft key
        {
			if (primaryCommand != null && commandListener !=null)
                commandListener.commandAction(primaryCommand, this);
        }
		else if(aKey == -7) // Right soft key
        {
        	if (secondaryCommand != null && commandListener !=null)
                commandListener.commandAction(secondaryCommand, this);
        }
		repaint();
    }//On Key Pressed: Up, Down.
	
	/**
	 * Images dropped by hideNotify are reloaded here. The thread is started only once.
	 */
	public void showNotify() 
	{
		loadImages();
		shown = true;
		hidden = false;
		
		if(animThread == null)
		{
			animThread = new Thread(this);
			animThread.start();
		}
		try
        {
            synchronized (this)
            {
                this.notify();
            }
        }
        catch (Exception ex)
        {
        }
		repaint();
	}
	
	/**
	 * Drops images to free memory while hidden. loadImages recreates the background and arrows on
	 * the next show.
	 */
	public void hideNotify()
    {
        hidden = true;
        shown = false;
        backgroundImage = null;
        helperImage2 = null;
        upArrowImage = null;
    	downArrowImage = null;
    	
    	tempImageQ =null;
    	tempImageR =null;
    	tempImageS =null;
    	tempImageU =null;
    	tempImageT =null;
        
        System.gc();
	}

}

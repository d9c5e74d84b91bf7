/*
 * Runs the MIDlet: it owns the splash, game, mission-complete, menu and text screens and routes
 * every command through commandAction. The menu is one MenuCanvas reused across four states held
 * in screenState; buildMenu refills it for the current state, and commandAction maps the selected
 * index to an action for that state. Saved state lives in RecordStoreHelper records: 3 and 4 hold
 * the sound and vibration choices, 5 holds the resume data. showState(1) must run before
 * commandAction, because commandAction reads menuList on every call. Five audio players are
 * managed by playMusic and stopMusic, and starting one tune stops most of the others.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class TheMission extends MIDlet implements CommandListener

{
	public Display display;
	SplashCanvas	splashCanvas;
	MissionCompleteCanvas  missionCompleteCanvas;
	MenuCanvas menuList;
	int selectedIndex;
	GameCanvas gameScreen;
	/**
	 * Record number that the ON/OFF choice in state 4 is written to: 3 for sound, 4 for vibration.
	 */
	byte recordId;
	boolean gameStarted = false;
	int menuIndex;
	/**
	 * 1 is the main menu, 2 INFO, 3 SETTINGS and 4 the ON/OFF choice; buildMenu and commandAction
	 * both switch on it.
	 */
	int screenState;
	/**
	 * Set by buildMenu when record 5 holds a saved game, so that commandAction knows whether
	 * RESUME sits at index 0.
	 */
	boolean resumeAvailable;
	/**
	 * Refreshed from records 3 and 4 by loadSettings; a stored 0 means on.
	 */
	boolean soundOn;
	boolean vibrationOn;
	
	Command selectCommand = new Command("SELECT", Command.OK, 1);
	Command exitCommand = new Command("EXIT", Command.EXIT, 2);
	/**
	 * Has the same EXIT type as exitCommand, so commandAction tells the two apart by reference,
	 * not by type.
	 */
	Command backCommand = new Command("BACK", Command.EXIT, 3);
	Command okCommand = new Command("OK", Command.OK, 3);
	
	
	
	Player menuPlayer,backgroundPlayer,punchPlayer,congsPlayer,bgPlayer;
	
	public TextScreen textScreen = null;
	
	Image logoImage;
	
	public TheMission()
	{
		display = Display.getDisplay(this); //initialize display object, by putting current instance

		splashCanvas =	new SplashCanvas(this);
		RecordStoreHelper.saveHighScores("Fight", 0, 0);
		gameScreen = new GameCanvas(this);

		
		
		// One TextScreen serves all four INFO pages; each page resets its title and text and adds
		// okCommand before showing it.
		textScreen = new TextScreen(this, "High score", logoImage);
		textScreen.setCommandListener(this);
	}
	

	public void startApp() 
	{
		// Shown here rather than in the constructor, so the splash loads its images once the
		// MIDlet is running; a later startApp after a pause keeps the current screen.
		if (display.getCurrent() == null)
			display.setCurrent(splashCanvas);
	}
	
	public void destroyApp(boolean unconditional) //calls when app is finished by the handset
	{
		if(gameScreen != null) 
		{
			RecordStoreHelper.saveHighScores("Fight", 0, gameScreen.score);
		}


		
		// Saves a resumable game only if one was started and is neither finished nor over;
		// buildMenu later offers RESUME when it finds these bytes in record 5.
		if (!gameScreen.gameFinished && gameStarted && !gameScreen.gameOver) 
		{
			byte[] data = gameScreen.saveState(); 
			RecordStoreHelper.writeBytes(data,5,false);
		}
	}
	
	public void applySettings()
	{
		loadSettings();
		if (vibrationOn)
		{
			// Buzzes for 200 ms, but only when the stored setting says vibration is on.
			display.vibrate(200);
		}
	}
	
	public void pauseApp() 
	{
	}
	
	public void commandAction(Command c, Displayable s) 
	{
		// menuList must already exist, since its selectCommand is read here even for commands from
		// other screens.
		if(c == selectCommand || c == menuList.selectCommand)
		{
			selectedIndex = menuList.getSelectedIndex();
			switch(screenState)
			{
				case 1:
					// Without a saved game the menu starts at NEW GAME, so the index is shifted to
					// line up with the four cases; e.g. INFO is index 1 and becomes 2.
					if(!resumeAvailable) 
						selectedIndex++;
					// Cleared here and set again by buildMenu the next time the main menu is
					// built.
					resumeAvailable = false;
					switch(selectedIndex)
					{
						case 0: 
						gameStarted = true;
						missionCompleteCanvas = null;
						System.gc();
						gameScreen.loadGame();
						display.setCurrent(gameScreen);
						break;
						
						case 1:
							if(missionCompleteCanvas == null)
							{
								missionCompleteCanvas = new MissionCompleteCanvas(this);
							}
							gameStarted = true;
							
							// Overwrites record 5 with a single byte, so buildMenu's length test
							// fails and RESUME is no longer offered.
							RecordStoreHelper.writeBytes(new byte[1],5,false);
							
							gameScreen.resetGame();
							display.setCurrent(missionCompleteCanvas);
							break;
						
						case 2:
							screenState = 2;
							menuList.setSelectedIndex(0, true);
							buildMenu();
							break;
							
						case 3: 
							screenState = 3; 
							menuList.setSelectedIndex(0, true); 
							buildMenu(); 
							break;
					}
					break;
				case 2:
					switch(selectedIndex)
					{
						case 0:
								textScreen.setTitle("High Score");
								textScreen.setText( "" + RecordStoreHelper.readIntRecord("Fight") + " Points");
								textScreen.addCommand(okCommand);
								display.setCurrent(textScreen);
								break;


							case 1:
								textScreen.setTitle("Help");
								// The \n breaks become separate lines when TextScreen.setText
								// wraps the text.
								textScreen.setText("The Mission for Zoro is to free "+"Sylvias.For that he has to kill mummies & dragons that block his way."
								
                +"\nKeys to fight-"+"\nPress 1 for Punch "+"\nPress 2 for Kick "+"\nPress 3 for Flying-Kick"+"\nTo move Zoro,"
								+"\nuse Key-"+"\nLeft/4 "+"\nRight/6"
								
								+"\nScoring Criteria:"+"\nZoro has to kill mummies and the dragon to cross first level. There are 5 levels. For killing 1 mummy, Zoro wins 10 points and "
								+"on killing dragon, 1000 points. On killing dragon, the time left over in a level will be added as points. When the dragon throws weapons like chains / fire / axe,"
								+" destroying these weapons will win Zoro 200 points. Zoro will win and free Sylvia on crossing 5 levels successfully."

								);
								textScreen.addCommand(okCommand);

								display.setCurrent(textScreen);
								break;	
								
							case 2: 	
								textScreen.setTitle("About Us");
							
							textScreen.setText("Copyright 2013." +" Sample Studio Springfield, Country." +"" +"Division of Sample Training, Springfield, Country"
			+" For more details please contact us at:"	+"www.samplestudio.example The Mission Version 1.0.0");
							
							
								textScreen.addCommand(okCommand);
								display.setCurrent(textScreen);
								break;
								
							case 3: 
								textScreen.setTitle("Disclaimer");
								textScreen.setText("By running this application, you do acknowledge that you have read and accepted this disclaimer."+" Developed with the sole aim to entertain,"
																+" our gaming applications are exclusively inventive and creative endeavors of ours."
						+" Any resemblance with our applications should be considered as merely coincidental and unintentional.");
								textScreen.addCommand(okCommand);
								display.setCurrent(textScreen);
								break;
					}
					break;
				case 3:
					switch(selectedIndex)
					{
						case 0: 
							screenState = 4; 
							// SOUND (index 0) gives record 3 and VIBRATION (index 1) gives record
							// 4, the same records loadSettings reads.
							recordId = (byte)(3+selectedIndex); 
							menuList.setTitle("SOUND"); 
							buildMenu(); 
							// Highlights the stored choice: items are added ON then OFF, so a
							// stored 0 selects ON.
							menuList.setSelectedIndex(Integer.parseInt(RecordStoreHelper.readRecord(3)), true); 
							break;
						case 1: 
							screenState = 4; 
							recordId = (byte)(3+selectedIndex); 
							menuList.setTitle("VIBRATION"); 
							buildMenu(); 
							menuList.setSelectedIndex(Integer.parseInt(RecordStoreHelper.readRecord(4)), true); 
							break;
					}
					break;
				case 4: 
					// Stores the index as text, "0" for ON and "1" for OFF, then returns to
					// SETTINGS.
					RecordStoreHelper.writeRecord(String.valueOf(selectedIndex),recordId,false); 
					screenState = 3; 
					menuList.setSelectedIndex(0, true); 
					buildMenu(); 
					break;
			}
		}
		else if(c == exitCommand)
		{
			destroyApp(true);
			notifyDestroyed();
		} 
		else if(c == backCommand) 
		{
			// BACK from INFO or SETTINGS goes to the main menu; from the ON/OFF list it goes back
			// to SETTINGS.
			if(screenState == 2 || screenState == 3) 
				showState(1);
			else if(screenState == 4) 
			{
				screenState = 3;
				buildMenu(); 
				menuList.setSelectedIndex(0, true); 
			}
		}
		else if (c==okCommand)
			{
				// OK on any text page returns to the INFO menu; screenState is set first so
				// buildMenu adds the INFO items.
				screenState=2; 
				buildMenu(); 
				display.setCurrent(menuList);
				menuList.setSelectedIndex(0, true);
			}
	}
	
	public void loadSettings()
	{
		// A stored 0 turns the setting on; any other number turns it off.
		if (Byte.parseByte(RecordStoreHelper.readRecord(3)) == 0) 
		{
			soundOn = true;
		}
		else
		{
			soundOn = false;
		}
		
		if (Byte.parseByte(RecordStoreHelper.readRecord(4)) == 0) 
		{
			vibrationOn = true;
		}
		else
		{ 
			vibrationOn = false;
		}
	}
	
	public void showState(int state) //show menu screen for diff. states
	{
		menuIndex = state-1;
		if (state == 1) //main menu
		{
			// Created once and reused for every menu state afterwards.
			if(menuList == null)
			{
				menuList = new MenuCanvas(this,this,null,null,"/icon.png");	
			}
			// Slot 1 is swapped to BACK by buildMenu in the submenus, so returning to the main
			// menu puts EXIT back.
			menuList.setCommand(selectCommand,0);

			menuList.setCommand(exitCommand,1);
			
			menuList.setCommandListener(this);
			
			screenState = 1;
			buildMenu();
			menuList.setSelectedIndex(0, true);
			// BACK from INFO or SETTINGS is already on this canvas; showing it again would hide it
			// after showing it, and hideNotify drops its button images.
			if (display.getCurrent() != menuList)
				display.setCurrent(menuList);
		}
	}
	
	public void buildMenu()
	{
		// Empties the list first, so each state shows only its own items.
		clearMenu();
		if(screenState == 1)
		{
			menuList.setTitle("");
			try
			{
				byte[] bytes = RecordStoreHelper.readBytes(5);
			

				// A saved game is more than one byte; the single byte written by NEW GAME does not
				// count.
				if(bytes.length > 1) 
				{
					menuList.addItem("RESUME", null);
					resumeAvailable = true;
				}

				menuList.addItem("NEW GAME", null);
				menuList.addItem("INFO", null);
				
				menuList.addItem("SETTINGS", null);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else if(screenState == 2) 
		{
			menuList.setTitle("INFO");
			menuList.setCommand(backCommand,1);
			menuList.removeCommand(exitCommand);
			try 
			{
				menuList.addItem("HIGH SCORE", null);
				menuList.addItem("HELP", null); 
				menuList.addItem("ABOUT US", null); 
				
				menuList.addItem("DISCLAIMER", null);
				
			} 
			catch(Exception ex)
			{
			}
		}
		else if (screenState == 3)
		{
			menuList.setTitle("SETTINGS");
			menuList.setCommand(backCommand,1);
			menuList.removeCommand(exitCommand);
			try 
			{
				menuList.addItem("SOUND", null); 
				menuList.addItem("VIBRATION", null);
			}
			catch(Exception ex)
			{
			}
		}
		else if (screenState == 4)
		{
			menuList.setCommand(backCommand,1);
			menuList.removeCommand(exitCommand);
			try 
			{
				menuList.addItem("ON", null); 
				menuList.addItem("OFF", null);
			}
			catch(Exception ex)
			{
			}
		}
	}
	
	public void clearMenu() 
	{
		// The count is read once and index 0 removed that many times, since each removal shifts
		// the rest down.
		int size = menuList.getItemCount(); 
		for(int i=0; i<size; i++)
		{
			menuList.removeItem(0);
		}
	}

	public void playMusic(int melodyCode) 
	{
	try 
	{
	// Reads the settings on every call, so a change to sound takes effect on the next play.
	loadSettings();
			
			if(soundOn)
			{
			
			// Codes 1 to 5 pick the menu, background, punch, congs and bg tunes; codes 2 and 3 do
			// not stop each other, so punch can play over the background.
			switch(melodyCode) 
			{
				
				case 1: 
				
				stopMusic(2);
				stopMusic(3);
				stopMusic(4);
				stopMusic(5);
				
				if (menuPlayer == null)
				
				menuPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/menu.mp3"), "audio/mpeg");
				// A player that exists but is not playing is closed and rebuilt from its resource
				// rather than restarted; one that is already playing is left alone.
				if (menuPlayer.getState() != Player.STARTED)
				{
				
				menuPlayer.close();
				menuPlayer =Manager.createPlayer(getClass().getResourceAsStream("/sound/menu.mp3"), "audio/mpeg");
				// A loop count of -1 repeats forever; punch uses 1 to play once, and congs keeps
				// the default.
				menuPlayer.setLoopCount(-1);
				menuPlayer.start();
				}
				break;
				
				
				case 2: 
				stopMusic(1);
				stopMusic(4);
				stopMusic(5);
				
				if (backgroundPlayer == null)
				backgroundPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/background.mp3"), "audio/mpeg");
				if (backgroundPlayer.getState() != Player.STARTED)
				{
				
				System.out.println("play sound 0 mai");
				backgroundPlayer .close();
				backgroundPlayer =Manager.createPlayer(getClass().getResourceAsStream("/sound/background.mp3"), "audio/mpeg");
				backgroundPlayer.setLoopCount(-1);
				backgroundPlayer.start();
				System.out.println("play sound 1 mai");
				}
				System.out.println("play sound 2 mai");
				break;
				
			
				case 3: 
				stopMusic(1);
				stopMusic(4);
				stopMusic(5);
				
				if (punchPlayer == null)
				
				punchPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/punch.mp3"), "audio/mpeg");
				if (punchPlayer.getState() != Player.STARTED)
				{
				
				punchPlayer .close();
				punchPlayer =Manager.createPlayer(getClass().getResourceAsStream("/sound/punch.mp3"), "audio/mpeg");
				punchPlayer.setLoopCount(1);
				punchPlayer.start();
				}
				break;
			
				case 4: 
				stopMusic(1);
				stopMusic(2);
				stopMusic(3);
				stopMusic(5);
				
				if (congsPlayer == null)
				
				congsPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/congs.mid"), "audio/midi");
				if (congsPlayer.getState() != Player.STARTED)
				{
				
				congsPlayer .close();
				congsPlayer =Manager.createPlayer(getClass().getResourceAsStream("/sound/congs.mid"), "audio/midi");
				congsPlayer.start();
				}
				break;
				
				case 5: 
				stopMusic(1);
				stopMusic(2);
				stopMusic(3);
				stopMusic(4);
				
				if (bgPlayer == null)
				
				bgPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/bg.mid"), "audio/midi");
				if (bgPlayer.getState() != Player.STARTED)
				{
				
				bgPlayer .close();
				bgPlayer =Manager.createPlayer(getClass().getResourceAsStream("/sound/bg.mid"), "audio/midi");
				bgPlayer.setLoopCount(-1);
				bgPlayer.start();
				}
				break;
			
			}
			}
	
	}
	
			catch(Throwable ex) 
	{
	
	}
	}
			public void stopMusic(int melodyCode)
	{
			try 
	{
	
			// Each case stops, deallocates and closes the player, then nulls it so playMusic
			// builds a fresh one; codes outside 1 to 5 do nothing.
			switch(melodyCode)
			{
			case 1:
				if (menuPlayer != null)
		{
				
				menuPlayer.stop();
				menuPlayer.deallocate();
				menuPlayer.close();
				menuPlayer = null;
				System.gc();
				}
				break;
				
			case 2:
				if (backgroundPlayer != null)
{
				
				backgroundPlayer.stop();
				backgroundPlayer.deallocate();
				backgroundPlayer.close();
				backgroundPlayer = null;
				System.gc();
				}
				break;
				
				case 3:
				if (punchPlayer != null)
		{
				
				punchPlayer.stop();
				punchPlayer.deallocate();
				punchPlayer.close();
				punchPlayer = null;
				System.gc();
				}
				break;
				
				case 4:
				if (congsPlayer != null)
		{
				
				congsPlayer.stop();
				congsPlayer.deallocate();
				congsPlayer.close();
				congsPlayer = null;
				System.gc();
				}
				break;
				
				case 5:
				if (bgPlayer != null)
		{
				
				bgPlayer.stop();
				bgPlayer.deallocate();
				bgPlayer.close();
				bgPlayer = null;
				System.gc();
				}
				break;
				
				
	}
	
	}
	
	
	catch(Exception ex)
	{
	}
	}

	
}

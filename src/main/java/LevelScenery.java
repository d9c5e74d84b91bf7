import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolling props. Every x starts at 240 and moves 3 pixels left per frame while play is set. A
 * prop appears once distance reaches its trigger and stops drawing once x is at or below -width.
 */
public class LevelScenery 

{
	Image bgImage=null,stoneImage=null,trunkImage=null,pedImage=null;
	Image hutImage=null,pillarImage=null,wallImage=null,rockImage=null;
	

	/**
	 * Not read by any method of this class.
	 */
	int[]	baseOffsets = {81,127,188,216,342,465,492};//agle background x axis
	int []offsets= new int[7];
	
	byte  pedWidth;
	
	int[] levelStarts ={64,240,400,500,725,848};
	int[] levelOffsets =new int[6];
	
	int[] stoneTriggers = {162,294,568};
	int[] stoneX=new int[3];
	byte stoneWidth;
	
	
	int[] pedTriggers = {60,120,180,240,300,360,420,480,540,600};
	int[] pedX=new int[10];
	
	int[] trunkTriggers = {30,140,210,280,350,420,490,560};
	int[] trunkX=new int[8];
	byte trunkWidth;
	
	int[] hutTriggers = {45,145,260,345,445};
	int[] hutX=new int[5];
	byte hutWidth;
	
	
	int[] pedTriggers3 = {30+1,50,189,210,341,365,417,479,526,600};//line-1 (level-3)
	int[] pedX3=new int[10];
	
	int[] grassTriggers = {34,40,46,110,116,122,154,160,166,254,260,266,
	454,460,466,594,600,666};
	int[] grassX=new int[18];
	
	int[] grassTriggers2 = {10,54,174,324,400,480,540,640};
	int[] grassX2=new int[8];
	
	public LevelScenery()
	{
		try
		{
			int i;
			
			for(i=0;i<=6;i++)
				{
					offsets[i]=240;
					if(i<=5)
					{
					levelOffsets[i]=240;
					if(i<=2)
					{
						stoneX[i]=240;
					}
					}
				}// offset loop--end
				
				for(int j=0;j<=9;j++)
				{
					pedX[j]=240;
					pedX3[j]=240;
					
					
					if(j<=7)
				
					trunkX[j]=240;
					
					if(j<=4)
					
					hutX[j]=240;
				}
				
				for(int j=0;j<=17;j++)
				
				grassX[j]=240;
				
				for(int j=0;j<=7;j++)
				grassX2[j]=240;
		
		}
		
		catch(Exception ex)
		{
			
		}
	}
	
	public void drawStones(Graphics g,int distance,boolean play,int scrollX,int scrollY)
{
		try
		{
			
			if(stoneImage==null)
			{
				stoneImage = Image.createImage("/level3/stone.png");
			}
			// Widths are kept as bytes, so an image 128 or more pixels wide wraps to a negative
			// value.
			stoneWidth=(byte)stoneImage.getWidth();
			
		}
		catch(Exception ex)
		{
			
		}
		for (int i=0;i<=2;i++)
		{
			// The trigger is compared against distance, so props appear in order as the distance
			// counter grows.
			if(distance>=stoneTriggers[i]&&stoneX[i]>-stoneWidth){
				{
					if(play)
					stoneX[i]-=3;
					
					g.drawImage(stoneImage,stoneX[i],245+scrollY,0);
				}//in if
				
			}//out if
		}//for
		
	}
	public void drawPedestals(Graphics g,int distance,boolean play,int scrollX,int scrollY)
{
		if (pedImage==null)
		{
			try
			{
				
				pedImage = Image.createImage("/level2/ped.png");
				pedWidth=(byte)pedImage.getWidth();
			}
			catch(Exception ex)
			{
				
			}
		}
		
		for (int i=0;i<=9;i++)
		{
			if(distance>=pedTriggers[i]&&pedX[i]>-pedWidth){
				{
					if(play)
					pedX[i]-=3;
					
					
					g.drawImage(pedImage,pedX[i],145+scrollY,0);
				}//in if
				
			}//out if
		}//for
		
	}
	public void drawTrunks(Graphics g,int distance,boolean play,int scrollX,int scrollY)
{
		if (trunkImage==null)
		{
			try
			{
				
				trunkImage = Image.createImage("/level2/trunk.png");
				trunkWidth=(byte)trunkImage.getWidth();
			}
			catch(Exception ex)
			{
				
			}
		}
		
		for (int i=0;i<=7;i++)
		{
			if(distance>=trunkTriggers[i]&&trunkX[i]>-trunkWidth){
				{
					if(play)
					trunkX[i]-=3;
					
					
					g.drawImage(trunkImage,trunkX[i],215+scrollY,0);
				}//in if
				
			}//out if
		}//for
		
	}
	public void drawHuts(Graphics g,int distance,boolean play,int scrollX,int scrollY)
{
		if (hutImage==null)
		{
			try
			{
				
				hutImage = Image.createImage("/level2/hut.png");
				hutWidth=(byte)hutImage.getWidth();
			}
			catch(Exception ex)
			{
				
			}
		}
		
		for (int i=0;i<=4;i++)
		{
			if(distance>=hutTriggers[i]&&hutX[i]>-hutWidth){
				{
					if(play)
					hutX[i]-=3;
					
					
					g.drawImage(hutImage,hutX[i],145+scrollY,0);
				}//in if
				
			}//out if
		}//for
		
	}
	public void drawPillars(Graphics g,int distance,boolean play,int scrollX,int scrollY)
{
		// Shares pedImage and pedWidth with drawPedestals. Whichever method runs first decides
		// which file is loaded.
		if (pedImage==null)
		{
			try
			{
				
				pedImage = Image.createImage("/level3/ped.png");
				pedWidth=(byte)pedImage.getWidth();
			}
			catch(Exception ex)
			{
				
			}
		}
		
		for (int i=0;i<=9;i++)
		{
			if(distance>=pedTriggers3[i]&&pedX3[i]>-pedWidth){
				{
					if(play)
					pedX3[i]-=3;
					
					
					g.drawImage(pedImage,pedX3[i],90+scrollY,0);
				}//in if
				
			}//out if
		}//for
		
	}
	/**
	 * Shares trunkImage and trunkWidth with drawTrunks. Whichever method runs first decides which
	 * file is loaded.
	 */
	public void drawGrass(Graphics g,int distance,boolean play,int scrollX,int scrollY)
{
		if (trunkImage==null)
		{
			try
			{
				
				trunkImage = Image.createImage("/level3/grass.png");
				trunkWidth=(byte)trunkImage.getWidth();
			}
			catch(Exception ex)
			{
				
			}
		}
		
		for (int i=0;i<=7;i++)
		{
			if(distance>=grassTriggers2[i]&&grassX2[i]>-trunkWidth){
				{
					if(play)
					grassX2[i]-=3;
					
					
					g.drawImage(trunkImage,grassX2[i],200+scrollY,0);
				}//in if
				
			}//out if
		}//for
		
	}
}

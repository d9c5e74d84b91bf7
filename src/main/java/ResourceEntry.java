/*
 * Pairs a label and an icon with the MenuCanvas given at construction.
 */
import javax.microedition.lcdui.Image;

class ResourceEntry
{
    public String label;  
    public Image icon;   
    private final MenuCanvas owner; 
     
    ResourceEntry(MenuCanvas o)
    {
        owner = o;
    } 

}

/*
 * Rejection-samples 7-bit values (0 to 127) until one lies within lower..upper inclusive.
 */
import java.util.Random;

public class BoundedRandom extends Random
{

    public int nextInRange(int lower, int upper )
    {
        int randval;
        
        while( true )
        {
            randval = super.next( 7 );
            if( randval >= lower && randval <= upper ) return randval;
        }
    }
}

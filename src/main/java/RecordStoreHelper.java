/*
 * Stores progress in a MIDP record store, as UTF strings and as raw bytes. In a new store the five
 * seeded records get IDs 1 to 5: cleared mission, score, two "0" placeholders, and a byte array.
 * The read and write helpers open "Fight" by literal name, while saveHighScores and readIntRecord
 * open the store named by their argument before calling them. Every exception is swallowed:
 * readRecord then returns "", readBytes returns null and readIntRecord returns -1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class RecordStoreHelper {
	
	/**
	 * Shared only by saveHighScores and readIntRecord; the other methods open their own local
	 * handle.
	 */
	static RecordStore store;

    public static void saveHighScores( String name, int clearedMission, int finalScore){
    	
    	// One-byte seed for record 5; MenuCanvas checks whether that record is longer than one
    	// byte.
    	byte[] values={0};
    
    	try
        {
    	    store = RecordStore.openRecordStore(name, true);
    	    // An empty store is seeded in ID order by appending, which is why every writeRecord
    	    // call here passes true.
    	    if(store.getNumRecords() <= 0)
    	    {
    		
        	writeRecord(String.valueOf(clearedMission),1,true);
        	writeRecord(String.valueOf(finalScore),2,true);
        	writeRecord("0",3,true);
        	writeRecord("0",4,true);
        	writeBytes(values,5, true);
    	   }
    	else
    	   {
    		// Only a higher value replaces the stored mission or score.
    		if(clearedMission>Integer.parseInt(readRecord(1)))
    			writeRecord(String.valueOf(clearedMission),1,false);
    		if(finalScore>Integer.parseInt(readRecord(2)))
    			writeRecord(String.valueOf(	finalScore),2,false);
    	   }    	
    	store.closeRecordStore();
        }
    	
    	catch( Exception e )
        {

        }
    
    }
    
    /**
     * Reads a string written by writeRecord, whose 2-byte length prefix readUTF consumes.
     */
    public static String readRecord( int recordId ) 
    {
    	String data = "";
    	RecordStore store = null;
    	try 
    	{
    	    store = RecordStore.openRecordStore("Fight", true);
    	    byte[] Data = store.getRecord(recordId);
    	    ByteArrayInputStream Stream = new ByteArrayInputStream(Data);
    	    DataInputStream  In           = new DataInputStream(Stream);
    	    data = In.readUTF();
    	    In.close();
    	    Stream.close();
    	} 
    	catch (Exception e) {
    	    
    	}
    	finally {
    	    // If opening failed, store is null and the resulting exception is swallowed.
    	    try { store.closeRecordStore(); } catch (Exception e) { }
    	}
    	    return data;
    }
    
    /**
     * When newRecord is true the data is appended and recordId is ignored; otherwise it overwrites
     * recordId.
     */
    public static void writeRecord( String record, int recordId, boolean newRecord) 
    {
    	try 
    	{
	    ByteArrayOutputStream Stream = new ByteArrayOutputStream();
	    DataOutputStream Out            = new DataOutputStream(Stream);
	    Out.writeUTF(record);
	    Out.flush();
	    RecordStore store = RecordStore.openRecordStore("Fight", true);
	    byte[] data = Stream.toByteArray();
	    if(newRecord)
		store.addRecord(data,0,data.length);
	    else
		store.setRecord(recordId,data,0,data.length);
	    store.closeRecordStore();
	    Out.flush();
	    Out.close();
	    Stream.close();
    	} 
    	catch (Exception e)
	    {
	    }
    }
    
    public static int readIntRecord( String name )
    {
    	
    	try
        {
    	    store = RecordStore.openRecordStore(name, true);
    	    // The score is read only when the store holds more than one record; otherwise the
    	    // result is -1.
    	    if(store.getNumRecords()>1)
    	    {
    	    	String data = readRecord(2);
    	    	store.closeRecordStore();
    	    	return Integer.parseInt( data );
    	    }
    	    else
    	    {
    	    	store.closeRecordStore();
    	    	return -1;
    	    }
         }
    	catch( Exception e )
        {
    	return -1;
        }
    }
    
    /**
     * Same append or overwrite rule as writeRecord, with no encoding.
     */
    public static void writeBytes( byte[] data, int recordId, boolean newRecord) 
    {
    	
	try {
		  RecordStore store = RecordStore.openRecordStore("Fight",true);
		  if(newRecord)
				  store.addRecord(data,0,data.length);
			    else
				store.setRecord(recordId,data,0,data.length);
			    store.closeRecordStore();
}
	catch(Exception iex)
	{
		
	}
	}
    
    public static byte[] readBytes(int recordId)
    {
    	
    	byte[] data = null;
    	RecordStore store = null;
    	try
    	{
    	    // Opened with create false, so a missing store gives null rather than an empty new
    	    // store.
    	    store = RecordStore.openRecordStore("Fight",false);
    	    data  = store.getRecord(recordId);
		} 
    	catch(Exception iex)
    	{
			
		}
    	finally
    	{
    	    try { store.closeRecordStore(); } catch(Exception e) { }
    	}
		return data;
    }
	
}

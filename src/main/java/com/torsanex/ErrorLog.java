package com.torsanex;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * Used to log errors to the Error Log in Player.IO
 * 
 * @see TorsaNex
 * @see TorsaNexError
 */
public class ErrorLog 
{
    /**
     * Logs an error
     *
     * @param errormessage
     */
    public void writeError(String errormessage)
    {
        writeError(errormessage, null, null, null);
    }
    
    /**
     * Logs an error with custom parameters
     * @param errormessage
     * @param errorid An identifier for this specific error
     * @param callstack
     * @param debugdata
     */
    public void writeError(String errormessage, String errorid, String callstack, HashMap<String, String> debugdata)
    {
        channel.writeError("Java Client", errormessage, errorid, callstack, Converter.toKeyValueList(debugdata), new Callback<TorsaNexChannelGenerated.WriteErrorOutput>()
            {
                public void onSuccess(TorsaNexChannelGenerated.WriteErrorOutput output)
                {
                }
                
                public void onError(TorsaNexError error)
                {
                    System.out.println("Unable to write error to Player.IO: " + error.toString());
                }
            });
    }
    
    /**
     * Logs an exception
     * @param errormessage
     * @param exception
     */
    public void writeError(String errormessage, Throwable exception)
    {        
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        writeError(errormessage, null, sw.toString(), null);
    }
    
    private final TorsaNexChannelGenerated channel;
    
    ErrorLog(TorsaNexChannelGenerated channel)
    {
        this.channel = channel;
    }
}

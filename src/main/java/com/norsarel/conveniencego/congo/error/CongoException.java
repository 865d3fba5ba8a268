/*
 * Checked exception for this program that can carry a ResultCode. Constructors without a code
 * leave it unset, and getResultCode then reports ResultCode.None.
 */
package com.norsarel.conveniencego.congo.error;

public class CongoException extends Exception 
{    
    public CongoException() 
    {
    }
    
    public CongoException (String message)
    {
        super(message);
    }
    
    public CongoException (String message, ResultCode resultCode)
    {
        super (message);
        this.resultCode = resultCode;
    }
    
    public CongoException (String message, Throwable throwable)
    {
        super (message, throwable);
    }
    
    public CongoException (Throwable throwable, ResultCode resultCode)
    {
        super (throwable);
        this.resultCode = resultCode;
    }
    
    public ResultCode getResultCode()
    {
        // Falls back to None so callers can switch on the code without a null check.
        return resultCode != null ? resultCode : ResultCode.None;
    }
    
    private static final long serialVersionUID = 382933697225549099L;
    private ResultCode resultCode;
}

/*
 * Relays one expected broadcast action to a Messenger as a Message, so a handler on the service
 * side can act on it. The action sets the message's what code through
 * DemoModeMessages.indexOfMessage, and the intent's extras become the message data. Any other
 * action is only logged. A RemoteException from send is logged and not rethrown.
 */
package com.norsarel.conveniencego.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norsarel.conveniencego.congo.utils.CongoLog;

public class DemoServiceReceiver extends BroadcastReceiver
{
   private static final String TAG = DemoServiceReceiver.class.getName();
   private CongoLog log = CongoLog.getInstance();
	private Messenger replyMessenger = null;
	private DemoModeMessages expectedMessage = null;


	public DemoServiceReceiver( Messenger replyMessenger, DemoModeMessages expectedMessage )
	{
		this.replyMessenger = replyMessenger;
		this.expectedMessage = expectedMessage;
	}
	
	@Override
   public void onReceive(Context context, Intent intent)
   {
      log.enter(TAG);
      try
      {
   	   // Only the action given at construction is forwarded, so each receiver serves one reply.
   	   if ( intent.getAction().equals(expectedMessage.getFullName()))
   	   {
    			Message threadMessage = Message.obtain(null, DemoModeMessages.indexOfMessage( intent.getAction() ), 0, 0);
    			threadMessage.setData( intent.getExtras() );
    			replyMessenger.send(threadMessage);
   	   }
   	   else
   	   {
   	   	log.info(TAG, "Ignoring " + intent.getAction());
   	   }
		}
		catch (RemoteException e)
		{
			log.error(TAG, "Error trying to send message: " + intent.getAction());
      }
		finally
      {
   		log.exit(TAG);
      }
   }

}

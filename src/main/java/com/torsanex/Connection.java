package com.torsanex;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One socket connection to a server endpoint, created only through connect. After the join
 * succeeds, a read thread parses incoming bytes and hands each message to the listeners registered
 * for its type.
 */
public class Connection 
{
	private Socket    socket;
	private boolean   connected;
	
	// Listeners may be added from any thread while the read thread dispatches.
	private ConcurrentHashMap<String, CopyOnWriteArrayList<MessageListener>> messageListeners = new ConcurrentHashMap<String, CopyOnWriteArrayList<MessageListener>>();
	
	private ArrayList<DisconnectListener> disconnectListeners = new ArrayList<DisconnectListener>();
	
	/**
	 * Keeps the bytes of a message split across reads and collects parsed messages in output until
	 * they are taken or dispatched.
	 */
	MessageSerializer.PartialMessage partialMessage = new MessageSerializer.PartialMessage();	
	
	static Connection connect(ServerEndpoint endpoint, String joinKey, Map userJoinData
			) throws TorsaNexError
	{
		Connection connection = new Connection();
		
		try
		{
			connection.socket = new Socket();
			// Gives up if the endpoint does not accept within 5000 ms.
			connection.socket.connect(new InetSocketAddress(endpoint.address, endpoint.port), 5000);
			connection.connected = true;
			connection.socket.getOutputStream().write(new byte[]{ 0 });
			
			Message joinMessage = Message.create("join", joinKey);
			
			//If there is join data, we add it to the join message as key/value pairs
			if(userJoinData != null)
			{
				// Each entry goes out as two consecutive string arguments, key then value. A key
				// or value that is not a String fails the cast.
				for(Map.Entry data : (Set<Map.Entry>) userJoinData.entrySet())
				{
					joinMessage.add((String) data.getKey());
					joinMessage.add((String) data.getValue());				
				}
			}
			
			connection.send(joinMessage);
		
			Message firstMessage = null;
			
			// Reads block until at least one full message is parsed. Messages that arrive in the
			// same read after the join result stay in output. The read thread dispatches them
			// before its first read.
			while(firstMessage == null)
			{							
				connection.readMessages();
				
				if(connection.partialMessage.output.size() > 0)
				{
					firstMessage = connection.partialMessage.output.get(0);
					connection.partialMessage.output.remove(0);
				}
				else if(!connection.connected)
				{
					// Thrown as IOException so the catch below closes the socket and reports
					// UnknownConnection.
					throw new IOException("Connection closed before the join result was received");
				}
			}
			
			if(!"torsanex.joinresult".equals(firstMessage.getType()))
				throw new TorsaNexError(ErrorCode.GeneralError, "The expected inital messagetype is: torsanex.joinresult, received: " + firstMessage.getType());
			// Join result layout: argument 0 is the success flag. On failure, 1 is the error code
			// and 2 the message.
			boolean successful = firstMessage.getBoolean(0); 
			if(!successful)
			{
				int    errorCode    = firstMessage.getInt(1);
				String errorMessage = firstMessage.getString(2);
				throw new TorsaNexError(ErrorCode.get(errorCode), errorMessage);
			}			
			
			// The read thread starts only after a successful join, so listeners never see the join
			// result.
			connection.startReadThread();
			return connection;
		} 
		catch (UnknownHostException e) 
		{
			throw new TorsaNexError(ErrorCode.UnknownConnection, "Unable to connect to " + endpoint);
		}
		catch (IOException e)
		{ 
			connection.disconnect();
			throw new TorsaNexError(ErrorCode.UnknownConnection, "Unable to connect to " + endpoint + " with exception:\n" + e);
		}
		catch (TorsaNexError e)
		{
			// A refused join or an unexpected first message closes the socket as well.
			connection.disconnect();
			throw e;
		}
		
	}
	
	public void send(Message message)
	{
		// Sends made while disconnected are dropped, and write errors are swallowed. The caller
		// gets no signal in either case.
		if(connected)
		{
			try 
			{
				socket.getOutputStream().write(MessageSerializer.serializeToBytes(message));
			} 
			catch (IOException e) {}			
		}
	}
	
	public void send(String type, Object... parameters)
	{
		send(Message.create(type, parameters));
	}
	
	private Connection()
	{
		
	}

	private void readMessages()
	{
		// Each call does one read of up to 10000 bytes. A message longer than that, or split in
		// transit, is completed across calls through partialMessage.
		byte[] readBuffer = new byte[10000];
		
		try 
		{
			int bytesRead = socket.getInputStream().read(readBuffer);
		
			// End of stream and read errors both clear connected, which ends the join wait and the
			// read loop.
			if(bytesRead == -1)
				connected = false;
			else if(bytesRead > 0)
				MessageSerializer.deserializeFromBytes(readBuffer, 0, bytesRead, partialMessage);

		} 
		catch (IOException e) 
		{
			connected = false;
		}				
	}
	
	private void startReadThread() 
	{
		TorsaNex.getExecutor().execute(new Runnable() 
		{			
			@Override
			public void run() 
			{
				try { Thread.sleep(25); } catch(InterruptedException e) {}
				
				// Runs until a read reports end of stream or an error, or until disconnect()
				// clears connected.
				while(connected)
				{
					//Call message listeners 
					for(Message m : partialMessage.output)
						{
							CopyOnWriteArrayList<MessageListener> listenersForThisType;
							
							// An exact type match wins. The "*" listeners get only messages whose
							// type has no listener of its own.
							if(messageListeners.containsKey(m.getType()))
								listenersForThisType = messageListeners.get(m.getType());
							else if (messageListeners.containsKey("*"))
								listenersForThisType = messageListeners.get("*");
							else
								listenersForThisType = null;
							
							if(listenersForThisType != null)
								for(MessageListener listener : listenersForThisType)
									listener.onMessage(m);
						}					
					
					// Cleared after dispatch so each message reaches the listeners once.
					partialMessage.output.clear();

					//Load messages into partial message
					readMessages();
				}
				
				// Disconnect listeners are called on the executor thread, after the socket is
				// closed.
				disconnect();
				
				for(DisconnectListener disconnectListener : disconnectListeners)
					disconnectListener.onDisconnect();
			}
		});		
	}

	public void addDisconnectListener(DisconnectListener listener)
	{
		disconnectListeners.add(listener);
	}	
	
	/**
	 * Adds a message listener to receive messages from the server
	 */
	public void addMessageListener(String type, MessageListener listener)
	{
		if(type == null || type.equals(""))
			throw new RuntimeException("You must specify a valid type for the listener, or * to add a catch-all listener.");

		CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
		// Listeners for one type run in the order they were added. Adding the same listener twice
		// calls it twice.
		if(!messageListeners.containsKey(type))
			messageListeners.put(type, listeners);
		else
			listeners = messageListeners.get(type);
		
		listeners.add(listener);
	}
	
	/**
	 * Closes the connection to the server
	 */
	public void disconnect()
	{		
		// Each step has its own try, so a failed shutdown still lets close run. Repeat calls only
		// produce ignored errors.
		if(socket != null)
			try { socket.shutdownInput(); } catch(IOException e) {}
		if(socket != null)
			try { socket.shutdownOutput(); } catch(IOException e) {}
		if(socket != null) 
			try { socket.close(); } catch(IOException e) {}
		
		connected = false;
	}
	
	public boolean isConnected()
	{
		return connected;
	}		
}

package com.melrifen.taskmanagerapp.serverpoll;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ServerPinger implements Runnable {

    public ServerPinger() {
    }

    public ServerPinger(Context context) {
        this.context = context;
        handler = new Handler(context.getMainLooper());
    }
    Server server;
    Context context;
    PollCallback listener = new DefaultPingListener(this);

    public final void setListener(PollCallback handler) {
        listener = handler;
    }

    public final void setServer(Server server) {
        this.server = server;
    }
    Handler handler;
    String statusMessages[] = {"Connection Refused", "Connection Successful", "Unable to find host", "Query Attempt Failed", "Query Request Successful", "An Unknown Error Has Occured"};

    public final void validateHostAsync(String host) {
        (new Thread(new HostValidator(this, host))).start();
    }

    public final void queryInBackground(String host, HostCheckCallback cb) {
        (new Thread(new HostCheckTask(this, host, cb))).start();
    }

    public final void setValid(boolean f) {
    }
    private InetAddress address;
    private DatagramSocket socket;
    private DatagramPacket packet;

    @Override
    public final void run() {
        boolean mark = false;
        int lastStatus = 0;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int retries = prefs.getInt("HIGH_PING_RETRIES", 3);
        int maxPing = prefs.getInt("HIGH_PING_MAX", 1000);
        
        handler.post(new ViewRefreshTask(this));
        int i = 0;
        do {
            if (i > 0)
            	handler.post(new RetryToastTask(this));

            if (!prefs.getBoolean("DO_RETRY_IF_HIGH_PING", true)) {
                i = retries;
            }
            
            if (server.getQueryPort() > 0) {
                lastStatus = 2;
                try {
                    Server s = server;
                    InetAddress ia = InetAddress.getByName(s.getHost().split(":")[0]);
                    int queryPort = s.getQueryPort();
                    socket = new DatagramSocket();
                    socket.connect(ia, queryPort);
                    socket.setSoTimeout(3000);
                    server = queryUdp(s, ia, socket);
                    mark = true;
                    lastStatus = 4;
                } catch (UnknownHostException uhe) {
                } catch (IOException e) {
                    lastStatus = 3;
                } finally {
                    if (socket != null) socket.close();
                }
            } else if (server.getMinequeryPort() > 0){
                lastStatus = 2;
                try {
                    server = queryJson(server);
                    mark = true;
                    lastStatus = 4;
                } catch (UnknownHostException uhe) {
                } catch (IOException e) {
                    lastStatus = 3;
                } catch (JSONException e) {
                    lastStatus = 5;
                }
            }
            else{
            	try {
            		server = queryLegacy(server);
            		mark = true;
                    lastStatus = 1;
            	} catch (UnknownHostException uhe) {
            		lastStatus = 2;
            	} catch (IOException e) {
            	}
            }
            
        } while (++i <= retries && server.getPing() >= maxPing);
        
        handler.post(new ReportResultTask(this, mark, lastStatus));
    }
    
    private static int parseIntOrDefault(String text, int defaultValue) {
        int retval;
        try {
            retval = Integer.parseInt(text.trim());
        } catch (Exception e) {
            retval = defaultValue;
        }
        return retval;
    }

    //builds a byte array for the UDP Server Stat request.
    private Server queryUdp(Server server, InetAddress address, DatagramSocket socket) throws IOException {
    	server = queryLegacy(server);
    	
        this.address = address;
        this.socket = socket;
        
        byte[] hand = "\0\0\t\0\0\0\0".getBytes();
        hand[0] = (byte) (0xfe & 0xff); //magic
        hand[1] = (byte) (0xfd & 0xff); //magic
        hand["\0\0\t\0\0\0\0".length() - 1] = (byte) (0x04);
        hand["\0\0\t\0\0\0\0".length() - 2] = (byte) (0x03);
        hand["\0\0\t\0\0\0\0".length() - 3] = (byte) (0x02);
        hand["\0\0\t\0\0\0\0".length() - 4] = (byte) (0x01);

        packet = exchangeUdp(hand, address, server.getQueryPort(), 512);
        if (packet.getLength() < 5) {
            throw new IOException("Bad message");
        }
        String token = new String(packet.getData(), 0, packet.getLength()).substring(5).replaceAll("\0", "");
        
        byte[] req = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0".getBytes();
        
        int tb;
        try {
            tb = (int) Long.parseLong(token);
        } catch (NumberFormatException e) {
            throw new IOException("Bad message");
        }
        byte [] key = "wxyz".getBytes();
        key[0] = (byte) (tb >> 24);//challenge
        key[1] = (byte) (tb >> 16);//challenge
        key[2] = (byte) (tb >> 8);//challenge
        key[3] = (byte) tb;//challenge
        
        req[0] = (byte) (0xfe & 0xff); //magic
        req[1] = (byte) (0xfd & 0xff); //magic
        req[3] = (byte) (0x01);
        req[4] = (byte) (0x02);
        req[5] = (byte) (0x03);
        req[6] = (byte) (0x04);
        
        req[7] = key[0];//challenge
        req[8] = key[1];//challenge
        req[9] = key[2];//challenge
        req[10] = key[3];//challenge
        req[11] = (byte) (0x00);
        req[12] = (byte) (0x00);
        req[13] = (byte) (0x00);
        req[14] = (byte) (0x00);
        
        packet = exchangeUdp(req, address, server.getQueryPort(), 1024*4);
        if (packet.getLength() < 16) {
            throw new IOException("Bad message");
        }
        String data = new String(packet.getData(), 0, packet.getLength()).substring(5).substring(11);
        
        String[] chunks = data.split("\u0001player_\0\0");
        
        if (chunks.length < 2 || chunks[1].length() < 1) {
            throw new IOException("Bad message");
        }
        String sample = chunks[1].substring(0, (chunks[1].length() - 1));
        String[] names = sample.split("\0");
        
        String playerList = "";
        for(String name : names)
        {
        	if(name != names[(names.length - 1)])
        		playerList += name + ", ";
        	else
        		playerList += name;
        }
        
        server.setPlayers(playerList);
        
        String pair = chunks[0];
        String[] pairs = pair.split("\0");
        
        String data2 = "";
        int i = 0;
        for(String s : pairs)
        {
        	if ((i & 1) != 0){
        		if(data2.length() > 0)
        			data2 += "\0\0";
            data2 += (s);
        	}
        	i++;
        }
        
        String[] serverinfo = data2.split("\0\0");
        if (serverinfo.length < 9) {
            throw new IOException("Bad message");
        }
        
        server.setMotd(serverinfo[0]);
        server.setVersion(serverinfo[3]);
        try {
            server.setOnlinePlayers(Integer.parseInt(serverinfo[6]));
            server.setMaxPlayers(Integer.parseInt(serverinfo[7]));
            server.setPort(Integer.parseInt(serverinfo[8]));
        } catch (NumberFormatException e) {
            throw new IOException("Bad message");
        }
        return server;
    }

    private static String readLegacyString(DataInputStream in, int unused) throws IOException {
        short length = in.readShort();
        if (length > 256) {
            throw new IOException("Received string length longer than maximum allowed (" + length + " > 256)");
        }
        if (length < 0) {
            throw new IOException("Received string length is less than zero! Weird string!");
        }
        StringBuilder string = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = in.readChar();
            string.append(c);
        }
        return string.toString();
    }

    private DatagramPacket exchangeUdp(byte[] query, InetAddress address, int port, int maxBytes) throws IOException {
        DatagramPacket packet = new DatagramPacket(query, query.length, address, port);
        socket.send(packet);
        byte[] buffer = new byte[maxBytes];
        DatagramPacket response = new DatagramPacket(buffer, buffer.length);
        socket.receive(response);
        return response;
    }
    
    private static String allowedChars = " !#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[]^_`abcdefghijklmnopqrstuvwxyz{|}~" + '"' + '\\';

    private Server queryJson(Server p) throws IOException, JSONException {
            Socket socketJson = null;
            PrintWriter out = null;
            BufferedReader in = null;
            BufferedReader stdIn = null;
            
	            Server new_p = p;
	            
	            try
	            {
	                new_p = queryLegacy(p);

	                long startTime = System.nanoTime();
	                socketJson = new Socket(new_p.getHost().split(":")[0], new_p.getMinequeryPort());
	                float lastPingT = (System.nanoTime() - startTime) / 1000000L;
	                socketJson.setSoTimeout(3000);
	                
	                out = new PrintWriter(socketJson.getOutputStream(), true);
	                in = new BufferedReader(new InputStreamReader(
	                        socketJson.getInputStream()));
	                out.println("QUERY_JSON");
	                stdIn = new BufferedReader(new InputStreamReader(System.in));
	                
	                String line = in.readLine();
	                if (line == null) {
	                    throw new IOException("Bad message");
	                }
	                JSONObject jsonObject = (JSONObject) new JSONTokener(line).nextValue();
                    
	                String str = "";
			        final JSONArray playerList = (JSONArray) jsonObject.get("playerList");
			        final int pll = playerList.length();
			        for (int pli = 0; pli < pll; ++pli){
			            if (str != ""){
			                str += ", ";
			            }
			            str += playerList.get(pli);
			        }
			        new_p.setPlayers(str);
			
			        new_p.setMaxPlayers(jsonObject.getInt("maxPlayers"));
			        new_p.setOnlinePlayers(jsonObject.getInt("playerCount"));
			        new_p.setPort(jsonObject.getInt("serverPort"));
			        new_p.setPing((int) Math.floor(lastPingT + 0.5f));
        	}
        	catch (UnknownHostException e)
        	{
        	    new_p.setMotd("Can't resolve hostname");
	            new_p.setOnline(false);
	            new_p.setPing(-1);
	            new_p.setMaxPlayers(0);
	            new_p.setOnlinePlayers(0);
	            throw e;
        	}
        	catch (IOException e)
    		{
        		new_p.setPlayers("Minequery Failed");
        		throw e;
    		}
        	finally
        	{
	        
	        try
	        {
	        	in.close();
	        }
	        catch (Throwable Ex){}
	        try
	        {
	        	out.close();
	        }
	        catch (Throwable Ex){}
	        try
	        {
	        	stdIn.close();
	        }
	        catch (Throwable Ex){}
	        if (socketJson != null)
	        {
		        try
		        {
		        	socketJson.close();
		        }
		        catch(Throwable z)
		        {
		            new_p.setMotd("Can't reach server");
		        }
	        }
        }
        return new_p;
    }

    private Server queryLegacy(Server s) throws IOException {
            Socket socket = null;
            DataInputStream in = null;
            DataOutputStream out = null;
            Server _serv = s;
            s.incrementCheckedTimes();
            
            String host = s.getHost();
            String[] hostParts = host.split(":");
            if (host.startsWith("[")) {
                int addressEnd = host.indexOf("]");
                if (addressEnd > 0) {
                    String ipv6 = host.substring(1, addressEnd);
                    String portText = host.substring(addressEnd + 1).trim();
                    if (portText.startsWith(":") && portText.length() > 0) {
                        hostParts = new String[2];
                        hostParts[0] = ipv6;
                        hostParts[1] = portText.substring(1);
                    } else {
                        hostParts = new String[1];
                        hostParts[0] = ipv6;
                    }
                }
            }
            if (hostParts.length > 2) {
                hostParts = new String[]{host};
            }
            String serverName = hostParts[0];
            int serverPort = hostParts.length == 1 ? _serv.getPort() : parseIntOrDefault(hostParts[1], 25565);
            
            try {
                socket = new Socket();
                socket.setSoTimeout(3000);
                socket.setTcpNoDelay(true);
                socket.setTrafficClass(18);
                long startTime = System.nanoTime();
                socket.connect(new InetSocketAddress(serverName, serverPort),3000);
                float lastPingT = (System.nanoTime() - startTime) / 1000000L;
                _serv.setPing((int) Math.floor(lastPingT + 0.5f));
                in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                out.write(0xfe);
                out.write(1);
                int packetType = in.read();
                if (packetType != 255) {
                    throw new IOException("Bad message");
                }
                String serverInfo = readLegacyString(in, 256);
                char[] chars = serverInfo.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    if (chars[index] != '\u00A7' && chars[index] != '\u0000' && ServerPinger.allowedChars.indexOf(chars[index]) < 0) {
                        chars[index] = '?';

                    }
                }

                serverInfo = (new String(chars));
                
                if ((serverInfo.startsWith("§") && serverInfo.length() > 1)) {
                    String[] data = serverInfo.substring(1).split("\0");
                    if (parseIntOrDefault(data[0], 0) == 1) {
                        
                        _serv.setMotd(data[3]);
                        _serv.setVersion(data[2]);
                        _serv.setOnline(true);
                        _serv.incrementOnlineTimes();

                        int counta = parseIntOrDefault(data[4], 0);
                        int countb = parseIntOrDefault(data[5], 0);
                        if (counta >=0 && countb >=0)
                        {
                        	_serv.setOnlinePlayers(counta);
                        	_serv.setMaxPlayers(countb);
                        }
                        else
                        {
                        	_serv.setOnlinePlayers(0);
                        	_serv.setMaxPlayers(0);
                        }
                    } else {
                        _serv.setVersion("???");
                        _serv.setMotd("Can't reach server");
                        _serv.setOnlinePlayers(0);
                        _serv.setMaxPlayers(0);
                        _serv.setOnline(false);
                        
                    }
                } else {

                    String[] data = serverInfo.split("§");
                    String motd = data[0];
                    int counta = -1;
                    int countb = -1;
                    try
                    {
	                    counta = Integer.parseInt(data[1]);
	                    countb = Integer.parseInt(data[2]);
                    }
                    catch(Exception e){}
                    if (counta >=0 && countb >=0)
                    {
                    	_serv.setOnlinePlayers(counta);
                    	_serv.setMaxPlayers(countb);
                    }
                    else
                    {
                    	_serv.setOnlinePlayers(0);
                    	_serv.setMaxPlayers(0);
                    }
                    _serv.setMotd(motd);
                    _serv.setVersion("1.3");
                    _serv.setOnline(true);
                    _serv.incrementOnlineTimes();
                }
            } catch (UnknownHostException e) {
                s.setMotd("Can't resolve hostname");
                s.setOnline(false);
                s.setPing(-1);
                s.setMaxPlayers(0);
                s.setOnlinePlayers(0);
                throw e;
            } catch (IOException e) {
                s.setMotd("Can't reach server");
                s.setOnline(false);
                s.setPing(-1);
                s.setMaxPlayers(0);
                s.setOnlinePlayers(0);
                throw e;
            }
            finally
            {
	            try
	            {
	            	in.close();
	            }
	            catch (Throwable Ex){}
	            try
	            {
	            	out.close();
	            }
	            catch (Throwable Ex){}
	            try
	            {
	            	socket.close();
	            }
	            catch(Throwable z)
	            {
		            s.setMotd("Can't reach server");
	            }
            }
            return s;
    }
}

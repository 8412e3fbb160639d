// Stand-in for the app's content server (the "gateway"), for tests and local runs: a small HTTP server on
// 127.0.0.1 that answers GETLISTS, GETLISTITEMS, GETTRACKWITHGRID and GETNOTIFICATION from stubs/gateway.txt
// and serves the placeholder songs in stubs/songs. Run it from the project folder.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GatewayStub
{
	public static String start(int iPort) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", iPort), 0);
		String strBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", exchange ->
		{
			String strPath = exchange.getRequestURI().getPath(), strQuery = exchange.getRequestURI().getQuery() + "&";
			String strRId = strQuery.replaceAll(".*RId=([^&]*)&.*", "$1"), strLast = "", strReply = "";
			for (String strLine : Files.readAllLines(Paths.get("stubs/gateway.txt")))
			{
				String[] row = strLine.split("\\|");
				String strSong = row[1] + "|" + strBase + "songs/" + row[row.length - 1] + "\n";
				if (row[0].equals("list") && strRId.equals("GETLISTS"))
				{
					strReply += row[1] + "|" + row[2] + "|" + row[3] + "\n";
				}
				else if (row[0].equals("track"))
				{
					strLast = strSong;
					if (strRId.equals("GETLISTITEMS") && strQuery.contains("m::p2=" + row[3] + "&") || strRId.equals("GETTRACKWITHGRID") && strQuery.contains("m::p3=" + row[2] + "&"))
					{
						strReply += strSong;
					}
				}
			}
			strReply += strRId.equals("GETNOTIFICATION") ? strLast : "";
			byte[] body = strPath.startsWith("/songs/") ? Files.readAllBytes(Paths.get("stubs" + strPath)) : strReply.getBytes("UTF-8");
			exchange.sendResponseHeaders(strPath.startsWith("/songs/") || strRId.matches("GET(LISTS|LISTITEMS|TRACKWITHGRID|NOTIFICATION)") ? 200 : 500, 0);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		return strBase;
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println("Gateway stub at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}
}

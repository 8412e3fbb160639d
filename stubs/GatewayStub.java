// Stand-in for the content server (the "gateway"): answers from stubs/gateway.txt (lists: title|type|id;
// tracks: title|file|grid|list id) and serves the placeholder songs in stubs/songs.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
				if (row.length == 3)
				{
					strReply += strRId.equals("GETLISTS") ? strLine + "\n" : "";
					continue;
				}
				strLast = row[0] + "|" + strBase + "songs/" + row[1] + "\n";
				if (strRId.equals("GETLISTITEMS") && strQuery.contains("m::p2=" + row[3] + "&") || strRId.equals("GETTRACKWITHGRID") && strQuery.contains("m::p3=" + row[2] + "&"))
				{
					strReply += strLast;
				}
			}
			strReply += strRId.equals("GETNOTIFICATION") ? strLast : "";
			boolean bSong = strPath.startsWith("/songs/");
			exchange.sendResponseHeaders(bSong || strRId.matches("GET(LISTS|LISTITEMS|TRACKWITHGRID|NOTIFICATION)") ? 200 : 500, 0);
			exchange.getResponseBody().write(bSong ? Files.readAllBytes(Paths.get("stubs" + strPath)) : strReply.getBytes("UTF-8"));
			exchange.close();
		});
		server.start();
		return strBase;
	}
}

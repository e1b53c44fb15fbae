package com.game.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the maker's update server, which serves the app's version list. This one serves
 * a given version list file over HTTP on 127.0.0.1, on a port the system picks, until stopped.
 * The app reads it once its setting update_list_url holds url().
 */
public final class UpdateServer {
  private final File list;
  
  private HttpServer server = null;
  
  public UpdateServer(File list) {
    this.list = list;
  }
  
  public final void start() throws IOException {
    this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    this.server.createContext("/" + this.list.getName(), new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        byte[] body = Files.readAllBytes(UpdateServer.this.list.toPath());
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
      }
    });
    this.server.start();
  }
  
  public final void stop() {
    this.server.stop(0);
  }
  
  /** The list's address; it still names the closed port after stop(). */
  public final String url() {
    return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/" + this.list.getName();
  }
}

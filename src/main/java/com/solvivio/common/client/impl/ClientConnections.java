/*
 * Static factory that hands out ClientConnection implementations without exposing their classes.
 */
package com.solvivio.common.client.impl;

import com.solvivio.common.client.ClientConnection;
import com.solvivio.common.client.impl.longpoll.LongPollConnection;

import org.apache.http.client.HttpClient;

public final class ClientConnections {

  private ClientConnections() {}

  /**
   * Builds a new LongPollConnection on each call, passing host, client and user agent through
   * unchanged.
   */
  public static final ClientConnection getLongPoll(String host, HttpClient httpClient, String userAgent) {
    return new LongPollConnection(host, httpClient, userAgent);
  }

}

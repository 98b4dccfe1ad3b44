/*
 * Handler contract used by JMiniEngine: init receives the servlet configuration from the servlet's
 * init, and prosess handles a request, with type being the URI suffix it matched.
 */
package com.wellebex.jmini.core;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract interface WebProcessor {
  public abstract void init(ServletConfig config);

  public abstract void prosess(HttpServletRequest request, HttpServletResponse response,String type);

  public abstract String getName();
}

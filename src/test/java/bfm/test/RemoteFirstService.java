package bfm.test;

import com.wellebex.jmini.framework.service.annotation.JMiniDB;
import com.wellebex.jmini.framework.service.annotation.JMiniMoudule;
import com.wellebex.jmini.framework.service.annotation.JMiniRemote;
import com.wellebex.jmini.framework.service.db.DBSession;
import com.wellebex.jmini.framework.service.remote.RemoteService;

/**
 * A service of the example module whose DB and config fields come after its remote field.
 */
public class RemoteFirstService {

	/**
	 * Fields are public and declared remote, db, title, the reverse of TestService's order.
	 */
	@JMiniRemote
	public RemoteService remote;

	@JMiniDB
	public DBSession db;

	@JMiniMoudule(tagName = "title")
	public String title;
}

/*
 * Stand-in for Active Directory: UnboundID's in-memory directory server on localhost, at the port
 * of AD_URL_1 in DB_Config, under dc=example,dc=com. It holds the service account of the
 * <alias>_AD_USER keys (password "ldapsvc") and whatever users a test adds with addUser.
 */
package standin;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.LDAPURL;

import java.net.InetAddress;
import java.util.ResourceBundle;

public class DirectoryStandIn {
	private static InMemoryDirectoryServer gdirServer = null;

	public static synchronized void start() throws Exception {
		if (gdirServer != null) {
			return;
		}
		InMemoryDirectoryServerConfig ldirConfig = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		ldirConfig.setSchema(null);
		ldirConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(),
				new LDAPURL(ResourceBundle.getBundle("DB_Config").getString("AD_URL_1")).getPort(), null));
		gdirServer = new InMemoryDirectoryServer(ldirConfig);
		gdirServer.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		gdirServer.add("dn: cn=users,dc=example,dc=com", "objectClass: container", "cn: users");
		gdirServer.add("dn: ou=other,dc=example,dc=com", "objectClass: organizationalUnit", "ou: other");
		addUser("portal-service", "portal-service", "ldapsvc");
		gdirServer.startListening();
	}

	public static void addUser(String pstrCN, String pstrAccount, String pstrPasswords) throws Exception {
		String lstrDN = "cn=" + pstrCN + ",cn=users,dc=example,dc=com";
		if (gdirServer.getEntry(lstrDN) == null) {
			gdirServer.add("dn: " + lstrDN, "objectClass: user", "cn: " + pstrCN, "sAMAccountName: " + pstrAccount, "userPassword: " + pstrPasswords);
		}
	}
}

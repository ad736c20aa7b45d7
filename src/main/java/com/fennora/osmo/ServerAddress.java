package com.fennora.osmo;

import android.text.TextUtils;

import com.fennora.osmo.log.Log;
import com.fennora.osmo.ui.FailureDetail;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Class to set Ip address for SIP Server.
 */
public class ServerAddress {
	private enum AddressType {
		UNKNOWN, SIP, HTTP
	}

	public String fullString;
	/**
	 * String address id address.
	 */
	public String address = "";
	/**
	 * int port id port.
	 */
	public int port = 0;
	private AddressType type = AddressType.UNKNOWN;
	/**
	 * String path id path.
	 */
	public String path = "";
	/**
	 * Flag useSSL id usessl.
	 */
	public boolean useSSL = false;

	public static boolean isAddressSIP() {
		return instance != null && instance.isSIP();
	}

	public static boolean isAddressHTTP() {
		return instance != null && instance.isHTTP();
	}

	public static ServerAddress getServerAddress() {
		return instance;
	}

	private static ServerAddress instance = null;

	private ServerAddress() {
	}

	/**
	 * Builds the address string of this entity.
	 * 
	 * @return A String "address:port" (with path for SIP), or "0.0.0.0" if unknown.
	 */
	public String getIPString() {

		String ipValue = "";

		if (type == AddressType.UNKNOWN) {
			ipValue = "0.0.0.0";
		} else {
			StringBuilder sb = new StringBuilder(ipValue);
			sb.append(address);
			sb.append(":");
			sb.append(Integer.toString(port));
			if (type == AddressType.SIP)
				if (!TextUtils.isEmpty(path)) {
					sb.append(path);
				}
			ipValue = sb.toString();
		}
		return ipValue;
	}

	/**
	 * A value that indicates whether this entity provide a valid SIP address.
	 * 
	 * @return A boolean; true if valid SIPaddress is retrived; otherwise false.
	 */
	public boolean isSIP() {
		return type == AddressType.SIP;
	}

	/**
	 * A value that indicates whether this entity provide a valid HTTP address.
	 * 
	 * @return A boolean; true if valid HTTPaddress is retrived; otherwise false.
	 */
	public boolean isHTTP() {
		return type == AddressType.HTTP;
	}

	/**
	 * Method to verify whether the address type is unknown.
	 * 
	 * @return A boolean; true if the address type is unknown else false.
	 */
	public boolean isUnknown() {
		return type == AddressType.UNKNOWN;
	}

	/**
	 * Parses the given server address and stores it as the current instance.
	 * 
	 * @param ip as String
	 *            a destination IP.
	 * @return A destination IP address.
	 */
	public static ServerAddress getServerIP(String ip) {
		String destination;
		String portNum;

		// Replaced on every call, even for empty or failing input, so isAddressSIP and
		// isAddressHTTP describe the last parsed string.
		instance = new ServerAddress();
		try {
			if (TextUtils.isEmpty(ip)) {
				Log.w("[ServerAddress]", "Invalid input parameter");
				return instance;
			}

			int endBracketIdx = ip.lastIndexOf("]");
			int portIdx = ip.lastIndexOf(":");

			int startIdx = 0;
			int slashIdx = ip.lastIndexOf("/");
			int tempIdx = ip.indexOf("://");
			portNum = "5061";
			if (ip.toLowerCase(Locale.US).startsWith("http://")) {
				instance.type = AddressType.HTTP;
				portNum = "8081";
				instance.useSSL = false;
				startIdx = 7;
				// The search starts after "://", so the scheme's own slashes are not taken as the
				// path.
				slashIdx = ip.indexOf("/", tempIdx + 3);

			} else if (ip.toLowerCase(Locale.US).startsWith("https://")) {
				instance.type = AddressType.HTTP;
				portNum = "8443";
				instance.useSSL = true;
				startIdx = 8;
				slashIdx = ip.indexOf("/", tempIdx + 3);
			} else {
				instance.type = AddressType.SIP;
			}

			Log.d("[ServerAddress]", " portidx " + portIdx + " startIdx " + startIdx + " slashIdx " + slashIdx + " tempIdx "
					+ tempIdx);

			if (endBracketIdx > 0) {
				// Only a colon after ']' counts as a port separator: "[::1]:5060" keeps its port,
				// while for "[::1]" p is -1, so no port is taken.
				int p = ip.substring(endBracketIdx, ip.length()).lastIndexOf(":");
				portIdx = (p >= 0) ? portIdx : p;
			}

			if (portIdx > startIdx) {
				destination = ip.substring(startIdx, portIdx);
				if (slashIdx > portIdx) {
					portNum = ip.substring(portIdx + 1, slashIdx);
				} else {
					if (slashIdx < 0 && endBracketIdx > 0) {
						portNum = ip.substring(ip.lastIndexOf(":") + 1, ip.length());
					} else {
						portNum = ip.substring(portIdx + 1);
					}
				}
			} else {
				if (slashIdx > startIdx) {
					destination = ip.substring(startIdx, slashIdx);
				} else {
					destination = ip.substring(startIdx);
				}
			}

			if (slashIdx > startIdx) {
				instance.path = ip.substring(slashIdx);
			} else {
				if (instance.type == AddressType.HTTP) {
					instance.path = "/axis/services";
				}
			}

			Log.d("[ServerAddress]", "getServerIP: " + ip + " - " + destination + " - " + portNum + " - " + instance.path);

			if (instance.type == AddressType.SIP) {
				InetAddress localhost = InetAddress.getByName(destination);

				InetAddress ipV6 = (endBracketIdx > 0) ? Inet6Address.getByName(destination) : localhost;

				// InetAddress.toString gives "hostname/literal", so split[1] is the numeric
				// address; resolving a name here may block on DNS.
				String[] split = ipV6.toString().split("/");

				instance.address = split[1];
			} else {
				instance.address = destination.toLowerCase(Locale.US);
			}

			instance.port = Integer.parseInt(portNum);

			Log.d("[ServerAddress]", "The server IP address is: " + instance.getIPString());
		} catch (UnknownHostException e) {
			FailureDetail.setBit(7);
			Log.w("[ServerAddress]", "Unable to resolve fqdn " + ip);
			instance.type = AddressType.UNKNOWN;
		} catch (Exception e) {
			Log.e("[ServerAddress]", "getServerIP Exception: ", e);
			instance.type = AddressType.UNKNOWN;
		}
		return instance;
	}

	public static String getUrlAddress(String ip) {
		return getUrlAddress(getServerIP(ip));
	}

	public static String getUrlAddress(ServerAddress ip) {
		String address = null;
		if (ip != null) {
			String type = (ip.isHTTP()) ? (ip.useSSL ? "https://" : "http://") : "";
			address = type + ip.getIPString();

			if (!ip.isSIP() && !TextUtils.isEmpty(ip.path)) {
				address += ip.path;
			}
		}

		return address;
	}
}

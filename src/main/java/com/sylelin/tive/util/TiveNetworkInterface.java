/*
 * Picks the local network interface that carries a site-local address, and dumps every interface
 * and address to the log for debugging. getName walks NetworkInterface.getNetworkInterfaces and
 * returns the name of the first interface that checkNetworkInterface accepts.
 * checkNetworkInterface accepts an interface when checkInetAddress accepts one of its addresses.
 * print walks the same list but logs every address and its verdict without stopping early. The
 * class holds no state beyond its lazily created singleton.
 */
package com.sylelin.tive.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class TiveNetworkInterface {
	private static volatile TiveNetworkInterface tiveNetworkInterface = null;

	public static TiveNetworkInterface getInstance() {
		if (tiveNetworkInterface == null) {
			synchronized (TiveNetworkInterface.class) {
				if (tiveNetworkInterface == null) {
					tiveNetworkInterface = new TiveNetworkInterface();
					// initialize runs after the field is assigned; it has no body, so the order
					// has no effect.
					tiveNetworkInterface.initialize();
				}
			}
		}
		return tiveNetworkInterface;
	}

	private void initialize() {
	}

	public String getName() {
		try {
			for (Enumeration<NetworkInterface> enNetworkInterface = NetworkInterface.getNetworkInterfaces(); enNetworkInterface.hasMoreElements();) {
				NetworkInterface networkInterface = enNetworkInterface.nextElement();
				if (checkNetworkInterface(networkInterface)) {
					TiveLog.print("=>Good: " + networkInterface.getName());
					return networkInterface.getName();
				} else {
					TiveLog.print("=>Bad");
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void print() {
		try {
			// countInetAddress restarts at 1 for each interface (reset at the end of the outer
			// loop), while countNetworkInterface runs across the whole list.
			int countNetworkInterface = 1;
			int countInetAddress = 1;
			for (Enumeration<NetworkInterface> enNetworkInterface = NetworkInterface.getNetworkInterfaces(); enNetworkInterface.hasMoreElements();) {
				TiveLog.print("##" + countNetworkInterface + ": NetworkInterface");
				NetworkInterface networkInterface = enNetworkInterface.nextElement();
				testPrintNetworkInterface(networkInterface);
				for (Enumeration<InetAddress> enInetAddress = networkInterface.getInetAddresses(); enInetAddress.hasMoreElements();) {
					TiveLog.print("=>" + (countInetAddress++) + ": InetAddress");
					InetAddress inetAddress = enInetAddress.nextElement();
					if (checkInetAddress(inetAddress)) {
						TiveLog.print("=>Good: networkInterface: " + networkInterface.getName());
					} else {
						TiveLog.print("=>Bad : networkInterface");
					}
					testPrintInetAddress(inetAddress);
				}
				TiveLog.print("##" + countNetworkInterface + "end");
				countInetAddress = 1;
				countNetworkInterface++;
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	private boolean checkNetworkInterface(NetworkInterface networkInterface) {
		boolean isGood = false;
		// One accepted address is enough; the loop breaks at the first, so later addresses of that
		// interface are not checked or logged.
		for (Enumeration<InetAddress> enInetAddress = networkInterface.getInetAddresses(); enInetAddress.hasMoreElements();) {
			InetAddress inetAddress = enInetAddress.nextElement();
			if (checkInetAddress(inetAddress)) {
				TiveLog.print("=>Good: inetAddress: " + inetAddress.toString());
				isGood = true;
				break;
			} else {
				TiveLog.print("=>Bad : inetAddress: " + inetAddress.toString());
			}
		}
		return isGood;
	}

	private boolean checkInetAddress(InetAddress inetAddress) {
		if (inetAddress.isLoopbackAddress()||inetAddress.isLinkLocalAddress()) {
			return false;
		}
		if ( inetAddress.isSiteLocalAddress() ) {
			return true;
		}
		return false;
	}

	private void testPrintNetworkInterface(NetworkInterface networkInterface) {
		if (networkInterface != null) {
			TiveLog.print("NetworkInterface" + "\t: " + networkInterface.toString());
			TiveLog.print(" " + "getName"         + "         : " + networkInterface.getName());
		}
	}
	private void testPrintInetAddress(InetAddress inetAddress) {
		if (inetAddress != null) {
			TiveLog.print("InetAddress" + "              : " + inetAddress.toString());
			// getCanonicalHostName and getHostName may do a reverse name lookup, so this dump can
			// block on the network.
			TiveLog.print(" " + "getCanonicalHostName" + "    : " + inetAddress.getCanonicalHostName());
			TiveLog.print(" " + "getHostAddress"       + "          : " + inetAddress.getHostAddress());
			TiveLog.print(" " + "getHostName"          + "             : " + inetAddress.getHostName());
			TiveLog.print(" " + "isAnyLocalAddress"    + "       : " + inetAddress.isAnyLocalAddress());
			TiveLog.print(" " + "isLinkLocalAddress"   + "      : " + inetAddress.isLinkLocalAddress());
			TiveLog.print(" " + "isLoopbackAddress"    + "       : " + inetAddress.isLoopbackAddress());
			TiveLog.print(" " + "isSiteLocalAddress"   + "      : " + inetAddress.isSiteLocalAddress());
		}
	}
}

package com.ti.et.utils;

import com.ti.et.sda.activation.ActivationAPI;
import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.license.LicenseAPI;
import com.ti.et.sda.product.ProductInfo;
import com.ti.et.sda.properties.DeploymentPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.transport.http.SOAPHTTPConnection;

/**
 * General set of utility functions that are used internally by the CE SDA
 * Library.
 * 
 */
public final class SDAUtil {
	/**
	 * Detected proxy host name to apply
	 */
	private static String proxyHost = "";

	/**
	 * Detected proxy port to apply
	 */
	private static String proxyPort = "";

	/**
	 * original proxy host name, before change
	 */
	private static String originalHttpProxyHost = "";

	/**
	 * Original proxy port, before change
	 */
	private static String originalHttpProxyPort = "";

	/**
	 * Original SSL proxy host name, before change
	 */
	private static String originalHttpsProxyHost = "";

	/**
	 * Original SSL proxy port, before change
	 */
	private static String originalHttpsProxyPort = "";

	/**
	 * Key name for proxy host setting
	 */
	private static String httpProxyHostKey = "http.proxyHost";

	/**
	 * Key name for proxy port setting
	 */
	private static String httpProxyPortKey = "http.proxyPort";

	/**
	 * Key name for SSL proxy host setting
	 */
	private static String httpsProxyHostKey = "https.proxyHost";

	/**
	 * Key name for SSL proxy port setting
	 */
	private static String httpsProxyPortKey = "https.proxyPort";

	/**
	 * Indicates whether the proxy has been applied to the system.
	 */
	private static boolean proxyApplied = false;

	/**
	 * For possible ambiguity on the E-mail / Change the software notification
	 * code assumes the following return codes: -1 for cases: Expired license,
	 * License not reached the start date 0 for cases: License date equals to
	 * current date 1 for the rest of the cases
	 **/
	/** Descriptive constant for email notification */
	public static final int LICENSE_DATE_NOT_REACHED = -1;

	/** Descriptive constant for email notification */
	public static final int LICENSE_DATE_EQUALS_TO_CURRENT = 0;

	/** Descriptive constant for email notification */
	public static final int LICENSE_DATE_REACHED = 1;

	/** Descriptive constant for the trademark symbol */
	public static final String TRADEMARK_SYMBOL = "\u2122";

	/** Descriptive constant for the html trademark symbol */
	public static final String TRADEMARK_SYMBOL_HTML = "&#0153;";

	private static ResourceBundle libraryBundle;

	/** Path to the bundle file that contains library strings - version number. */
	public static final String DEFAULT_BUNDLE_NAME = "com.ti.et.sda.res.strings-version";

	/**
	 * host name of the current device.
	 */
	private static String cachedHostName = "";

	/**
	 * Version of the current OS
	 */
	private static String cachedOsInfo = "";
	
	private static String javaFolderHome = null;

	/**
	 * Create instances of this object.
	 */
	private SDAUtil() {
		// Deliberately blank, no need for external instances of this class
	}

	/**
	 * Get the user prefs file
	 * 
	 * @return the user prefs file
	 */
	public static String getUserPrefsFile() {
		return getSetupPrefsFile() + File.separator + "settings.properties"; //$NON-NLS-1$
	}

	/**
	 * Get the shared data folder
	 * 
	 * @return the shared data folder
	 */
	public static String getSharedDataFolder() {
		// With the property unset, the empty path resolves to the working directory.
		String sharedFolder = System.getProperty("app.slas.licDir");
		if (null == sharedFolder) {
			sharedFolder = "";
		}
		return new File(sharedFolder).getAbsolutePath();
	}

	/**
	 * Set the shared data folder
	 * 
	 * @param fileName
	 *            file name of the shared folder
	 */
	public static void setSharedDataFolder(String fileName) {
		if (fileName != null) {
			System.setProperty("app.slas.licDir", fileName);
		}
	}

	/**
	 * Get the location of the setup prefs file
	 * 
	 * @return setup prefs file
	 */
	public static String getSetupPrefsFile() {
		// This reads ProductInfo's shared folder, not getSharedDataFolder in this class. "res" is
		// appended with exactly one separator between the two parts.
		String setupPrefsFile = ProductInfo.getSharedDataFolder();
		if (setupPrefsFile.endsWith(File.separator)) {
			setupPrefsFile += "res";
		} else {
			setupPrefsFile += File.separator + "res";
		}
		return setupPrefsFile;
	}

	/**
	 * Gets the device information for the connected device
	 * 
	 * @return an array of device info strings
	 */
	public static String[] getDeviceInfo() {
		String[] info = new String[0];
		return info;
	}

	/**
	 * Sets the system's proxy settings to that discovered during network
	 * testing.
	 */
	public static void setHttpProxy() {

		// The checks are evaluated in order and stop at the first match, so a deployment proxy
		// takes precedence over the system proxy, and the system proxy over the environment proxy.
		// proxyApplied keeps a second call from overwriting the saved originals with the values
		// this method wrote.
		if (!proxyApplied && (hasDeploymentProxy() || hasSystemProxy() || hasTIProxy())) {

			TILogger.logInfo(SDAUtil.class.getSimpleName(), "Setting proxyHost: '" + proxyHost + "'\n" + " proxyPort: '"
					+ proxyPort + "'");
			Properties sysPro = System.getProperties();

			// save originals for revert later
			originalHttpProxyHost = sysPro.getProperty(httpProxyHostKey);
			originalHttpProxyPort = sysPro.getProperty(httpProxyPortKey);
			originalHttpsProxyHost = sysPro.getProperty(httpsProxyHostKey);
			originalHttpsProxyPort = sysPro.getProperty(httpsProxyPortKey);

			// proxySet set to true to indicate that the proxies should be used
			sysPro.put("proxySet", "true"); //$NON-NLS-1$
			// set Http Proxy
			sysPro.put(httpProxyHostKey, proxyHost);
			sysPro.put(httpProxyPortKey, proxyPort);
			// The https keys get the same host and port as the http keys, and "proxySet" stays in
			// place after removeHttpProxy.
			sysPro.put(httpsProxyHostKey, proxyHost);
			sysPro.put(httpsProxyPortKey, proxyPort);

			proxyApplied = true;

		}
	}

	/**
	 * Restores the system's proxy settings saved before the detected proxy
	 * was applied.
	 */
	public synchronized static void removeHttpProxy() {

		// only remove after set
		if (proxyApplied) {

			// Logs the detected values being removed; what is actually restored is logged below.
			TILogger.logInfo(SDAUtil.class.getSimpleName(), "Removing proxyHost: '" + proxyHost + "'\n" + " proxyPort: '"
					+ proxyPort + "'");

			Properties properties = System.getProperties();

			if (originalHttpProxyHost != null) {

				TILogger.logInfo(SDAUtil.class.getSimpleName(), "Setting proxyHost: '" + originalHttpProxyHost + "' ");
				// A port is restored only when its host was also saved; if the host was unset,
				// both keys are removed.
				properties.remove(httpProxyHostKey);
				properties.put(httpProxyHostKey, originalHttpProxyHost);

				if (originalHttpProxyPort != null) {

					TILogger.logInfo(SDAUtil.class.getSimpleName(), "Setting proxyPort: '" + originalHttpProxyPort + "' ");
					properties.remove(httpProxyPortKey);
					properties.put(httpProxyPortKey, originalHttpProxyPort);

				} else {
					properties.remove(httpProxyPortKey);
				}
			} else {
				properties.remove(httpProxyHostKey);
				properties.remove(httpProxyPortKey);
			}

			// SSL Proxy values
			if (originalHttpsProxyHost != null) {

				TILogger.logInfo(SDAUtil.class.getSimpleName(), "Setting Https proxyHost: '" + originalHttpsProxyHost
						+ "' ");
				properties.remove(httpsProxyHostKey);
				properties.put(httpsProxyHostKey, originalHttpsProxyHost);

				if (originalHttpsProxyPort != null) {
					TILogger.logInfo(SDAUtil.class.getSimpleName(), "Setting Https proxyPort: '" + originalHttpsProxyPort
							+ "' ");
					properties.remove(httpsProxyPortKey);
					properties.put(httpsProxyPortKey, originalHttpsProxyPort);

				} else {
					properties.remove(httpsProxyPortKey);
				}
			} else {
				properties.remove(httpsProxyHostKey);
				properties.remove(httpsProxyPortKey);
			}

			// Resetting the flag allows setHttpProxy to save fresh originals on its next call.
			proxyApplied = false;
		}

	}

	/**
	 * Sets the SOAP proxy settings to that discovered during network testing.
	 * 
	 * @param call
	 *            the SOAP call to add the proxy information to.
	 */
	@SuppressWarnings("deprecation")
	public static void setSOAPProxy(Call call) {
		// Here the order is system, then environment, then deployment, which is not the order
		// setHttpProxy uses, so the two methods can end up on different proxies when more than one
		// source is configured.
		if (hasSystemProxy() || hasTIProxy() || hasDeploymentProxy()) {
			TILogger.logInfo(SDAUtil.class.getSimpleName(), "Setting proxyHost: '" + proxyHost + "'\n" + "proxyPort: '"
					+ proxyPort + "'");
			SOAPHTTPConnection st = new SOAPHTTPConnection();
			st.setProxyHost(proxyHost);
			// parseInt throws NumberFormatException when the port is not numeric, for example a
			// deployment port string such as "80a".
			st.setProxyPort(Integer.parseInt(proxyPort));
			call.setSOAPTransport(st);

		}
	}

	/**
	 * Check whether this computer has a proxy set, then set the proxy details
	 * 
	 * @return <code>true</code> if a proxy was found
	 */

	public static boolean hasSystemProxy() {
		boolean foundProxy = false;
		try {
			// The property is set on every call before the default ProxySelector is asked for the
			// proxy list.
			System.setProperty("java.net.useSystemProxies", "true");
			// The list is taken for one fixed http URI; a proxy configured only for other hosts or
			// schemes is not seen. When the list has several proxies, the last one with an address
			// wins.
			List<Proxy> plist = ProxySelector.getDefault().select(new URI("http://education.ti.com/"));
			for (Iterator<Proxy> iterator = plist.iterator(); iterator.hasNext();) {
				Proxy proxy = iterator.next();
				// The cast assumes every non-null proxy address is an InetSocketAddress; anything
				// else throws, and the catch below turns that into a false result.
				InetSocketAddress addr = (InetSocketAddress) proxy.address();
				if (addr == null) {
					TILogger.logInfo(SDAUtil.class.getSimpleName(), "Proxy auto-detect found no default proxy on this system.");
				} else {
					TILogger.logInfo(SDAUtil.class.getSimpleName(), "Proxy auto-detect found proxy type : " + proxy.type());
					TILogger.logInfo(SDAUtil.class.getSimpleName(), "Proxy auto-detect found proxy hostname '"
							+ addr.getHostName() + "' port '" + addr.getPort() + "'");
					proxyHost = addr.getHostName();
					proxyPort = String.valueOf(addr.getPort());
				}
			}
			// proxyHost and proxyPort are static, so a value left by an earlier call to hasTIProxy
			// or hasDeploymentProxy also makes this return true, even when the selector found no
			// address on this call.
			if ((proxyHost != null) && (proxyPort != null) && !proxyHost.trim().equals("") && !proxyPort.trim().equals("")) {
				TILogger.logInfo(SDAUtil.class.getSimpleName(), "Proxy found proxyHost: '" + proxyHost + "'\n" + " proxyPort: '"
						+ proxyPort + "'");
				foundProxy = true;
			}
		} catch (Exception e) {
			TILogger.logError("SDAUtil", "Error getting system proxy",e);
		}

		return foundProxy;

	}

	/**
	 * Check whether this computer has a TI proxy set, then set the proxy details
	 * 
	 * @return <code>true</code> if a proxy was found
	 */

	public static boolean hasTIProxy() {
		boolean foundProxy = false;

		// The https variable is checked first; the http variable is used only when the https one
		// is unset.
		String tiProxy = System.getenv("TIHttpsProxy");

		if (tiProxy == null) {
			tiProxy = System.getenv("TIHttpProxy");
		}

		if (tiProxy != null) {
			String[] proxyConfig = tiProxy.trim().split(":");
			if (proxyConfig.length == 2) {
				try {

					proxyHost = proxyConfig[0];
					// Parsing and reformatting the port normalises it, so "08080" becomes "8080".
					// A non-numeric port is caught below and leaves proxyPort unchanged, although
					// proxyHost has already been overwritten.
					proxyPort = String.valueOf(Integer.valueOf(proxyConfig[1]).intValue());
					foundProxy = true;
					TILogger.logInfo(SDAUtil.class.getSimpleName(), "Proxy found proxyHost: '" + proxyHost + "'\n" + "proxyPort: '"
							+ proxyPort + "'");
				} catch (Exception e) {
					TILogger.logInfo(SDAUtil.class.getSimpleName(), "TI.HttpProxy Bad format");
				}

			}
		} else {
			TILogger.logInfo(SDAUtil.class.getSimpleName(), "Using direct connection to internet.");
		}

		return foundProxy;
	}

	/**
	 * Checks to see if there is a proxy defined in the deployment file. If so,
	 * stores it as the proxy to apply.
	 */
	private static boolean hasDeploymentProxy() {
		if (DeploymentPreferences.getInstance().isLicenseFound()) {
			try {

				String proxy = DeploymentPreferences.getInstance().getProxy();
				String port = DeploymentPreferences.getInstance().getPort();

				// The proxy is applied only when both host and port are present; empty strings
				// count as present.
				if ((proxy == null) || (port == null)) {
					return false;
				} else {
					proxyHost = proxy;
					proxyPort = port;
					return true;
				}
			} catch (ActivationException e) {
				TILogger.logError(SDAUtil.class.getSimpleName(), e.getError());
			}
		}
		return false;
	}

	/**
	 * Method that select the activation url used for local or online
	 * activations.
	 */
	public static URL selectActivationUrl() throws MalformedURLException {
		String activationMode = null;
		// Activation uses this location to determine if it should connect to
		// the pre-production or production URL
		// via environment variable or the deploy.xml file

		// check to see if have deploy.xml file
		if (DeploymentPreferences.getInstance().isLicenseFound()) {

			// get from deploy.xml
			try {
				activationMode = DeploymentPreferences.getInstance().getActivationUrl();

				// Throws NullPointerException if getActivationUrl returns null, and that exception
				// is not caught here.
				if (activationMode.isEmpty()) {
					activationMode = System.getenv("ACTIVATION_URL");
				}
			} catch (ActivationException e1) {
				TILogger.logError(SDAUtil.class.getSimpleName(), e1.getError());
				activationMode = System.getenv("ACTIVATION_URL");
			}

		} else {
			// if no deploy.xml, will get the information by the environtment
			// variable
			activationMode = System.getenv("ACTIVATION_URL");
		}
		// This pre-production URL is only the starting value. Every branch below replaces it, but
		// it is still built first, so a missing or malformed key here throws even when production
		// is chosen.
		URL url = new URL(ActivationMessageUtils.lookupMessage("app.activation.PreProdActivationURL")); //$NON-NLS-2$
		TILogger.logInfo(SDAUtil.class.getSimpleName(), "doInternetActivation :  PreprodActivationURL " + url.toString());

		// The mode is matched case-insensitively. "yes" is treated like PREPROD, and any value
		// that is not recognised falls through to production.
		if (activationMode != null) {

			if ("DEV".equalsIgnoreCase(activationMode)) {// in order to connect
															// to development
															// server.
				url = new URL(ActivationMessageUtils.lookupMessage("app.activation.DevActivationURL")); //$NON-NLS-2$
				TILogger.logInfo(SDAUtil.class.getSimpleName(), "doInternetActivation :  DevActivationURL "
						+ url.toString());

			} else if ("TEST".equalsIgnoreCase(activationMode)) {// in order to
																	// connect
																	// to
																	// test
																	// server.
				url = new URL(ActivationMessageUtils.lookupMessage("app.activation.TestActivationURL")); //$NON-NLS-2$
				TILogger.logInfo(SDAUtil.class.getSimpleName(), "doInternetActivation :  TestActivationURL "
						+ url.toString());

			} else if ("PREPROD".equalsIgnoreCase(activationMode) || "yes".equalsIgnoreCase(activationMode)) {// in
																												// order
																												// to
																												// connect
																												// to
																												// PreProduction
																												// server.
				url = new URL(ActivationMessageUtils.lookupMessage("app.activation.PreProdActivationURL")); //$NON-NLS-2$
				TILogger.logInfo(SDAUtil.class.getSimpleName(), "doInternetActivation :  PreprodActivationURL "
						+ url.toString());

			} else {// in order to connect to Production server

				url = new URL(ActivationMessageUtils.lookupMessage("app.activation.ActivationURL")); //$NON-NLS-2$
				TILogger.logInfo(SDAUtil.class.getSimpleName(), "doInternetActivation :  ActivationURL " + url.toString());
			}

		} else {// in order to connect to Production server

			url = new URL(ActivationMessageUtils.lookupMessage("app.activation.ActivationURL")); //$NON-NLS-2$
			TILogger.logInfo(SDAUtil.class.getSimpleName(), "doInternetActivation :  ActivationURL " + url.toString());
		}
		return url;
	}

	/**
	 * Normalize the MAC path It removes the extraneous information at the
	 * beginning of the Mac path from Java's File object
	 * 
	 * @param sourcePath
	 *            the original path from Java's File
	 * @return src path with known App folder as final piece of the normalized
	 *         path.
	 */
	public static String resolveMacPath(String sourcePath) {
		String result = null;
		// When there is a ':', the last token containing ".app" or ".App" is returned. For example
		// "a:b.app:c" gives "b.app". If no token matches, the result is null.
		if (sourcePath.contains(":")) {
			// need to strip everything up to and including the last ":" in the
			// string
			final StringTokenizer tokenizer = new StringTokenizer(sourcePath,
					":");

			// strip out portion of path that we do not want
			// (i.e. - "/Volumes/ET2012/SDA 2012/Codes StudiO Application.app"
			//
			// only keep portion with folder components
			// (i.e. - "Codes StudiO Application.app"
			//
			//
			// Incoming path can have the following mangled directories:
			//
			// "lp2010Mac.app" -> "lpMacLauncher" -> "startUpPlugins"->
			// "lpMac2010.app"
			//

			// Note: While doing this, need to make this generic so we can handle
			// other patches in the path
			// So, will keep/store only "*.app" components of the path

			while (tokenizer.hasMoreTokens()) {
				final String tk = tokenizer.nextToken();
				if (tk.contains(".app") || tk.contains(".App")) {
					// Set the result to the name of the folder on disk
					result = tk;
				}
			}
		} else {
			// then no need to strip off information at the beginning of the
			// path that was added by Java's File
			result = sourcePath;
		}
		return result;
	}

	/**
	 * Get the needed parameters to make the SOAPprocedures.
	 * 
	 * @param source
	 *            the source of the request
	 * @param parameters
	 *            the set of parameters that will be passed to the called method
	 *            in the Activation Server.
	 * @param lockingCode
	 *            the locking code associated to the computer running in the
	 *            ActivationClient.
	 */
	public static void getParameters(String source, Vector<Parameter> parameters, String lockingCode) {

		// A China product id other than -1 overrides the normal product id.
		int prodIdChina = ProductInfo.getProductIdForChina();
		int prodId = -1;
		if (prodIdChina == -1) {
			prodId = ProductInfo.getProductId();
		} else {
			prodId = prodIdChina;
		}

		parameters.addElement(new Parameter("lockingCode", String.class, lockingCode, null));
		parameters.addElement(new Parameter("authorizationCode", String.class, ActivationAPI.getLicenseNumber(), null));
		parameters.addElement(new Parameter("hostName", String.class, SDAUtil.getHostName(), null));
		parameters.addElement(new Parameter("clientOS", String.class, SDAUtil.getOS(), null));
		parameters.addElement(new Parameter("source", String.class, source, null));
		// The value passed is the int prodId, even though the declared type is String.class.
		parameters.addElement(new Parameter("productId", String.class, prodId, null));
		parameters.addElement(new Parameter("version", String.class, ProductInfo.getProductVersion(), null));
		parameters.addElement(new Parameter("userId", String.class, "-1", null));

		// add hand held information
		if (LicenseAPI.isCompanionLicense()) {
			// need API to get them
			parameters.addElement(new Parameter("handheldId", String.class, "getDeviceID()", null));
			parameters.addElement(new Parameter("handheldOS", String.class, "getDeviceVersion()", null));
		}

		TILogger.logDetail(SDAUtil.class.getSimpleName(), "Locking Codes: " + lockingCode);
		TILogger.logInfo(SDAUtil.class.getSimpleName(), "License Number: " + ActivationAPI.getLicenseNumber());
		TILogger.logInfo(SDAUtil.class.getSimpleName(), "Host Name: " + SDAUtil.getHostName());
		TILogger.logInfo(SDAUtil.class.getSimpleName(), "OS: " + SDAUtil.getOS());
		TILogger.logInfo(SDAUtil.class.getSimpleName(), "Source: " + source);

		// add registration info
		if (UserInfo.isRegistrationInfoProvided()) {
			parameters.addElement(new Parameter("firstName", String.class, UserInfo.getFirstName(), null));
			parameters.addElement(new Parameter("lastName", String.class, UserInfo.getLastName(), null));
			parameters.addElement(new Parameter("email", String.class, UserInfo.getEmail(), null));
			parameters.addElement(new Parameter("location", String.class, UserInfo.getLocation(), null));
			// zipCode and positionId are always sent as null.
			parameters.addElement(new Parameter("zipCode", String.class, null, null));
			parameters.addElement(new Parameter("positionId", String.class, null, null));
			parameters.addElement(new Parameter("updateOption", String.class, UserInfo.getUpdateOption(), null));
			TILogger.logInfo(SDAUtil.class.getSimpleName(), "Soap Parameters for Registration : " + UserInfo.getFirstName()
					+ ", " + UserInfo.getFirstName() + ", " + UserInfo.getLastName() + ", " + UserInfo.getEmail() + ", "
					+ UserInfo.getLocation() + ", " + UserInfo.getUpdateOption());

		}

	}

	/**
	 * Get the host name of the computer on which this JVM is running.
	 * 
	 * @return the host name of the computer or UNKNOWN_HOST if there is a
	 *         problem getting the name
	 */
	public synchronized static String getHostName() {

		// The host name is resolved once and then cached. On failure the cache holds
		// "UNKNOWN_HOST", which is not empty, so the lookup is never retried.
		if (cachedHostName == null || cachedHostName.length() == 0) {
			try {
				cachedHostName = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				cachedHostName = "UNKNOWN_HOST"; //$NON-NLS-1$
				TILogger.logError(SDAUtil.class.getSimpleName(), "Caught UnknownHostException", e); //$NON-NLS-1$
			}
		}
		return cachedHostName;
	}

	/**
	 * Get the OS of the computer on which this JVM is running.
	 * 
	 * @return the OS name, version and architecture of the computer
	 */
	public synchronized static String getOS() {

		if (cachedOsInfo == null || cachedOsInfo.length() == 0) {
			// Get name of OS
			String osName = System.getProperty("os.name");

			// Get version of OS
			String osVersion = System.getProperty("os.version");

			// Get Operation System Architecture
			String osArch = System.getProperty("os.arch");

			// When version is 6.1 and the reported name still contains "Vista", the name is
			// rewritten to say 7. The replacement "7 " leaves a double space before the version in
			// the cached string.
			if(osVersion.equalsIgnoreCase("6.1") && osName.contains("Vista"))
				osName = osName.replace("Vista", "7 ");

			TILogger.logInfo(SDAUtil.class.getSimpleName(), "\n    The information about OS");
			TILogger.logInfo(SDAUtil.class.getSimpleName(), "\nName of the OS: " + osName);
			TILogger.logInfo(SDAUtil.class.getSimpleName(), "Version of the OS: " + osVersion);

			// The result is cached for the life of the JVM; for example "Windows 7  6.1 amd64".
			cachedOsInfo = osName + " " + osVersion + " " + osArch;

		}
		return cachedOsInfo;
	}

	/**
	 * Creates a file in the deployment log directory. The filename contains
	 * information about the result of the deployment.
	 * 
	 * @param success
	 *            indicates whether the deployment was a success
	 */
	public static void logDeployment(boolean success) {
		try {
			String logDir = DeploymentPreferences.getInstance().getDeployLogDir();
			TILogger.logInfo(SDAUtil.class.getSimpleName(), "Deployment directory is: " + logDir);
			if (!(logDir == null) && logDir.length() > 0) {
				// hh is the 12-hour clock with no AM/PM marker, so 01:05 and 13:05 on the same day
				// produce the same name. In that case createNewFile leaves the existing file in
				// place.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-hhmm"); //$NON-NLS-1$
				String time = sdf.format(new Date());
				StringBuilder logName = new StringBuilder();
				logName.append(logDir).append(File.separator).append(ProductInfo.getProductName());
				logName.append('-').append(success ? "SUCCESS" : "FAILURE");
				logName.append('-').append(getHostName());
				logName.append('-').append(time).append(".log");
				File logFile = new File(logName.toString());
				// Only an empty marker file is created; the outcome is carried by the file name
				// alone.
				logFile.createNewFile();
			}
		} catch (IOException e) {
			TILogger.logError(SDAUtil.class.getSimpleName(), "Error while obtaining Deployment Log dir.", e);
		} catch (ActivationException e) {
			TILogger.logError(SDAUtil.class.getSimpleName(), "Error while writing Deployment Log.", e);
		}
	}
	
    /**
     * Get Java Home, the folder containing this class's code source, for a packed app.
     * Return path includes the ending file separator
     * @return the java directory if using a packed app, otherwise "./" resolved to an absolute path
     */
    public static final String getJavaFolderHome() {
        // The first result is cached and reused, including the "./" fallback.
        if(javaFolderHome!=null)
            return javaFolderHome;
        
       String p = null; 
       
       try {
        	ProtectionDomain protectionDomain = SDAUtil.class.getProtectionDomain();
        	CodeSource codeSource = protectionDomain.getCodeSource();
        	URL location = codeSource.getLocation();
        	String filePath = location.getPath();
        	
        	try {
        		// The URL path escapes spaces and other characters as %xx; decoding turns them
        		// back into a usable file path. If decoding fails, the raw path is kept.
        		filePath = URLDecoder.decode(location.getPath(), "UTF-8");
        	}catch (Exception e) {
        		TILogger.logError(SDAUtil.class.getSimpleName(), "getJavaHome", e);
        	}
        	
        	File launcherExe = new File(filePath);
        	
        	File dir = launcherExe.getParentFile();
        	
        	if(PlatformManager.isMac())
        	{
        		// On Mac, code located directly under Contents is redirected to the sibling Java
        		// folder.
        		if("Contents".equals(dir.getName()))
        		{
            		dir = new File(dir, "Java");
        		}
        	}
        	
        	p = dir.getAbsolutePath() + File.separatorChar;
        } catch (Exception e) {
            TILogger.logError("PlatformManager", "UTF-8 not found");
            p = "./"; 
        } finally {
            if(p == null) {
                p = "./";
            }
        }   
        // Ensures the returned path is absolute and ends with a separator, for example "./"
        // becomes "<cwd>/./" followed by a separator.
        p = new File(p).getAbsolutePath() + File.separator;
        TILogger.logInfo(SDAUtil.class.getSimpleName(), "getJavaHome: " +p);
        
        javaFolderHome = p;
        
        return p;
    }
    
    /**
	 * Builds the purchase message from the resource bundle.
	 */
	public static String getPurchaseURL() {
		String purchaseURL = "";

		try {
			// Argument 0 is substituted for {0} in the bundle pattern.
			purchaseURL = MessageFormat.format(
					SDACoreResourceBundle.BUNDLE.getString("wizard.Welcome.Message.Expired.Purchase"), 0);
		} catch (Exception e) {
			TILogger.logError(SDAUtil.class.getSimpleName(), "Error getting purchase URL", e);
		}
		return purchaseURL;
	}

	/**
	 * Compares the current date with the license start date.
	 * 
	 * @param licenseDate
	 *            license start date in format d/M/yyyy where one or two
	 *            digits represent the day and month. Example of use:
	 *            licenseDate ="24/10/2007"
	 * @return a negative value, zero or a positive value as the current date
	 *         is before, equal to or after the start date; 0 if the date
	 *         cannot be parsed
	 **/

	public static int compareCurrentdateVSStartdate(String licenseDate) {
		int compare = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");

			Date currentDate = new Date();
			// Parsing is lenient by default, so "32/1/2007" rolls over to 1 Feb 2007 instead of
			// failing.
			Date StartDate = sdf.parse(licenseDate);

			// The current time is compared with midnight of the start date, so on the start day
			// itself the result is positive, not 0. The value 0 is effectively returned only when
			// parsing fails.
			compare = (currentDate.compareTo(StartDate));
		} catch (ParseException e) {
			TILogger.logError(SDAUtil.class.getSimpleName(), "Error parsing license start date", e);

		}
		return compare;

	}

	/**
	 * Get the library version number.
	 * 
	 * @return the library version number, or a default value (5.2.0.666) in
	 *         case of an error.
	 */
	public static final String getLibraryVersion() {
		// The bundle is loaded lazily. getBundle throws MissingResourceException if the bundle
		// does not exist, and that call sits outside the catch below.
		if (libraryBundle == null) loadBundle(DEFAULT_BUNDLE_NAME);

		String version;
		try {
			version = libraryBundle.getString("library.version"); //$NON-NLS-1$
		} catch (MissingResourceException e) {
			TILogger.logError(ActivationMessageUtils.class.getSimpleName(), "Missing resource error.", e); //$NON-NLS-1$
			version = "5.2.0.666"; //$NON-NLS-1$
		}
		return version;
	}

	/**
	 * internal Method that loads the library resource bundle. If already
	 * exists, it's override by the new bundle.
	 * 
	 * @param bundleFileName
	 *            the file name of the properties bundle to load.
	 */
	public static final void loadBundle(String bundleFileName) {
		// Replaces any bundle loaded earlier; there is no synchronization.
		libraryBundle = ResourceBundle.getBundle(bundleFileName);
	}

	/**
	 * Reveals a file in Finder on Mac or selects it in Explorer otherwise.
	 * 
	 * @param path
	 *            that leads to the file.
	 * @throws Exception
	 */
	public static void openFile(String path) throws Exception {

		Runtime rt = Runtime.getRuntime();

		try {
			if (PlatformManager.isMac()) {
				Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");

				// The method is looked up by reflection so the class compiles and loads on
				// platforms that do not have this Apple class. Reflection failures are not
				// IOException, so they propagate to the caller.
				Method revealInFinder = fileMgr.getDeclaredMethod("revealInFinder", new Class[] { File.class });
				revealInFinder.invoke(null, new Object[] { new File(path) });

			} else {

				// "/select," as its own argument makes Explorer open the parent folder with the
				// file highlighted.
				rt.exec(new String[] { "explorer.exe", "/select,", path });
			}
		} catch (IOException e) {
			TILogger.logError(SDAUtil.class.getSimpleName(), "Error opening file: " + path, e);

		}

	}

	/**
	 * To get the path of Documents folder
	 */
	public static String getDocumentsFolderPath() {
		String docPath = "";
		if (PlatformManager.isMac()) {
			docPath = System.getProperty("user.home") + File.separator + "Documents";
		} else {
			try {
				Process process = Runtime.getRuntime().exec(
						"reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v personal");
				// waitFor runs before any output is read, so the reader sees the whole buffered
				// output of the query.
				process.waitFor();
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line = reader.readLine();
				while (line != null) {
					docPath += line;
					line = reader.readLine();
				}
				// The reg query output is concatenated without line breaks and split on
				// whitespace into at most five parts, so the path, spaces and all, is the fifth.
				// Output with fewer than five tokens throws, which is caught and leaves the
				// partial concatenated text in docPath.
				docPath = docPath.split("\\s+", 5)[4];
			} catch (Exception e) {
				TILogger.logError(SDAUtil.class.getName(), "Cannot get documents folder", e);
			}
		}
		return docPath;
	}
}

package com.ti.et.sda.properties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.StringTokenizer;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Override of the Properties class that stores and reads comments for each line
 * 
 */
public class SDAProperties extends Properties {

	static final long serialVersionUID = 831374L;
	public static final String ENCODING_UTF = "UTF-8";

	protected Map<String, String> keyAndComments;
	protected Map<String, String> externalKeysAndComments;

	private final Queue<String> pendingComments;
	private int commentLines = 0;

	/**
	 * Constructor that takes the map of keys and comments
	 */
	public SDAProperties(Map<String, String> keyAndComments) {
		externalKeysAndComments = new HashMap<String, String>();
		pendingComments = new LinkedBlockingDeque<String>();
		this.keyAndComments = keyAndComments;
	}

	/**
	 * Overrites the load(InputStream) method
	 * 
	 * @param InputStream
	 * @return void
	 * @exception IOException
	 * 
	 */
	@Override
	public void load(InputStream inStream) throws IOException {

		BufferedReader buffReader = new BufferedReader(new InputStreamReader(inStream, ENCODING_UTF) );

		String currentLine = buffReader.readLine();
		while (currentLine != null) {
			currentLine = currentLine.trim();
			// Only a line that starts with '#' is a comment; a value may contain '#'.
			boolean isComment = currentLine.startsWith("#");
			if (isComment) {
				// Counts all comment lines since the last key, known ones included; attachComments
				// uses this to choose between joining lines or taking one.
				commentLines++;
				if (!isKnownLine(currentLine)) {
					pendingComments.add(currentLine);

				}
				currentLine = buffReader.readLine();
				continue;
			}

			// Lines of one character after trimming are skipped as empty, so a one-letter key with
			// no '=' is lost.
			boolean isEmptyLine = currentLine.length() <= 1;
			if (isEmptyLine) {
				currentLine = buffReader.readLine();
				continue;
			}

			// The value is the rest of the line after the '=' that ends the key: "a=b=c" gives "b=c".
			// Leading '=' signs are skipped, so "=x" gives key "x".
			StringTokenizer keyValue = new StringTokenizer(currentLine, "=");
			String key = keyValue.nextToken();
			String value = "";
			// Unknown comments seen since the last key are tied to this key, so they are written
			// above it again on store.
			attachComments(key);
			if (keyValue.hasMoreElements()) {
				value = currentLine.substring(currentLine.indexOf(key) + key.length() + 1);
			}
			put(key, value);
			currentLine = buffReader.readLine();
		}
	}

	private void attachComments(String key) {

		if (!pendingComments.isEmpty()) {
			// Known comment lines are counted but not queued, so one queued line may still be
			// joined by this branch; both branches empty the queue.
			if (commentLines > 1) {
				StringBuffer comments = new StringBuffer();
				while (!pendingComments.isEmpty()) {
					comments.append(pendingComments.remove());
					if (pendingComments.size() > 0) {
						comments.append('\n');
					}
				}
				externalKeysAndComments.put(key, comments.toString());
			} else {
				externalKeysAndComments.put(key, pendingComments.remove());
			}
		}
		commentLines = 0;
	}

	private boolean isKnownLine(String currentLine) {
		for(Map.Entry<String, String> entry: keyAndComments.entrySet()){
			String value = entry.getValue();
			// Only the first two lines of a two-line known comment are matched; any further line
			// would be kept as unknown.
			if(value.contains("\n")){
				String[] lines = value.split("\n");
				value = lines[0];
				if(currentLine.equals(lines[1])){
					return true;
				}
			}
			if(currentLine.equals(value)){
				return true;
			}

		}
		return false;
	}

	/**
	 * Overrides the store(OutputStream,String) method
	 * 
	 * @param OutputStream
	 * @param String
	 * @return void
	 * @exception IOException
	 * 
	 */
	@Override
	public void store(OutputStream os, String sHeader) throws IOException {

		OutputStreamWriter outputWriter = new OutputStreamWriter(os, ENCODING_UTF);
		outputWriter.write(buildContent().toString());
		outputWriter.flush();
		outputWriter.close();
	}

	private StringBuffer buildContent() {
		StringBuffer content = new StringBuffer();
		// Properties is a hash table, so entries come out in hash order, not file order; sHeader
		// is not written.
		for (Map.Entry<Object, Object> entry : entrySet()) {
			// A known comment wins over one read from the file for the same key.
			String comments = keyAndComments.get(entry.getKey());
			if (comments != null) {
				content.append(comments).append('\n');
			} else {
				comments = externalKeysAndComments.get(entry.getKey());
				if (comments != null) {
					content.append(comments).append('\n');
				}
			}
			content.append(entry.getKey()).append('=').append(entry.getValue())
					.append("\n\n");
		}

		return content;
	}

	@Override
	public String getProperty(String key) {
		try {
			return super.getProperty(key);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * This method will return the value of a given property with the url
	 * escapes "%25" and "%2B" replaced by the "%" and "+" characters.
	 */
	public String getUndecodedProperty(String key) {
		try {
			String value = super.getProperty(key);
			// Each call goes over the value once, so "%252B" becomes "%2B" and is not decoded
			// again to "+". A missing key throws NullPointerException, which the catch turns into
			// "".
			value = value.replaceAll("%2B", "+");
			value = value.replaceAll("%25", "%");
			return value;
		} catch (Exception e) {
			return "";
		}
	}

}

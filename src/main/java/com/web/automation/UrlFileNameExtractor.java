/*
 * Returns the last path segment of an element's src URL, or an empty string when src is empty or
 * malformed. URL.getFile keeps the query, so a file part of /img/a.png?v=2 yields a.png?v=2.
 */
package com.web.automation;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlFileNameExtractor {

	public static String getFileName( Element element ){
		String result = "";
		String url = NameResolver.getSrc( element );
		if( url.length() != 0 ){
			try {
				URL u = new URL( url );
				String file = u.getFile();
				int begin = file.lastIndexOf( '/' ) + 1;
				result = file.substring( begin );
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}

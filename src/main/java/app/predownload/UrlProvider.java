/*
 * Declares one accessor for an ordered list of URL strings.
 */
package app.predownload;

import java.util.List;

public interface UrlProvider {

    List<String> getUrls();
}

/*
 * Keeps a static, lazily loaded copy of every client from ClientBook and filters it by a query
 * matched against names and codes. Results are cached by query text: repeating the last query
 * returns the same vector without rescanning. matchingClients is cleared and refilled in place, so
 * a vector returned earlier changes on the next different search. reset() drops the loaded copy so
 * the next search reloads it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ClientSearch {
    private static Vector allClients = null;
    private static Vector matchingClients =
            new Vector();

    private static String searchText = ".";
    /**
     * Starts out different from searchText, so the first search never takes the cached branch.
     */
    private static String lastSearchText = "..";

    public static void reset() {
        allClients = null;
        matchingClients = null;
        lastSearchText = "..";
        System.gc();
    }

    public static Vector search(String query) {
        searchText = query;

        // Loading happens on first use or after reset(). It calls reset() and then recreates both
        // vectors, since reset() leaves matchingClients null.
        if (allClients == null) {
            reset();

            allClients = new Vector();
            matchingClients = new Vector();

            ClientRecord[] recordArray = ClientBook.getAll();

            for (int k = 0; k < recordArray.length; k++) {
                allClients.addElement(recordArray[k]);
            }
        }

        Vector resultSource = allClients;

        // A repeated query skips the scan: non-empty text returns the last matches, and "" returns
        // the full list.
        if (lastSearchText.equals(searchText)) {
            return searchText.length() > 0 ? matchingClients : allClients;
        }

        lastSearchText = searchText;

        if (searchText.length() > 0) {
            matchingClients.removeAllElements();

            Enumeration clientEnum = allClients.elements();

            while (clientEnum.hasMoreElements()) {
                ClientRecord record =
                        (ClientRecord) clientEnum
                                .nextElement();

                // Name and query are compared in lower case. Codes are compared as stored.
                String name = record.getName();
                name = name.toLowerCase();

                // For example, the query "Ben" matches a name containing "oben", because both
                // sides are lowercased first.
                if (name.indexOf(searchText.toLowerCase()) !=
                        -1) {
                    matchingClients.addElement(record);
                } else {
                    String code = record.getCode();

                    if (code.indexOf(searchText) !=
                            -1) {
                        matchingClients.addElement(record);
                    }
                }
            }

            resultSource = matchingClients;
        } else {
            // An empty query returns every loaded client.
            resultSource = allClients;
        }

        return resultSource;
    }
}

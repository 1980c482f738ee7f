// Stand-in for the PLM server's client API (see README): a list of strings.
package matrix.util;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {

    private static final long serialVersionUID = 1L;
}

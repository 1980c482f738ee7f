// Stand-in for the PLM server's client API (see README): runs MQL on the data the context reaches.
package matrix.db;

import java.io.Reader;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import matrix.util.MatrixException;

public class MQLCommand {

    private String result = "";
    private String error = "";

    /** @return false when the command failed; {@link #getError()} then tells why */
    public boolean executeCommand(Context context, String command, List<String> parameters) {
        try {
            result = context.getStandInDatabase().execute(context, command, parameters);
            error = "";
            return true;
        } catch (MatrixException e) {
            result = "";
            error = e.getMessage();
            return false;
        }
    }

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public static Reader runCommandStream(Context context, String command) throws MatrixException {
        return runCommandStream(context, command, Collections.emptyList());
    }

    public static Reader runCommandStream(Context context, String command, List<String> parameters) throws MatrixException {
        return new StringReader(context.getStandInDatabase().execute(context, command, parameters));
    }
}

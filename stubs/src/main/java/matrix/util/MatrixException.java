// Stand-in for the PLM server's client API (see README): the API's checked exception.
package matrix.util;

public class MatrixException extends Exception {

    private static final long serialVersionUID = 1L;

    public MatrixException(String message) {
        super(message);
    }
}

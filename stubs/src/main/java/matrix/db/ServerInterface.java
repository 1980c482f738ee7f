// Stand-in for the PLM server's client API (see README): hands out the data loaders of a context.
package matrix.db;

import com.matrixone.jdl.bosSelectDataLoader;

public class ServerInterface {

    private final Context context;

    ServerInterface(Context context) {
        this.context = context;
    }

    public bosSelectDataLoader allocSelectDataLoader(Session session) {
        return new bosSelectDataLoader(context);
    }

    public void freeSelectDataLoader(Session session, bosSelectDataLoader loader) {
        loader.free();
    }
}

// Stand-in for the PLM server's client API (see README): the vault of a context.
package matrix.db;

public class Vault {

    private final String name;

    Vault(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

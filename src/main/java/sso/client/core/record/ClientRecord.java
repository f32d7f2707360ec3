package sso.client.core.record;

/**
 * What the accounts server says of an app that uses the SSO service: its id, permission flags
 * and the values and body it sent.
 */
public class ClientRecord {

    private static final int FLAG_PERMITTED = 1;
    /** Read and write access: the same bits the account service asks of an operation. */
    public static final int FLAG_READ = 4;
    public static final int FLAG_WRITE = 8;

    public final int id;
    public final int flags;
    public final String values;
    public final String body;

    public ClientRecord(int id, int flags, String values, String body) {
        this.id = id;
        this.flags = flags;
        this.values = values;
        this.body = body;
    }

    /**
     * A record for a package the server has not permitted.
     */
    public static ClientRecord forPackage(String packageName) {
        // Flags 0 means not permitted, so canRead and canWrite are false. The id is the name's
        // hashCode.
        return new ClientRecord(packageName.hashCode(), 0, null, null);
    }

    public static boolean hasFlag(int flags) {
        // Tests only bit 1. Flags 13 (1|4|8) is permitted; 12 is not.
        return (flags & FLAG_PERMITTED) != 0;
    }

    public boolean isPermitted() {
        return hasFlag(flags);
    }

    public boolean canRead() {
        // Read also needs bit 1: flags 4 alone gives false.
        return isPermitted() && (flags & FLAG_READ) != 0;
    }

    public boolean canWrite() {
        return isPermitted() && (flags & FLAG_WRITE) != 0;
    }
}
